package app.blur

import android.graphics.PointF
import androidx.fragment.app.FragmentManager
import app.tasks.EditorViewModel
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment
import com.pellania.blurimage.views.RenderView

/**
 * The brush of RenderView. A touch paints one stroke on the editor state's mask: in blur and
 * pixelate mode the brush clears the mask (the effect shows) and the rubber blackens it (the
 * committed picture shows again); in rubber mode the rubber blackens it (the original shows). The
 * stroke is kept as points in mask pixels and drawn whole onto the mask as it was before the
 * stroke each time it grows; then the shown picture is composed again around the stroke.
 */
class BlurActions(@JvmField val activity: MainActivity, private val view: RenderView) {

    /** Whether RenderView draws the brush outline at [touchPoint]. */
    @JvmField
    var showPreview = false

    /** Where the finger is, in view pixels. */
    @JvmField
    val touchPoint = PointF()

    /** The brush width in picture units (those of the editor's crop rectangle). */
    @JvmField
    var brushSize = 0f

    private var stroke: StrokeParams? = null
    private var points = FloatArray(64)
    private var count = 0

    fun getMainFragment(): MainFragment = FragmentManager.findFragment(view)

    fun onTouchDown(x: Float, y: Float) {
        touchPoint.set(x, y)
        brushSize = activity.getStrokeWidth()
        val holder = activity.viewModel.editorState ?: return
        val fragment = getMainFragment()
        holder.rubberMode = fragment.isProcessing
        holder.saveMask()
        val next = StrokeParams()
        // Mask pixels per picture unit: the mask has the size of the shown bitmap.
        next.width = brushSize * holder.bitmap.width / activity.viewModel.cropRect.width()
        next.scale = EditorViewModel.minScale
        next.drawing = fragment.isProcessing || fragment.toolMode == 1
        count = 0
        addPoint(maskX(holder, x), maskY(holder, y))
        next.points = points.copyOf(count)
        next.bounds.set(points[0], points[1], points[0], points[1])
        stroke = next
        DrawStrokePoint(holder, next.width, points[0].toInt(), points[1].toInt(), next.drawing, null).invokeSuspend(Unit)
        compose(holder)
    }

    fun onMoveBy(dx: Float, dy: Float) {
        touchPoint.offset(dx, dy)
        val current = stroke ?: return
        val holder = activity.viewModel.editorState ?: return
        val x = maskX(holder, touchPoint.x)
        val y = maskY(holder, touchPoint.y)
        // Points are laid a quarter of the width apart, so a fast move leaves no gaps.
        val lastX = points[count - 2]
        val lastY = points[count - 1]
        val distance = Math.hypot((x - lastX).toDouble(), (y - lastY).toDouble()).toFloat()
        val steps = Math.ceil((distance / Math.max(current.width / 4f, 1f)).toDouble()).toInt()
        for (i in 1..steps) {
            addPoint(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps)
        }
        current.points = points.copyOf(count)
        current.bounds.union(x, y)
        RedrawBitmap(holder, null).invokeSuspend(Unit)
        DrawStrokePoints(current, holder, holder.maskCanvas!!, null).invokeSuspend(Unit)
        compose(holder)
    }

    fun onTouchUp() {
        stroke = null
        view.invalidate()
    }

    private fun compose(holder: ImageHolder) {
        holder.layer.area.set(holder.clipBounds)
        ApplyPending(holder, null).invokeSuspend(Unit)
        view.invalidate()
    }

    private fun addPoint(x: Float, y: Float) {
        if (count + 2 > points.size) points = points.copyOf(points.size * 2)
        points[count++] = x
        points[count++] = y
    }

    private fun maskX(holder: ImageHolder, x: Float): Float {
        val rect = activity.viewModel.tempRect
        return (x - rect.left) * holder.bitmap.width / rect.width()
    }

    private fun maskY(holder: ImageHolder, y: Float): Float {
        val rect = activity.viewModel.tempRect
        return (y - rect.top) * holder.bitmap.height / rect.height()
    }
}
