package app.blur;

import android.graphics.Canvas;

/**
 * Fills maskCanvas with opaque black, covering everything drawn on it before.
 */
public final class ClearBlackOverlay extends r9.f_2 implements w9.p_2 {
    public final ImageHolder $this_withCanvas;

    public ClearBlackOverlay(ImageHolder imageHolder, p9.e_2 continuation) {
        super(continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final p9.e_2 b(Object value, p9.e_2 continuation) {
        return new ClearBlackOverlay(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        ClearBlackOverlay clearImageOverlay = (ClearBlackOverlay) b((fa.m_2) scope, (p9.e_2) continuation);
        m9.h_2 unit = m9.h_2.a;
        clearImageOverlay.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        q9.a_2 suspended = q9.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(result);
        Canvas canvas = this.$this_withCanvas.maskCanvas;
        m8.j_2.d(canvas);
        // -16777216 is 0xFF000000: alpha 255, black.
        canvas.drawColor(-16777216);
        return m9.h_2.a;
    }
}
