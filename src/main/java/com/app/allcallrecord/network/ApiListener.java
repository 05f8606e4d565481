/*
 * Result callback pair: success hands over the parsed model as an Object, so receivers test its
 * type, and failure gets the Throwable.
 */
package com.app.allcallrecord.network;

public interface ApiListener {
    void onApiSuccess(Object mObject);

    void onApiFailure(Throwable mThrowable);
}
