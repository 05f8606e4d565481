/*
 * Wraps each backend endpoint in a method that checks connectivity, builds a Retrofit call through
 * the ApiInterface proxy, enqueues it and reports the parsed model or the failure to one
 * ApiListener. The constructor owns a single ProgressDialog that is shown up front and dismissed
 * by whichever result path runs first, so one instance suits one request at a time. Every response
 * goes through the same helpers. A non-null body goes to onSuccessResponse, a null body becomes an
 * HttpException, and transport errors go to onFailureResponse. With no network the call is never
 * made and only a toast is shown.
 */
package com.app.allcallrecord.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.app.allcallrecord.R;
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
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each instance builds its own OkHttpClient and Retrofit in the constructor, so creating one per
 * request also creates a fresh client every time.
 */
public class WebServices {

    private static final String TAG = WebServices.class.getSimpleName();
    private static Retrofit retrofit = null;
    /**
     * Retrofit proxy created once per instance in the constructor; every public call method below
     * goes through it.
     */
    ApiInterface mApiInterface;
    /**
     * Gets exactly one callback for each request that was enqueued, either onApiSuccess or
     * onApiFailure; it gets none when the network check fails.
     */
    ApiListener mApiListener;
    /**
     * Used for the network check, toasts, string resources and the package info read in getHeader,
     * so it must stay usable until the callbacks have run.
     */
    Context mContext;

    /**
     * Shared by all calls made on this instance: the first response to arrive dismisses it, even
     * while other requests enqueued on the same instance are still pending.
     */
    ProgressDialog dialog;

    // init

    public WebServices(Context context, ApiListener apiListener, Boolean isShowProgressDialog, String dialogMsg) {
        // The dialog is always created, even when it is not shown, so the field is never null
        // after construction; isShowProgressDialog must not be null because it is unboxed in the
        // if below.
        dialog = new ProgressDialog(context);
        dialog.setMessage(dialogMsg);
        dialog.setCancelable(false);
        // When the flag is false the dialog stays hidden, and the result helpers still call
        // dismissDialog, which then does nothing.
        if (isShowProgressDialog) {
            dialog.show();
        }
        mContext = context;
        mApiListener = apiListener;
        // The API interface is ready before the constructor returns, so any call method can be
        // used right after construction.
        mApiInterface = initializeWebServiceCall();
    }

    /*init api interface*/
    private ApiInterface initializeWebServiceCall() {
        // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names,
        // instead of failing the call with a parse error that would arrive in onFailure.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // request bodies carry passwords and tokens, so they are not logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Connect and read each give up after 30 seconds; a timeout reaches onFailure as a
        // Throwable and so ends in the generic error toast.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();
        // The base URL can be overridden with the api.base.url system property, otherwise
        // ApiInterface.MAIN_URL is used; Retrofit rejects a base URL whose path does not end in a
        // slash, and that would throw here during construction.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", ApiInterface.MAIN_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // create returns a dynamic proxy whose methods only build Call objects; nothing goes over
        // the network until enqueue is called.
        return retrofit.create(ApiInterface.class);
    }

    /**
     * Builds a client that stamps every request with an appversion header taken from the installed
     * package's versionName and a fixed device header of android. The headers are added in a
     * network interceptor, which runs just before the request is sent, so the application-level
     * logging interceptor added above logs the request without them.
     */
    public OkHttpClient getHeader() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = null;
                        try {
                            Request original = chain.request();
                            final Request.Builder requestBuilder = original.newBuilder()
                                    .addHeader("appversion", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName)
                                    .addHeader("device", "android");
                            request = requestBuilder.build();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

        return okClient;
    }

    /**
     * Dismisses the dialog before handing the model over, so the listener can open new UI without
     * the spinner on top; any exception the listener throws is caught and printed rather than
     * escaping into the Retrofit callback.
     */
    private void onSuccessResponse(Object mModel) {
        try {
            dismissDialog();
            mApiListener.onApiSuccess(mModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles transport-level failures such as timeouts, unreachable hosts or bodies Gson cannot
     * parse. The listener is told first, then the generic some_error_occured toast is shown,
     * unlike the null-body path, which shows the server's status message.
     */
    private void onFailureResponse(Throwable t) {
        dismissDialog();
        mApiListener.onApiFailure(t);
        Utils.showToast(mContext.getResources().getString(R.string.some_error_occured), mContext);
    }

    /**
     * Only dismisses the dialog and shows a toast. The listener gets no callback here, so a screen
     * that waits for onApiSuccess or onApiFailure to reset its state will not hear back on this
     * path.
     */
    private void onNoInternetConnection() {
        dismissDialog();
        CommonUtils.getInstance().displayToast(mContext,"No Internet connection found.");
    }

    /**
     * dismiss runs only when the dialog is on screen, which covers the case where
     * isShowProgressDialog was false and the dialog was never shown.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * params(number,password,country_code)
     */
    public void callLoginAPI(String number,String password,String countryCode) {
        // The connectivity check comes first; when it fails, no Call is created and control goes
        // to onNoInternetConnection.
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<LoginModel> call = mApiInterface.login(number,password,countryCode);
            // enqueue runs the request off the main thread, and on Android Retrofit posts
            // onResponse and onFailure back to the main thread, which is why the callbacks can
            // touch the dialog and show toasts directly.
            call.enqueue(new Callback<LoginModel>() {
                @Override
                public void onResponse(Call<LoginModel> call, retrofit2.Response<LoginModel> response) {
                    // Retrofit gives a null body for any status outside 200 to 299, whose content
                    // sits in errorBody instead, and for a 204 or 205 reply, so a null here covers
                    // both cases.
                    final LoginModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        // Gson serialises the status message as a JSON string, so a message of Not
                        // Found is shown with surrounding quote marks, as "Not Found".
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        // HttpException keeps the Response, so the listener can read the status
                        // code and error body; for a 401 reply with message Unauthorized its
                        // message is HTTP 401 Unauthorized.
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<LoginModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * params(full name,email,password,app_version,device_token,device,phone,countrycode,type)
     */
    public void callSignUpAPI(String fullName,String email,String password,String app_version,String device_token,
                              String device,String phone,String countryCode,String type) {
        // The nine values are forwarded unchanged in this order, so the argument order must match
        // the ApiInterface.signUp parameters one for one.
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<SignUpModel> call = mApiInterface.signUp(fullName,email,password,app_version,
                    device_token,device,phone,countryCode,type);
            call.enqueue(new Callback<SignUpModel>() {
                @Override
                public void onResponse(Call<SignUpModel> call, retrofit2.Response<SignUpModel> response) {
                    final SignUpModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<SignUpModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * params(current_password,new_password,login_token)
     */
    public void callChangePassword(String currentPassword, String newPassword, String logintoken) {
        // The login token travels as an ordinary argument of changePassword, like the two
        // passwords, rather than through an interceptor; every authenticated method below passes
        // its token the same way.
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<ChangePassWordModel> call = mApiInterface.changePassword(currentPassword, newPassword,logintoken);
            call.enqueue(new Callback<ChangePassWordModel>() {
                @Override
                public void onResponse(Call<ChangePassWordModel> call, retrofit2.Response<ChangePassWordModel> response) {
                    final ChangePassWordModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<ChangePassWordModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }

    /**
     * Success depends only on the body being non-null, so a model that reports an
     * application-level error still arrives through onApiSuccess, and the listener must check its
     * content.
     */
    public void callGetOtp(String strNumber, String countryCode) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<GetOtpModel> call = mApiInterface.getOtp(strNumber, countryCode);
            call.enqueue(new Callback<GetOtpModel>() {
                @Override
                public void onResponse(Call<GetOtpModel> call, retrofit2.Response<GetOtpModel> response) {
                    final GetOtpModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<GetOtpModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * fromScreen is forwarded unchanged to confirmOtp together with the number, country code and
     * otpNumber.
     */
    public void callConfirmOtpApi(String strNumber,String countryCode,
                                  final String otpNumber, String fromScreen) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<ConfirmOtpModel> call = mApiInterface.confirmOtp(strNumber,countryCode,
                    otpNumber, fromScreen);
            call.enqueue(new Callback<ConfirmOtpModel>() {
                @Override
                public void onResponse(Call<ConfirmOtpModel> call, retrofit2.Response<ConfirmOtpModel> response) {
                    final ConfirmOtpModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<ConfirmOtpModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * forgetToken and the new password go to resetPassword without local checks, so empty input is
     * left for the server to reject.
     */
    public void callResetPassword(String forgetToken,String password) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<ResetOtpModel> call = mApiInterface.resetPassword(forgetToken,password);
            call.enqueue(new Callback<ResetOtpModel>() {
                @Override
                public void onResponse(Call<ResetOtpModel> call, retrofit2.Response<ResetOtpModel> response) {
                    final ResetOtpModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<ResetOtpModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * The resulting GetUserProfileModel reaches the listener typed as Object, so the listener must
     * cast it back according to the request it made.
     */
    public void callGetProfile(String loginToken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<GetUserProfileModel> call = mApiInterface.getUserProfile(loginToken);
            call.enqueue(new Callback<GetUserProfileModel>() {
                @Override
                public void onResponse(Call<GetUserProfileModel> call, retrofit2.Response<GetUserProfileModel> response) {
                    final GetUserProfileModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<GetUserProfileModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * Sends an optional full-size picture and an optional thumbnail together with the name and
     * token as one multipart request. Either file may be null, but strFullName and token must not
     * be, because RequestBody.create reads their characters.
     */
    public void UpdateUserProfile(File large_file, File thumb_file, String strFullName, String token) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            MultipartBody.Part bodylarge = null;
            MultipartBody.Part bodythumb = null;
            // A null file leaves its part null, and Retrofit leaves null parts out of the request,
            // so passing only large_file uploads just profile_pic.
            if (large_file != null) {
                RequestBody requestFileLarge = RequestBody.create(MediaType.parse("multipart/form-data"), large_file);
                // The filename sent for this part is the full local path from getAbsolutePath,
                // whereas uploadRecording sends only getName.
                bodylarge = MultipartBody.Part.createFormData("profile_pic", large_file.getAbsolutePath(), requestFileLarge);
            }
            if (thumb_file != null) {
                RequestBody requestFileThumb = RequestBody.create(MediaType.parse("multipart/form-data"), thumb_file);
                bodythumb = MultipartBody.Part.createFormData("profile_pic_thumb", thumb_file.getAbsolutePath(), requestFileThumb);
            }
            // Passing RequestBody parts bypasses the Gson converter, so the name and token arrive
            // as raw text/plain strings rather than as JSON-quoted values.
            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), strFullName);
            RequestBody _token = RequestBody.create(MediaType.parse("text/plain"), token);
            Call<UpdateUserProfileModel> resultCall = mApiInterface.updateUserProfile(bodylarge, bodythumb, name, _token);
            resultCall.enqueue(new Callback<UpdateUserProfileModel>() {
                @Override
                public void onResponse(Call<UpdateUserProfileModel> call, retrofit2.Response<UpdateUserProfileModel> response) {
                    final UpdateUserProfileModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }

                @Override
                public void onFailure(Call<UpdateUserProfileModel> call, Throwable t) {
                    t.printStackTrace();
                    onFailureResponse(t);
                }

            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * path must be non-null because exists is called on it, and the seven string values must also
     * be non-null, since each is wrapped with RequestBody.create.
     */
    public void uploadRecording(File path, String phone, String countrycode, String type, String userName,
                                String callDuration,String callDateTime,String loginToken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            MultipartBody.Part body = null;
            // A missing file does not stop the upload: body stays null, the metadata is still sent
            // without a recording part, and the reply alone decides success.
            if (path.exists()) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), path);
                // Only the base name goes out as the part filename, so a path ending in
                // calls/rec_01.mp3 sends rec_01.mp3.
                body = MultipartBody.Part.createFormData("recording", path.getName(), requestFile);

            }
            // Each value becomes its own text/plain part, passed in the order of the
            // uploadRecording parameters: phone, country code, type, user name, duration,
            // date-time, token.
            RequestBody req_phone = RequestBody.create(MediaType.parse("text/plain"), phone);
            RequestBody req_countrycode = RequestBody.create(MediaType.parse("text/plain"), countrycode);
            RequestBody req_type = RequestBody.create(MediaType.parse("text/plain"), type);
            RequestBody req_userName = RequestBody.create(MediaType.parse("text/plain"), userName);
            RequestBody req_call_duration = RequestBody.create(MediaType.parse("text/plain"), callDuration);
            RequestBody req_datetime = RequestBody.create(MediaType.parse("text/plain"), callDateTime);
            RequestBody req_token = RequestBody.create(MediaType.parse("text/plain"), loginToken);
            Call<UploadRecordingModel> call = mApiInterface.uploadRecording(body, req_phone, req_countrycode, req_type, req_userName,
                    req_call_duration,req_datetime,req_token);
            call.enqueue(new Callback<UploadRecordingModel>() {
                @Override
                public void onResponse(Call<UploadRecordingModel> call, retrofit2.Response<UploadRecordingModel> response) {
                    final UploadRecordingModel model = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(model);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<UploadRecordingModel> call, Throwable t) {
                    t.printStackTrace();
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * pageNumber and perPage are forwarded without bounds checks; the caller tracks the current
     * page and calls again with the next number, and each page's model arrives separately through
     * onApiSuccess.
     */
    public void getCallRecordingList(int pageNumber, int perPage,String loginToken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<GetCallRecordingListModel> call = mApiInterface.getRecordingList(pageNumber, perPage,loginToken);
            call.enqueue(new Callback<GetCallRecordingListModel>() {
                @Override
                public void onResponse(Call<GetCallRecordingListModel> call, retrofit2.Response<GetCallRecordingListModel> response) {
                    final GetCallRecordingListModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<GetCallRecordingListModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * Title, description and token are forwarded unchanged; blank strings are not filtered here.
     */
    public void callFeedBackApi(String strTitle, String strDescription, String logintoken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<FeedBackModel> call = mApiInterface.sendFeedback(strTitle, strDescription,logintoken);
            call.enqueue(new Callback<FeedBackModel>() {
                @Override
                public void onResponse(Call<FeedBackModel> call, retrofit2.Response<FeedBackModel> response) {
                    final FeedBackModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<FeedBackModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * The logout result is reported like any other call. With no network no request is sent and
     * the listener is not told, so a caller that clears its session only inside a callback keeps
     * it in that case.
     */
    public void callLogoutApi(String loginToken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<LogoutModel> call = mApiInterface.logout(loginToken);
            call.enqueue(new Callback<LogoutModel>() {
                @Override
                public void onResponse(Call<LogoutModel> call, retrofit2.Response<LogoutModel> response) {
                    final LogoutModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<LogoutModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * recording_id is an int passed straight through; the client makes no check that it refers to
     * an existing recording.
     */
    public void callDeleteRecording(int recording_id,String loginToken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<DeleteRecordingModel> call = mApiInterface.deleteRecording(recording_id,loginToken);
            call.enqueue(new Callback<DeleteRecordingModel>() {
                @Override
                public void onResponse(Call<DeleteRecordingModel> call, retrofit2.Response<DeleteRecordingModel> response) {
                    final DeleteRecordingModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<DeleteRecordingModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * All purchase details are strings except recordId, and all six are forwarded in order to
     * uploadCallPurchase; orderId and purchaseTime are neither parsed nor validated here.
     */
    public void callUploadCallPurchase(String price,String orderId,String purchaseTime, String product_id,
                                       int recordId,String loginToken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<UploadCallPurchaseModel> call = mApiInterface.uploadCallPurchase(price,orderId,purchaseTime,product_id,
                    recordId,loginToken);
            call.enqueue(new Callback<UploadCallPurchaseModel>() {
                @Override
                public void onResponse(Call<UploadCallPurchaseModel> call, retrofit2.Response<UploadCallPurchaseModel> response) {
                    final UploadCallPurchaseModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<UploadCallPurchaseModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * app_status is sent as an int exactly as given, with no range check on the client.
     */
    public void callSaveSetting(int app_status,String loginToken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<SaveSettingModel> call = mApiInterface.saveSetting(app_status,loginToken);
            call.enqueue(new Callback<SaveSettingModel>() {
                @Override
                public void onResponse(Call<SaveSettingModel> call, retrofit2.Response<SaveSettingModel> response) {
                    final SaveSettingModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<SaveSettingModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
    /**
     * Follows the same flow as callSaveSetting: network check, enqueue, then a non-null
     * GetSettingModel goes to onApiSuccess and anything else goes to onApiFailure or the
     * no-internet toast.
     */
    public void callGetSetting(String loginToken) {
        if (CommonUtils.getInstance().isNetworkAvailable(mContext)) {
            Call<GetSettingModel> call = mApiInterface.getSetting(loginToken);
            call.enqueue(new Callback<GetSettingModel>() {
                @Override
                public void onResponse(Call<GetSettingModel> call, retrofit2.Response<GetSettingModel> response) {
                    final GetSettingModel mResponse = response.body();
                    if (response.body() != null) {
                        onSuccessResponse(mResponse);
                    } else {
                        CommonUtils.getInstance().displayToast(mContext,new Gson().toJson(response.message()));
                        dismissDialog();
                        mApiListener.onApiFailure(new HttpException(response));
                    }
                }
                @Override
                public void onFailure(Call<GetSettingModel> call, Throwable t) {
                    onFailureResponse(t);
                }
            });
        } else {
            onNoInternetConnection();
        }
    }
}
