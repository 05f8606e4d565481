/*
 * Callback pair for item taps and long presses in a RecyclerView, each given the touched view and
 * its adapter position.
 */
package com.app.allcallrecord.interfaces;

import android.view.View;

public interface RecyclerViewClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
