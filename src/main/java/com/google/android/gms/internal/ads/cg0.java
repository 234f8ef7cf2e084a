package com.google.android.gms.internal.ads;

/** App arithmetic helper (the name is the one RenderView calls it by). */
public final class cg0 {
    private cg0() {
    }

    /** (a - b) * c + d: with a target, a start, an eased fraction and the start again, the lerp start + (target - start) * fraction. */
    public static float j(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
