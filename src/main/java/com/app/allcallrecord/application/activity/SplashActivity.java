/*
 * Shows the splash layout, then after Constants.SPLASH_TIME_OUT opens HomeActivity when the stored
 * preferences mark the user as logged in, or LoginActivity otherwise. The delayed work is kept in
 * the handler and runnable fields so that onBackPressed and onDestroy can cancel it if the user
 * leaves first.
 */
package com.app.allcallrecord.application.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.app.allcallrecord.R;
import com.app.allcallrecord.interfaces.Constants;
import com.app.allcallrecord.utils.AppController;
import com.app.allcallrecord.utils.CommonUtils;

/**
 * SplashActivity is the screen displayed for a short time at the start of the application.
 */
public class SplashActivity extends AppCompatActivity {

    // class name
    static final String TAG = SplashActivity.class.getSimpleName();
    Handler handler;
    Runnable runnable;
    // Activity
    Activity mActivity = SplashActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        CommonUtils.getInstance().printKeyHash(mActivity);
        
        initializeData();
    }

    /**
     * Initializes the data.
     */
    private void initializeData() {
        handler = new Handler();
        // The login flag is read when the timer fires, not when the activity is created.
        runnable = new Runnable() {
            @Override
            public void run() {
               if (AppController.getAppPref().getIsLogin()){
                   CommonUtils.getInstance().startActivityWithoutStack(getApplicationContext(), HomeActivity.class);
               }else {
                   CommonUtils.getInstance().startActivityWithoutStack(getApplicationContext(), LoginActivity.class);
               }
            }
        };
        handler.postDelayed(runnable, Constants.SPLASH_TIME_OUT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the pending runnable stops a back press from still opening the next screen
        // after the splash has closed.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling again here covers any other way the activity ends; removing a callback that
        // is no longer queued has no effect.
        handler.removeCallbacks(runnable);
    }
}
