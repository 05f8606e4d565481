/*
 * Stand-in for the code-entry view library, which no package registry serves: a watcher that is
 * told of every change of the entered code.
 */
package com.bigbangbutton.editcodeview;

public interface EditCodeWatcher {
    void onCodeChanged(String code);
}
