/*
 * Clears the holder's overlay canvas from a coroutine body with no suspension point: invoke builds
 * a fresh copy through create around the same holder, runs it at once and returns Unit.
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
 * Makes every pixel of overlayCanvas fully transparent, unlike ClearBlackOverlay, which fills it
 * with opaque black.
 */
public final class ClearOverlay extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageHolder $this_withCanvas;

    public ClearOverlay(ImageHolder imageHolder, Continuation continuation) {
        super(2, continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearOverlay(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ClearOverlay clearOverlay = (ClearOverlay) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        clearOverlay.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is rethrown here instead of clearing.
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.$this_withCanvas.overlayCanvas;
        // Throws NullPointerException when overlayCanvas has not been set.
        Intrinsics.checkNotNull(canvas);
        // Under CLEAR the colour argument has no effect; every pixel ends with zero alpha.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        return Unit.INSTANCE;
    }
}
