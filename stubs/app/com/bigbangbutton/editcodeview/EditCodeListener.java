/*
 * Stand-in for the code-entry view library, which no package registry serves: a listener that is
 * told once the whole code has been entered.
 */
package com.bigbangbutton.editcodeview;

public interface EditCodeListener {
    void onCodeReady(String code);
}
