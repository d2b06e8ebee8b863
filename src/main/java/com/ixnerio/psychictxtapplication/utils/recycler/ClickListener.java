/*
 * Callback pair that reports which item view was tapped or long-pressed, and at which position.
 */
package com.ixnerio.psychictxtapplication.utils.recycler;

import android.view.View;

/**
 * Item tap and long-press callbacks delivered by RecyclerTouchListener.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
