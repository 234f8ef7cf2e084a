package app.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The image loaded into the editor. original is the decoded picture and is never drawn on; bitmap
 * is a same-sized mutable copy that the strength engine writes the effect into, and reset() copies
 * original back into it. width and height are the oriented full-size dimensions of the file, while
 * scaledWidth() and scaledHeight() give the size of the decoded bitmaps.
 */
public final class ImageSession {
    public final String path;
    public final Bitmap original;
    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final String fileType;

    public ImageSession(String path, Bitmap original, int width, int height, String fileType) {
        this.path = path;
        this.original = original;
        this.bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        this.width = width;
        this.height = height;
        this.fileType = fileType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int scaledWidth() {
        return original.getWidth();
    }

    public int scaledHeight() {
        return original.getHeight();
    }

    /** Overwrites bitmap with the pixels of original, alpha included. */
    public void reset() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(original, 0f, 0f, paint);
    }
}
