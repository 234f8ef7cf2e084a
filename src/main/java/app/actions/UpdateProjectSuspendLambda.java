package app.actions;

import com.pellania.blurimage.ui.fragments.MainFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * MainFragmentAction code 0 (OK of the update-project dialog): the coroutine, launched in the
 * fragment's lifecycle scope, that runs MainFragmentResetLambda (MainFragmentResetLambda.kt).
 */
public final class UpdateProjectSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainFragment fragment;
    public int label;

    public UpdateProjectSuspendLambda(MainFragment mainFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateProjectSuspendLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateProjectSuspendLambda(this.fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                this.label = 1;
                Object result = MainFragmentResetLambdaKt.MainFragmentResetLambda(this.fragment, this);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(obj);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
