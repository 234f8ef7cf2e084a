package com.pellania.blurimage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.f;

import unnamed.nq0;

public final class MyLinearLayoutManager extends LinearLayoutManager {
    // Lays out children, swallowing any exception raised by the base layout pass.
    @Override
    public final void c0(f recycler, nq0 state) {
        // Only Exception is caught; Errors still propagate.
        try {
            super.c0(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Vertical scrolling is allowed only while the flag is set.
    @Override
    public final boolean e() {
        // The flag is checked first, so super.e() is not called while it is false.
        return verticalScrollEnabled && super.e();
    }
    
    public MyLinearLayoutManager(int orientation) {
        super(orientation);
    }
    
    /**
     * Defaults to false, so e() returns false until a caller sets this true.
     */
    public boolean verticalScrollEnabled;
}
