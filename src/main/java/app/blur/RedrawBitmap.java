/*
 * Restores the mask canvas from the holder's savedMask, clearing it first, inside a coroutine body
 * that completes without suspending.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class RedrawBitmap extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageHolder $this_withCanvas;

    public RedrawBitmap(ImageHolder imageHolder, Continuation continuation) {
        super(2, continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RedrawBitmap(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RedrawBitmap redrawBitmap = (RedrawBitmap) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        redrawBitmap.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageHolder imageHolder = this.$this_withCanvas;
        Canvas canvas = imageHolder.maskCanvas;
        Intrinsics.checkNotNull(canvas);
        // Clearing first matters because drawBitmap blends savedMask over the existing mask, so
        // marks where savedMask is transparent would otherwise remain.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        Canvas canvas2 = imageHolder.maskCanvas;
        Intrinsics.checkNotNull(canvas2);
        Bitmap bitmap = imageHolder.savedMask;
        Intrinsics.checkNotNull(bitmap);
        // savedMask is drawn at the origin without scaling, so a smaller savedMask leaves the rest
        // of the mask cleared; a null savedMask throws NullPointerException first.
        canvas2.drawBitmap(bitmap, 0.0f, 0.0f, imageHolder.paint);
        return Unit.INSTANCE;
    }
}
