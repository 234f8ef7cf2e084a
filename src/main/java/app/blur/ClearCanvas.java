package app.blur;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

/**
 * Makes every pixel of maskCanvas fully transparent, unlike ClearBlackOverlay, which fills it with
 * opaque black.
 */
public final class ClearCanvas extends r9.f_2 implements w9.p_2 {
    public final ImageHolder $this_withCanvas;

    public ClearCanvas(ImageHolder imageHolder, p9.e_2 continuation) {
        super(continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final p9.e_2 b(Object value, p9.e_2 continuation) {
        return new ClearCanvas(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        ClearCanvas clearCanvas = (ClearCanvas) b((fa.m_2) scope, (p9.e_2) continuation);
        m9.h_2 unit = m9.h_2.a;
        clearCanvas.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        q9.a_2 suspended = q9.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(result);
        Canvas canvas = this.$this_withCanvas.maskCanvas;
        m8.j_2.d(canvas);
        // CLEAR mode ignores the colour and writes zero alpha across the whole canvas.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        return m9.h_2.a;
    }
}
