/*
 * Draws a whole stroke's points onto a given canvas, either in opaque black or erased with the
 * holder's clearMode, depending on the stroke's drawing flag. Width and scale come from
 * StrokeParams and configure the holder's shared paint. The clip is the stroke bounds grown by
 * half the width plus blurMargin. The paint's mask filter and transfer mode, and the canvas clip,
 * are all undone before returning.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class DrawStrokePoints extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StrokeParams $stroke;
    public final ImageHolder $imageHolder;
    /**
     * The target canvas, supplied by the caller rather than taken from the holder.
     */
    public final Canvas $this_withCanvas;

    public DrawStrokePoints(StrokeParams strokeParams, ImageHolder imageHolder, Canvas canvas, Continuation continuation) {
        super(2, continuation);
        this.$stroke = strokeParams;
        this.$imageHolder = imageHolder;
        this.$this_withCanvas = canvas;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DrawStrokePoints(this.$stroke, this.$imageHolder, this.$this_withCanvas, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DrawStrokePoints drawStrokePoints = (DrawStrokePoints) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        drawStrokePoints.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        StrokeParams strokeParams = this.$stroke;
        float strokeWidth = strokeParams.width;
        ImageHolder imageHolder = this.$imageHolder;
        imageHolder.updatePaint(strokeWidth, strokeParams.scale);

        Paint paint = imageHolder.paint;
        paint.setMaskFilter(imageHolder.maskFilter);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        float margin = (strokeWidth / 2.0f) + imageHolder.blurMargin;
        // For example, bounds 10..50 by 20..60 with width 8 and blurMargin 2 give margin 6 and a
        // clip of 4..56 by 14..66.
        imageHolder.clipBounds.set(strokeParams.bounds.left - margin, strokeParams.bounds.top - margin, strokeParams.bounds.right + margin, strokeParams.bounds.bottom + margin);

        Canvas canvas = this.$this_withCanvas;
        canvas.save();
        canvas.clipRect(imageHolder.clipBounds);
        if (strokeParams.drawing) {
            paint.setARGB(255, 0, 0, 0);
            // points holds x, y pairs for drawPoints, and each pair becomes a round dab of the
            // stroke width.
            float[] points = strokeParams.points;
            if (points == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                // Unset points throw UninitializedPropertyAccessException; the throw after it is
                // never reached.
                throw null;
            }
            canvas.drawPoints(points, paint);
        } else {
            PorterDuffXfermode clearMode = imageHolder.clearMode;
            if (clearMode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            paint.setXfermode(clearMode);
            float[] points2 = strokeParams.points;
            if (points2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            canvas.drawPoints(points2, paint);
            // Cleared so that later use of the shared paint no longer erases.
            paint.setXfermode(null);
        }
        paint.setMaskFilter(null);
        canvas.restore();
        return Unit.INSTANCE;
    }
}
