/*
 * Coroutine body that passes the string ids update_project and reset_framebuffer to
 * DensityUtils.showDialog together with a code 0 MainFragmentAction. When run, that action
 * launches UpdateProjectSuspendLambda. It finishes in one pass, and invoke runs a fresh copy built
 * by create.
 */
package app.actions;

import com.pellania.blurimage.R;
import com.pellania.blurimage.ui.fragments.MainFragment;

import utils.DensityUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetDialogSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainFragment fragment;

    public ResetDialogSuspendLambda(MainFragment mainFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResetDialogSuspendLambda resetDialogSuspendLambda = (ResetDialogSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        resetDialogSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the fragment is copied, so each launch shows its dialog for the same fragment.
        return new ResetDialogSuspendLambda(this.fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        MainFragment mainFragment = this.fragment;
        // requireMainActivity throws if the fragment is no longer attached, so the dialog is only
        // built while an activity exists.
        DensityUtils.showDialog(mainFragment.requireMainActivity(), new Integer(R.string.update_project), new Integer(R.string.reset_framebuffer), 0, 0, new MainFragmentAction(mainFragment, 0), null, 220);
        return Unit.INSTANCE;
    }
}
