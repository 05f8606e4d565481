/*
 * Drives a settings screen with a link to the change-password screen and a call-recording on/off
 * control backed by the server. On creation it wires the views and at once requests the current
 * settings; the reply sets the stored recording flag and shows the enabled or disabled icon.
 * Tapping the recording row or label sends the opposite of the flag read from mPreferenceHelper
 * and keeps that value in callRecordingStatusForApi, so that onApiSuccess can apply it once the
 * server confirms. The switch writes the stored flag directly and sends no request. Both replies
 * arrive through one onApiSuccess, told apart by their model type.
 */
package com.app.allcallrecord.application.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.allcallrecord.R;
import com.app.allcallrecord.application.activity.ChangePasswordActivity;
import com.app.allcallrecord.model.GetSettingModel;
import com.app.allcallrecord.model.SaveSettingModel;
import com.app.allcallrecord.network.ApiListener;
import com.app.allcallrecord.network.WebServices;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.PreferenceHelper;
import com.app.allcallrecord.utils.Utils;

public class SettingsFragment extends Fragment implements View.OnClickListener, SwitchCompat.OnCheckedChangeListener, ApiListener {

    private TextView lblChangePassword, lblCallRecording;
    private Activity mActivity;
    private Context mContext;
    /**
     * isRecordingEnable mirrors the status last reported by the settings fetch.
     */
    private boolean isRecordingEnable = true, callRecordingEnable;
    private static final String TAG = SettingsFragment.class.getSimpleName();
    private SwitchCompat switchCallRecording;
    private PreferenceHelper mPreferenceHelper;
    private ImageView ivEnableDisable;
    /**
     * 0 means disable and 1 means enable; it is set just before a save request and read back in
     * onApiSuccess to decide which state the confirmed save applied.
     */
    int callRecordingStatusForApi = 0;
    View root_view;
    Typeface montSerratRegular, montSerratMedium, montSerratBold, montSerratExtBold, montSerratBlack, montSerratThin;
    RelativeLayout rlCallRecording;

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(SettingsFragment.this, root_view);
        initializeViews();
        // Runs after initializeViews because the reply updates ivEnableDisable and the request
        // needs mActivity.
        initializeData();
        return root_view;
    }

    private void initializeViews() {
        this.mActivity = getActivity();
        this.mContext = getContext();
        switchCallRecording = (SwitchCompat) root_view.findViewById(R.id.switchCallRecording);
        lblChangePassword = (TextView) root_view.findViewById(R.id.lblChangePassword);
        lblCallRecording = (TextView) root_view.findViewById(R.id.lblCallRecording);
        ivEnableDisable = (ImageView) root_view.findViewById(R.id.ivEnableDisable);
        rlCallRecording = (RelativeLayout) root_view.findViewById(R.id.rlCallRecording);
        lblCallRecording.setOnClickListener(this);
        rlCallRecording.setOnClickListener(this);
        // enableDisableCallRecording reads the current flag from this helper, while the API
        // replies and the switch write through AppController.getAppPref().
        mPreferenceHelper = new PreferenceHelper(mActivity);
        lblChangePassword.setOnClickListener(this);
        switchCallRecording.setOnCheckedChangeListener(this);
        setTypeFace();
    }

    private void initializeData() {
        String loginToken = AppController.getAppPref().getLoginToken();
        new WebServices(mActivity, this, true, getString(R.string.progress_loading)).callGetSetting(loginToken);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lblChangePassword:
                openChangePasswordScreen();
                break;
            // The label and the row around it share one action, so a tap on either one toggles
            // recording.
            case R.id.lblCallRecording:
            case R.id.rlCallRecording:
                enableDisableCallRecording();
                break;
        }
    }

    /**
     * Sends the inverse of the current flag: if recording reads as enabled it requests 0,
     * otherwise 1. The stored flag and the icon change only when the save reply reports success.
     */
    private void enableDisableCallRecording() {
        if (mPreferenceHelper.getRecordingEnable()) {
            callRecordingStatusForApi = 0;
        } else {
            callRecordingStatusForApi = 1;
        }
        new WebServices(mActivity, this, true, getString(R.string.progress_loading)).callSaveSetting(callRecordingStatusForApi, AppController.getAppPref().getLoginToken());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchCallRecording:
                // Stores isChecked as the recording flag, with no server call.
                if (!isChecked) {
                    AppController.getAppPref().setRecordingEnable(false);
                } else {
                    AppController.getAppPref().setRecordingEnable(true);
                }
                break;
        }
    }

    private void openChangePasswordScreen() {
        Intent i = new Intent(getActivity(), ChangePasswordActivity.class);
        startActivity(i);
    }

    @Override
    public void onApiSuccess(Object mObject) {
        // A save reply with a false status shows no toast and leaves the flag and icon as they
        // were.
        if (mObject instanceof SaveSettingModel) {
            SaveSettingModel saveSettingModel = (SaveSettingModel) mObject;
            boolean status = saveSettingModel.isStatus();
            String message = saveSettingModel.getMessage();
            if (status) {
                Utils.showToast(message, mActivity);
                // Uses the value sent by the latest enableDisableCallRecording call, because the
                // reply itself is not checked for the new state.
                if (callRecordingStatusForApi == 0) {
                    AppController.getAppPref().setRecordingEnable(false);
                    ivEnableDisable.setImageDrawable(getResources().getDrawable(R.mipmap.rec_disable));
                } else {
                    AppController.getAppPref().setRecordingEnable(true);
                    ivEnableDisable.setImageDrawable(getResources().getDrawable(R.mipmap.rec_enable));
                }
            }
        } else if (mObject instanceof GetSettingModel) {
            GetSettingModel getSettingModel = (GetSettingModel) mObject;
            boolean status = getSettingModel.isStatus();
            String message = getSettingModel.getMessage();
            if (status) {
                GetSettingModel.DataBean dataBean = getSettingModel.getData();
                // 0 means disabled and any other value counts as enabled; for example a status of
                // 2 shows the enabled icon.
                int callRecordingStatus = dataBean.getRecording_status();
                if (callRecordingStatus == 0) {
                    AppController.getAppPref().setRecordingEnable(false);
                    isRecordingEnable = false;
                    ivEnableDisable.setImageDrawable(getResources().getDrawable(R.mipmap.rec_disable));
                } else {
                    AppController.getAppPref().setRecordingEnable(true);
                    isRecordingEnable = true;
                    ivEnableDisable.setImageDrawable(getResources().getDrawable(R.mipmap.rec_enable));
                }
            }
        }
    }

    @Override
    public void onApiFailure(Throwable mThrowable) {

    }

    /**
     * Called from initializeViews after the label lookups, since it styles those labels.
     */
    private void setTypeFace() {
        montSerratRegular = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-REGULAR.TTF");
        montSerratMedium = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-MEDIUM_0.OTF");
        montSerratBold = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-BOLD_0.OTF");
        montSerratExtBold = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-EXTRABOLD_0.OTF");
        montSerratBlack = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-BLACK_0.OTF");
        montSerratThin = Typeface.createFromAsset(mActivity.getAssets(), "MONTSERRAT-THIN_0.OTF");

        lblCallRecording.setTypeface(montSerratRegular);
        lblChangePassword.setTypeface(montSerratRegular);
    }
}
