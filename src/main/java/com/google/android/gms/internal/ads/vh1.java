package com.google.android.gms.internal.ads;

/** App brush arithmetic (the name is the one MainFragment and RenderView call it by). */
public final class vh1 {
    private vh1() {
    }

    /**
     * The soft edge a brush of this width and softness adds around its stroke: half the width
     * times the softness. A width of 40 with softness 0.4 gives 8, so the brush reaches 28 from
     * its centre.
     */
    public static float o(float width, float softness) {
        return width * softness / 2f;
    }
}
