/*
 * Saves RecyclerView's own state and its layout manager's state together in one Bundle. On
 * restore, it keeps the layout state in pendingLayoutState until it can be applied. Both
 * onRestoreInstanceState and setAdapter try to apply it, so whichever of the two runs last
 * restores the scroll position.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose saved state carries its layout manager's scroll position, and which applies a
 * restored position again once an adapter is set, so the list does not jump back to the top when
 * its adapter is replaced. The save and restore methods are public so callers can use them around
 * setAdapter.
 */
public class StatefulRecyclerView extends RecyclerView {
    private static final String SUPER_STATE = "super_state";
    private static final String LAYOUT_STATE = "layout_state";

    /**
     * A layout state waiting to be applied. It is cleared after the first successful apply, so
     * later setAdapter calls don't scroll back to it.
     */
    private Parcelable pendingLayoutState;

    public StatefulRecyclerView(Context context) {
        super(context);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        // Without a layout manager only the RecyclerView state is saved, and a later restore has
        // no position to apply.
        if (getLayoutManager() != null)
            bundle.putParcelable(LAYOUT_STATE, getLayoutManager().onSaveInstanceState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that isn't a Bundle is passed to RecyclerView unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            pendingLayoutState = bundle.getParcelable(LAYOUT_STATE);
            // RecyclerView must receive its own saved state, not the wrapping Bundle.
            state = bundle.getParcelable(SUPER_STATE);
        }
        super.onRestoreInstanceState(state);
        restoreLayoutState();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        restoreLayoutState();
    }

    /**
     * The position can only be applied once both a layout manager and an adapter are present; until
     * then it is kept for the next setAdapter.
     */
    private void restoreLayoutState() {
        if (pendingLayoutState != null && getLayoutManager() != null && getAdapter() != null) {
            getLayoutManager().onRestoreInstanceState(pendingLayoutState);
            pendingLayoutState = null;
        }
    }
}
