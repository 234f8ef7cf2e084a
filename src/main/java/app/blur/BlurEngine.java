/*
 * Blurs the session bitmap in place, by RenderScript when it works and otherwise by a software box
 * blur. The constructor sets ready only if the objects build and a one-pixel copy test passes, and
 * it releases them on any failure. updateProgress records the previous radius and then runs
 * BlurSuspend on the default dispatcher, which reads ready, the allocations and previousRadius.
 */
package app.blur;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.pellania.blurimage.MainActivity;

import app.tasks.ImageSession;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class BlurEngine {

    public final ImageSession bitmapHolder;
    /**
     * True only when both allocations exist and the copy test passed; BlurSuspend uses
     * RenderScript only when this is set.
     */
    public boolean ready;

    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;

    public int[] pixels;
    public int[] tempPixels;

    /**
     * Holds the last value given to updateProgress; the next call moves it into previousRadius so
     * BlurSuspend can skip passes already done.
     */
    public float currentProgress = 0.0f;
    public float previousRadius = 0.0f;

    public BlurEngine(MainActivity mainActivity, ImageSession bitmapHolder) {
        Bitmap bitmap = bitmapHolder.bitmap;
        this.bitmapHolder = bitmapHolder;
        try {
            this.renderScript = RenderScript.create(mainActivity.getApplicationContext());
            this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.RGBA_8888(this.renderScript));
            Allocation.MipmapControl mipmapControl = Allocation.MipmapControl.MIPMAP_NONE;
            this.inputAllocation = Allocation.createFromBitmap(this.renderScript, bitmap, mipmapControl, 1);
            this.outputAllocation = Allocation.createFromBitmap(this.renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            if (this.inputAllocation != null && this.outputAllocation != null && copiesPixels()) {
                this.ready = true;
            } else {
                releaseResources();
                this.ready = false;
            }
        } catch (Exception | IncompatibleClassChangeError unused) {
            releaseResources();
            this.ready = false;
        }
    }

    // A RenderScript that only pretends to run (as under Robolectric) hands no pixels back; the
    // software blur is used then.
    private boolean copiesPixels() {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.setPixel(0, 0, 0xFF336699);
        Bitmap back = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Allocation allocation = Allocation.createFromBitmap(this.renderScript, probe);
        allocation.copyTo(back);
        allocation.destroy();
        return back.getPixel(0, 0) == probe.getPixel(0, 0);
    }

    // Box blur along each row, writing the result transposed into target
    public static void blurPass(int width, int height, int radius, int[] source, int[] target) {
        int widthMinus = width - 1;
        int windowSize = (radius * 2) + 1;
        // Maps a channel sum to its average: the largest sum, 255 * windowSize, stays below the
        // table size. Radius 2 gives a window of 5 and 1280 entries, and a sum of 1275 maps to
        // 255.
        int[] divTable = new int[windowSize * 256];
        for (int i = 0; i < divTable.length; i++) {
            divTable[i] = i / windowSize;
        }
        int rowOffset = 0; // 0-based assuming rowY * width
        for (int y = 0; y < height; y++) {
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int x = -radius; x <= radius; x++) {
                // Indices outside 0..width-1 clamp to the edge pixel, so the pixels at each end of
                // a row are repeated.
                int pixel = source[rowOffset + (x < 0 ? 0 : (x > widthMinus ? widthMinus : x))];
                sumA += (pixel >> 24) & 0xFF;
                sumR += (pixel >> 16) & 0xFF;
                sumG += (pixel >> 8) & 0xFF;
                sumB += pixel & 0xFF;
            }
            int targetIdx = y;
            int loopWidth = width;
            for (int x = 0; x < loopWidth; x++) {
                // Writes into column y of a height-wide layout; calling again with width and
                // height swapped blurs the other axis and restores the original layout.
                target[targetIdx] = (divTable[sumA] << 24) | (divTable[sumR] << 16) | (divTable[sumG] << 8) | divTable[sumB];
                targetIdx += height;
                // Slides the window along the row: the pixel entering on the right is added and
                // the one leaving on the left is dropped.
                int p1Idx = x + radius + 1;
                if (p1Idx > widthMinus) p1Idx = widthMinus;
                int p0Idx = x - radius;
                if (p0Idx < 0) p0Idx = 0;
                int p1 = source[rowOffset + p1Idx];
                int p0 = source[rowOffset + p0Idx];
                sumA += ((p1 >> 24) & 0xFF) - ((p0 >> 24) & 0xFF);
                // Masking first keeps the difference a multiple of 65536, so the signed shift
                // gives the exact channel change, whether negative or positive.
                sumR += ((p1 & 0xFF0000) - (p0 & 0xFF0000)) >> 16;
                sumG += ((p1 & 0x00FF00) - (p0 & 0x00FF00)) >> 8;
                sumB += (p1 & 0x0000FF) - (p0 & 0x0000FF);
            }
            rowOffset += width;
        }
    }

    public final void blurBitmap(float progress) {
        ImageSession holder = this.bitmapHolder;
        if (holder.bitmap.isRecycled()) return;

        int radius = (int) progress;
        // Reset runs before the radius check, so a radius of 0 or less leaves the image in its
        // reset state; progress 4.7 truncates to radius 4.
        holder.reset();

        if (radius <= 0) return;

        Bitmap bitmap = holder.bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (this.pixels == null || this.pixels.length != width * height) {
            this.pixels = new int[width * height];
            this.tempPixels = new int[width * height];
        }

        bitmap.getPixels(this.pixels, 0, width, 0, 0, width, height);

        // Three rounds of a horizontal pass plus a vertical box-blur pass approximate a Gaussian
        // blur.
        for (int i = 0; i < 3; i++) {
            blurPass(width, height, radius, this.pixels, this.tempPixels);
            blurPass(height, width, radius, this.tempPixels, this.pixels);
        }

        bitmap.setPixels(this.pixels, 0, width, 0, 0, width, height);
    }

    public final void releaseResources() {
        Allocation allocation = this.inputAllocation;
        if (allocation != null) allocation.destroy();
        Allocation allocation2 = this.outputAllocation;
        if (allocation2 != null) allocation2.destroy();
        ScriptIntrinsicBlur scriptIntrinsicBlur = this.blurScript;
        if (scriptIntrinsicBlur != null) scriptIntrinsicBlur.destroy();
        RenderScript renderScript = this.renderScript;
        if (renderScript != null) renderScript.destroy();
    }

    /**
     * Sets previousRadius before BlurSuspend reads it. After 1005 (mosaic) and then 8,
     * previousRadius is 0 and the blur restarts from the reset image; after 3 and then 5, it is 3.
     */
    public final Object updateProgress(float progress, Continuation continuation) {
        if (this.currentProgress < 1000.0f) {
            this.previousRadius = this.currentProgress;
        } else {
            this.previousRadius = 0.0f; // Values from 1000 up select the mosaic effect, not a blur radius
        }
        this.currentProgress = progress;

        Object result = BuildersKt.withContext(Dispatchers.getDefault(), new BlurSuspend(progress, this, null), continuation);
        // The suspended marker from withContext is passed up unchanged; any other result is
        // returned as Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
