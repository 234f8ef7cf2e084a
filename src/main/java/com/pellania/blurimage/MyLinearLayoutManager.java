package com.pellania.blurimage;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class MyLinearLayoutManager extends LinearLayoutManager {
    // Lays out children, swallowing any exception raised by the base layout pass.
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only Exception is caught; Errors still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Vertical scrolling is allowed only while the flag is set.
    @Override
    public final boolean canScrollVertically() {
        // The flag is checked first, so super.canScrollVertically() is not called while it is false.
        return verticalScrollEnabled && super.canScrollVertically();
    }
    
    public MyLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }
    
    /**
     * Defaults to false, so canScrollVertically() returns false until a caller sets this true.
     */
    public boolean verticalScrollEnabled;
}
