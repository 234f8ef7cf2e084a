package app.blur;

import android.graphics.PorterDuff;

/**
 * Makes every pixel of bufferCanvas fully transparent; the buffer is not redrawn afterwards.
 */
public final class ClearBuffer extends r9.f_2 implements w9.p_2 {
    public final ImageHolder $this_withCanvas;

    public ClearBuffer(ImageHolder imageHolder, p9.e_2 continuation) {
        super(continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final p9.e_2 b(Object value, p9.e_2 continuation) {
        return new ClearBuffer(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        ClearBuffer clearBuffer = (ClearBuffer) b((fa.m_2) scope, (p9.e_2) continuation);
        m9.h_2 unit = m9.h_2.a;
        clearBuffer.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        q9.a_2 suspended = q9.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(result);
        // CLEAR mode ignores the colour and writes zero alpha.
        this.$this_withCanvas.bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        return m9.h_2.a;
    }
}
