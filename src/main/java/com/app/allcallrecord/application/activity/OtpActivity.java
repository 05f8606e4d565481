/*
 * Verifies a one-time code for a phone number passed in by the previous screen, then either moves
 * on to password reset or logs the user in. The code can be typed or filled in by an SMS catcher.
 * Once the code view reports a full code, the confirm request goes out through WebServices, which
 * answers in onApiSuccess with a model object. onApiSuccess branches on the model's type, so one
 * callback handles the confirm, resend and login replies, and a confirm reply may itself start the
 * login request. The phone, country code, password and fromScreen extras read in findViews are
 * shared by all these requests.
 */
package com.app.allcallrecord.application.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.allcallrecord.R;
import com.app.allcallrecord.model.ConfirmOtpModel;
import com.app.allcallrecord.model.GetOtpModel;
import com.app.allcallrecord.model.LoginModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.ColorBarDrawable;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Utils;
import com.bigbangbutton.editcodeview.EditCodeListener;
import com.bigbangbutton.editcodeview.EditCodeView;
import com.bigbangbutton.editcodeview.EditCodeWatcher;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

public class OtpActivity extends AppCompatActivity implements ApiListener, View.OnClickListener {

    Activity mActivity;
    private TextView tvMobile, tvCantReceive, tvPleaseTypeVerification;
    EditCodeView editCodeView;
    private SmsVerifyCatcher smsVerifyCatcher;
    /**
     * Chooses the branch after a confirmed code: "forget" opens the reset screen, and any other
     * value starts a login with strPassword.
     */
    private String strFromScreen;
    RelativeLayout rlMainBg, rlInnerview;
    LinearLayout llMainBg, lLayUp;
    private TextView lblFiveDigit;
    /**
     * Filled once from the intent extras; they stay null when the intent carries no extras, and
     * then tvMobile shows the text "null null".
     */
    private String strPhone,strCountryCode,strPassword;

    // fonts
    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_otp_activitry);
        // Must run first: setTypeface and setDynamically use the views it binds and the mActivity
        // it sets.
        findViews();
        setTypeface();
        setDynamically();
    }

    private void findViews() {


        mActivity = this;


        if(getIntent().getExtras() != null){
            strFromScreen = getIntent().getExtras().getString("fromScreen");
            strPhone = getIntent().getExtras().getString("phone");
            strCountryCode = getIntent().getExtras().getString("countryCode");
            strPassword = getIntent().getExtras().getString("password");
        }

        editCodeView = (EditCodeView) findViewById(R.id.edit_code);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvCantReceive = (TextView) findViewById(R.id.tvCantReceive);

        tvPleaseTypeVerification=(TextView)findViewById(R.id.tvPleaseTypeVerification);
        lblFiveDigit=(TextView)findViewById(R.id.lblFiveDigit);

        rlMainBg = (RelativeLayout)findViewById(R.id.rlMainBg);
        llMainBg = (LinearLayout)findViewById(R.id.llMainBg);

        lLayUp = (LinearLayout)findViewById(R.id.lLayUp);
        rlInnerview = (RelativeLayout)findViewById(R.id.rlInnerview);


        tvMobile.setText(strCountryCode+" "+strPhone);


        // The string the catcher delivers goes into the code view unchanged, so a caught message
        // can complete the code without typing.
        smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                editCodeView.setCode(message);
            }
        });



        editCodeView.setEditCodeListener(new EditCodeListener() {
            @Override
            public void onCodeReady(String code) {
                // The code is read back from the view in makeApiCallForConfirmOtp rather than
                // taken from this callback's argument.
                makeApiCallForConfirmOtp();
            }
        });



        editCodeView.setEditCodeWatcher(new EditCodeWatcher() {
            @Override
            public void onCodeChanged(String code) {

            }
        });

        // Focus goes to the code view so typing can start at once.
        editCodeView.requestFocus();


    }

    public void setDynamically() {

        ColorBarDrawable colorBarDrawable = new ColorBarDrawable(new int[]{R.color.white, R.color.red});
        rlMainBg.setBackground(colorBarDrawable);


        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        float height = displayMetrics.heightPixels;

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT),(LinearLayout.LayoutParams.WRAP_CONTENT));
        parms.gravity = Gravity.CENTER_VERTICAL;
        // The screen height is converted from pixels to dp, and a tenth of it becomes the top
        // margin. Integer division truncates: if the conversion gives 645, the margin is 64.
        int heightDp = (int)Utils.convertPixelsToDp(height,getBaseContext());
        parms.topMargin=(heightDp/10);
        rlInnerview.setLayoutParams(parms);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT),(LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutParams.gravity = Gravity.TOP;
        int upHeightDp = (int)Utils.convertPixelsToDp(height,getBaseContext());
        // Same height as above, but divided as a float and then cast; for 645 this also gives 64.
        layoutParams.topMargin = (int) (upHeightDp / 10.0f);
        lLayUp.setLayoutParams(layoutParams);


    }

    private void makeApiCallForConfirmOtp() {
        String otp=editCodeView.getCode();
        // Each request builds its own WebServices with this activity as the listener, so the reply
        // comes back to onApiSuccess.
        WebServices webServices=new WebServices(mActivity,this,true,getString(R.string.progress_loading));
        webServices.callConfirmOtpApi(strPhone,strCountryCode,otp,strFromScreen);

    }

    @Override
    public void onApiSuccess(Object mObject) {

        if (mObject instanceof ConfirmOtpModel) {
            ConfirmOtpModel getConfirmOtpModel=(ConfirmOtpModel)mObject;
            boolean status=getConfirmOtpModel.isStatus();
            String message=  getConfirmOtpModel.getMessage();

            if(status){
                Utils.showToast(message,mActivity);

                // Example: fromScreen "forget" passes the server's forget_token to
                // ResetPasswordActivity in a bundle; "signup" or any other value falls to the
                // login branch.
                if(strFromScreen.equals("forget")){

                    ConfirmOtpModel.DataBean dataBean=getConfirmOtpModel.getData();
                    String forget_token=dataBean.getForget_token();
                    Bundle bundle = new Bundle();
                    bundle.putString("forget_token", forget_token);
                    CommonUtils.getInstance().startActivity(mActivity, ResetPasswordActivity.class, bundle);

                }else{
                    // Chains a second request: after the code is confirmed, the stored phone,
                    // password and country code are sent to the login API, and the LoginModel
                    // reply returns to this same method.
                    WebServices webServices=new WebServices(mActivity,this,true,getString(R.string.progress_loading));
                    webServices.callLoginAPI(strPhone,strPassword,strCountryCode);
                }

            }else{
                Utils.showToast(message,mActivity);
            }

        }else if(mObject instanceof GetOtpModel){
            GetOtpModel getOtpModel=(GetOtpModel)mObject;
            String message=  getOtpModel.getMessage();
            Utils.showToast(message,mActivity);
        } else if(mObject instanceof LoginModel) {
             LoginModel loginModel = (LoginModel)mObject;
            boolean status=loginModel.isStatus();
            String message=  loginModel.getMessage();
            if(status){
                Utils.showToast(message,mActivity);
                String token=loginModel.getToken();
                String userName=loginModel.getData().getFirst_name();
                // Saves the session token and first name, marks the user as logged in, turns off
                // remember-me and blanks the stored mobile and password before opening
                // HomeActivity.
                AppController.getAppPref().setIsLogin(true);
                AppController.getAppPref().setLoginToken(token);
                AppController.getAppPref().setUserName(userName);
                AppController.getAppPref().setIsRememberMe(false);
                AppController.getAppPref().setMobile("");
                AppController.getAppPref().setPassword("");
                CommonUtils.getInstance().startActivityWithoutStack(mActivity, HomeActivity.class);
            }else{
                Utils.showToast(message,mActivity);
            }
        }

    }

    @Override
    public void onApiFailure(Throwable mThrowable) {

    }

    @Override
    public void onClick(View v) {
        if(v == tvCantReceive){
            // Clears the old code before asking the server for a new one, so a stale code can't be
            // resubmitted.
            editCodeView.setCode("");
            WebServices webServices=new WebServices(mActivity,this,true,getString(R.string.progress_loading));
            webServices.callGetOtp(strPhone ,strCountryCode);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The catcher is started and stopped together with the activity's visible lifetime.
        smsVerifyCatcher.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

    /**
     * forwards runtime permission results to the SMS catcher
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }




    //set font family
    private void setTypeface(){

         montSerratRegular = Typeface.createFromAsset(getAssets(),"MONTSERRAT-REGULAR.TTF");
         montSerratMedium = Typeface.createFromAsset(getAssets(),"MONTSERRAT-MEDIUM_0.OTF");
         montSerratBold = Typeface.createFromAsset(getAssets(),"MONTSERRAT-BOLD_0.OTF");
         montSerratExtBold = Typeface.createFromAsset(getAssets(),"MONTSERRAT-EXTRABOLD_0.OTF");
         montSerratBlack = Typeface.createFromAsset(getAssets(),"MONTSERRAT-BLACK_0.OTF");
         montSerratThin = Typeface.createFromAsset(getAssets(),"MONTSERRAT-THIN_0.OTF");

        // Of the six typefaces loaded above, only the regular one is applied here.
        tvPleaseTypeVerification.setTypeface(montSerratRegular);
        lblFiveDigit.setTypeface(montSerratRegular);
        tvCantReceive.setTypeface(montSerratRegular);
        tvMobile.setTypeface(montSerratRegular);


        }





}
