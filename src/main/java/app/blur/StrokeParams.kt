package app.blur

import android.graphics.RectF

/**
 * One brush stroke as DrawStrokePoints draws it: the points (x, y pairs in mask pixels), the
 * rectangle they lie in, the brush width (a diameter) and softness, and whether it paints black
 * on the mask (true) or erases it.
 */
class StrokeParams {
    lateinit var points: FloatArray

    @JvmField
    val bounds = RectF()

    @JvmField
    var width = 0f

    @JvmField
    var scale = 0f

    @JvmField
    var drawing = false
}
