/*
 * Robolectric tests of the export flow, from a blur stroke to files in the gallery. setUp points
 * the "media" authority at TestSupport.FakeMedia, grants image read access and writes a 400x300
 * PNG. openAndBlur edits that picture, and each export then adds one row to FakeMedia.rows and a
 * file in FakeMedia.dir named after the new row count. The tests decode those files to check
 * format, size and pixels, and check that the dialog rejects bad input without writing anything.
 * EditorViewModel.maxScale is static, so tearDown restores it for later tests in the same process.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;
import com.pellania.blurimage.ui.fragments.DrawingFragment;
import com.pellania.blurimage.ui.fragments.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.dialogs.ExportDialog;
import app.tasks.EditorViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
    private File photo;

    @After
    public void tearDown() {
        // The static value lowered in openAndBlur would otherwise carry over into every later test
        // class that starts the editor.
        EditorViewModel.maxScale = 2.4f;
    }

    @Before
    public void setUp() throws Exception {
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        // Each test starts from a fresh fake store under the cache dir; the assertions read its
        // rows list and the files in FakeMedia.dir.
        TestSupport.FakeMedia.reset(new File(root, "media"));
        // MediaStore Uris use the "media" authority, so registering the fake there sends the app's
        // gallery inserts and queries to it.
        Robolectric.setupContentProvider(TestSupport.FakeMedia.class, "media");
        // With the permission already granted, the app never stops at a system permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // The file is 400 wide and 300 high; the size and pixel checks below rely on these
        // numbers.
        photo = TestSupport.writeImage(new File(root, "photo.png"), 400, 300, Color.RED, Bitmap.CompressFormat.PNG);
    }

    /** Opens the photo and paints one blur stroke across the middle of the picture, then confirms it. */
    private MainActivity openAndBlur() throws Exception {
        // Set before the activity starts so the lowered value applies from the first load;
        // tearDown puts back 2.4f.
        EditorViewModel.maxScale = 0.25f;
        MainActivity activity = TestSupport.start(photo.getAbsolutePath());
        activity.findViewById(R.id.but_blur).performClick();
        TestSupport.settle(activity);
        View view = activity.findViewById(R.id.render_view);
        // Touches are placed relative to this rectangle, so they land on the picture whatever size
        // the view has.
        android.graphics.RectF shown = activity.getViewModel().tempRect;
        float y = shown.centerY();
        long t = SystemClock.uptimeMillis();
        // The stroke runs along the vertical centre, which for a 300-high picture is row 150, the
        // row the export test inspects.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.left + shown.width() * 0.2f, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart step 6% of the width each, so i = 1 gives 26% and i = 10 gives
            // 0.2 + 0.6 = 80%.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, shown.left + shown.width() * (0.2f + 0.06f * i), y, 0));
        }
        // The up event comes 20 ms after the last move, at the same 80% point, which ends the
        // stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, shown.left + shown.width() * 0.8f, y, 0));
        // Queued work from the touch events runs before the stroke is confirmed.
        TestSupport.idle();
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        TestSupport.settle(activity);
        return activity;
    }

    private ExportDialog dialog(MainActivity activity) {
        TestSupport.idle();
        // idle runs any pending fragment transaction first; otherwise the lookup by tag could
        // return null.
        return (ExportDialog) activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
    }

    /** Presses OK and waits for the result screen of the export that writes the n-th gallery row. */
    private DrawingFragment exportAndWait(MainActivity activity, ExportDialog dialog, int rows) throws Exception {
        // OK starts the export in the background, so the test must poll rather than assert at
        // once.
        dialog.binding.ok.performClick();
        // Each export adds one row, so the expected row count identifies which export has
        // finished. In the first test a row is added by hand, so that export waits for 2.
        TestSupport.waitFor(() -> TestSupport.FakeMedia.rows.size() == rows && TestSupport.current(activity) instanceof DrawingFragment);
        TestSupport.settle(activity);
        return (DrawingFragment) TestSupport.current(activity);
    }

    /** How much the blue channel jumps along the middle half of a row: the stripes make it high, blur lowers it. */
    private static int roughness(Bitmap bitmap, int y) {
        int sum = 0;
        // For a width of 400 this covers x = 150 to 249, and reads x + 1 up to 250, so it stays
        // inside the bitmap.
        for (int x = bitmap.getWidth() * 3 / 8; x < bitmap.getWidth() * 5 / 8; x++) {
            // Adds up the absolute blue difference between each pixel and its right-hand
            // neighbour.
            sum += Math.abs(Color.blue(bitmap.getPixel(x + 1, y)) - Color.blue(bitmap.getPixel(x, y)));
        }
        return sum;
    }

    @Test
    public void exportsPngAtOriginalSizeAndJpgAtHalfSizeToTheGallery() throws Exception {
        MainActivity activity = openAndBlur();
        // The gallery folder is the relative path "Pictures/<app name>/", with a trailing slash,
        // as stored in the row.
        String folder = "Pictures/" + activity.getString(R.string.app_name) + "/";
        // A picture of that name is already in the gallery folder, so the export probes " (1)".
        ContentValues existing = new ContentValues();
        existing.put("_display_name", "blurred.png");
        existing.put("relative_path", folder);
        // This hand-made row is row 1, so the export becomes row 2, file "2" and Uri .../media/2.
        TestSupport.FakeMedia.rows.add(existing);

        activity.findViewById(R.id.but_export).performClick();
        ExportDialog dialog = dialog(activity);
        dialog.binding.name.setText("blurred");
        // Index 1 gives PNG and index 0 gives JPG, as the mime type checks below show.
        dialog.binding.formatSpinner.setSelection(1);
        // Ticking the box selects the original size, which disables the width field.
        dialog.binding.checkBox.performClick();
        assertFalse("the original size is not editable", dialog.binding.width.isEnabled());
        DrawingFragment result = exportAndWait(activity, dialog, 2);

        ContentValues row = TestSupport.FakeMedia.rows.get(1);
        assertEquals("blurred (1).png", row.getAsString("_display_name"));
        assertEquals(folder, row.getAsString("relative_path"));
        File written = new File(TestSupport.FakeMedia.dir, "2");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(written.getAbsolutePath(), bounds);
        assertEquals("image/png", bounds.outMimeType);
        Bitmap out = BitmapFactory.decodeFile(written.getAbsolutePath());
        Bitmap original = BitmapFactory.decodeFile(photo.getAbsolutePath());
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());
        int changed = 0;
        for (int x = 0; x < 400; x++) {
            // Counts how many of the 400 pixels on the stroke's row differ from the source.
            if (out.getPixel(x, 150) != original.getPixel(x, 150)) changed++;
            // Away from the stroke the picture is the original.
            assertEquals(original.getPixel(x, 60), out.getPixel(x, 60));
            // x / 10 covers columns 0 to 39 of row 150, left of where the stroke starts, one fifth
            // of the way in.
            assertEquals(original.getPixel(x / 10, 150), out.getPixel(x / 10, 150));
        }
        // The stroke's row is blurred: most pixels changed, the stripes smoothed.
        assertTrue(changed > 200);
        // The row under the stroke must be less than a tenth as rough as row 60, which the stroke
        // never touched.
        assertTrue(roughness(out, 150) * 10 < roughness(out, 60));

        ImageView preview = result.requireView().findViewById(R.id.image_preview);
        assertNotNull(preview.getDrawable());
        // Id 2 matches the second gallery row that this export wrote.
        Uri uri = Uri.parse("content://media/external/images/media/2");
        result.requireView().findViewById(R.id.but_share).performClick();
        // Share starts a chooser that wraps the real ACTION_SEND intent, which carries the new
        // gallery Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Continue leaves the result screen and returns to the editor's home fragment.
        result.requireView().findViewById(R.id.but_continue).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.current(activity) instanceof MainFragment);

        // The drawer's export item: JPG at half the size, the height following the width.
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_export, 0);
        dialog = dialog(activity);
        dialog.binding.name.setText("half");
        dialog.binding.formatSpinner.setSelection(0);
        // The width field gets focus before its text is set; the height then follows at the
        // 400:300 ratio, so 200 * 300 / 400 = 150.
        dialog.binding.width.requestFocus();
        dialog.binding.width.setText("200");
        assertEquals("150", dialog.binding.height.getText().toString());
        // The first export plus the hand-added row make two, so this one is the third row.
        exportAndWait(activity, dialog, 3);
        assertEquals("half.jpg", TestSupport.FakeMedia.rows.get(2).getAsString("_display_name"));
        written = new File(TestSupport.FakeMedia.dir, "3");
        // bounds still has inJustDecodeBounds set, so this call reads only the size and type, not
        // the pixels.
        BitmapFactory.decodeFile(written.getAbsolutePath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(200, bounds.outWidth);
        assertEquals(150, bounds.outHeight);
        Bitmap half = BitmapFactory.decodeFile(written.getAbsolutePath());
        // At half size the stroke row is 75 and row 30 matches the original row 60; the threshold
        // here is 3 instead of 10.
        assertTrue(roughness(half, 75) * 3 < roughness(half, 30));
    }

    @Test
    public void refusesAnEmptyNameAndSizesOutOfRange() throws Exception {
        // No stroke is needed here: the dialog checks its input before any export work starts.
        MainActivity activity = TestSupport.start(photo.getAbsolutePath());
        activity.findViewById(R.id.but_export).performClick();
        ExportDialog dialog = dialog(activity);
        dialog.binding.name.setText("");
        dialog.binding.ok.performClick();
        TestSupport.idle();
        // An empty name puts the empty-field error on the name field instead of exporting.
        assertEquals(activity.getString(R.string.empty_field), String.valueOf(dialog.binding.name.getError()));
        dialog.binding.name.setText("x");
        dialog.binding.width.requestFocus();
        // Zero is rejected with the greater-than-zero error.
        dialog.binding.width.setText("0");
        dialog.binding.ok.performClick();
        assertEquals(activity.getString(R.string.must_be_greater_than_zero), String.valueOf(dialog.binding.width.getError()));
        // 401 is one more than the picture's 400 pixel width, which the message reports as the
        // limit.
        dialog.binding.width.setText("401");
        dialog.binding.ok.performClick();
        assertEquals(activity.getString(R.string.cannot_be_gt_wildcard, 400), String.valueOf(dialog.binding.width.getError()));
        TestSupport.idle();
        // After each refusal the dialog stays open and no gallery row has been written.
        assertTrue(dialog.isAdded());
        assertEquals(0, TestSupport.FakeMedia.rows.size());
    }
}
