package utils;

/** App arithmetic helper. */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * (target - start) * fraction + base: with base = start, the lerp start + (target - start) *
     * fraction.
     */
    public static float lerp(float target, float start, float fraction, float base) {
        return (target - start) * fraction + base;
    }
}
