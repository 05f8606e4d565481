/*
 * Runs a login screen that gathers a mobile number, country code and password, checks them
 * locally, and sends them through WebServices, with results coming back to onApiSuccess. On
 * startup it builds the views, restores any remembered credentials from AppController's
 * preferences, sizes the layout from the screen height, and on Android M and later checks ten
 * runtime permissions. A successful login stores the token and user name and opens HomeActivity
 * with the back stack cleared. A failed login for an unconfirmed account starts an OTP request,
 * and a successful OTP reply opens OtpActivity with the credentials in a Bundle.
 */
package com.app.allcallrecord.application.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.allcallrecord.R;
import com.app.allcallrecord.model.GetOtpModel;
import com.app.allcallrecord.model.LoginModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.ColorBarDrawable;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Constant;
import com.app.allcallrecord.utils.Utils;

/**
 * Acts as both the click listener for its three buttons and the ApiListener for every WebServices
 * call it starts, so both login and OTP replies arrive in the same onApiSuccess and are told apart
 * by model type.
 */
public class LoginActivity extends CoutryListActivity implements View.OnClickListener, ApiListener {

    private AppCompatEditText edtMobile, edtPassword;
    private EditText etCountryCode;
    private Button btnLogin;
    private TextView btnForgotPassword, tvSignUp, tvRememberMe, tvAppName;
    private CheckBox cbRememberMe;

    /**
     * Filled only by validate, then read again in onApiSuccess for the OTP request, the remembered
     * credentials and the OtpActivity Bundle, so they hold the values from the last validated
     * click.
     */
    private String strMobile, strPassword, strCountryCode;

    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;

    /**
     * Tracks the checkbox through its listener and decides whether credentials are saved after a
     * successful login; isRememberMe only holds the flag read from preferences at startup.
     */
    private boolean isCheckSelected = false;
    private boolean isRememberMe = false;

    RelativeLayout rlMainBg, rlInnerview;
    LinearLayout llMainBg;
    LinearLayout lLayUp;

    Activity mActivity;

    /**
     * The ten entries are checked by index 0 to 9 in checkAllPermission and askForPermission, so
     * adding or removing an entry means editing those conditions too.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA};
    /**
     * Preferences file whose only key shown is the name of permissionsRequired[0], set once a
     * permission request has been made.
     */
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: findViews assigns mActivity and the views, and
        // setDynamically and initCodes both use them, so neither can move above findViews.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        initUI();

        findViews();

        setDynamically();

        initCodes(mActivity);
    }

    private void findViews() {
        // Assigned here rather than at declaration, so nothing may use mActivity before findViews
        // runs.
        mActivity = this;

        edtMobile = (AppCompatEditText) findViewById(R.id.edtMobile);
        etCountryCode = (EditText) findViewById(R.id.etCountryCode);
        edtPassword = (AppCompatEditText) findViewById(R.id.edtPassword);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnForgotPassword = (TextView) findViewById(R.id.btnForgotPassword);
        tvSignUp = (TextView) findViewById(R.id.tvSignUp);
        tvRememberMe = (TextView) findViewById(R.id.tvRememberMe);
        tvAppName = (TextView) findViewById(R.id.tvAppName);

        rlMainBg = (RelativeLayout) findViewById(R.id.rlMainBg);
        llMainBg = (LinearLayout) findViewById(R.id.llMainBg);
        lLayUp = (LinearLayout) findViewById(R.id.lLayUp);
        rlInnerview = (RelativeLayout) findViewById(R.id.rlInnerview);
        cbRememberMe = (CheckBox) findViewById(R.id.cbRememberMe);

         /*
         * disable long click event in edit text
         * */
        etCountryCode.setLongClickable(false);

        // Registered before the remembered state is restored below, so setChecked(true) fires this
        // listener and isCheckSelected matches the restored checkbox.
        cbRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheckSelected = true;
                } else {
                    isCheckSelected = false;
                }
            }
        });

        btnLogin.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);

        // When remember-me was set at the last successful login, the mobile number and password
        // saved then are put back into the fields; otherwise the fields stay as the layout defines
        // them.
        isRememberMe = AppController.getAppPref().getIsRememberMe();

        if (isRememberMe) {
            cbRememberMe.setChecked(true);

            edtMobile.setText(AppController.getAppPref().getMobile());
            edtPassword.setText(AppController.getAppPref().getPassword());
        } else {
            cbRememberMe.setChecked(false);
        }

        setTypeFace();

        // Runtime permission requests exist only from API 23 (M); on older devices the permissions
        // are granted at install and no check is made.
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callRuntimePermissions();
        }
    }

    /**
     * Runs only when checkAllPermission reports at least one missing permission, then takes one of
     * three paths: a rationale dialog that leads to a new request, a dialog that opens the app's
     * system settings page when a request was already made and no rationale applies, or a plain
     * request. After any path it records that a request was made, so the first launch always takes
     * the plain-request path and later launches can reach the settings path.
     */
    private void callRuntimePermissions() {
        if (checkAllPermission()) {

            // Any one of the ten permissions needing a rationale is enough to show this dialog,
            // and Grant requests the whole array again.
            if (askForPermission()) {
                //Show Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs multiple permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(mActivity, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // Opens the app details screen with the package name as a URI, and the result
                // comes back to onActivityResult under REQUEST_PERMISSION_SETTING.
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                //Permissions were requested before and no rationale is shown,
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs multiple permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant remaining permissions", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(mActivity, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Written after the branch above, and commit saves it right away, so this launch's
            // branch choice reads the old value and the next one reads true.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        } else {
            //You already have all permission Proceed to next steps
            proceedAfterPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only READ_CONTACTS is checked on return from settings, so proceedAfterPermission runs
        // when that one is granted even if others are still denied.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
        }
    }

    private void proceedAfterPermission() {
        //We've got the permission, now we can proceed further
    }

    /**
     * Returns true when at least one permission is not granted: the OR stops at the first missing
     * one, so true means a request is needed, not that all are held.
     */
    private boolean checkAllPermission() {
        boolean allPermission = false;
        if (ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[2]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[3]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[4]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[5]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[6]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[7]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[8]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, permissionsRequired[9]) != PackageManager.PERMISSION_GRANTED
        ) {
            allPermission = true;
        }

        return allPermission;
    }

    /**
     * Returns true as soon as any permission reports that a rationale should be shown; false when
     * none does, which includes permissions never asked for and ones the user has blocked from
     * being asked again.
     */
    private boolean askForPermission() {
        boolean allPermission = false;
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[0]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[1]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[2]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[3]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[4]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[5]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[6]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[7]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[8]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionsRequired[9])
        ) {
            allPermission = true;
        }

        return allPermission;
    }

    /**
     * Gives the root a two-colour background and sets the margins of the inner views from the
     * screen height in pixels converted by Utils.convertPixelsToDp.
     */
    public void setDynamically() {
        ColorBarDrawable mColorBarDrawable = new ColorBarDrawable(new int[]{R.color.white, R.color.red});
        rlMainBg.setBackground(mColorBarDrawable);

        /**
         * In this method to get device width and height programatically and convert px to dp
         * */
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        float mHeight = displayMetrics.heightPixels;

        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlParams.gravity = Gravity.CENTER_VERTICAL;
        int heightDp = (int) Utils.convertPixelsToDp(mHeight, this.getBaseContext());
        // Half minus the same half is zero for any height, for example 640 gives 320 minus 320, so
        // the inner view gets a top margin of 0 and is placed by CENTER_VERTICAL only.
        rlParams.topMargin = (heightDp / 2) - ((heightDp / 2));
        rlInnerview.setLayoutParams(rlParams);

        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llparams.gravity = Gravity.TOP;

        int actualHeightDp = (int) Utils.convertPixelsToDp(mHeight, this.getBaseContext());
        // Takes one sixth of the converted height and cuts off the fraction; if the conversion
        // yields 640, the top margin becomes 106.
        int dividedHeight = (int) (actualHeightDp / 6f);
        llparams.topMargin = dividedHeight;

        lLayUp.setLayoutParams(llparams);
    }

    @Override
    public void onClick(View v) {
       // Compares view references, so each branch matches only the exact widget found in
       // findViews.
       if (v == btnLogin) {
            if (validate()) {
                // The request runs only after validate passes, so strMobile, strPassword and
                // strCountryCode are set before callLoginAPI reads them and before any reply uses
                // them.
                WebServices webServices = new WebServices(mActivity, this, true, getString(R.string.progress_loading));
                webServices.callLoginAPI(strMobile, strPassword, strCountryCode);
            }
        } else if (v == btnForgotPassword) {
            CommonUtils.getInstance().startActivity(this, ForgotPasswordActivity.class);
        } else if (v == tvSignUp) {
            CommonUtils.getInstance().startActivity(this, SignUpActivity.class);
        }
    }

    /**
     * Reads all three fields into the shared strings, then checks them in a fixed order and stops
     * at the first failure, putting the error and focus on that field. The country code is stored
     * but never checked.
     */
    public boolean validate() {
        boolean valid = false;

        strMobile = edtMobile.getText().toString();
        strPassword = edtPassword.getText().toString();
        strCountryCode = etCountryCode.getText().toString();

        if (strMobile.isEmpty()) {
            edtMobile.setError(getResources().getString(R.string.alert_empty_mobile_number));
            edtMobile.requestFocus();
        } else if (strMobile.length() < Constant.mob_num_min_size) {
            edtMobile.setError(getResources().getString(R.string.alert_invalid_mobile_number));
            edtMobile.requestFocus();
        } else if (strPassword.isEmpty()) {
            edtPassword.setError(getResources().getString(R.string.alert_empty_password));
            edtPassword.requestFocus();
        } else if (strPassword.length() < 6) {
            edtPassword.setError(getResources().getString(R.string.alert_invalid_password));
            edtPassword.requestFocus();
        } else if (strPassword.contains(" ")) {
            edtPassword.setError(getResources().getString(R.string.alert_no_spaces_allowed_in_password));
            edtPassword.requestFocus();
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void onApiSuccess(Object mObject) {
        // Both login and OTP replies come back through this method, because this activity is the
        // listener for both WebServices calls.
        if (mObject instanceof LoginModel) {
            LoginModel getLoginModel = (LoginModel) mObject;

            boolean status = getLoginModel.isStatus();
            String message = getLoginModel.getMessage();

            // On success the toast is shown first, then the token and first name from getData are
            // stored, which assumes getData is not null when status is true.
            if (status) {
                Utils.showToast(message, mActivity);

                String token = getLoginModel.getToken();
                String userName = getLoginModel.getData().getFirst_name();

                AppController.getAppPref().setIsLogin(true);
                AppController.getAppPref().setLoginToken(token);
                AppController.getAppPref().setUserName(userName);

                // Uses the checkbox state at the time the reply arrives; when it is off, the saved
                // mobile number and password are overwritten with empty strings rather than kept.
                if (isCheckSelected) {
                    AppController.getAppPref().setIsRememberMe(true);
                    AppController.getAppPref().setMobile(strMobile);
                    AppController.getAppPref().setPassword(strPassword);
                } else {
                    AppController.getAppPref().setIsRememberMe(false);
                    AppController.getAppPref().setMobile("");
                    AppController.getAppPref().setPassword("");
                }

                // Clears the back stack so Back from HomeActivity does not come back to this login
                // screen.
                CommonUtils.getInstance().startActivityWithoutStack(mActivity, HomeActivity.class);


            } else {
                Utils.showToast(message, mActivity);

                // The data block is checked for null here, unlike the success branch, because a
                // failed login may return no data.
                LoginModel.DataBean dataBean = getLoginModel.getData();
                if (dataBean != null) {
                    int strIsConfirm = dataBean.getIs_confirm();

                    // An is_confirm of 0 triggers a second request to send an OTP to the same
                    // number and country code; any other value leaves the user on this screen with
                    // only the toast.
                    if (strIsConfirm == 0) {
                        WebServices callGetOtp = new WebServices(mActivity, this, true, getString(R.string.progress_loading));
                        callGetOtp.callGetOtp(strMobile, strCountryCode);
                    }
                }
            }
        } else if (mObject instanceof GetOtpModel) {
            GetOtpModel getOtpModel = (GetOtpModel) mObject;

            boolean status = getOtpModel.isStatus();
            String message = getOtpModel.getMessage();

            if (status) {
                Utils.showToast(message, mActivity);

                // OtpActivity gets the credentials entered here along with fromScreen set to
                // "signup", so it handles a login by an unconfirmed account the same way as a new
                // signup.
                Bundle bundle = new Bundle();
                bundle.putString("fromScreen", "signup");
                bundle.putString("phone", strMobile);
                bundle.putString("countryCode", strCountryCode);
                bundle.putString("password", strPassword);

                CommonUtils.getInstance().startActivity(mActivity, OtpActivity.class, bundle);

            } else {
                Utils.showToast(message, mActivity);
            }
        }
    }

    @Override
    public void onApiFailure(Throwable mThrowable) {

    }

    //setTypeFace
    private void setTypeFace() {
        // Loads six weights from the app's assets, but only Regular and Bold are applied below.
        montSerratRegular = Typeface.createFromAsset(getAssets(), "MONTSERRAT-REGULAR.TTF");
        montSerratMedium = Typeface.createFromAsset(getAssets(), "MONTSERRAT-MEDIUM_0.OTF");
        montSerratBold = Typeface.createFromAsset(getAssets(), "MONTSERRAT-BOLD_0.OTF");
        montSerratExtBold = Typeface.createFromAsset(getAssets(), "MONTSERRAT-EXTRABOLD_0.OTF");
        montSerratBlack = Typeface.createFromAsset(getAssets(), "MONTSERRAT-BLACK_0.OTF");
        montSerratThin = Typeface.createFromAsset(getAssets(), "MONTSERRAT-THIN_0.OTF");

        tvAppName.setTypeface(montSerratRegular);
        edtMobile.setTypeface(montSerratRegular);
        etCountryCode.setTypeface(montSerratRegular);
        edtPassword.setTypeface(montSerratRegular);
        tvRememberMe.setTypeface(montSerratRegular);
        btnForgotPassword.setTypeface(montSerratRegular);
        btnLogin.setTypeface(montSerratBold);
        tvSignUp.setTypeface(montSerratRegular);

        // Added here rather than in findViews, so it applies from the first edit after setup,
        // including any text set later.
        edtPassword.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtPassword));
    }

    /**
     * Create Class for Password EditText to Remove Leading Password Spaces
     */
    public class MyTextWatcherNotStartWithSpace implements TextWatcher {
        private EditText editText;

        /**
         * Keeps the EditText so onTextChanged can read and rewrite the whole field, not only the
         * changed part in s.
         */
        public MyTextWatcherNotStartWithSpace(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Calling setText from inside onTextChanged fires this watcher again; the second pass
            // sees no leading space and stops.
            String strPassword = editText.getText().toString();
            if (strPassword.startsWith(" ")) {
                // trim also removes trailing spaces, so typing " ab " in one step leaves "ab"; a
                // space typed later at the end is kept, since the field no longer starts with one.
                editText.setText(strPassword.trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
