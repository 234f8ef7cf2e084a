/*
 * Continuation state for MainFragment.buildBitmap: it holds the values kept across a suspension
 * and, on resume, stores the result and calls buildBitmap again with itself so it continues from
 * the saved label.
 */
package app.actions;

import android.graphics.Bitmap;

import com.pellania.blurimage.ui.fragments.MainFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MainFragmentBuildContinuation extends ContinuationImpl {

    public final MainFragment fragment;

    /**
     * These fields are written and read only by buildBitmap while it is suspended.
     */
    public MainFragment activeFragment;
    public Bitmap bitmap;
    public Object result;
    public int label;
    public MainFragmentBuildContinuation(MainFragment mainFragment, Continuation coroutineContinuation) {
        super(coroutineContinuation);
        this.fragment = mainFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the continuation as being resumed.
        this.label |= Integer.MIN_VALUE;
        // Passing this object back lets buildBitmap see the flagged label and resume instead of
        // starting over.
        return MainFragment.buildBitmap(this.fragment, 0, 0, this);
    }
}
