package app.blur

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.MaskFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import app.tasks.ImageSession

/**
 * The editor state of the open picture (EditorViewModel.editorState).
 *
 * [bitmap] is what the editor shows. It is composed from two pictures through one mask: where the
 * mask is black the base shows, where it is clear the layer shows. In blur and pixelate mode the
 * base is the committed picture ([layer].bitmap) and the layer is the effect the strength engine
 * renders into the session's bitmap, so clearing the mask paints the effect. In rubber mode
 * ([rubberMode]) the base is the original photo and the layer is the committed picture, so
 * blackening the mask brings the original back. Each mode starts from a mask showing just the
 * committed picture: black for the effect, clear for the rubber.
 *
 * [savedMask] (drawn on by [overlayCanvas]) is the copy of the mask a stroke starts from, so the
 * stroke can be drawn whole again as it grows; the mask operations keep the two in step.
 * [savedMask] given here is a mask to start from, or null for a mask showing the picture as it is.
 */
class ImageHolder(private val session: ImageSession, savedMask: Bitmap?) {

    /** The picture as the editor shows it, the size of the session's bitmaps. */
    @JvmField
    val bitmap: Bitmap = session.original.copy(Bitmap.Config.ARGB_8888, true)

    /** Work bitmap of [Layer.apply]: the layer as the mask lets it through. */
    @JvmField
    var previewBitmap: Bitmap? = null

    /** Made by [setImage] for a full-size picture: the edited parts of [bitmap], clear elsewhere. */
    @JvmField
    var cropBitmap: Bitmap? = null

    /** The mask the strokes paint, drawn on by [maskCanvas]. */
    @JvmField
    val maskBitmap: Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ALPHA_8)

    @JvmField
    var maskCanvas: Canvas? = Canvas(maskBitmap)

    @JvmField
    var savedMask: Bitmap? = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ALPHA_8)

    @JvmField
    var overlayCanvas: Canvas? = Canvas(this.savedMask!!)

    /** Draws on [bitmap]. */
    @JvmField
    val bufferCanvas: Canvas = Canvas(bitmap)

    @JvmField
    val layer = Layer(session.original.copy(Bitmap.Config.ARGB_8888, true))

    /** How much of the layer shows where the mask is clear, from 0 to 1. */
    @JvmField
    var progress = 1f

    /** The paint the stroke tasks share. */
    @JvmField
    val paint = Paint()

    @JvmField
    var maskFilter: MaskFilter? = null

    lateinit var clearMode: PorterDuffXfermode

    /** The soft edge the brush adds around a stroke, set by [updatePaint]. */
    @JvmField
    var blurMargin = 0f

    @JvmField
    val clipBounds = RectF()

    /** True in rubber mode (the screen's state 3), false in blur and pixelate mode. */
    @JvmField
    var rubberMode = false

    private val copyPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC) }
    private val cutPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
    private val layerPaint = Paint()

    init {
        clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        ClearBlackCanvas(this)
        ClearBlackOverlay(this)
        if (savedMask != null) {
            overlayCanvas!!.drawBitmap(savedMask, null, Rect(0, 0, bitmap.width, bitmap.height), copyPaint)
            RedrawBitmap(this, null).invokeSuspend(Unit)
        }
        layer.apply(progress)
    }

    /** The committed picture, and the composing of [bitmap] from it. */
    inner class Layer(@JvmField val bitmap: Bitmap) {
        /** The part of the picture the next [apply] composes again; empty means all of it. */
        @JvmField
        val area = RectF()

        fun apply(progress: Float) {
            val picture = this@ImageHolder.bitmap
            val rect = RectF(0f, 0f, picture.width.toFloat(), picture.height.toFloat())
            if (!area.isEmpty && !rect.intersect(area)) {
                area.setEmpty()
                return
            }
            area.setEmpty()
            val base = if (rubberMode) session.original else bitmap
            val top = if (rubberMode) bitmap else session.bitmap
            val work = previewBitmap
                ?: Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888).also { previewBitmap = it }
            val workCanvas = Canvas(work)
            workCanvas.clipRect(rect)
            workCanvas.drawBitmap(top, 0f, 0f, copyPaint)
            workCanvas.drawBitmap(maskBitmap, 0f, 0f, cutPaint)
            layerPaint.alpha = (progress.coerceIn(0f, 1f) * 255f).toInt()
            bufferCanvas.save()
            bufferCanvas.clipRect(rect)
            bufferCanvas.drawBitmap(base, 0f, 0f, copyPaint)
            bufferCanvas.drawBitmap(work, 0f, 0f, layerPaint)
            bufferCanvas.restore()
        }
    }

    /**
     * Sets [maskFilter] and [blurMargin] for a brush of this width and softness. The blur's radius
     * is half the margin, so its fading edge ends inside the margin and the stroke's middle stays
     * fully covered.
     */
    fun updatePaint(width: Float, softness: Float) {
        blurMargin = BrushMath.softMargin(width, softness)
        maskFilter = if (blurMargin > 0f) BlurMaskFilter(blurMargin / 2f, BlurMaskFilter.Blur.NORMAL) else null
    }

    /** Composes [bitmap] again for the mode: true for rubber mode, false for blur and pixelate. */
    fun setProcessing(processing: Boolean) {
        rubberMode = processing
        layer.apply(progress)
    }

    /** Clears the mask: the start of rubber mode. */
    fun clearCanvas() {
        ClearCanvas(this, null).invokeSuspend(Unit)
    }

    /** Clears [savedMask] in step with [clearCanvas]. */
    fun clearOverlay() {
        ClearOverlay(this, null).invokeSuspend(Unit)
    }

    /** Copies the mask into [savedMask], where the next stroke starts from. */
    fun saveMask() {
        // An alpha-only bitmap draws as coverage, so its clear parts would leave the old copy.
        overlayCanvas!!.drawColor(0, PorterDuff.Mode.CLEAR)
        overlayCanvas!!.drawBitmap(maskBitmap, 0f, 0f, copyPaint)
    }

    /** Keeps what is shown: it becomes the committed picture. */
    fun release() {
        Canvas(layer.bitmap).drawBitmap(bitmap, 0f, 0f, copyPaint)
    }

    /** Turns both masks back to the start of blur and pixelate mode. */
    fun refresh() {
        rubberMode = false
        ClearBlackCanvas(this)
        ClearBlackOverlay(this)
    }

    /** Shows the committed picture again. */
    fun finish() {
        RedrawBuffer(this)
    }

    /**
     * Draws the picture as shown into [bitmap]. With scale it is drawn over the whole bitmap; without,
     * the bitmap already holds the original photo at its own size and only the edited parts are
     * drawn over it, so the rest keeps the photo's full detail. With fast, the shown picture
     * itself is taken as it is.
     */
    fun setImage(bitmap: Bitmap, scale: Boolean, fast: Boolean) {
        if (bitmap === this.bitmap) {
            if (!fast) layer.apply(progress)
            return
        }
        val canvas = Canvas(bitmap)
        val target = Rect(0, 0, bitmap.width, bitmap.height)
        val filter = Paint(Paint.FILTER_BITMAP_FLAG)
        if (scale) {
            canvas.drawBitmap(this.bitmap, null, target, filter)
            return
        }
        val width = this.bitmap.width
        val height = this.bitmap.height
        val shown = IntArray(width * height)
        val original = IntArray(width * height)
        this.bitmap.getPixels(shown, 0, width, 0, 0, width, height)
        session.original.getPixels(original, 0, width, 0, 0, width, height)
        for (i in shown.indices) {
            if (shown[i] == original[i]) shown[i] = 0
        }
        cropBitmap?.recycle()
        val edited = Bitmap.createBitmap(shown, width, height, Bitmap.Config.ARGB_8888)
        cropBitmap = edited
        canvas.drawBitmap(edited, null, target, filter)
    }
}
