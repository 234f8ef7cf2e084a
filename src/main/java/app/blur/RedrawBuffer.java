package app.blur;

import android.graphics.PorterDuff;

/**
 * Replaces the buffer's content with a fresh copy of layer.bitmap.
 */
public final class RedrawBuffer extends r9.f_2 implements w9.p_2 {
    public final ImageHolder $this_withCanvas;

    public RedrawBuffer(ImageHolder imageHolder, p9.e_2 continuation) {
        super(continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final p9.e_2 b(Object value, p9.e_2 continuation) {
        return new RedrawBuffer(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        RedrawBuffer redrawBuffer = (RedrawBuffer) b((fa.m_2) scope, (p9.e_2) continuation);
        m9.h_2 unit = m9.h_2.a;
        redrawBuffer.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        q9.a_2 suspended = q9.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(result);
        ImageHolder imageHolder = this.$this_withCanvas;
        // Clearing first means transparent pixels in layer.bitmap do not let old buffer content
        // show through the new copy.
        imageHolder.bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        imageHolder.bufferCanvas.drawBitmap(imageHolder.layer.bitmap, 0.0f, 0.0f, imageHolder.paint);
        return m9.h_2.a;
    }
}
