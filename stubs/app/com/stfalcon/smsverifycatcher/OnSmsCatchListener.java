/*
 * Stand-in for the SMS catcher library, which no package registry serves: told the text of an
 * SMS that arrived.
 */
package com.stfalcon.smsverifycatcher;

public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
