/*
 * Robolectric tests of the image picker: gallery, other apps, camera and Google Photos. Each
 * source is started for a result, the test answers it while the activity is stopped and then
 * resumed, and a valid image must open on the home screen from a copy in a "picked" folder.
 * Cancelled and corrupt picks must leave the picker unchanged, and a denied permission must lead
 * to a rationale and a retried request. Static state, ImageFiles.cameraPhotoPath and
 * FileProvider's path cache, is reset before each test.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.pellania.blurimage.ui.fragments.ImagePickerFragment;
import com.pellania.blurimage.ui.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.dialogs.AlertMessageDialog;
import app.tasks.EditorViewModel;
import imagefiles.ImageFiles;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    private static final String PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
    private MainActivity activity;

    @Before
    public void reset() throws Exception {
        // A camera path left by an earlier test would otherwise look like a pending capture.
        ImageFiles.cameraPhotoPath = null;
        // FileProvider keeps the first test's folders in a static cache; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts the app and opens the picker with the home screen's pick button. */
    private ImagePickerFragment openPicker(boolean granted) throws Exception {
        // When the permission is not granted, the picker asks for it before starting any source.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        }
        activity = TestSupport.start(null);
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        TestSupport.idle();
        return (ImagePickerFragment) TestSupport.current(activity);
    }

    /** The next intent the picker started for a result (permission requests skipped); checks its action. */
    private Intent started(String action) {
        ShadowActivity.IntentForResult request;
        // Permission requests are also recorded as started for a result, so they are skipped;
        // running out of requests fails the test.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("nothing started", request);
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction()));
        assertEquals(action, request.intent.getAction());
        return request.intent;
    }

    /** The other app answers: the app is stopped while it shows, gets the result and comes back. */
    private void answer(Intent request, int resultCode, Intent data) {
        // Pausing and stopping first, and restarting afterwards, puts the result into the same
        // lifecycle as a real return from another app.
        TestSupport.controller.pause().stop();
        shadowOf(activity).receiveResult(request, resultCode, data);
        TestSupport.controller.restart().resume();
        // Runs the queued result handling and the image load it starts.
        TestSupport.idle();
    }

    private Intent pngData(String name, int width, int height) throws Exception {
        File file = TestSupport.writeImage(new File(activity.getCacheDir(), name), width, height, Color.RED,
                Bitmap.CompressFormat.PNG);
        return new Intent().setData(Uri.fromFile(file));
    }

    private void assertOpenedOnHome(int width, int height) throws Exception {
        // Loading is asynchronous: waits for the home fragment, a loaded image and the end of
        // processing.
        TestSupport.waitFor(() -> TestSupport.current(activity) instanceof MainFragment
                && EditorViewModel.loadedImage != null && !activity.isProcessing());
        assertEquals(width, EditorViewModel.loadedImage.getWidth());
        assertEquals(height, EditorViewModel.loadedImage.getHeight());
        // The editor works on a copy in a folder named "picked", never on the source file.
        assertEquals("picked", new File(EditorViewModel.loadedImage.path).getParentFile().getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_buttons).getVisibility());
    }

    private void assertPickerAsItWas(ImagePickerFragment picker) throws Exception {
        TestSupport.settle(activity);
        assertSame(picker, TestSupport.current(activity));
        // Alpha 1 and no selection mean the picker was neither dimmed nor left half-used.
        assertEquals(1f, picker.binding.layout.getAlpha(), 0f);
        assertEquals(0, picker.viewModel.selectedCount.getValue());
        assertNull(EditorViewModel.loadedImage);
    }

    @Test
    public void galleryPickOpensOnHome() throws Exception {
        ImagePickerFragment picker = openPicker(true);
        picker.binding.butFromGallery.performClick();
        Intent request = started(Intent.ACTION_GET_CONTENT);
        // The gallery request asks for any image type.
        assertEquals("image/*", request.getType());
        answer(request, Activity.RESULT_OK, pngData("gallery.png", 40, 30));
        assertOpenedOnHome(40, 30);
        assertTrue("Rubber is enabled", activity.findViewById(R.id.but_rubber).isEnabled());
        assertTrue("Export is enabled", activity.findViewById(R.id.but_export).isEnabled());

        // A new project, then a pick of a file that is no image: the earlier photo's file stays.
        File photo = new File(EditorViewModel.loadedImage.path);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_new_project, 0);
        TestSupport.idle();
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        TestSupport.idle();
        ((ImagePickerFragment) TestSupport.current(activity)).binding.butFromGallery.performClick();
        File bad = new File(activity.getCacheDir(), "bad.jpg");
        Files.write(bad.toPath(), "not an image".getBytes());
        // The broken file's pick must show a toast without deleting the earlier photo's copy.
        answer(started(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(photo.exists());
    }

    @Test
    public void otherAppsPickOpensOnHome() throws Exception {
        ImagePickerFragment picker = openPicker(true);
        picker.binding.butFromOthers.performClick();
        answer(started(Intent.ACTION_OPEN_DOCUMENT), Activity.RESULT_OK, pngData("other.png", 36, 52));
        assertOpenedOnHome(36, 52);
    }

    @Test
    public void cameraPhotoOpensOnHome() throws Exception {
        ImagePickerFragment picker = openPicker(true);
        picker.binding.butFromCamera.performClick();
        Intent request = started(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes its photo where EXTRA_OUTPUT points: into the app's camera folder.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = TestSupport.writeImage(new File(activity.getCacheDir(), "shot.jpg"), 48, 32, Color.GREEN,
                Bitmap.CompressFormat.JPEG);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(photo.toPath(), out);
        }
        // Writing through the Uri lands as exactly one file of the same length in files/camera.
        File[] inCamera = new File(activity.getFilesDir(), "camera").listFiles();
        assertEquals(1, inCamera.length);
        assertEquals(photo.length(), inCamera[0].length());
        // A camera result carries no data; the app reads the photo from where it told the camera
        // to write.
        answer(request, Activity.RESULT_OK, null);
        assertOpenedOnHome(48, 32);
    }

    @Test
    public void googlePhotosShowsOnlyWhenInstalled() throws Exception {
        ImagePickerFragment picker = openPicker(true);
        // Without the Google Photos package the button is hidden.
        assertEquals(View.GONE, picker.binding.butFromGooglePhotos.getVisibility());
        // Going back lets the picker be rebuilt, so it sees the package installed below.
        activity.onBackPressed();
        TestSupport.idle();
        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.google.android.apps.photos";
        photos.applicationInfo = new ApplicationInfo();
        photos.applicationInfo.packageName = photos.packageName;
        shadowOf(activity.getPackageManager()).installPackage(photos);
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        TestSupport.idle();
        picker = (ImagePickerFragment) TestSupport.current(activity);
        assertEquals(View.VISIBLE, picker.binding.butFromGooglePhotos.getVisibility());
        picker.binding.butFromGooglePhotos.performClick();
        Intent request = started(Intent.ACTION_PICK);
        // The ACTION_PICK request is addressed to that package.
        assertEquals(photos.packageName, request.getPackage());
        answer(request, Activity.RESULT_OK, pngData("photos.png", 30, 30));
        assertOpenedOnHome(30, 30);
    }

    @Test
    public void cancelledPicksLeaveThePickerAsItWas() throws Exception {
        ImagePickerFragment picker = openPicker(true);
        picker.binding.butFromGallery.performClick();
        // Three cancellations in a row, one for each source, must leave no trace and no toast.
        answer(started(Intent.ACTION_GET_CONTENT), Activity.RESULT_CANCELED, null);
        picker.binding.butFromOthers.performClick();
        answer(started(Intent.ACTION_OPEN_DOCUMENT), Activity.RESULT_CANCELED, null);
        picker.binding.butFromCamera.performClick();
        answer(started(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        assertPickerAsItWas(picker);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void corruptFileEndsInTheErrorStatusAndMessage() throws Exception {
        ImagePickerFragment picker = openPicker(true);
        File bad = new File(activity.getCacheDir(), "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not an image".getBytes());
        }
        picker.binding.butFromOthers.performClick();
        answer(started(Intent.ACTION_OPEN_DOCUMENT), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertPickerAsItWas(picker);
        // The copy is deleted (in the app whose files the picker's view model holds).
        assertEquals(0, new File(picker.viewModel.getApplication().getFilesDir(), "picked").listFiles().length);
    }

    @Test
    public void deniedPermissionShowsRationaleAndRetryGrantRunsThePick() throws Exception {
        ImagePickerFragment picker = openPicker(false);
        picker.binding.butFromCamera.performClick();
        // Without the permission, the camera button first asks for READ_MEDIA_IMAGES.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PERMISSION, first.requestedPermissions[0]);
        // With a rationale due, the denial leads to the explanation dialog instead of silence.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
        AlertMessageDialog rationale = null;
        // Keeps the last AlertMessageDialog, the rationale just shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertMessageDialog) {
                rationale = (AlertMessageDialog) fragment;
            }
        }
        assertNotNull("no rationale", rationale);
        assertEquals(activity.getString(R.string.image_permission_rationale), rationale.messageText);
        // OK on the rationale asks for the permission again, as a new request object.
        rationale.binding.okButton.performClick();
        TestSupport.idle();
        ShadowActivity.PermissionsRequest retry = shadowOf(activity).getLastRequestedPermission();
        assertFalse("retry asked nothing", retry == first);
        assertEquals(first.requestedPermissions[0], retry.requestedPermissions[0]);
        // The grant is applied before the answer so the app's own permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        activity.onRequestPermissionsResult(retry.requestCode, retry.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        // After the grant, the camera pick that was waiting runs, with an output Uri set.
        assertTrue(started(MediaStore.ACTION_IMAGE_CAPTURE).hasExtra(MediaStore.EXTRA_OUTPUT));
    }
}
