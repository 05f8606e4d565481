/*
 * A lazily created singleton whose methods keep no state of their own, so any screen can share it.
 * It opens screens, optionally clearing the task, checks connectivity and email syntax, shows
 * toasts through Utils, and logs the signing-key hashes.
 */
package com.app.allcallrecord.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import java.security.MessageDigest;

/**
 * Helpers shared by the screens: navigation, network state, toasts and input checks.
 */
public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();
    private static CommonUtils mInstance;

    /**
     * synchronized, so two threads calling at once still get the same single instance.
     */
    public static synchronized CommonUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CommonUtils();
        }
        return mInstance;
    }

    /**
     * Logs the Base64 SHA-1 hash of each key the app is signed with.
     */
    public void printKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                // "SHA" is the Java name for SHA-1, and each signature is hashed separately.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // NO_WRAP keeps each hash on one log line.
                Log.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            // Every failure, from a missing package to an unknown digest, is logged and never
            // thrown.
            Log.e(TAG, "printKeyHash", e);
        }
    }

    public void startActivity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    public void startActivity(Activity activity, Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen as the only one in a new task, clearing the screens opened before it.
     */
    public void startActivityWithoutStack(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK lets a non-Activity context start the screen. Combined with CLEAR_TASK, it
        // removes every screen already in the task, so Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // Being connected is required, not just having an active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void displayToast(Context context, String message) {
        Utils.showToast(message, context);
    }

    /**
     * Null gives false, and the pattern must match the whole string, not just part of it.
     */
    public boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
