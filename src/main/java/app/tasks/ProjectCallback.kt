/*
 * Saving a project compares three bitmaps of one size: the photo, the full-strength effect and the
 * picture on screen. The mask comes from the per-pixel difference between them. readProject
 * reverses this. It decodes the photo, renders the effect again at the stored strength and paints
 * it through the mask with ImageHolder, then puts the holder and engine into the view model. Both
 * sides use the same FileUtils file names, so a folder written here can be reopened there once
 * ProjectExtractor has copied it.
 */
package app.tasks

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.blur.BlurEngine
import app.blur.BlurSuspend
import app.blur.ImageHolder
import com.pellania.blurimage.MainActivity
import files.FileUtils
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Writes the open edit into a project folder (kind 1, the only kind built) and returns the
 * folder's size in bytes: photo.png, the photo as loaded; mask.png, clear where the shown picture
 * differs from the photo (where the effect shows; partly clear where it shows partly) and black
 * elsewhere, as ImageHolder takes a mask; strength.txt, the effect strength (1000 plus the level
 * for pixelate, the radius for blur); thumb.png, a small copy of the shown picture. The edit
 * counts as saved afterwards.
 */
class ProjectCallback(private val activity: MainActivity, private val kind: Int) : (File) -> Long {
    override fun invoke(folder: File): Long {
        // Both !! assertions throw when no photo is loaded or the editor holds no state, so
        // callers must check first, as MainActivity's nothingToSave does for the photo.
        val image = EditorViewModel.loadedImage!!
        val shown = activity.viewModel.editorState!!.bitmap
        writePng(image.original, File(folder, FileUtils.PHOTO))
        val width = shown.width
        val height = shown.height
        // The arrays are sized from the shown bitmap, so the original and the effect bitmap must
        // be at least that large; getPixels throws for a region outside its bitmap.
        val pixels = IntArray(width * height)
        val original = IntArray(width * height)
        val effect = IntArray(width * height)
        shown.getPixels(pixels, 0, width, 0, 0, width, height)
        image.original.getPixels(original, 0, width, 0, 0, width, height)
        image.bitmap.getPixels(effect, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            // An exact match means no stroke touched that pixel, so it becomes opaque black. Any
            // difference, even partial, goes through maskPixel.
            pixels[i] = if (pixels[i] == original[i]) BLACK else maskPixel(pixels[i], original[i], effect[i])
        }
        // Builds the mask from the rewritten array. It is recycled right after writing because
        // nothing else holds it.
        val mask = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        writePng(mask, File(folder, FileUtils.MASK))
        mask.recycle()
        // Stores a float string, e.g. 1012.0 for pixelate level 12 or 7.0 for blur radius 7;
        // readProject parses it with toFloat.
        File(folder, FileUtils.STRENGTH).writeText(activity.blurStrength.toString())
        // Scales the longer side to 256: a 1024x512 picture gives scale 0.25 and a 256x128 thumb,
        // while a 128-pixel image is scaled up by 2; max(1, …) keeps a very thin side at least one
        // pixel.
        val scale = THUMB_SIZE / max(width, height).toFloat()
        val thumb = Bitmap.createScaledBitmap(shown, max(1, (width * scale).roundToInt()), max(1, (height * scale).roundToInt()), true)
        writePng(thumb, File(folder, FileUtils.THUMB))
        // createScaledBitmap can return the source itself when the size is unchanged, so the thumb
        // is recycled only when it is a new bitmap and the editor's picture stays alive.
        if (thumb !== shown) thumb.recycle()
        EditorViewModel.projectCreated = false
        // Adds up only the top-level files. listFiles returns null for an unreadable folder, and
        // the !! then throws.
        return folder.listFiles()!!.sumOf { it.length() }
    }

    /**
     * Black with the alpha that lets the effect (the session's bitmap, rendered at the current
     * strength) show as much as it shows in the picture, so a stroke's soft edge stays soft: the
     * share is read on the channel where effect and photo differ most.
     */
    private fun maskPixel(shown: Int, photo: Int, effect: Int): Int {
        // range keeps the signed effect-minus-photo difference of the channel with the largest
        // magnitude. share starts at 1, so when effect and photo match on every channel the result
        // is alpha 0, fully clear.
        var range = 0
        var share = 1f
        // Shifts 16, 8 and 0 select red, green and blue; alpha is never compared.
        for (shift in intArrayOf(16, 8, 0)) {
            val p = (photo shr shift) and 0xFF
            val r = ((effect shr shift) and 0xFF) - p
            if (abs(r) > abs(range)) {
                range = r
                // share is how far the shown value moved from the photo toward the effect. For
                // example, photo 100, effect 200 and shown 150 give 50/100 = 0.5, which becomes
                // alpha round(0.5*255) = 128.
                share = (((shown shr shift) and 0xFF) - p) / r.toFloat()
            }
        }
        // Clamping covers shown values past the effect or on the far side of the photo: share 1.2
        // becomes 1 (alpha 0) and -0.3 becomes 0 (alpha 255). The colour bits stay 0, so every
        // mask pixel is black at some alpha.
        return ((1f - share.coerceIn(0f, 1f)) * 255f).roundToInt() shl 24
    }

    private fun writePng(bitmap: Bitmap, file: File) {
        // use closes the stream even when compress throws. The quality 100 is ignored for PNG,
        // which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /**
         * Target length in pixels of the thumbnail's longer side.
         */
        const val THUMB_SIZE = 256
        const val BLACK = Color.BLACK
    }
}

/**
 * Opens the project copied into dir (see ProjectCallback): loads the photo, renders the effect at
 * the saved strength, paints it through the saved mask and keeps the result as the committed
 * picture, as after confirming a tool. The strength becomes the current one of its tool.
 */
fun readProject(activity: MainActivity, dir: File) {
    // When the photo cannot be decoded, the function returns before any session state is changed.
    val image = EditorViewModel.decodeScaledBitmap(File(dir, FileUtils.PHOTO).path) ?: return
    EditorViewModel.loadedImage = image
    // Throws on a missing strength.txt or on text that is not a number; trim drops a trailing
    // newline or spaces.
    val strength = File(dir, FileUtils.STRENGTH).readText().trim().toFloat()
    // Splits the stored value by tool: 1012.0 selects pixelate with pixelRadius 12, and 7.0
    // selects blur with blurRadius 7.
    EditorViewModel.isRendered = strength >= 1000f
    if (EditorViewModel.isRendered) {
        activity.pixelRadius = (strength - 1000f).toInt()
    } else {
        activity.blurRadius = strength.toInt()
    }
    activity.blurStrength = strength
    val engine = BlurEngine(activity, image)
    // Renders at the restored strength before ImageHolder is built, so the mask paints the same
    // effect that was compared when the project was written.
    BlurSuspend(strength, engine, null).invokeSuspend(Unit)
    activity.viewModel.scaleState = engine
    // decodeFile gives null for a missing or unreadable mask, and that null is passed on to
    // ImageHolder as is.
    val mask = BitmapFactory.decodeFile(File(dir, FileUtils.MASK).path)
    val holder = ImageHolder(image, mask)
    // The mask is recycled right after the holder is built, so the holder must not need it after
    // its constructor.
    mask?.recycle()
    // These three calls commit the painted result and keep this order.
    holder.release()
    holder.refresh()
    holder.finish()
    // Set last, so the editor state only ever points at a holder that is already committed.
    activity.viewModel.editorState = holder
}
