package app.blur;

/**
 * Hands the holder's current progress to layer.apply. It has the same body as ApplyPending.
 */
public final class ApplyProgress extends r9.f_2 implements w9.p_2 {
    public final ImageHolder $this_withCanvas;

    public ApplyProgress(ImageHolder imageHolder, p9.e_2 continuation) {
        super(continuation);
        this.$this_withCanvas = imageHolder;
    }

    @Override
    public final p9.e_2 b(Object value, p9.e_2 continuation) {
        return new ApplyProgress(this.$this_withCanvas, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        ApplyProgress applyPendingBuffer = (ApplyProgress) b((fa.m_2) scope, (p9.e_2) continuation);
        m9.h_2 unit = m9.h_2.a;
        applyPendingBuffer.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        q9.a_2 suspended = q9.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(result);
        ImageHolder imageHolder = this.$this_withCanvas;
        // progress is read when this runs, not when the task was built.
        imageHolder.layer.apply(imageHolder.progress);
        return m9.h_2.a;
    }
}
