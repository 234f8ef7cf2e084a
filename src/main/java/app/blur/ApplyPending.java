/*
 * Applies the holder's current progress to its layer inside a coroutine body that finishes without
 * ever suspending; create wraps the same holder for a new continuation, and invoke runs the body
 * at once.
 */
package app.blur;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ApplyPending extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Both the layer and the progress are read only when the body runs, so the applied value is
     * whatever progress holds at that moment.
     */
    public final ImageHolder $this_withCanvas;

    public ApplyPending(ImageHolder imageHolder, Continuation continuation) {
        super(2, continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ApplyPending(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ApplyPending applyPending = (ApplyPending) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        applyPending.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is rethrown before the layer is touched.
        ResultKt.throwOnFailure(result);
        ImageHolder imageHolder = this.$this_withCanvas;
        imageHolder.layer.apply(imageHolder.progress);
        return Unit.INSTANCE;
    }
}
