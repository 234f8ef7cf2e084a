/*
 * Erases the holder's buffer canvas to fully transparent pixels, inside a coroutine body that
 * completes without suspending.
 */
package app.blur;

import android.graphics.PorterDuff;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearBuffer extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The holder whose bufferCanvas is cleared each time this body runs.
     */
    public final ImageHolder $this_withCanvas;

    public ClearBuffer(ImageHolder imageHolder, Continuation continuation) {
        super(2, continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearBuffer(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ClearBuffer clearBuffer = (ClearBuffer) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        clearBuffer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // PorterDuff.Mode.CLEAR zeroes colour and alpha whatever the colour argument is, and
        // bufferCanvas is used here without the null check applied to the mask canvases.
        this.$this_withCanvas.bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        return Unit.INSTANCE;
    }
}
