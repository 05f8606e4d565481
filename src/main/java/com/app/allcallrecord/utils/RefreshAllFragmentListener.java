/*
 * HomeActivity implements this by recreating every tab page and then moving to position.
 */
package com.app.allcallrecord.utils;

/**
 * Reloads the call lists and shows the tab at the given position.
 */
public interface RefreshAllFragmentListener {
    void onUpdateData(int position);
}
