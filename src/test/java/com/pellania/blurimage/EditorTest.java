/*
 * Starts the main activity on a picture file under Robolectric and checks the editor screen. It
 * checks how the picture shows, that a double tap, a drag and a pinch move and zoom it, that a
 * broken file leaves the empty home screen, and that large photos are decoded reduced and turned
 * upright. Touches are built as full MotionEvents with one or two pointers and dispatched to the
 * view. Time is advanced on the main looper with pause.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.pellania.blurimage.ui.fragments.MainFragment;
import com.pellania.blurimage.views.RenderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.tasks.EditorViewModel;
import app.tasks.ImageSession;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Left half red, right half blue. */
    private File image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        // The bitmap is filled blue first; the clip then limits the red fill to columns 0 to width
        // / 2 - 1.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG error small enough for assertColor's tolerance; PNG ignores
            // the quality.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private static void touch(View view, long down, int action, float... xy) {
        // xy holds x, y pairs, one per pointer, so four values make two fingers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // The pointer ids equal their indices, so a POINTER_DOWN or POINTER_UP shifted to
            // index 1 means the second finger.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // The down time is shared across the gesture and the event time is the current clock; the
        // touchscreen source makes gesture detectors treat it as a finger.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void assertColor(int expected, int pixel) {
        // Each channel may differ by at most 23, which allows for JPEG error; the failure message
        // is the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel)) < 24
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 24 && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 24);
    }

    private static void pause(long millis) {
        // Advances the main looper's clock and runs whatever falls due, without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bitmap frame(RenderView view) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into an offscreen bitmap of its own size, showing what the screen would
        // show.
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void picturePathShowsOnTheHomeScreenAndMovesAndZooms() throws Exception {
        // The whole flow runs once for a JPEG and once for a PNG of the same 400 by 300 picture.
        for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[]{Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG}) {
            File file = image(format == Bitmap.CompressFormat.PNG ? "photo.png" : "photo.jpg", 400, 300, format);
            MainActivity activity = TestSupport.start(file.getPath());
            MainFragment home = (MainFragment) TestSupport.current(activity);
            RenderView view = activity.findViewById(R.id.render_view);
            RectF rect = activity.getEditorViewModel().tempRect;
            assertEquals(Integer.valueOf(1), home.vm.stateLive.getValue());
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_buttons).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
            Bitmap shown = frame(view);
            // A quarter of the way across the shown rect lies in the red left half.
            assertColor(Color.RED, shown.getPixel((int) (rect.left + rect.width() / 4), (int) rect.centerY()));
            // Pixel (1, 1) must lie outside the picture, where the activity's background colour
            // shows.
            assertEquals(activity.backgroundColor, shown.getPixel(1, 1));

            // Double tap on the picture: it zooms to twice the view width, the zoom listener hearing each frame.
            int[] heard = {0};
            view.setOnScaleFactorUpdated(() -> heard[0]++);
            float x = rect.centerX(), y = rect.centerY();
            long down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, x, y);
            touch(view, down, MotionEvent.ACTION_UP, x, y);
            // A 100 ms gap between the taps keeps them within the platform's double-tap timeout.
            pause(100);
            down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, x, y);
            touch(view, down, MotionEvent.ACTION_UP, x, y);
            // The zoom animates; this loop gives it up to 100 rounds of 20 ms, in real time and in
            // looper time, drawing a frame each round until animating clears.
            for (int i = 0; i < 100 && view.animating; i++) {
                Thread.sleep(20);
                pause(20);
                frame(view);
            }
            assertFalse(view.animating);
            // After the double tap the rect is twice the view width, and zoom is that width over
            // the 400 px picture: a 360 px view would give 720 and zoom 1.8.
            assertEquals(view.getWidth() * 2f, rect.width(), 1f);
            assertEquals(view.getWidth() * 2f / 400, activity.getEditorViewModel().zoom, 0.01f);
            assertTrue(heard[0] > 0);
            // A gap so the drag that follows is not read as part of the taps.
            pause(500);

            // A drag moves the picture with the finger.
            RectF before = new RectF(rect);
            down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, 100, 100);
            pause(20);
            touch(view, down, MotionEvent.ACTION_MOVE, 120, 115);
            touch(view, down, MotionEvent.ACTION_MOVE, 140, 130);
            touch(view, down, MotionEvent.ACTION_UP, 140, 130);
            // The finger moved 40 right and 30 down in all; the rect follows by the same amount
            // and keeps its size.
            assertEquals(before.left + 40, rect.left, 1f);
            assertEquals(before.top + 30, rect.top, 1f);
            assertEquals(before.width(), rect.width(), 0.01f);
            pause(500);

            // Pinch: two fingers spreading from 200 to 300 px apart zoom in.
            float zoom = activity.getEditorViewModel().zoom;
            heard[0] = 0;
            float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
            // u is the fraction of the picture's width under the fingers' midpoint; the pinch must
            // keep it the same, so the zoom happens about that point.
            float u = (cx - rect.left) / rect.width();
            down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, cx - 100, cy);
            // The second finger goes down; pointer index 1 is shifted into the action's index
            // bits.
            touch(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy);
            // Each finger moves out 110, 120 and so on up to 150 px from the centre, so the
            // fingers end 300 px apart instead of 200, a ratio of 1.5.
            for (int spread = 110; spread <= 150; spread += 10) {
                pause(16);
                touch(view, down, MotionEvent.ACTION_MOVE, cx - spread, cy, cx + spread, cy);
            }
            touch(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 150, cy, cx + 150, cy);
            // The last finger lifts, which ends the gesture.
            touch(view, down, MotionEvent.ACTION_UP, cx - 150, cy);
            // The detector starts past its slop, so the zoom grows by less than 1.5; the point under the fingers stays.
            float grown = activity.getEditorViewModel().zoom / zoom;
            assertTrue(String.valueOf(grown), grown > 1.15f && grown < 1.55f);
            assertEquals(u, (cx - rect.left) / rect.width(), 0.01f);
            assertTrue(heard[0] > 0);
            activity.finish();
        }
    }

    @Test
    public void pathThatIsNoImageShowsToastAndLeavesHomeScreen() throws Exception {
        File file = tmp.newFile("notes.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        MainActivity activity = TestSupport.start(file.getPath());
        MainFragment home = (MainFragment) TestSupport.current(activity);
        assertEquals(activity.getString(R.string.couldnt_load_image), ShadowToast.getTextOfLatestToast());
        // State 0 is the empty home screen with the pick button.
        assertEquals(Integer.valueOf(0), home.vm.stateLive.getValue());
        assertNull(activity.getEditorViewModel().editorState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.render_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_buttons).getVisibility());
        // No load is left running after the failure.
        assertFalse(activity.isProcessing());
    }

    /** A large photo is decoded at a power-of-two reduction near the screen, turned upright by its EXIF orientation. */
    @Test
    public void decodeTurnsByExifAndSamplesDown() throws Exception {
        MainActivity.screenWidth = 320;
        MainActivity.screenHeight = 470; // target side 800
        File file = image("big.jpg", 2000, 1000, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the orientation tag in the file header changes; the pixel data stays 2000 by 1000
        // with red on the left.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // loadedImage is static, so it is cleared of any picture left by earlier tests.
        EditorViewModel.loadedImage = null;
        ImageSession session = EditorViewModel.decodeScaledBitmap(file.getPath());
        assertNotNull(session);
        // The type comes from the file's content, which here is JPEG.
        assertEquals("image/jpeg", session.fileType);
        // The file's full size, upright: 1000 x 2000.
        assertEquals(1000, session.width);
        assertEquals(2000, session.height);
        // 2000 / 2 = 1000 is nearer to 800 than 2000 / 4 = 500.
        assertEquals(500, session.scaledWidth());
        assertEquals(1000, session.scaledHeight());
        // A quarter turn clockwise puts the red left half on top.
        assertColor(Color.RED, session.bitmap.getPixel(250, 100));
        assertColor(Color.BLUE, session.bitmap.getPixel(250, 900));
    }
}
