/*
 * Clears the holder's mask canvas inside a coroutine body that never suspends: create rebuilds the
 * body around the same holder for a new continuation, and invoke runs it immediately and returns
 * Unit.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Makes every pixel of maskCanvas fully transparent, unlike ClearBlackCanvas, which fills it with
 * opaque black.
 */
public final class ClearCanvas extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageHolder $this_withCanvas;

    public ClearCanvas(ImageHolder imageHolder, Continuation continuation) {
        super(2, continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearCanvas(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ClearCanvas clearCanvas = (ClearCanvas) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        clearCanvas.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result handed in is rethrown before the canvas is touched.
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.$this_withCanvas.maskCanvas;
        // Fails with NullPointerException while maskCanvas is unset.
        Intrinsics.checkNotNull(canvas);
        // CLEAR ignores the colour argument and zeroes alpha and colour alike.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        return Unit.INSTANCE;
    }
}
