/*
 * Shows a feedback form with a title and a description, checks the input locally, and sends it to
 * the server. Tapping submit runs validate, which copies both fields into strTitle and
 * strDescription before the request reads them, so validation must come before the call. The reply
 * comes back through onApiSuccess, which shows the server message and, when the status is true,
 * opens the home screen. Both inputs carry a watcher that trims the text as soon as it starts with
 * a space.
 */
package com.app.allcallrecord.application.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.app.allcallrecord.R;
import com.app.allcallrecord.application.activity.HomeActivity;
import com.app.allcallrecord.model.FeedBackModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.CommonUtils;
import com.app.allcallrecord.utils.Constant;
import com.app.allcallrecord.utils.Utils;

public class FeedBackFragment extends Fragment implements View.OnClickListener, ApiListener {

    private Activity mActivity;
    private Context mContext;
    private EditText etTitle, etDescription;
    private Button btnSubmit;
    /**
     * Snapshots of the field text taken by validate; onClick passes these, not the live fields, to
     * the feedback request.
     */
    private String strTitle, strDescription;
    View root_view;
    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;

    public FeedBackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(FeedBackFragment.this, root_view);
        // initializeViews looks up children of root_view, so inflation must happen first.
        initializeViews();
        return root_view;
    }

    private void initializeViews() {
        // mActivity must be set before setTypeFace runs, because it loads the fonts from this
        // activity's assets.
        this.mActivity = getActivity();
        this.mContext = getContext();
        etTitle = (EditText) root_view.findViewById(R.id.etTitle);
        etDescription = (EditText) root_view.findViewById(R.id.etDescription);
        btnSubmit = (Button) root_view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // Runs after the lookups above because it styles those views and attaches the space
        // watchers to them.
        setTypeFace();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The request is built only when validate returns true; it shows a progress dialog
                // with the loading string and reports back to this fragment as the ApiListener.
                if (validate()) {
                    new WebServices(mActivity, this, true, getString(R.string.progress_loading)).callFeedBackApi(strTitle, strDescription, AppController.getAppPref().getLoginToken());
                }
                break;
        }
    }

    private void setTypeFace() {
        montSerratRegular = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-REGULAR.TTF");
        montSerratMedium = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-MEDIUM_0.OTF");
        montSerratBold = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-BOLD_0.OTF");
        montSerratExtBold = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-EXTRABOLD_0.OTF");
        montSerratBlack = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-BLACK_0.OTF");
        montSerratThin = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-THIN_0.OTF");

        etTitle.setTypeface(montSerratRegular);
        etDescription.setTypeface(montSerratRegular);
        btnSubmit.setTypeface(montSerratBold);
        // Each watcher holds its own EditText, so one class serves both fields.
        etTitle.addTextChangedListener(new MyTextWatcherNotStartWithSpace(etTitle));
        etDescription.addTextChangedListener(new MyTextWatcherNotStartWithSpace(etDescription));
    }

    /**
     * Checks run in order and stop at the first failure, which gets an error message and focus:
     * empty title, then empty description, then a description shorter than
     * Constant.desc_len_feedback characters. Example: a filled title with a description one
     * character under that limit fails only at the third check.
     */
    private boolean validate() {
        boolean valid = false;
        // Copied before any check, so these fields hold the latest text even when validation
        // fails.
        strTitle = etTitle.getText().toString();
        strDescription = etDescription.getText().toString();
        if (etTitle.getText().toString().equals("")) {
            etTitle.setError(getResources().getString(R.string.alert_enter_title));
            etTitle.requestFocus();
        } else if (etDescription.getText().toString().equals("")) {
            etDescription.setError(getResources().getString(R.string.alert_enter_description));
            etDescription.requestFocus();
        } else if (etDescription.getText().toString().length() < Constant.desc_len_feedback) {
            etDescription.setError(getResources().getString(R.string.alert_description_length));
            etDescription.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onApiSuccess(Object mObject) {
        // Any other reply type is ignored.
        if (mObject instanceof FeedBackModel) {
            FeedBackModel feedBackModel = (FeedBackModel) mObject;
            boolean status = feedBackModel.isStatus();
            String message = feedBackModel.getMessage();
            // The toast appears whatever the status; only a true status leaves the form for the
            // home screen.
            Utils.showToast(message, mActivity);
            if (status) {
                CommonUtils.getInstance().startActivityWithoutStack(mActivity, HomeActivity.class);
            }
        }
    }

    @Override
    public void onApiFailure(Throwable mThrowable) {

    }

    /**
     * Removes leading whitespace from its EditText while the user types.
     */
    public class MyTextWatcherNotStartWithSpace implements TextWatcher {
        private EditText editText;

        public MyTextWatcherNotStartWithSpace(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = editText.getText().toString();
            // Calling setText re-enters onTextChanged, but the trimmed text no longer starts with
            // a space, so the loop ends after one pass. trim also drops trailing whitespace: a
            // space typed before "abc " leaves "abc", and a lone space leaves an empty field,
            // which validate then rejects.
            if (text.startsWith(" ")) {
                editText.setText(text.trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
