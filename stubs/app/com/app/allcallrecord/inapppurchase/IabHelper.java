/*
 * Stand-in for the store's in-app billing client, which is not here. Setup succeeds, the user
 * owns nothing, and a purchase flow ends unpaid with a failure result. Only a test's own call to
 * setNextPurchaseForTest makes the next purchase flow end paid.
 */
package com.app.allcallrecord.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_DISPOSED = -1005;

    private static final String TAG = "IabHelper";
    private static Purchase sNextPurchase;

    private boolean mDebugLog;
    private boolean mDisposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Both arguments are ignored, whereas the billing sample's IabHelper keeps the context and
     * public key for its store calls.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow ends paid with this purchase. */
    public static void setNextPurchaseForTest(Purchase purchase) {
        sNextPurchase = purchase;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // The setup reports success at once, on the caller's thread. The sample's IabHelper binds
        // to the store's billing service and reports later.
        listener.onIabSetupFinished(result(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(result(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, result(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        Purchase purchase = sNextPurchase;
        sNextPurchase = null;
        // The listener is called at once and no store screen opens. The sample's helper starts the
        // store's purchase screen and finishes in handleActivityResult.
        if (purchase == null || !purchase.getSku().equals(sku)) {
            listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Purchase not paid."), null);
        } else {
            listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    /** No store screen is ever started, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This always returns false, whereas the sample returns true for its own request code.
        return false;
    }

    public void disposeWhenFinished() {
        mDisposed = true;
    }

    private IabResult result(int response, String message) {
        if (mDisposed) {
            return new IabResult(IABHELPER_DISPOSED, "IAB helper is disposed.");
        }
        return new IabResult(response, message);
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
