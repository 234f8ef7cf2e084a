/*
 * Holds editor state in a ViewModel, while several flags and the loaded image live in static
 * fields shared by every instance. decodeScaledBitmap recycles the previous loadedImage bitmaps
 * and clears the field, reads the image bounds and EXIF orientation, then picks a power-of-two
 * sample size so the longer side lands near a target derived from the screen size. It decodes
 * through ImageUtils and returns a new ImageSession, or null when decoding fails.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.ViewModel;

import com.pellania.blurimage.MainActivity;

import java.util.ArrayList;

import data.ProjectItem;
import imaging.ImageUtils;
import app.blur.BlurEngine;
import app.blur.ImageHolder;
import app.history.HistoryEntry;
import kotlin.jvm.internal.Intrinsics;

final public class EditorViewModel extends ViewModel {
	public ImageHolder editorState;
	public final ArrayList<HistoryEntry> undoStack = new ArrayList<>();
	public final ArrayList<HistoryEntry> redoStack = new ArrayList<>();

	
	public static boolean rotationLocked;
	public static boolean swipeLocked;
	public final RectF cropRect = new RectF( 0f, 0f, 100f, 100f );
	public static ImageSession loadedImage;
	public ProjectItem currentProject;
	public float zoom = 1f;
	public static float maxScale;
	public static float minScale;
	public static boolean isRendered;
	public static boolean projectCreated;
	public static boolean skipLoad;
	public static boolean isSaved;
	public boolean fitToScreen = true;
	public final RectF tempRect = new RectF();
	public String projectName;
	public BlurEngine scaleState;
	static {
		EditorViewModel.rotationLocked = true;
		EditorViewModel.swipeLocked = true;
		EditorViewModel.maxScale = 2.4f;
		EditorViewModel.minScale = 0.4f;
	}

	public static ImageSession decodeScaledBitmap(String imagePath) {
		Intrinsics.checkNotNullParameter(imagePath, "imagePath");
		 ImageSession loadedImage = EditorViewModel.loadedImage;
		 if (loadedImage != null) {
            // Both bitmaps of the previous session are recycled before decoding, so any code still
            // holding them must not draw them afterwards.
            loadedImage.bitmap.recycle();
            loadedImage.original.recycle();
         }

         EditorViewModel.loadedImage = null;

         BitmapFactory.Options opt = new BitmapFactory.Options();
         // A bounds-only decode fills outWidth, outHeight and outMimeType without allocating
         // pixels.
         opt.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(imagePath, opt);
         int imgWidthLocal = opt.outWidth;
         int imgHeightLocal = opt.outHeight;
         int imgWidth;
         int imgHeight;

         try {
            // orientation values 5 to 8 are a quarter turn, so width and height swap
            switch ((new ExifInterface(imagePath)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
               case 5:
               case 6:
               case 7:
               case 8:
                  imgWidth = imgHeightLocal;
                  imgHeight = imgWidthLocal;
                  break;
               default:
                  imgWidth = imgWidthLocal;
                  imgHeight = imgHeightLocal;
            }
         } catch (Exception e) {
            e.printStackTrace();
            imgWidth = imgWidthLocal;
            imgHeight = imgHeightLocal;
         }

         // When the decoder cannot tell the type, it is taken from the extension: "photo.webp"
         // gives "image/webp", and a path with no dot yields "image/" plus the whole path.
         if (opt.outMimeType == null) {
            String extension = imagePath.substring(imagePath.lastIndexOf(".") + 1);
            Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
            opt.outMimeType = "image/".concat(extension);
         }

         String mime = opt.outMimeType;
         Intrinsics.checkNotNullExpressionValue(mime, "outMimeType");

         // The target is the larger screen side, then adjusted: 720 becomes 800, 900 becomes 1024,
         // 1280 stays and 2400 becomes 1800.
         int targetSize = MainActivity.screenWidth;
         int screenHeight = MainActivity.screenHeight;
         if (targetSize <= screenHeight) {
            targetSize = screenHeight;
         }

         if (targetSize > 1800) {
            targetSize = 1800;
         } else if (targetSize < 800) {
            targetSize = 800;
         } else if (targetSize < 1024) {
            targetSize = 1024;
         }

         int largerDim;
         if (imgWidth > imgHeight) {
            largerDim = imgWidth;
         } else {
            largerDim = imgHeight;
         }

         int scaledDim = largerDim;
         int sampleSize = 1;
         // The sample size doubles until the longer side fits: a 4000 px side with a target of
         // 1800 gives 2000 at size 2, then 1000 at size 4.
         while (scaledDim > targetSize) {
            sampleSize *= 2;
            scaledDim = largerDim / sampleSize;
         }

         // step back one power of two when that lands closer to the target size
         if (sampleSize > 1) {
            // For 4000 and 1800: 1000 is 800 away while 4000 / 2 = 2000 is 200 away, so the sample
            // size goes back to 2 and the decoded side exceeds the target.
            int distance = Math.abs(scaledDim - targetSize);
            int halfSampleSize = sampleSize / 2;
            if (Math.abs(largerDim / halfSampleSize - targetSize) < distance) {
               sampleSize = halfSampleSize;
            }
         }

         Bitmap out = ImageUtils.decodeBitmap(imagePath, sampleSize, null);
         return out != null ? new ImageSession(imagePath, out, imgWidth, imgHeight, mime) : null;
      }
}
