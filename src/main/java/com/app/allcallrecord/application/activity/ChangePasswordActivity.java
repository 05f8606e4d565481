/*
 * Screen that lets a signed-in user change their password. It binds three password fields and an
 * update button, checks the entries when the button is tapped, and sends the current and new
 * password along with the stored login token. Tapping the button runs checkForValidation, which
 * either marks the first bad field or calls makeApiCall. The server reply comes back through this
 * activity's ApiListener callbacks. A successful reply sets the login flag and moves to
 * HomeActivity, while a false status only shows the server message. Each field also gets a watcher
 * that strips leading spaces as the user types.
 */
package com.app.allcallrecord.application.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.allcallrecord.R;
import com.app.allcallrecord.model.ChangePassWordModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Utils;

/**
 * Class For Change Password
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ApiListener {

    /**
     * The three password fields are read directly in checkForValidation and makeApiCall; their
     * text is never cached in fields of its own.
     */
    private EditText etCurrentPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private Button btnUpdatePassword;
    /**
     * mActivity and mContext both point to this activity once initViews has run, and are null
     * before that.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Six Montserrat faces are loaded from assets in setTypeFace; in this class only the regular
     * and bold ones are applied to views.
     */
    Typeface montSerratRegular,montSerratMedium,montSerratBold,montSerratExtBold,montSerratBlack,montSerratThin;
    private TextView lblChangePassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must follow setContentView, since every findViewById lookup resolves against the
        // inflated activity_change_password layout.
        initViews();
    }

    /**
     * Method to initialize all variables
     */
    private void initViews() {
        mActivity = this;
        lblChangePassword=(TextView)findViewById(R.id.lblChangePassword);
        etCurrentPassword = (EditText) findViewById(R.id.etCurrentPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnUpdatePassword = (Button) findViewById(R.id.btnUpdatePassword);
        mContext = this;

        // Clicks arrive at this class's onClick, which dispatches on the view id.
        btnUpdatePassword.setOnClickListener(this);

        // Called last because it styles the views found above and attaches watchers to them;
        // calling it earlier would hit null fields.
        setTypeFace();
    }

    @Override
    public void onClick(View v) {
        // Method to handle all click listener
        switch (v.getId()) {
            // Only the update button is registered as a click source, so this is the single case
            // handled.
            case R.id.btnUpdatePassword:
                checkForValidation();
                break;
        }
    }

    /**
     * Method to check validation to get current password, new password and confirm password
     */
    private void checkForValidation() {

        // The checks run in a fixed order and stop at the first failure, which gets an error
        // message and focus. For example, a five-character current password fails the length check
        // and no later field is examined. The confirm field has no length rule of its own, but it
        // must equal the new password, which has already passed the six-character minimum.
        if (etCurrentPassword.getText().toString().equals("")) {
            etCurrentPassword.setError(getResources().getString(R.string.alert_enter_current_password));
            etCurrentPassword.requestFocus();
        } else if (etCurrentPassword.getText().toString().length() < 6) {
            etCurrentPassword.setError(getResources().getString(R.string.alert_current_password_length));
            etCurrentPassword.requestFocus();
        }else if (etNewPassword.getText().toString().equals("")) {
            etNewPassword.setError(getResources().getString(R.string.alert_enter_new_password));
            etNewPassword.requestFocus();
        } else if (etNewPassword.getText().toString().length() < 6) {
            etNewPassword.setError(getResources().getString(R.string.alert_new_password_length));
            etNewPassword.requestFocus();
        } else if (etConfirmPassword.getText().toString().equals("")) {
            etConfirmPassword.setError(getResources().getString(R.string.alert_enter_confirm_password));
            etConfirmPassword.requestFocus();
        }else if(etCurrentPassword.getText().toString().contains(" ")){
            etCurrentPassword.setError(getResources().getString(R.string.alert_no_spaces_allowed_in_password));
            etCurrentPassword.requestFocus();
        }else if(etNewPassword.getText().toString().contains(" ")){
            etNewPassword.setError(getResources().getString(R.string.alert_no_spaces_allowed_in_password));
            etNewPassword.requestFocus();
        }else if(etConfirmPassword.getText().toString().contains(" ")){
            etConfirmPassword.setError(getResources().getString(R.string.alert_no_spaces_allowed_in_password));
            etConfirmPassword.requestFocus();
        } else if (!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {
            etConfirmPassword.setError(getResources().getString(R.string.alert_passwords_not_match));
            etConfirmPassword.requestFocus();
        } else {
            // Reached only when all nine checks above pass.
            makeApiCall();
        }
    }

    /**
     * Method to call change password api
     */
    private void makeApiCall() {
        // Values are read again from the fields, so they are the same text that was just checked.
        String strCurrentPass = etCurrentPassword.getText().toString();
        String strNewPassword = etNewPassword.getText().toString();
        // The login token comes from the app preferences held by AppController. This activity is
        // passed as the ApiListener that receives the reply.
        String strToken = AppController.getAppPref().getLoginToken();

        new WebServices(mActivity, this, true,
                getString(R.string.progress_loading)).callChangePassword(strCurrentPass, strNewPassword, strToken);
    }

    /**
     * This method call when api call is successful
     */
    @Override
    public void onApiSuccess(Object mObject) {
        // Any reply object other than ChangePassWordModel is ignored.
        if (mObject instanceof ChangePassWordModel) {
            ChangePassWordModel getChangePasswordModel = (ChangePassWordModel) mObject;
            boolean strStatus = getChangePasswordModel.isStatus();
            String strMessage = getChangePasswordModel.getMessage();

            // On a true status the message is shown, the login flag is set to true, and
            // HomeActivity is opened through startActivityWithoutStack. On false the screen stays
            // and only the message is shown.
            if (strStatus) {
                Utils.showToast(strMessage, mActivity);
                AppController.getAppPref().setIsLogin(true);
                CommonUtils.getInstance().startActivityWithoutStack(mActivity, HomeActivity.class);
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
        montSerratMedium=Typeface.createFromAsset(getAssets(),"MONTSERRAT-MEDIUM_0.OTF");
        montSerratBold=Typeface.createFromAsset(getAssets(),"MONTSERRAT-BOLD_0.OTF");
        montSerratExtBold=Typeface.createFromAsset(getAssets(),"MONTSERRAT-EXTRABOLD_0.OTF");
        montSerratBlack=Typeface.createFromAsset(getAssets(),"MONTSERRAT-BLACK_0.OTF");
        montSerratThin=Typeface.createFromAsset(getAssets(),"MONTSERRAT-THIN_0.OTF");

        lblChangePassword.setTypeface(montSerratRegular);
        etCurrentPassword.setTypeface(montSerratRegular);
        etNewPassword.setTypeface(montSerratRegular);
        etConfirmPassword.setTypeface(montSerratRegular);
        btnUpdatePassword.setTypeface(montSerratBold);

        etCurrentPassword.addTextChangedListener(new MyTextWatcherNotStartWithSpace(etCurrentPassword));
        etNewPassword.addTextChangedListener(new MyTextWatcherNotStartWithSpace(etNewPassword));
        etConfirmPassword.addTextChangedListener(new MyTextWatcherNotStartWithSpace(etConfirmPassword));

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
            // When the text begins with a space, trim removes both leading and trailing
            // whitespace, so " abc " becomes "abc". setText fires the watcher again, but the new
            // text no longer starts with a space, so it stops after one extra pass.
            if (etText.startsWith(" ")) {
                editText.setText(etText.trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
