/*
 * Static helpers for the editor's image files. decodeBitmap reads a file at reduced size and
 * applies its EXIF orientation, isShareable tests a file against the FileProvider, and cacheFor
 * and clear manage the cached image folder. No helper keeps state between calls. When decodeBitmap
 * makes a rotated copy, it recycles the bitmap it decoded.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;

import imagefiles.ImageFiles;

/** Decoding and file helpers for the editor's images. */
public final class ImageUtils {
    /** The FileProvider authority declared in the manifest. */
    private static final String AUTHORITY = "com.pellania.blurimage.fileprovider";

    private ImageUtils() {
    }

    /**
     * Decodes the file at path, reduced by sampleSize, in config (null keeps the decoder's
     * default), turned upright by its EXIF orientation. Null when the file is not an image.
     */
    public static Bitmap decodeBitmap(String path, int sampleSize, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize shrinks each side by that factor, and the decoder rounds it down to a power
        // of two. So 3 acts as 2, and 4 turns a 4000 x 3000 photo into 1000 x 750.
        options.inSampleSize = sampleSize;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int orientation;
        try {
            // EXIF is read from the file separately. An unreadable file or a missing tag counts as
            // normal, so the decoded bitmap is returned as is.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        Matrix matrix = new Matrix();
        // Rotations of 90 or 270 degrees, alone or with a mirror, swap the result's width and
        // height.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1f, -1f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // The transposed and transverse cases are a quarter turn followed by a horizontal
                // mirror.
                matrix.setRotate(90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90f);
                break;
            default:
                // Normal and undefined orientations need no change, so the decoded bitmap itself
                // is returned.
                return decoded;
        }
        // createBitmap can return its source unchanged, so decoded is recycled only when a
        // separate bitmap came back.
        Bitmap upright = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (upright != decoded) {
            decoded.recycle();
        }
        return upright;
    }

    /** True when the FileProvider can hand out a content Uri for the file. */
    public static boolean isShareable(Context context, File file) {
        try {
            // getUriForFile throws IllegalArgumentException for a file outside every path
            // configured for the authority, and that counts as not shareable.
            FileProvider.getUriForFile(context, AUTHORITY, file);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The folder of the editor's cached image files. */
    public static File cacheFor(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        // An existing folder is left untouched, so calling this before each use is harmless.
        dir.mkdirs();
        return dir;
    }

    /** Deletes everything inside dir; dir itself stays. */
    public static void clear(File dir) {
        ImageFiles.clearDirectory(dir);
    }
}
