package app.blur;

import android.graphics.Canvas;

/**
 * Fills overlayCanvas with opaque black, covering everything drawn on it before.
 */
public final class ClearBlackCanvas extends r9.f_2 implements w9.p_2 {
    public final ImageHolder $this_withCanvas;

    public ClearBlackCanvas(ImageHolder imageHolder, p9.e_2 continuation) {
        super(continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final p9.e_2 b(Object value, p9.e_2 continuation) {
        return new ClearBlackCanvas(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        ClearBlackCanvas clearBlackMask = (ClearBlackCanvas) b((fa.m_2) scope, (p9.e_2) continuation);
        m9.h_2 unit = m9.h_2.a;
        clearBlackMask.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        q9.a_2 suspended = q9.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(result);
        Canvas canvas = this.$this_withCanvas.overlayCanvas;
        m8.j_2.d(canvas);
        // -16777216 is 0xFF000000: alpha 255, black.
        canvas.drawColor(-16777216);
        return m9.h_2.a;
    }
}
