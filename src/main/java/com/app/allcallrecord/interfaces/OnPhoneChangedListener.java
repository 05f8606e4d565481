/*
 * Single callback that hands a phone number string to a listener for phone changes.
 */
package com.app.allcallrecord.interfaces;

/**
 * Interface for notifying the phone change listener
 */

public interface OnPhoneChangedListener {
    void onPhoneChanged(String phone);
}
