/*
 * Every setter writes with apply(), which updates the in-memory values at once and saves to disk
 * in the background. Getters supply defaults for keys never written: false for flags, an empty
 * string for text, and true for recordingEnable.
 */
package com.app.allcallrecord.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, kept in one SharedPreferences file so that every instance reads the
 * same values.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "AllCallRecordPref";
    private static final String IS_LOGIN = "isLogin",
            LOGIN_TOKEN = "loginToken",
            USER_NAME = "userName",
            IS_REMEMBER_ME = "isRememberMe",
            MOBILE = "mobile",
            PASSWORD = "password",
            RECORDING_ENABLE = "recordingEnable",
            IN_APP_PURCHASE_INITIALIZATION = "inAppPurchaseInitialization";

    private final SharedPreferences mPreferences;

    public PreferenceHelper(Context context) {
        // The application context is used, so a helper built from an Activity does not keep that
        // Activity alive. MODE_PRIVATE limits the file to this app.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsLogin() {
        return mPreferences.getBoolean(IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        mPreferences.edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public String getLoginToken() {
        // Gives "" until a token is saved, and again after logout writes "".
        return mPreferences.getString(LOGIN_TOKEN, "");
    }

    public void setLoginToken(String token) {
        mPreferences.edit().putString(LOGIN_TOKEN, token).apply();
    }

    public void setUserName(String userName) {
        mPreferences.edit().putString(USER_NAME, userName).apply();
    }

    public boolean getIsRememberMe() {
        return mPreferences.getBoolean(IS_REMEMBER_ME, false);
    }

    public void setIsRememberMe(boolean isRememberMe) {
        mPreferences.edit().putBoolean(IS_REMEMBER_ME, isRememberMe).apply();
    }

    public String getMobile() {
        return mPreferences.getString(MOBILE, "");
    }

    public void setMobile(String mobile) {
        mPreferences.edit().putString(MOBILE, mobile).apply();
    }

    public String getPassword() {
        return mPreferences.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        mPreferences.edit().putString(PASSWORD, password).apply();
    }

    /**
     * Defaults to true, so recording counts as enabled until something saves false.
     */
    public boolean getRecordingEnable() {
        return mPreferences.getBoolean(RECORDING_ENABLE, true);
    }

    public void setRecordingEnable(boolean recordingEnable) {
        mPreferences.edit().putBoolean(RECORDING_ENABLE, recordingEnable).apply();
    }

    public boolean getInAppPurchaseInitialization() {
        return mPreferences.getBoolean(IN_APP_PURCHASE_INITIALIZATION, false);
    }

    public void setInAppPurchaseInitialization(boolean initialized) {
        mPreferences.edit().putBoolean(IN_APP_PURCHASE_INITIALIZATION, initialized).apply();
    }
}
