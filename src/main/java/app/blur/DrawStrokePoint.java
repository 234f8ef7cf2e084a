/*
 * Draws or erases one round dab on the holder's mask canvas at (x, y). It sizes the shared paint
 * through updatePaint with EditorViewModel.minScale, clips the canvas to a square padded by
 * blurMargin around the point, then either paints opaque black or erases with clearMode. The mask
 * filter and transfer mode are cleared afterwards so later draws with the same paint start plain.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;

import app.tasks.EditorViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class DrawStrokePoint extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageHolder $this_withCanvas;
    public final float $radius;
    public final int $x;
    public final int $y;
    /**
     * True paints black onto the mask; false erases the mask under the dab.
     */
    public final boolean $blackStroke;

    public DrawStrokePoint(ImageHolder imageHolder, float radius, int x, int y, boolean blackStroke, Continuation continuation) {
        super(2, continuation);
        this.$this_withCanvas = imageHolder;
        this.$radius = radius;
        this.$x = x;
        this.$y = y;
        this.$blackStroke = blackStroke;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DrawStrokePoint(this.$this_withCanvas, this.$radius, this.$x, this.$y, this.$blackStroke, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DrawStrokePoint drawStrokePoint = (DrawStrokePoint) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        drawStrokePoint.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float minScale = EditorViewModel.minScale;
        ImageHolder imageHolder = this.$this_withCanvas;
        float radius = this.$radius;
        imageHolder.updatePaint(radius, minScale);

        Paint paint = imageHolder.paint;
        paint.setMaskFilter(imageHolder.maskFilter);
        // With a round cap, a point drawn at stroke width radius covers a disc of that diameter,
        // so half of it reaches out from the centre.
        paint.setStrokeWidth(radius);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // For example, radius 20 and blurMargin 5 give margin 15, which makes a 30-pixel square
        // clip centred on the point.
        float margin = (radius / 2.0f) + imageHolder.blurMargin;
        imageHolder.clipBounds.set(((float) this.$x) - margin, ((float) this.$y) - margin, ((float) this.$x) + margin, ((float) this.$y) + margin);

        Canvas canvas = imageHolder.maskCanvas;
        Intrinsics.checkNotNull(canvas);
        // save pairs with the restore at the end so the clip does not stay on the shared mask
        // canvas.
        canvas.save();

        Canvas canvas2 = imageHolder.maskCanvas;
        Intrinsics.checkNotNull(canvas2);
        canvas2.clipRect(imageHolder.clipBounds);
        if (this.$blackStroke) {
            paint.setARGB(255, 0, 0, 0);
            Canvas canvas3 = imageHolder.maskCanvas;
            Intrinsics.checkNotNull(canvas3);
            canvas3.drawPoint((float) this.$x, (float) this.$y, paint);
        } else {
            PorterDuffXfermode clearMode = imageHolder.clearMode;
            if (clearMode == null) {
                // clearMode is late-initialized; reading it unset throws
                // UninitializedPropertyAccessException, and the throw that follows is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            paint.setXfermode(clearMode);
            Canvas canvas4 = imageHolder.maskCanvas;
            Intrinsics.checkNotNull(canvas4);
            canvas4.drawPoint((float) this.$x, (float) this.$y, paint);
            // Reset so the next draw with this paint blends normally instead of erasing.
            paint.setXfermode(null);
        }
        paint.setMaskFilter(null);

        Canvas canvas5 = imageHolder.maskCanvas;
        Intrinsics.checkNotNull(canvas5);
        canvas5.restore();
        return Unit.INSTANCE;
    }
}
