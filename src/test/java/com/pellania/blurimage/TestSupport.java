/*
 * Helpers the Robolectric tests share. start builds MainActivity step by step so an image path can
 * be set between create and the later lifecycle steps, then blocks in waitFor until loading ends.
 * waitFor and settle drive the paused main looper while real time passes for background jobs.
 * FakeMedia keeps its rows, folder and last call in static fields, so reset must run before each
 * test that registers it.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.tasks.EditorViewModel;

/** Shared by the tests: starting the app, waiting for its background jobs, image files and a MediaStore provider. */
public final class TestSupport {
    /** The controller of the activity start made last, to take it through the lifecycle. */
    public static ActivityController<MainActivity> controller;

    private TestSupport() {
    }

    /** Starts MainActivity; a non-null path is handed to the editor as the picker hands it, before the home screen shows. */
    public static MainActivity start(String imagePath) throws Exception {
        // Cleared first so the wait below cannot be met by an image a previous test left in this
        // static field.
        EditorViewModel.loadedImage = null;
        // FileProvider keeps the folders of the first test's app statically; each test has its own.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private; if the library lacks it, getDeclaredField throws
        // NoSuchFieldException and the start fails.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Only create() runs here, so the view model exists and the path can be set before start,
        // resume and visible run.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        if (imagePath != null) {
            controller.get().getViewModel().projectName = imagePath;
        }
        controller.start().resume().visible();
        MainActivity activity = controller.get();
        if (imagePath != null) {
            // && binds tighter than ||: done when no job runs and an image is loaded, or when the
            // current fragment, cast to MainFragment, is no longer loading.
            waitFor(() -> !activity.isProcessing() && EditorViewModel.loadedImage != null || current(activity) != null
                    && !((com.pellania.blurimage.ui.fragments.MainFragment) current(activity)).isLoadingImage);
        }
        return activity;
    }

    public static Fragment current(MainActivity activity) {
        return activity.findProjectFragment(true);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with real time passing for the IO jobs, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // 1200 rounds of at least 25 ms each allow about 30 s before giving up.
        for (int i = 0; i < 1200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                // A second idle runs what the state change just posted before the caller goes on.
                idle();
                return;
            }
            Thread.sleep(25);
        }
        // This last check turns the timeout into an assertion failure with the message "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until no job shows the please-wait dialog any more. */
    public static void settle(MainActivity activity) throws Exception {
        // About 200 ms of sleeping and idling first, so a job just posted can start and set the
        // processing state before waitFor reads it.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(25);
            idle();
        }
        waitFor(() -> !activity.isProcessing());
    }

    public static File writeImage(File file, int width, int height, int color, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A few stripes, so that blur and pixelate have something to change.
        for (int x = 0; x < width; x += 8) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** A MediaStore for the tests (Robolectric has none): rows of ContentValues, files in a folder. Register with
     *  Robolectric.setupContentProvider(FakeMedia.class, "media"). */
    public static class FakeMedia extends ContentProvider {
        /**
         * A row at index i has id i+1; delete leaves a null in place, so ids never shift and are
         * never reused.
         */
        public static final ArrayList<ContentValues> rows = new ArrayList<>();
        /**
         * Set only by reset; every file path below is built from it.
         */
        public static File dir;
        public static String lastCall;

        public static void reset(File folder) {
            rows.clear();
            dir = folder;
            dir.mkdirs();
            lastCall = null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        private static File fileOf(int index) {
            // Files are named by id: index 0 is stored as file "1".
            return new File(dir, String.valueOf(index + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no projection the cursor has only the _id column.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            String id = uri.getLastPathSegment();
            for (int i = 0; i < rows.size(); i++) {
                ContentValues row = rows.get(i);
                if (row == null) {
                    continue;
                }
                boolean match;
                // A numeric last path segment picks just the row with that id, so .../3 matches
                // index 2; the selection is then ignored.
                if (id != null && id.matches("\\d+")) {
                    match = id.equals(String.valueOf(i + 1));
                } else if (selection != null && selection.contains("LIKE") && args != null) {
                    String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).toLowerCase();
                    match = name.contains(args[args.length - 1].replace("%", "").toLowerCase());
                } else if (selection != null && selection.contains("relative_path") && args != null && args.length == 2) {
                    match = args[0].equals(row.getAsString("relative_path"))
                            && args[1].equals(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
                } else {
                    match = true;
                }
                if (!match) {
                    continue;
                }
                Object[] values = new Object[cursor.getColumnCount()];
                for (int k = 0; k < values.length; k++) {
                    String column = cursor.getColumnNames()[k];
                    // _id, _data and _size come from the index and its file, so they hold after an
                    // update; other columns come from the row, null when absent.
                    values[k] = column.equals("_id") ? (Object) (long) (i + 1)
                            : column.equals("_data") ? fileOf(i).getAbsolutePath()
                            : column.equals("_size") ? (Object) fileOf(i).length() : row.get(column);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int index = (int) ContentUris.parseId(uri) - 1;
            // The row is nulled rather than removed, keeping the indices and ids of later rows.
            rows.set(index, null);
            fileOf(index).delete();
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int index = (int) ContentUris.parseId(uri) - 1;
            rows.get(index).putAll(values);
            getContext().getContentResolver().notifyChange(uri, null);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The mode string, such as "r" or "rw", becomes open flags; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(fileOf((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            lastCall = method;
            Bundle result = new Bundle();
            // Whatever the method, the result holds a PendingIntent for an Intent with action
            // "consent" under EXTRA_RESULT.
            result.putParcelable(MediaStore.EXTRA_RESULT,
                    PendingIntent.getActivity(getContext(), 0, new Intent("consent"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }
}
