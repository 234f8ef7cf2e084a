/*
 * Continuation state for MainFragment.refreshImageState. invokeSuspend stores the resume value,
 * ORs the top bit into label and calls refreshImageState(false, this) again, passing itself so
 * that method can pick up where it stopped. fragmentRef and needsCheck are kept as fields across
 * that suspension.
 */
package app.actions;

import com.pellania.blurimage.ui.fragments.MainFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MainFragmentContinuation extends ContinuationImpl {
    public final MainFragment fragment;
    public MainFragment fragmentRef;
    public Object result;
    public int label;
    public boolean needsCheck;

    public MainFragmentContinuation(MainFragment mainFragment, Continuation continuation) {
        super(continuation);
        this.fragment = mainFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        int defaultValue = MainFragment.DEFAULT_VALUE;
        return this.fragment.refreshImageState(false, this);
    }
}
