/*
 * Stand-in for the store's in-app billing client, which is not here: a paid purchase of an item.
 */
package com.app.allcallrecord.inapppurchase;

public class Purchase {

    private final String mOrderId;
    private final String mSku;
    private final long mPurchaseTime;
    private final String mDeveloperPayload;

    /**
     * The fields are taken directly, whereas the billing sample's Purchase parses them from the
     * store's purchase JSON and signature.
     */
    public Purchase(String orderId, String sku, long purchaseTime, String developerPayload) {
        mOrderId = orderId;
        mSku = sku;
        mPurchaseTime = purchaseTime;
        mDeveloperPayload = developerPayload;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase(" + mSku + ", " + mOrderId + ")";
    }
}
