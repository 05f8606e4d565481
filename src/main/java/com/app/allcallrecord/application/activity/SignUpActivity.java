/*
 * Collects a name, email, mobile number, country code and password for a new account, checks them
 * when the create button is tapped, and sends them with the device's Android ID and app version to
 * the sign-up web service. onCreate looks up the views, then setDynamically sizes the layout from
 * the screen height and setTypeFace applies fonts and space-stripping watchers. WebServices
 * reports back through onApiSuccess. On a true status that method opens OtpActivity with the
 * phone, country code and password that checkForValidation stored in fields. The class extends
 * CoutryListActivity, whose initCodes is handed this activity.
 */
package com.app.allcallrecord.application.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.allcallrecord.R;
import com.app.allcallrecord.model.SignUpModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.ColorBarDrawable;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Constant;
import com.app.allcallrecord.utils.Utils;

public class SignUpActivity extends CoutryListActivity implements View.OnClickListener, ApiListener {

    /**
     * Filled from etCountryCode in checkForValidation and read again by onApiSuccess to pass on to
     * the OTP screen.
     */
    String strCountryCode;
    /**
     * Assigned in findViews, so it is null before that call; initCodes, setDynamically and the API
     * callbacks all receive or use it.
     */
    Activity mActivity;
    Context mContext;
    // UI related
    private EditText etCountryCode;
    private TextView lblSignUp, tvTermsConditions, tvBackToLogin;
    private AppCompatEditText edtFullName, edtEmail, edtMobile, edtPassword, edtConfirmPassword;
    private Button btnCreateAccount;
    RelativeLayout rlMainBg, rlInnerview;
    LinearLayout llMainBg, lLayUp;

    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;

    // Java related
    String deviceToken, appVersion, strFullName, strEmail, strPassword, strPhone, strConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initUI();
        findViews();
        // Must follow findViews, because mActivity is only assigned there; called earlier,
        // initCodes would receive null.
        initCodes(mActivity);
    }

    // find views from layout file
    private void findViews() {
        // Assigned here rather than at declaration, so anything that reads mActivity or mContext
        // has to run after this method.
        mActivity = SignUpActivity.this;
        mContext = getApplicationContext();
        lLayUp = (LinearLayout) findViewById(R.id.lLayUp);
        lblSignUp = (TextView) findViewById(R.id.lblSignUp);
        edtFullName = (AppCompatEditText) findViewById(R.id.edtFullName);
        edtEmail = (AppCompatEditText) findViewById(R.id.edtEmail);
        edtMobile = (AppCompatEditText) findViewById(R.id.edtMobile);
        edtPassword = (AppCompatEditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (AppCompatEditText) findViewById(R.id.edtConfirmPassword);
        etCountryCode = (EditText) findViewById(R.id.etCountryCode);
        // Turning off long click blocks the long-press text menu on the country code field, so
        // text cannot be pasted in that way.
        etCountryCode.setLongClickable(false);
        tvTermsConditions = (TextView) findViewById(R.id.tvTermsConditions);
        btnCreateAccount = (Button) findViewById(R.id.btnCreateAccount);
        tvBackToLogin = (TextView) findViewById(R.id.tvBackToLogin);

        rlMainBg = (RelativeLayout) findViewById(R.id.rlMainBg);
        llMainBg = (LinearLayout) findViewById(R.id.llMainBg);
        lLayUp = (LinearLayout) findViewById(R.id.lLayUp);
        rlInnerview = (RelativeLayout) findViewById(R.id.rlInnerview);


        // event related
        btnCreateAccount.setOnClickListener(this);
        tvBackToLogin.setOnClickListener(this);

        // get device id
        deviceToken = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // If the package lookup fails, the stack trace is printed and appVersion stays null, and
        // that null is passed as is to the sign-up call.
        try {
            appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Both calls use the views looked up above, so they must stay at the end of this method.
        setDynamically();
        setTypeFace();
    }


    public void setDynamically() {
        ColorBarDrawable colorBarDrawable = new ColorBarDrawable(new int[]{R.color.white,R.color.red} );
        rlMainBg.setBackground(colorBarDrawable);

        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        float height = displayMetrics.heightPixels;

        LinearLayout.LayoutParams mLayoutParamsMainLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParamsMainLayout.gravity = Gravity.CENTER_VERTICAL;

        // Screen height is converted to dp by Utils and cut to an int; for example, 800 gives a
        // top margin of 200 for rlInnerview here and 100 for lLayUp below.
        int deviceHeightInDp = (int) Utils.convertPixelsToDp(height, getBaseContext());
        mLayoutParamsMainLayout.topMargin = (deviceHeightInDp / 4);

        rlInnerview.setLayoutParams(mLayoutParamsMainLayout);


        LinearLayout.LayoutParams mLayoutParamsUp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParamsUp.gravity = Gravity.BOTTOM;
        mLayoutParamsUp.topMargin = (deviceHeightInDp / 4) / 2;
        lLayUp.setLayoutParams(mLayoutParamsUp);


    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields; the API is called only when
        // every check in checkForValidation passes, and it uses the strings that method just
        // stored.
        if (v == btnCreateAccount) {
            if (checkForValidation()) {
                // The arguments after the password are the app version, the Android ID, a fixed
                // platform string, phone, country code and an action tag; results come back to
                // this activity as the ApiListener.
                new WebServices(mActivity, SignUpActivity.this, true, getString(R.string.progress_loading)).
                        callSignUpAPI(strFullName, strEmail, strPassword, appVersion, deviceToken, "Android", strPhone, strCountryCode, "signup");
            }
        } else if (v == tvTermsConditions) {

        } else if (v == tvBackToLogin) {
            // Closing this screen returns to whichever activity started it.
            finish();
        }
    }

    // method used for validate user input values
    private boolean checkForValidation() {
        // Checks run in a fixed order and stop at the first failure, which gets an inline error
        // and focus, so at most one field is flagged per tap; only the final else returns true.
        boolean isValidate = false;
        // Values are copied into fields because onClick and onApiSuccess read them after this
        // method returns.
        strFullName = edtFullName.getText().toString();
        strEmail = edtEmail.getText().toString();
        strPassword = edtPassword.getText().toString();
        strConfirmPassword = edtConfirmPassword.getText().toString();
        strPhone = edtMobile.getText().toString();
        strCountryCode = etCountryCode.getText().toString();

        if (strFullName.equals("")) {
            edtFullName.setError(getResources().getString(R.string.alert_empty_name));
            edtFullName.requestFocus();
        } else if (strFullName.length() == 1) {
            edtFullName.setError(getResources().getString(R.string.alert_empty_valid_name));
            edtFullName.requestFocus();
        } else if (strEmail.equals("")) {
            edtEmail.setError(getResources().getString(R.string.alert_empty_email_id));
            edtEmail.requestFocus();
        } else if (!CommonUtils.getInstance().isValidEmail(strEmail)) {
            edtEmail.setError(getResources().getString(R.string.alert_invalid_email_id));
            edtEmail.requestFocus();
        } else if (strPhone.equals("")) {
            edtMobile.setError(getResources().getString(R.string.alert_empty_mobile_number));
            edtMobile.requestFocus();
        } else if (strPhone.length() < Constant.mob_num_min_size) {
            edtMobile.setError(getResources().getString(R.string.alert_invalid_mobile_number));
            edtMobile.requestFocus();
        } else if (strPassword.equals("")) {
            edtPassword.setError(getResources().getString(R.string.alert_empty_password));
            edtPassword.requestFocus();
        } else if (strPassword.length() < 6) {
            edtPassword.setError(getResources().getString(R.string.alert_invalid_password));
            edtPassword.requestFocus();
        } else if (edtPassword.getText().toString().contains(" ")) {
            edtPassword.setError(getResources().getString(R.string.alert_no_spaces_allowed_in_password));
            edtPassword.requestFocus();
        } else if (edtConfirmPassword.getText().toString().contains(" ")) {
            edtConfirmPassword.setError(getResources().getString(R.string.alert_no_spaces_allowed_in_password));
            edtConfirmPassword.requestFocus();
        } else if (strConfirmPassword.equals("")) {
            edtConfirmPassword.setError(getResources().getString(R.string.alert_empty_confirm_password));
            edtConfirmPassword.requestFocus();
        } else if (!strPassword.equals(strConfirmPassword)) {
            edtConfirmPassword.setError(getResources().getString(R.string.alert_passwords_not_match));
            edtConfirmPassword.requestFocus();
        } else {
            isValidate = true;
        }

        return isValidate;
    }

    @Override
    public void onApiSuccess(Object mObject) {
        // Only a SignUpModel is handled; any other object is ignored without feedback.
        if (mObject instanceof SignUpModel) {
            SignUpModel getSignUpModel = (SignUpModel) mObject;
            boolean mStatus = getSignUpModel.isStatus();
            String mMessage = getSignUpModel.getMessage();
            // The server message is shown in both branches, and only a true status moves on to the
            // next screen.
            if (mStatus) {
                Utils.showToast(mMessage, mActivity);
                // OtpActivity receives fromScreen=signup plus the phone, country code and password
                // stored by the last successful validation.
                Bundle bundle = new Bundle();
                bundle.putString("fromScreen", "signup");
                bundle.putString("phone", strPhone);
                bundle.putString("countryCode", strCountryCode);
                bundle.putString("password", strPassword);
                CommonUtils.getInstance().startActivity(mActivity, OtpActivity.class, bundle);

            } else {
                Utils.showToast(mMessage, mActivity);
            }
        }
    }

    @Override
    public void onApiFailure(Throwable mThrowable) {

    }

    private void setTypeFace() {
        // Fonts are loaded from the app's assets; the text views and fields get the regular face
        // and only the create-account button gets bold.
        montSerratRegular = Typeface.createFromAsset(this.getAssets(), "MONTSERRAT-REGULAR.TTF");
        montSerratMedium = Typeface.createFromAsset(this.getAssets(), "MONTSERRAT-MEDIUM_0.OTF");
        montSerratBold = Typeface.createFromAsset(this.getAssets(), "MONTSERRAT-BOLD_0.OTF");
        montSerratExtBold = Typeface.createFromAsset(this.getAssets(), "MONTSERRAT-EXTRABOLD_0.OTF");
        montSerratBlack = Typeface.createFromAsset(this.getAssets(), "MONTSERRAT-BLACK_0.OTF");
        montSerratThin = Typeface.createFromAsset(this.getAssets(), "MONTSERRAT-THIN_0.OTF");
        lblSignUp.setTypeface(montSerratRegular);
        edtFullName.setTypeface(montSerratRegular);
        edtEmail.setTypeface(montSerratRegular);
        edtMobile.setTypeface(montSerratRegular);
        etCountryCode.setTypeface(montSerratRegular);
        edtPassword.setTypeface(montSerratRegular);
        edtConfirmPassword.setTypeface(montSerratRegular);
        btnCreateAccount.setTypeface(montSerratBold);
        tvTermsConditions.setTypeface(montSerratRegular);
        tvBackToLogin.setTypeface(montSerratRegular);

        // The country code field gets no watcher, so only these five fields have leading spaces
        // removed.
        edtFullName.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtFullName));
        edtEmail.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtEmail));
        edtMobile.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtMobile));
        edtPassword.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtPassword));
        edtConfirmPassword.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtConfirmPassword));
    }

    /**
     * Keeps a field from starting with a space by rewriting its text each time it changes.
     */
    public class MyTextWatcherNotStartWithSpace implements TextWatcher {

        private EditText editText;

        public MyTextWatcherNotStartWithSpace(EditText editText) {
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = editText.getText().toString();
            if(text.startsWith(" ")) {
                // trim also drops trailing spaces, so " ab " becomes "ab", and a field holding
                // only spaces becomes empty for the empty checks. setText fires this watcher
                // again, but the new text no longer starts with a space, so the change stops
                // there.
                editText.setText(text.trim());
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
