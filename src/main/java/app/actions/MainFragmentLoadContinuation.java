/*
 * Continuation state for MainFragment.renderBitmap: it keeps the image holder and bitmap across a
 * suspension and, when resumed, records the result and calls renderBitmap again with itself.
 */
package app.actions;

import android.graphics.Bitmap;

import app.blur.ImageHolder;
import com.pellania.blurimage.ui.fragments.MainFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MainFragmentLoadContinuation extends ContinuationImpl {

    public final MainFragment fragment;

    public int label;

    public MainFragmentLoadContinuation(MainFragment mainFragment, Continuation coroutineContinuation) {
        super(coroutineContinuation);
        this.fragment = mainFragment;
    }

    /**
     * These fields are written and read only by renderBitmap while it is suspended.
     */
    public ImageHolder imageState;
    public Object result;
    public Bitmap bitmap;
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the continuation as being resumed.
        this.label |= Integer.MIN_VALUE;
        MainFragment mainFragment = this.fragment;
        int defaultValue = MainFragment.DEFAULT_VALUE;
        // Passing this continuation back makes renderBitmap resume from its saved label.
        return mainFragment.renderBitmap(0, 0, this);
    }
}
