package app.blur;

/** App brush arithmetic. */
public final class BrushMath {
    private BrushMath() {
    }

    /**
     * The soft edge a brush of this width and softness adds around its stroke: half the width
     * times the softness. A width of 40 with softness 0.4 gives 8, so the brush reaches 28 from
     * its centre.
     */
    public static float softMargin(float width, float softness) {
        return width * softness / 2f;
    }
}
