/*
 * Robolectric tests of the My Images screen: listing, search, rename, open, share and delete.
 * Before each test, Media, a FakeMedia subclass that records the Uris named in each call bundle,
 * serves the "media" authority. It holds three gallery rows with JPEG files, and one PNG sits in
 * the app's external files folder. The drawer then opens the screen and the test waits for all
 * four items. Changes to gallery rows go through a system consent request, which consent() answers
 * through the activity's result path. The app's own file is changed directly. Selection and
 * multi-select are driven through the fragment's options menu and rows.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pellania.blurimage.TestSupport.idle;
import static com.pellania.blurimage.TestSupport.settle;
import static com.pellania.blurimage.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.pellania.blurimage.ui.fragments.MyImagesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import app.dialogs.AlertMessageDialog;
import app.dialogs.RenameItemDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImagesTest {
    /**
     * This column key names the rows when they are inserted and when renames are checked.
     */
    private static final String NAME = MediaStore.MediaColumns.DISPLAY_NAME;

    /** The MediaStore, keeping the Uris of the last write/delete request. */
    public static class Media extends TestSupport.FakeMedia {
        /**
         * Static because the provider instance is created by Robolectric; tests read the list
         * through the class. setUp clears it to null.
         */
        static ArrayList<Uri> requested;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // A new list on each call, so it holds only the Uris of the most recent request.
            requested = new ArrayList<>();
            for (String key : extras.keySet()) {
                // Only ClipData values contribute, and every item's Uri is collected; for any
                // other value the loop runs zero times.
                for (int i = 0; extras.get(key) instanceof ClipData && i < ((ClipData) extras.get(key)).getItemCount(); i++) {
                    requested.add(((ClipData) extras.get(key)).getItemAt(i).getUri());
                }
            }
            // FakeMedia still handles the method itself; this override only records its arguments.
            return super.call(method, arg, extras);
        }
    }

    private MainActivity activity;
    private MyImagesFragment fragment;
    private File own;

    /** Three images exported by the app, one of its own files, then the drawer's My Images item. */
    @Before
    public void openMyImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String appName = app.getString(R.string.app_name);
        TestSupport.FakeMedia.reset(new File(app.getCacheDir(), "media"));
        // Starting from null lets a test wait until the first request has actually arrived.
        Media.requested = null;
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (String name : new String[]{"cat one.jpg", "dog.jpg", "cat two.jpg"}) {
            ContentValues row = new ContentValues();
            row.put(NAME, name);
            row.put("relative_path", Environment.DIRECTORY_PICTURES + "/" + appName + "/");
            Media.rows.add(row);
            // Files are named by row count, so "cat one.jpg", "dog.jpg" and "cat two.jpg" are ids
            // 1, 2 and 3, matching uri(id) and media(id).
            TestSupport.writeImage(media(Media.rows.size()), 40, 30, Color.RED, Bitmap.CompressFormat.JPEG);
        }
        // The app's own file, so the screen lists four items from two sources.
        own = TestSupport.writeImage(new File(app.getExternalFilesDir(null), appName + "/own cat.png"), 40, 30,
                Color.GREEN, Bitmap.CompressFormat.PNG);
        activity = TestSupport.start(null);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.destination_my_images, 0);
        waitFor(() -> TestSupport.current(activity) instanceof MyImagesFragment);
        fragment = (MyImagesFragment) TestSupport.current(activity);
        // The list loads in the background; the test waits for both the four titles and the end of
        // processing.
        waitFor(() -> titles().size() == 4 && !activity.isProcessing());
    }

    @After
    public void tearDown() {
        // Thumbnails load through Glide, whose global state would otherwise outlive this test's
        // activity.
        Glide.tearDown();
    }

    private static File media(int id) {
        return new File(Media.dir, String.valueOf(id));
    }

    private static Uri uri(int id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private void assertSelected(int count) {
        // While selecting, the activity title shows the selected count through this format string.
        assertEquals(activity.getString(R.string.selected_wildcard, count), activity.getTitle().toString());
    }

    private static HashSet<Object> set(Object... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    private List<String> titles() {
        // Reads the titles from the adapter's submitted list, not from bound views, so off-screen
        // items count too.
        return fragment.adapter.getCurrentList().stream().map(item -> item.title).collect(Collectors.toList());
    }

    private View row(String title) throws Exception {
        RecyclerView list = fragment.binding.recyclerView;
        int position = titles().indexOf(title);
        // Precondition: the title must be listed. Then the wait covers the time until its view
        // holder is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's show_more popup and clicks one of its items. */
    private void popup(String title, int itemId) throws Exception {
        row(title).findViewById(R.id.show_more).performClick();
        idle();
        // The row's popup is the latest popup window, and its content is a ListView whose items
        // are MenuItems.
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks by position; the menu item's id decides which action runs.
                list.performItemClick(null, i, i);
                break;
            }
        }
        idle();
    }

    /** Clicks a visible item of the action bar menu. */
    private void menu(int itemId) {
        // Asserting visibility first makes the test fail if the screen's state has hidden the
        // item.
        assertTrue(fragment.optionsMenu.findItem(itemId).isVisible());
        fragment.optionsMenu.performIdentifierAction(itemId, 0);
        idle();
    }

    private RenameItemDialog rename(String title, String newName) throws Exception {
        popup(title, R.id.action_rename_image);
        // The rename dialog opens with the current title filled in; thirdView confirms it.
        RenameItemDialog dialog = (RenameItemDialog) activity.getSupportFragmentManager().findFragmentByTag("RenameImage");
        assertEquals(title, dialog.binding.nameField.getText().toString());
        dialog.binding.nameField.setText(newName);
        dialog.binding.thirdView.performClick();
        idle();
        return dialog;
    }

    private AlertMessageDialog alert() {
        // Takes the last AlertMessageDialog among the fragments, or null if none is shown.
        return (AlertMessageDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlertMessageDialog).reduce((a, b) -> b).orElse(null);
    }

    /** The system's consent screen for the fragment's IntentSender (a granted delete deletes what it names),
     *  answered through the activity's result path. */
    private void consent(boolean granted) throws Exception {
        // Waits until the fragment has launched its IntentSender; the request code used below
        // comes from it.
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // Only a delete request is carried out here, Uri by Uri through the resolver. For a write
        // request, the app applies the change after RESULT_OK.
        if (granted && Media.lastCall.contains("delete")) {
            for (Uri uri : Media.requested) {
                activity.getContentResolver().delete(uri, null, null);
            }
        }
        // Feeds the answer back with the request's own code and no data, as the system would after
        // its consent screen.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        settle(activity);
    }

    @Test
    public void listsExportedImagesAndOwnFilesWithThumbnails() throws Exception {
        // Compared as sets because only membership matters, not the order of the list.
        assertEquals(set("cat one.jpg", "dog.jpg", "cat two.jpg", "own cat.png"), set(titles().toArray()));
        assertEquals(View.GONE, fragment.binding.noItemsMessage.getVisibility());
        for (String title : titles()) {
            ImageView thumbnail = row(title).findViewById(R.id.thumbnail);
            // Each row's thumbnail must get a drawable once its image has loaded.
            waitFor(() -> thumbnail.getDrawable() != null);
        }
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() throws Exception {
        MenuItem search = fragment.optionsMenu.findItem(R.id.action_search);
        search.expandActionView();
        SearchView view = (SearchView) search.getActionView();
        // "Cat" matches lowercase names in both sources, so the search ignores case.
        view.setQuery("Cat", false);
        waitFor(() -> titles().size() == 3);
        assertEquals(set("cat one.jpg", "cat two.jpg", "own cat.png"), set(titles().toArray()));
        view.setQuery("zebra", false);
        waitFor(() -> titles().isEmpty());
        // An empty search result shows the no-results message, not the no-images one.
        assertEquals(activity.getString(R.string.no_results_found), fragment.binding.noItemsMessage.getText().toString());
        search.collapseActionView();
        waitFor(() -> titles().size() == 4);
        assertEquals(View.GONE, fragment.binding.noItemsMessage.getVisibility());
    }

    @Test
    public void renameChangesTheFileName() throws Exception {
        // The app's own file is renamed on disk at once, with no consent request.
        rename("own cat.png", "renamed.png");
        waitFor(() -> titles().contains("renamed.png"));
        assertFalse(own.exists());
        assertTrue(new File(own.getParentFile(), "renamed.png").exists());

        rename("dog.jpg", "puppy.jpg");
        // Renaming a gallery row asks the system for write access to exactly that row's Uri.
        assertEquals(List.of(uri(2)), Media.requested);
        consent(true);
        waitFor(() -> titles().contains("puppy.jpg"));
        // Index 1 in the rows list is id 2, the "dog.jpg" row.
        assertEquals("puppy.jpg", Media.rows.get(1).getAsString(NAME));
        assertFalse(titles().contains("dog.jpg"));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() throws Exception {
        // An empty name gets the empty-field error and the dialog stays open.
        RenameItemDialog dialog = rename("own cat.png", "");
        assertEquals(activity.getString(R.string.empty_field), String.valueOf(dialog.binding.nameField.getError()));
        assertTrue(dialog.isAdded());
        // firstView is clicked to leave the dialog before the next rename.
        dialog.binding.firstView.performClick();
        idle();

        // The name of another of the app's files is taken.
        assertTrue(new File(own.getParentFile(), "taken.png").createNewFile());
        rename("own cat.png", "taken.png");
        settle(activity);
        // A taken name fails with the operation-failed toast, and the original file is left in
        // place.
        assertEquals(activity.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(own.exists());
    }

    @Test
    public void openAndShareHandOnTheUri() throws Exception {
        // A plain tap opens the gallery Uri with ACTION_VIEW.
        row("dog.jpg").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri(2), view.getData());

        // Share wraps ACTION_SEND with the same Uri in a chooser.
        popup("dog.jpg", R.id.action_share_image);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri(2), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The app's own file goes out through the FileProvider.
        popup("own cat.png", R.id.action_share_image);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pellania.blurimage.fileprovider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/own cat.png"));
    }

    @Test
    public void seeRouteShowsThePath() throws Exception {
        popup("dog.jpg", R.id.action_see_route);
        AlertMessageDialog dialog = alert();
        // Shows the on-disk path of the fake store's file for row 2.
        assertEquals(media(2).getAbsolutePath(), ((TextView) dialog.binding.messageView).getText().toString());
    }

    @Test
    public void singleDeleteRemovesTheFileAndRow() throws Exception {
        popup("dog.jpg", R.id.action_delete_image);
        // A single gallery delete sends its consent request for that Uri alone.
        assertEquals(List.of(uri(2)), Media.requested);
        consent(true);
        waitFor(() -> titles().size() == 3);
        assertFalse(titles().contains("dog.jpg"));
        // Deleted rows become null rather than being removed, so later ids and list positions stay
        // the same.
        assertNull(Media.rows.get(1));
        assertFalse(media(2).exists());

        popup("own cat.png", R.id.action_delete_image);
        // The app's own file is confirmed with an in-app dialog that names the file.
        assertEquals(activity.getString(R.string.delete_wildcard, "own cat.png"), alert().messageText);
        alert().binding.okButton.performClick();
        waitFor(() -> titles().size() == 2);
        assertFalse(own.exists());
        assertFalse(titles().contains("own cat.png"));
    }

    @Test
    public void selectAllDeleteRemovesEverythingAndShowsTheEmptyMessage() throws Exception {
        // A long press starts selection with that row selected.
        assertTrue(row("dog.jpg").performLongClick());
        assertSelected(1);
        menu(R.id.action_select_all);
        assertSelected(4);
        menu(R.id.action_trash);
        assertEquals(activity.getString(R.string.delete_selected_images), alert().messageText);
        alert().binding.okButton.performClick();
        // The own file goes first and the list reloads without it, while the system's request waits for the user.
        waitFor(() -> !own.exists() && Media.requested != null && titles().size() == 3);
        // One system request names all three gallery Uris.
        assertEquals(set(uri(1), uri(2), uri(3)), set(Media.requested.toArray()));
        consent(true);
        waitFor(() -> titles().isEmpty());
        // All three rows are now null, and their files are gone too.
        assertEquals(Arrays.asList(null, null, null), Media.rows);
        assertFalse(media(1).exists() || media(2).exists() || media(3).exists());
        assertEquals(View.VISIBLE, fragment.binding.noItemsMessage.getVisibility());
        assertEquals(activity.getString(R.string.no_images_yet), fragment.binding.noItemsMessage.getText().toString());
        // With nothing left, multi-select is no longer offered.
        assertFalse(fragment.optionsMenu.findItem(R.id.action_enable_multi_select).isVisible());
    }

    @Test
    public void inMultiSelectATapSelectsAndARefusedDeleteKeepsEverything() throws Exception {
        // In multi-select mode a tap selects the row and does not start the viewer.
        menu(R.id.action_enable_multi_select);
        row("dog.jpg").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSelected(1);
        // Only MediaStore rows selected: no confirmation, straight to the system's request.
        menu(R.id.action_trash);
        assertNull(alert());
        assertEquals(List.of(uri(2)), Media.requested);
        // Refusing consent keeps all four items and leaves the selection as it was.
        consent(false);
        assertEquals(4, titles().size());
        assertSelected(1);
    }
}
