/*
 * Keeps the one Application object and one PreferenceHelper in static fields, both set in
 * onCreate. Until onCreate runs, both getters return null; ColorBarDrawable relies on getInstance
 * for its context.
 */
package com.app.allcallrecord.utils;

import android.app.Application;

/**
 * The application: gives access to itself and to the app's saved preferences.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private static PreferenceHelper mAppPref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mAppPref = new PreferenceHelper(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static PreferenceHelper getAppPref() {
        return mAppPref;
    }
}
