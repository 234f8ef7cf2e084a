/*
 * Fills the holder's mask canvas with opaque black, inside a coroutine body that runs to
 * completion without suspending.
 */
package app.blur;

import android.graphics.Canvas;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ClearBlackCanvas extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageHolder $this_withCanvas;

    public ClearBlackCanvas(ImageHolder imageHolder, Continuation continuation) {
        super(2, continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearBlackCanvas(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ClearBlackCanvas clearBlackCanvas = (ClearBlackCanvas) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        clearBlackCanvas.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.$this_withCanvas.maskCanvas;
        // Throws NullPointerException if maskCanvas is not set yet, before anything is drawn.
        Intrinsics.checkNotNull(canvas);
        // -16777216 is 0xFF000000, alpha 255 with zero colour; drawn fully opaque over every
        // pixel, it replaces whatever the mask held.
        canvas.drawColor(-16777216);
        return Unit.INSTANCE;
    }
}
