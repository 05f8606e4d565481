/*
 * Lets the user set a new password after an OTP check, using the forget_token handed over in the
 * intent extras. findViews binds the views, registers the button, then lays out and styles the
 * screen. A button click runs checkValidation and, if it passes, sends the token and the new
 * password through WebServices. The reply arrives in onApiSuccess: on success it shows the server
 * message and opens LoginActivity, and otherwise it only shows the message. A text watcher on both
 * fields strips leading spaces as the user types.
 */
package com.app.allcallrecord.application.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.app.allcallrecord.model.ResetOtpModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.ColorBarDrawable;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Utils;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener,ApiListener{

	Activity mActivity;
	EditText edtEnterPassword, edtConfirmPassword;
	TextView lblResetPassword;
	Button btnResetPassword;
	RelativeLayout rlMainBg, rlInnerview;
	LinearLayout llMainBg, lLayUp;
	/**
	 * Received from OtpActivity; it stays null when no extras are present and is sent unchanged
	 * with the reset request.
	 */
	String forget_token;
	Context mContext;
	// fonts
	Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		findViews();
    }
    private void findViews() {
		mActivity=this;
		mContext=getApplicationContext();
		if(getIntent().getExtras() != null){
			forget_token = getIntent().getExtras().getString("forget_token");
		}
		edtEnterPassword = (EditText)findViewById(R.id.edtEnterPassword);
		edtConfirmPassword = (EditText)findViewById(R.id.edtConfirmPassword);

		rlMainBg = (RelativeLayout)findViewById(R.id.rlMainBg);
		llMainBg = (LinearLayout)findViewById(R.id.llMainBg);
		lLayUp = (LinearLayout)findViewById(R.id.lLayUp);
		rlInnerview = (RelativeLayout)findViewById(R.id.rlInnerview);

		lblResetPassword = (TextView)findViewById(R.id.lblResetPassword);
		btnResetPassword = (Button)findViewById(R.id.btnResetPassword);
		btnResetPassword.setOnClickListener(this);

		// Runs last, once every view it touches is bound; setTypeFace also attaches the text
		// watchers.
		setDynamically();
		setTypeFace();

	}

	@Override
	public void onClick(View v) {
		if(v == btnResetPassword){
			if(checkValidation()){
				makeApiCallResetPassword();
			}
		}
	}

	public void setDynamically() {

		ColorBarDrawable colorBarDrawable = new ColorBarDrawable(new int[]{R.color.white, R.color.red});
		rlMainBg.setBackground(colorBarDrawable);


		DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
		float height = displayMetrics.heightPixels;

		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT),(LinearLayout.LayoutParams.WRAP_CONTENT));
		parms.gravity = Gravity.CENTER_VERTICAL;
		int heightDp = (int)Utils.convertPixelsToDp(height,getBaseContext());
		// heightDp/2 - heightDp/2 is always 0, so the inner view gets no top margin and relies on
		// its gravity.
		parms.topMargin=(heightDp/2 - heightDp/2);
		rlInnerview.setLayoutParams(parms);


		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT),(LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParams.gravity = Gravity.TOP;
		int upHeightDp = (int)Utils.convertPixelsToDp(height,getBaseContext());
		// A fifth of the screen height in dp, truncated: a height of 645 dp gives a margin of 129.
		layoutParams.topMargin = (int) (upHeightDp / 5.0f);
		lLayUp.setLayoutParams(layoutParams);

	}

	/**
	 * The checks form one else-if chain, so only the first rule that fails sets an error and takes
	 * focus. Example: new password "abc" reports the too-short error, and the confirm field is not
	 * checked at all. Returns true only when every check passes.
	 */
	private boolean checkValidation() {

		boolean ret = true;

		if(edtEnterPassword.getText().toString().equals("")) {
			edtEnterPassword.setError(getResources().getString(R.string.alert_enter_new_password));
			edtEnterPassword.requestFocus();
			ret = false;
		}


		else if(edtEnterPassword.getText().toString().length() < 6) {
			// Reached only for a non-empty new password; fewer than 6 characters fails, so "abcde"
			// is rejected and "abcdef" goes on.
			edtEnterPassword.setError(getResources().getString(R.string.alert_invalid_password));
			edtEnterPassword.requestFocus();
			ret = false;
		}

		else if(edtConfirmPassword.getText().toString().equals("")) {
			edtConfirmPassword.setError(getResources().getString(R.string.alert_enter_confirm_password));
			edtConfirmPassword.requestFocus();
			ret = false;
		}

		else if(edtEnterPassword.getText().toString().contains(" ")) {
			// Leading spaces are already stripped by the watcher, so this catches spaces inside
			// the password or at its end.
			edtEnterPassword.setError(getResources().getString(R.string.alert_no_spaces_allowed_in_password));
			edtEnterPassword.requestFocus();
			ret = false;
		}

		else if(edtConfirmPassword.getText().toString().contains(" ")) {
			edtConfirmPassword.setError(getResources().getString(R.string.alert_no_spaces_allowed_in_password));
			edtConfirmPassword.requestFocus();
			ret = false;
		}

		else if(!(edtConfirmPassword.getText().toString().equals(edtEnterPassword.getText().toString()))) {
			// Compared only after both fields have passed the empty, length and space checks.
			edtConfirmPassword.setError(getResources().getString(R.string.alert_passwords_not_match));
			edtConfirmPassword.requestFocus();
			ret = false;
		}

		return ret;
	}

	private void makeApiCallResetPassword() {
		WebServices webServices=new WebServices(mActivity,this,true,getString(R.string.progress_loading));
		// Sends the text of the new-password field; at this point it equals the confirm field.
		webServices.callResetPassword(forget_token, edtEnterPassword.getText().toString());
	}

	@Override
	public void onApiSuccess(Object mObject) {
		if (mObject instanceof ResetOtpModel) {
			ResetOtpModel getResetModel=(ResetOtpModel)mObject;
			boolean status=getResetModel.isStatus();
			String message=  getResetModel.getMessage();

			if(status){
				Utils.showToast(message,mActivity);
				// On success the user is sent to LoginActivity to sign in with the new password.
				CommonUtils.getInstance().startActivityWithoutStack(mActivity,LoginActivity.class);
			}else{
				Utils.showToast(message,mActivity);
			}
		}
	}

	@Override
	public void onApiFailure(Throwable mThrowable) {
	}

	//set font family
	private void setTypeFace(){

		montSerratRegular = Typeface.createFromAsset(getAssets(),"MONTSERRAT-REGULAR.TTF");
		montSerratMedium = Typeface.createFromAsset(getAssets(),"MONTSERRAT-MEDIUM_0.OTF");
		montSerratBold = Typeface.createFromAsset(getAssets(),"MONTSERRAT-BOLD_0.OTF");
		montSerratExtBold = Typeface.createFromAsset(getAssets(),"MONTSERRAT-EXTRABOLD_0.OTF");
		montSerratBlack = Typeface.createFromAsset(getAssets(),"MONTSERRAT-BLACK_0.OTF");
		montSerratThin = Typeface.createFromAsset(getAssets(),"MONTSERRAT-THIN_0.OTF");

		lblResetPassword.setTypeface(montSerratRegular);
		edtEnterPassword.setTypeface(montSerratRegular);
		edtConfirmPassword.setTypeface(montSerratRegular);
		btnResetPassword.setTypeface(montSerratBold);


		// Each field gets its own watcher bound to that field, so the watcher reads and rewrites
		// the right EditText.
		edtEnterPassword.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtEnterPassword));
		edtConfirmPassword.addTextChangedListener(new MyTextWatcherNotStartWithSpace(edtConfirmPassword));

	}

	public class MyTextWatcherNotStartWithSpace implements TextWatcher {

		private EditText editText;

		public MyTextWatcherNotStartWithSpace(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Reads the field's current text rather than s, though both hold the same change.
			String valueString = editText.getText().toString();

			if(valueString.startsWith(" ")){
				// trim() also removes trailing whitespace. The setText call fires this watcher
				// again, but the new text no longer starts with a space, so it stops after one
				// pass.
				editText.setText(valueString.trim());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
