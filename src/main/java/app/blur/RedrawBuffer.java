/*
 * Replaces the buffer canvas's contents with the holder's layer bitmap, inside a coroutine body
 * that completes without suspending.
 */
package app.blur;

import android.graphics.PorterDuff;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RedrawBuffer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageHolder $this_withCanvas;

    public RedrawBuffer(ImageHolder imageHolder, Continuation continuation) {
        super(2, continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RedrawBuffer(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RedrawBuffer redrawBuffer = (RedrawBuffer) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        redrawBuffer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageHolder imageHolder = this.$this_withCanvas;
        // Clearing first keeps earlier buffer content from showing through the transparent parts
        // of the layer bitmap.
        imageHolder.bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // The layer bitmap is drawn at the origin, unscaled, with the holder's shared paint, so
        // that paint's current settings apply.
        imageHolder.bufferCanvas.drawBitmap(imageHolder.layer.bitmap, 0.0f, 0.0f, imageHolder.paint);
        return Unit.INSTANCE;
    }
}
