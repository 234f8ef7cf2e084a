/*
 * Drives MainActivity end to end under Robolectric to check saving, reopening, renaming, deleting
 * and starting projects. Each test builds its state through the UI helpers. saveTrip starts the
 * activity on a photo, paint makes an edit, drawer fires navigation items, and name and answer
 * press the buttons of the name and yes/no dialogs. The checks then read the Room database through
 * offMain, the projects folder on disk, the adapter of MyProjectsFragment and the pixels of the
 * shown bitmap.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pellania.blurimage.ui.fragments.MainFragment;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.dialogs.ProjectNameDialog;
import app.tasks.EditorViewModel;
import data.ProjectItem;
import database.AppDatabase;
import files.FileUtils;

/** Save as, save, My Projects (list, search, open, rename, delete) and new project, all through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProjectsTest {
    /**
     * The activity under test, set by saveTrip or by TestSupport.start inside a test. row, rows,
     * main and the other helpers read it, so they only work after that call.
     */
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        // The Room instance and the static flag outlive a test method; a fresh install has no rows and no changes.
        EditorViewModel.projectCreated = false;
        // Room refuses database work on the main thread by default, so the wipe goes through
        // offMain and blocks until it is done.
        offMain(() -> {
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
            return null;
        });
    }

    private static <T> T offMain(Callable<T> job) throws Exception {
        // Each call makes a new single-thread executor and waits on get(), so the caller sees the
        // result synchronously; an exception thrown by the job comes back wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private ProjectItem row(int id) throws Exception {
        // Looks the row up by primary key off the main thread; callers read its name at once, so
        // the id must belong to a saved project or the result is unusable.
        return offMain(() -> AppDatabase.getInstance(a).projectDao().findById(id));
    }

    private int rows() throws Exception {
        return offMain(() -> {
            // Counts with raw SQL rather than through a DAO method. count(*) always yields exactly
            // one row, so moveToFirst succeeds even on an empty table, and the try block closes
            // the cursor.
            try (android.database.Cursor cursor = AppDatabase.getInstance(a).query("select count(*) from project", null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }

    private File photo(String name, int color) throws Exception {
        // Writes a solid 300x200 PNG into the cache directory; the 3:2 ratio is what the layout
        // check in the reopen test expects, since 300 * 2 / 3 = 200.
        return TestSupport.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 300, 200, color, Bitmap.CompressFormat.PNG);
    }

    private MainFragment main() {
        // Casts whatever fragment is current, so it may only be called while MainFragment is shown
        // or the test ends in a ClassCastException.
        return (MainFragment) TestSupport.current(a);
    }

    private MyProjectsFragment projects() {
        return (MyProjectsFragment) TestSupport.current(a);
    }

    private void drawer(int id) throws Exception {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Callers inspect fragments, dialogs and toasts right after the menu action, so the
        // activity is settled first.
        TestSupport.settle(a);
    }

    /** Picks a tool, drags one stroke over the left half of the picture and confirms with OK. */
    private void paint(int tool) throws Exception {
        a.findViewById(tool).performClick();
        // The touch events are sent only once clicking the tool has moved the state to 2 and
        // nothing is processing.
        TestSupport.waitFor(() -> main().vm.stateLive.getValue() == 2 && !a.isProcessing());
        View view = a.findViewById(R.id.render_view);
        // The stroke runs along the vertical centre of tempRect, starting 20 px in from its left
        // edge.
        float y = a.getViewModel().tempRect.centerY();
        float x0 = a.getViewModel().tempRect.left + 20;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Ten moves of 8 px, 20 ms apart, take the finger from x0 to x0 + 80; the up event repeats
        // that end point at 240 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + i * 8, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x0 + 80, y, 0));
        // OK applies the stroke; waiting for state 1 again makes sure the result is in before the
        // caller saves or reads pixels.
        shadowOf(a).clickMenuItem(R.id.action_ok);
        TestSupport.waitFor(() -> main().vm.stateLive.getValue() == 1 && !a.isProcessing());
    }

    private void load(File file) throws Exception {
        main().loadImage(file.getPath());
        // Waits until loading has finished, nothing is processing and the state is back to 1, so
        // the next step acts on the new photo.
        TestSupport.waitFor(() -> !main().isLoadingImage && !a.isProcessing() && main().vm.stateLive.getValue() == 1);
    }

    private ProjectNameDialog nameDialog() throws Exception {
        TestSupport.settle(a);
        // The name dialog is found by its tag; if it is missing the test fails here with a message
        // instead of a NullPointerException later.
        ProjectNameDialog dialog = (ProjectNameDialog) a.getSupportFragmentManager().findFragmentByTag("ProjectName");
        assertNotNull("name dialog", dialog);
        return dialog;
    }

    private void name(String name) throws Exception {
        ProjectNameDialog dialog = nameDialog();
        // With null the text the dialog came up with is kept, which is how the default name is
        // accepted.
        if (name != null) {
            ((EditText) dialog.binding.fileNameInput).setText(name);
        }
        dialog.getView().findViewById(R.id.ok).performClick();
        TestSupport.settle(a);
    }

    private void answer(boolean yes) throws Exception {
        TestSupport.settle(a);
        // Yes/no questions share the AlertMessageDialog tag; yes presses ok and no presses cancel.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AlertMessageDialog");
        assertNotNull("question", dialog);
        dialog.getView().findViewById(yes ? R.id.ok : R.id.cancel).performClick();
        TestSupport.settle(a);
    }

    /** Starts on photo "trip.png", blurs a stroke and saves it as "Trip"; returns its row. */
    private ProjectItem saveTrip() throws Exception {
        // Replaces any earlier activity in a, so saveTrip must be the first step of a test that
        // uses it.
        a = TestSupport.start(photo("trip.png", Color.YELLOW).getPath());
        paint(R.id.but_blur);
        drawer(R.id.nav_save_as);
        name("Trip");
        // Read after the save, so it carries the id the database gave the new row.
        return a.getViewModel().currentProject;
    }

    private List<ProjectItem> openMyProjects() throws Exception {
        drawer(R.id.destination_my_projects);
        TestSupport.waitFor(() -> TestSupport.current(a) instanceof MyProjectsFragment && !a.isProcessing());
        return projects().getAdapter().getItems();
    }

    /** The shown row titled title, or null. */
    private View rowView(String title) {
        // Only children currently attached to the RecyclerView are searched, so a row out of view
        // counts as absent; the rename check relies on null meaning the old title is gone.
        RecyclerView list = projects().binding.rvProjects;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void saveAsAndSaveListWithThumbnailsAndSearch() throws Exception {
        ProjectItem trip = saveTrip();
        assertEquals("Trip", row(trip.id).name);
        assertEquals("Trip", a.getTitle().toString());
        // Each project has its own folder under the projects directory, named by fileName, holding
        // the PHOTO, MASK, STRENGTH and THUMB files; all four must be non-empty.
        File folder = new File(FileUtils.getProjectsDir(a), trip.fileName);
        for (String file : new String[]{FileUtils.PHOTO, FileUtils.MASK, FileUtils.STRENGTH, FileUtils.THUMB}) {
            assertTrue(file, new File(folder, file).length() > 0);
        }
        // Saving cleared the changes, so a new project goes home without asking; a second photo gets the default name.
        drawer(R.id.nav_new_project);
        // No AlertMessageDialog means New project went home without a question.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("AlertMessageDialog"));
        load(photo("lake.png", Color.GREEN));
        paint(R.id.but_pixelate);
        drawer(R.id.nav_save);
        // Save on a project that was never saved opens the same name dialog as Save as, pre-filled
        // with the default name.
        assertEquals("Project 1", ((EditText) nameDialog().binding.fileNameInput).getText().toString());
        name(null);
        assertEquals("Project 1", row(a.getViewModel().currentProject.id).name);

        List<ProjectItem> items = openMyProjects();
        assertEquals(2, items.size());
        // Thumbnails appear asynchronously, so the test waits until both rows show a drawable.
        TestSupport.waitFor(() -> ((ImageView) rowView("Trip").findViewById(R.id.thumbnail)).getDrawable() != null
                && ((ImageView) rowView("Project 1").findViewById(R.id.thumbnail)).getDrawable() != null);

        // One tap on Search opens its text field.
        projects().menu.performIdentifierAction(R.id.action_search, 0);
        SearchView search = (SearchView) projects().menu.findItem(R.id.action_search).getActionView();
        // The text field inside SearchView has a framework id, looked up by name in the android
        // package.
        EditText field = search.findViewById(search.getResources().getIdentifier("search_src_text", "id", "android"));
        assertTrue("the search field shows", field.isShown());
        // "tri" must keep only "Trip", so the filter has to ignore case; "zzz" below must empty
        // the list.
        field.setText("tri");
        TestSupport.waitFor(() -> projects().getAdapter().getItems().size() == 1);
        assertEquals("Trip", projects().getAdapter().getItems().get(0).name);
        field.setText("zzz");
        TestSupport.waitFor(() -> projects().getAdapter().getItems().isEmpty());
        // Collapsing the search must bring back both items and show Search and Select again.
        projects().menu.findItem(R.id.action_search).collapseActionView();
        TestSupport.waitFor(() -> projects().getAdapter().getItems().size() == 2);
        TestSupport.settle(a);
        assertTrue("Search shows again", projects().menu.findItem(R.id.action_search).isVisible());
        assertTrue("and Select", projects().menu.findItem(R.id.action_enable_multi_select).isVisible());
    }

    @Test
    public void openingAsksToSaveFirstThenShowsStrokesAndStrength() throws Exception {
        ProjectItem trip = saveTrip();
        // A copy of the saved result, taken before anything else is loaded, is the reference for
        // the pixel check below.
        Bitmap saved = a.getViewModel().editorState.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        drawer(R.id.nav_new_project);
        load(photo("lake.png", Color.GREEN));
        paint(R.id.but_pixelate);
        // The pixelate edit leaves blurStrength at 1010, so the 10 asserted after reopening can
        // only come from the saved Trip project.
        assertEquals(1010f, a.blurStrength, 0f);

        openMyProjects();
        rowView("Trip").performClick();
        // Opening Trip with unsaved changes asks to save first; yes leads to the name dialog, and
        // "Lake" becomes the second row.
        answer(true);
        name("Lake");
        TestSupport.waitFor(() -> TestSupport.current(a) instanceof MainFragment && EditorViewModel.loadedImage != null && !a.isProcessing());
        assertEquals(2, rows());

        assertEquals(trip.id, a.getViewModel().currentProject.id);
        assertEquals("Trip", a.getTitle().toString());
        assertEquals(10f, a.blurStrength, 0f);
        // The reopened project must come back not yet rendered, even though its edit is restored
        // in the bitmap checked below.
        assertFalse(EditorViewModel.isRendered);
        // The 300x200 picture is laid out in the view at its own ratio.
        assertEquals(a.getViewModel().tempRect.width() * 2 / 3, a.getViewModel().tempRect.height(), 1f);
        // Where the saved edit differed from the photo the reopened picture shows it again (soft edges too); elsewhere the photo.
        int[] shown = pixels(a.getViewModel().editorState.bitmap);
        int[] photo = pixels(EditorViewModel.loadedImage.original);
        int[] edit = pixels(saved);
        int strokes = 0;
        // Pixels the edit changed must match the saved result within 2 on each of the low three
        // bytes (blue, green, red; alpha is not compared), while unchanged pixels must equal the
        // photo exactly.
        for (int i = 0; i < shown.length; i++) {
            if (edit[i] != photo[i]) {
                strokes++;
                for (int shift = 0; shift < 24; shift += 8) {
                    assertEquals(edit[i] >> shift & 0xFF, shown[i] >> shift & 0xFF, 2);
                }
            } else {
                assertEquals(photo[i], shown[i]);
            }
        }
        // Requires the saved edit to differ from the photo in more than 1000 pixels, so the loop
        // above cannot pass on an empty edit.
        assertTrue(strokes > 1000);
    }

    private static int[] pixels(Bitmap bitmap) {
        // getPixels fills one ARGB int per pixel, row by row, with the width as stride; the
        // caller's loop indexes all three arrays alike, so the bitmaps must share one size.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void renameAndDeleteTwo() throws Exception {
        ProjectItem trip = saveTrip();
        drawer(R.id.nav_new_project);
        load(photo("lake.png", Color.GREEN));
        paint(R.id.but_blur);
        drawer(R.id.nav_save_as);
        name("Lake");
        openMyProjects();

        // show_more opens the row's own menu; the rename item is then handed straight to the
        // fragment's click handler rather than through a popup.
        rowView("Trip").findViewById(R.id.show_more).performClick();
        projects().onMenuItemClick(new RoboMenuItem(R.id.action_rename_video));
        // The rename dialog must start with the project's current name.
        assertEquals("Trip", ((EditText) nameDialog().binding.fileNameInput).getText().toString());
        name("Trip 2");
        TestSupport.waitFor(() -> rowView("Trip 2") != null && rowView("Trip") == null);
        assertEquals("Trip 2", row(trip.id).name);

        // In multi-select mode taps select rows instead of opening them, so both taps count toward
        // selectedCount.
        shadowOf(a).clickMenuItem(R.id.action_enable_multi_select);
        rowView("Trip 2").performClick();
        rowView("Lake").performClick();
        assertEquals(2, projects().getAdapter().selectedCount);
        // Trash asks for confirmation; after yes the rows, their folders and the list items must
        // all be gone.
        shadowOf(a).clickMenuItem(R.id.action_trash);
        answer(true);
        TestSupport.waitFor(() -> projects().getAdapter().getItems().isEmpty());
        assertEquals(0, rows());
        assertEquals(0, FileUtils.getProjectsDir(a).list().length);
        // With no projects left the empty message shows and Search and Select are hidden.
        assertEquals(View.VISIBLE, projects().binding.noItemsMessage.getVisibility());
        assertFalse("no Search with nothing to search", projects().menu.findItem(R.id.action_search).isVisible());
        assertFalse("nor Select", projects().menu.findItem(R.id.action_enable_multi_select).isVisible());
    }

    @Test
    public void newProjectAfterChangesAsksAndNoGoesHomeEmpty() throws Exception {
        a = TestSupport.start(photo("trip.png", Color.YELLOW).getPath());
        paint(R.id.but_blur);
        drawer(R.id.nav_new_project);
        // Answering no to the save question discards the edit: no image, state 0, only the
        // pick-a-photo button, and nothing written to disk.
        answer(false);
        assertNull(EditorViewModel.loadedImage);
        assertEquals(Integer.valueOf(0), main().vm.stateLive.getValue());
        assertEquals(View.VISIBLE, a.findViewById(R.id.but_pick_a_photo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottom_buttons).getVisibility());
        assertEquals(0, FileUtils.getProjectsDir(a).list().length);

        // Save and Save as with no photo open say so and do nothing else.
        for (int item : new int[]{R.id.nav_save, R.id.nav_save_as}) {
            drawer(item);
            // The toast must be the only effect: no name dialog and no processing left running.
            assertEquals(a.getString(R.string.nothing_to_save), ShadowToast.getTextOfLatestToast());
            assertNull(a.getSupportFragmentManager().findFragmentByTag("ProjectName"));
            assertFalse(a.isProcessing());
        }
        assertEquals(0, rows());
        assertEquals(0, FileUtils.getProjectsDir(a).list().length);
        // With nothing saved, My Projects must still open and settle; openMyProjects waits for
        // exactly that.
        openMyProjects();
    }
}
