package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

/**
 * Replaces the mask with savedMask. savedMask must not be null.
 */
public final class RedrawBitmap extends r9.f_2 implements w9.p_2 {
    public final ImageHolder $this_withCanvas;

    public RedrawBitmap(ImageHolder imageHolder, p9.e_2 continuation) {
        super(continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final p9.e_2 b(Object value, p9.e_2 continuation) {
        return new RedrawBitmap(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        RedrawBitmap redrawImage = (RedrawBitmap) b((fa.m_2) scope, (p9.e_2) continuation);
        m9.h_2 unit = m9.h_2.a;
        redrawImage.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        q9.a_2 suspended = q9.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(result);
        ImageHolder imageHolder = this.$this_withCanvas;
        Canvas canvas = imageHolder.maskCanvas;
        m8.j_2.d(canvas);
        // Clearing first means transparent areas of savedMask leave nothing of the old mask
        // showing through.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        Canvas canvas2 = imageHolder.maskCanvas;
        m8.j_2.d(canvas2);
        Bitmap bitmap = imageHolder.savedMask;
        m8.j_2.d(bitmap);
        canvas2.drawBitmap(bitmap, 0.0f, 0.0f, imageHolder.paint);
        return m9.h_2.a;
    }
}
