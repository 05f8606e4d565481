/*
 * Retrofit interface for the app's server endpoints. Each method maps to a path constant and
 * returns a Call that sends nothing until it is executed or enqueued. Form-encoded methods put
 * their @Field values in the request body. The two GET methods send the token as a query
 * parameter, and the multipart methods mix file parts with text parts. Methods that need a session
 * carry the token as an ordinary field or query value rather than a header.
 */
package com.app.allcallrecord.network;

import com.app.allcallrecord.model.ChangePassWordModel;
import com.app.allcallrecord.model.ConfirmOtpModel;
import com.app.allcallrecord.model.DeleteRecordingModel;
import com.app.allcallrecord.model.FeedBackModel;
import com.app.allcallrecord.model.GetCallRecordingListModel;
import com.app.allcallrecord.model.GetOtpModel;
import com.app.allcallrecord.model.GetSettingModel;
import com.app.allcallrecord.model.GetUserProfileModel;
import com.app.allcallrecord.model.LoginModel;
import com.app.allcallrecord.model.LogoutModel;
import com.app.allcallrecord.model.ResetOtpModel;
import com.app.allcallrecord.model.SaveSettingModel;
import com.app.allcallrecord.model.SignUpModel;
import com.app.allcallrecord.model.UpdateUserProfileModel;
import com.app.allcallrecord.model.UploadCallPurchaseModel;
import com.app.allcallrecord.model.UploadRecordingModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {

    String MAIN_URL = "https://203.0.113.10:4300/";
    String SIGNUP_URL = "users/signup/";
    String LOGIN_URL = "users/login/";
    String CHANGE_PASSWORD_URL = "users/changepassword/";
    /**
     * Some paths start with a slash and some do not. In Retrofit a leading slash resolves from the
     * host root, while a bare path is appended to the base URL's path. The two forms therefore
     * agree only while the base URL has no path of its own.
     */
    String GET_OTP = "/otp/getOtp/";
    String CONFIRM_OTP = "/otp/confirmOtp/";
    String RESET_PASSWORD = "/users/resetpassword/";
    String USER_PROFILE = "users/getUserProfile";
    String UPDATE_USER_PROFILE = "/users/updateUserProfile";
    String LOGOUT="/users/logout";
    String GET_CALL_RECORDING="/recording/listRecording";
    String DELETE_RECORDING="/recording/deleteRecording";
    String SEND_FEEDBACK="/feedback/addFeedBack";
    String UPLOAD_RECORDING="/recording/uploadRecording";
    String UPLOAD_CALL_PURCHASE="/recording/updateRecording";
    String GET_SETTING="api/setting/getSetting";
    String SAVE_SETTING="/api/setting/saveSetting";
    /**
     * All nine sign-up values travel as strings in the form body, including phone and country
     * code.
     */
    @FormUrlEncoded
    @POST(SIGNUP_URL)
    Call<SignUpModel> signUp(@Field("name") String name, @Field("email") String email,
                             @Field("password") String password, @Field("appversion") String appversion,
                             @Field("device_token") String device_token,
                             @Field("device") String device, @Field("phone") String phone,
                             @Field("country_code") String country_code,@Field("type") String type);

    @FormUrlEncoded
    @POST(LOGIN_URL)
    Call<LoginModel> login(@Field("phone") String phone, @Field("password") String password, @Field("country_code") String country_code);

    @FormUrlEncoded
    @POST(CHANGE_PASSWORD_URL)
    Call<ChangePassWordModel> changePassword(@Field("oldpassword") String oldpassword, @Field("password") String password, @Field("token") String token);

    @FormUrlEncoded
    @POST(GET_OTP)
    Call<GetOtpModel> getOtp(@Field("phone") String phone,@Field("country_code") String country_code);

    @FormUrlEncoded
    @POST(CONFIRM_OTP)
    Call<ConfirmOtpModel> confirmOtp(@Field("phone") String phone,@Field("country_code") String country_code,
                                     @Field("otp") String otp,@Field("type") String type);

    @FormUrlEncoded
    @POST(RESET_PASSWORD)
    Call<ResetOtpModel> resetPassword(@Field("forget_token") String forget_token,
                                      @Field("password") String password);

    @GET(USER_PROFILE)
    Call<GetUserProfileModel> getUserProfile(@Query("token") String token);

    @Multipart
    @POST(UPDATE_USER_PROFILE)
    Call<UpdateUserProfileModel> updateUserProfile(@Part MultipartBody.Part image,
                                                   @Part MultipartBody.Part file,
                                                   @Part("name") RequestBody name, @Part("token") RequestBody token);

    @FormUrlEncoded
    @POST(LOGOUT)
    Call<LogoutModel> logout(@Field("token") String token);

    /**
     * startPage and pageLimit page through the server list; Retrofit writes the ints into the form
     * as decimal text.
     */
    @FormUrlEncoded
    @POST(GET_CALL_RECORDING)
    Call<GetCallRecordingListModel> getRecordingList(@Field("startPage") int startPage, @Field("pageLimit") int pageLimit, @Field("token") String token);

    @FormUrlEncoded
    @POST(DELETE_RECORDING)
    Call<DeleteRecordingModel> deleteRecording(@Field("id") int id, @Field("token") String token);

    @FormUrlEncoded
    @POST(SEND_FEEDBACK)
    Call<FeedBackModel> sendFeedback(@Field("title") String title, @Field("description") String description, @Field("token") String token);
    /**
     * As with the profile update, the audio part must carry its own name. The seven metadata
     * values are sent as named RequestBody text parts.
     */
    @Multipart
    @POST(UPLOAD_RECORDING)
    Call<UploadRecordingModel> uploadRecording(@Part MultipartBody.Part audioFile, @Part("phone") RequestBody phoneNumber,
                                               @Part("country_code") RequestBody countryCode,
                                               @Part("type") RequestBody type, @Part("userName") RequestBody userName,
                                               @Part("call_duration") RequestBody callDuration, @Part("datetime") RequestBody dateTime, @Part("token") RequestBody token);
    /**
     * record_id is the only int; the price, order, time and product values go as strings exactly
     * as the caller gives them.
     */
    @FormUrlEncoded
    @POST(UPLOAD_CALL_PURCHASE)
    Call<UploadCallPurchaseModel> uploadCallPurchase(@Field("price") String price, @Field("order_id") String order_id,
                                                     @Field("purchase_time") String purchaseTime, @Field("product_id") String productId,
                                                     @Field("record_id") int recordId,@Field("token") String token);

    @GET(GET_SETTING)
    Call<GetSettingModel> getSetting(@Query("token") String token);

    /**
     * The Java parameter active fills the recording_status form field.
     */
    @FormUrlEncoded
    @POST(SAVE_SETTING)
    Call<SaveSettingModel> saveSetting(@Field("recording_status") int active, @Field("token") String token);

}
