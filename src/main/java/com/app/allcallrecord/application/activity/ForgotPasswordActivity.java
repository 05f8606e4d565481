/*
 * Screen for starting a password reset by phone. It takes a mobile number and country code, checks
 * the number, and asks the server to send an OTP. It builds on CoutryListActivity, whose initUI
 * and initCodes are called from onCreate around this class's own initViews. Tapping the send
 * button runs checkValidation, which saves the entered number and code in fields;
 * makeApiCallForgotPassword then sends them. On success, onApiSuccess opens OtpActivity with the
 * same number and code. The back link just finishes the activity, and both inputs strip leading
 * spaces as the user types.
 */
package com.app.allcallrecord.application.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.allcallrecord.R;
import com.app.allcallrecord.model.GetOtpModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.ColorBarDrawable;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Constant;
import com.app.allcallrecord.utils.Utils;

/**
 * Class extends the country code list class; it takes the user's mobile number and requests an OTP for resetting the password
 */
public class ForgotPasswordActivity extends CoutryListActivity implements View.OnClickListener, ApiListener {

    private EditText edtNumber;
    private EditText etCountryCode;
    private Button btnSendPassword;
    private TextView tvBackToLogin;
    private TextView lblForgotPassword;
    Activity mActivity;
    /**
     * Filled in by checkValidation and read later by makeApiCallForgotPassword and onApiSuccess.
     * They therefore hold the values from the last checked tap, not the live field text.
     */
    String strNumber, strCountryCode;
    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;
    /**
     * Containers that setDynamically gives a color bar background or resizes with computed
     * margins.
     */
    RelativeLayout rlMainBg, rlInnerview;
    LinearLayout lLayUp, llMainBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // initUI is inherited from CoutryListActivity. initCodes is passed mActivity, which is
        // only assigned inside initViews, so it has to stay after initViews or it would receive
        // null.
        initUI();
        initViews();
        initCodes(mActivity);
    }

    /**
     * Method to initialize all variables
     */
    private void initViews() {
        mActivity = this;
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        etCountryCode = (EditText) findViewById(R.id.etCountryCode);
        btnSendPassword = (Button) findViewById(R.id.btnSendPassword);
        tvBackToLogin = (TextView) findViewById(R.id.tvBackToLogin);
        lblForgotPassword = (TextView) findViewById(R.id.lblForgotPassword);
        rlMainBg = (RelativeLayout) findViewById(R.id.rlMainBg);
        llMainBg = (LinearLayout) findViewById(R.id.llMainBg);
        lLayUp = (LinearLayout) findViewById(R.id.lLayUp);
        rlInnerview = (RelativeLayout) findViewById(R.id.rlInnerview);

        // Long presses on the country code field are turned off, which also blocks the long-press
        // text menu on that field.
        etCountryCode.setLongClickable(false);

        btnSendPassword.setOnClickListener(this);
        tvBackToLogin.setOnClickListener(this);

        setTypeFace();
        setDynamically();
    }

    /**
     * Method to handle all click listener for button click
     */
    @Override
    public void onClick(View v) {
        // Views are compared by reference, and only these two registered views are handled.
        if (v == btnSendPassword) {

            // The API is called only when validation passes; a failed check leaves its error on
            // the number field.
            if (checkValidation()) {
                makeApiCallForgotPassword();
            }
        } else if (v == tvBackToLogin) {
            finish();
        }
    }

    /**
     * This method sets the color bar background and the layout margins from the screen height
     */
    public void setDynamically() {
        ColorBarDrawable colorBarDrawable = new ColorBarDrawable(new int[]{R.color.white, R.color.red});
        rlMainBg.setBackground(colorBarDrawable);

        // Margins are derived from the full screen height in pixels, converted through
        // Utils.convertPixelsToDp.
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        float height = metrics.heightPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        int heightDp = (int) Utils.convertPixelsToDp(height, getBaseContext());
        // Integer division makes this roughly a sixth of the height: with heightDp 640, 320 minus
        // 213 gives 107. That number is set straight into the layout params margin.
        params.topMargin = (heightDp / 2) - (heightDp / 3);
        rlInnerview.setLayoutParams(params);

        LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLinear.gravity = Gravity.TOP;
        float upHeightDp = Utils.convertPixelsToDp(height, getBaseContext());
        // The same height divided by six and truncated, so 640 gives 106; lLayUp is pinned to the
        // top with that margin.
        paramsLinear.topMargin = (int) (upHeightDp / 6);
        lLayUp.setLayoutParams(paramsLinear);
    }

    /**
     * Method for Call forgot password API
     */
    private void makeApiCallForgotPassword() {
        // Sends the number and code saved by checkValidation rather than reading the fields again.
        new WebServices(mActivity, this, true,
                getString(R.string.progress_loading)).callGetOtp(strNumber, strCountryCode);
    }

    /**
     * This method is used for check validation mobile number is correct or not.
     *
     * @return true when mobile number is correct and return false when mobile number is wrong.
     */
    private boolean checkValidation() {
        // Starts false and becomes true only when both number checks pass; the country code is
        // stored without any check.
        boolean isValidString = false;
        strNumber = edtNumber.getText().toString();
        strCountryCode = etCountryCode.getText().toString();
        // An empty number gets the empty-number message. A non-empty number shorter than
        // Constant.mob_num_min_size gets the invalid-number message. Only the number field can
        // fail here.
        if (strNumber.equals("")) {
            edtNumber.setError(getResources().getString(R.string.alert_empty_mobile_number));
            edtNumber.requestFocus();
        } else if (strNumber.length() < Constant.mob_num_min_size) {
            edtNumber.setError(getResources().getString(R.string.alert_invalid_mobile_number));
            edtNumber.requestFocus();
        } else {
            isValidString = true;
        }
        return isValidString;
    }

    /**
     * This method call when api call is successful
     */
    @Override
    public void onApiSuccess(Object mObject) {
        // Reply objects of any other type are ignored.
        if (mObject instanceof GetOtpModel) {
            GetOtpModel getOtpModel = (GetOtpModel) mObject;
            boolean strStatus = getOtpModel.isStatus();
            String strMessage = getOtpModel.getMessage();

            // On a true status the message is shown and OtpActivity opens with a bundle. The
            // bundle marks the source screen as "forget" and carries the phone number and country
            // code. On false only the message is shown.
            if (strStatus) {
                Utils.showToast(strMessage, mActivity);
                Bundle bundle = new Bundle();
                bundle.putString("fromScreen", "forget");
                bundle.putString("phone", strNumber);
                bundle.putString("countryCode", strCountryCode);
                bundle.putString("password", "");
                CommonUtils.getInstance().startActivity(mActivity, OtpActivity.class, bundle);
            } else {
                Utils.showToast(strMessage, mActivity);
            }
        }
    }

    /**
     * This method call when api call is failed
     */
    @Override
    public void onApiFailure(Throwable mThrowable) {
    }

    /**
     * Method for set Typeface
     */
    private void setTypeFace() {
        montSerratRegular = Typeface.createFromAsset(getAssets(), "MONTSERRAT-REGULAR.TTF");
        montSerratMedium = Typeface.createFromAsset(getAssets(), "MONTSERRAT-MEDIUM_0.OTF");
        montSerratBold = Typeface.createFromAsset(getAssets(), "MONTSERRAT-BOLD_0.OTF");
        montSerratExtBold = Typeface.createFromAsset(getAssets(), "MONTSERRAT-EXTRABOLD_0.OTF");
        montSerratBlack = Typeface.createFromAsset(getAssets(), "MONTSERRAT-BLACK_0.OTF");
        montSerratThin = Typeface.createFromAsset(getAssets(), "MONTSERRAT-THIN_0.OTF");

        lblForgotPassword.setTypeface(montSerratRegular);
        edtNumber.setTypeface(montSerratRegular);
        etCountryCode.setTypeface(montSerratRegular);
        tvBackToLogin.setTypeface(montSerratRegular);
        btnSendPassword.setTypeface(montSerratBold);

        // Attached during initViews in onCreate, so the watchers are in place before any typing.
        edtNumber.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtNumber));
        etCountryCode.addTextChangedListener(new MyTextWatcherNotStartWithSpace(etCountryCode));
    }

    /**
     * Class for Handle Space
     */
    public class MyTextWatcherNotStartWithSpace implements TextWatcher {

        /**
         * The field this watcher reads and rewrites; the callback's own arguments are not used.
         */
        private EditText editText;

        public MyTextWatcherNotStartWithSpace(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String etText = editText.getText().toString();
            // A leading space triggers a trim of both ends, so " 98 " becomes "98". The setText
            // call runs this method once more, and the trimmed text ends the loop.
            if (etText.startsWith(" ")) {
                editText.setText(etText.trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
