/*
 * Checks MainActivity's drawer settings, help screen, exit question and interstitial flow under
 * Robolectric. A test opens a drawer item with drawerItem and presses an option in the resulting
 * dialog with choose. It then reads the effect from the activity and from a fresh activity started
 * afterwards. The rotation and swipe choices are mirrored in static fields of EditorViewModel that
 * tests overwrite, so tearDown restores them to keep test order from mattering.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.pellania.blurimage.ui.fragments.HelpFragment;
import com.pellania.blurimage.ui.fragments.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.dialogs.ExitWithAdDialog;
import app.tasks.EditorViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    @After
    public void tearDown() {
        // The settings live in statics as well; later tests start from the defaults.
        EditorViewModel.rotationLocked = true;
        EditorViewModel.swipeLocked = true;
    }

    private static void drawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Idling after the click lets the dialog or fragment the item opens appear before the
        // caller looks it up.
        TestSupport.idle();
    }

    /** Clicks the option with that id in the open dialog of that tag, which then closes. */
    private static void choose(MainActivity activity, String tag, int option) {
        // A wrong tag gives a null dialog and fails at the next call.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.requireDialog().findViewById(option).performClick();
        TestSupport.idle();
        // The dialog must dismiss itself once an option is chosen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void rotationLockIsAppliedAndSurvivesARestart() throws Exception {
        MainActivity activity = TestSupport.start(null);
        drawerItem(activity, R.id.nav_screen_rotation);
        choose(activity, "ScreenRotationDialog", R.id.unlock_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // The static is set to the opposite of the choice before restarting, so the new activity
        // keeping SENSOR proves the choice is read from somewhere other than this field.
        EditorViewModel.rotationLocked = true;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, TestSupport.start(null).getRequestedOrientation());

        drawerItem(activity, R.id.nav_screen_rotation);
        choose(activity, "ScreenRotationDialog", R.id.lock_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        // Same check in the other direction: the restart must still lock despite the static saying
        // unlocked.
        EditorViewModel.rotationLocked = false;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, TestSupport.start(null).getRequestedOrientation());
    }

    @Test
    public void swipeLockIsAppliedAndSurvivesARestart() throws Exception {
        MainActivity activity = TestSupport.start(null);
        drawerItem(activity, R.id.nav_swipe_right);
        choose(activity, "SwipeDialog", R.id.unlock_swipe);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        // As with rotation, flipping the static before a restart shows the swipe choice does not
        // depend on this field.
        EditorViewModel.swipeLocked = true;
        drawer = TestSupport.start(null).findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

        drawerItem(activity, R.id.nav_swipe_right);
        choose(activity, "SwipeDialog", R.id.lock_swipe);
        drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        EditorViewModel.swipeLocked = false;
        drawer = TestSupport.start(null).findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void helpScreenOpensThePolicyPage() throws Exception {
        MainActivity activity = TestSupport.start(null);
        drawerItem(activity, R.id.nav_help);
        assertTrue(TestSupport.current(activity) instanceof HelpFragment);
        activity.findViewById(R.id.but_privacy_policy).performClick();
        // The button must start an ACTION_VIEW intent for a web address whose path contains
        // "polic"; Robolectric only records it, so nothing is opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().toString(), intent.getData().toString().startsWith("http"));
        assertTrue(intent.getData().toString(), intent.getData().getPath().contains("polic"));
        // Back from Help must return to MainFragment.
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(TestSupport.current(activity) instanceof MainFragment);
    }

    @Test
    public void backAtHomeAsksBeforeExiting() throws Exception {
        // The static flag is shared between test methods, so it is cleared before the activity
        // starts to give this test a known starting value.
        EditorViewModel.projectCreated = false;
        MainActivity activity = TestSupport.start(null);
        activity.onBackPressed();
        TestSupport.idle();
        ExitWithAdDialog dialog = (ExitWithAdDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog");
        assertEquals(activity.getString(R.string.exit_confirmation),
                ((android.widget.TextView) dialog.requireDialog().findViewById(R.id.message)).getText().toString());
        // Cancel must close the dialog and leave the activity running; a second back then asks
        // again, and OK finishes it.
        dialog.requireDialog().findViewById(R.id.cancel).performClick();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog"));

        activity.onBackPressed();
        TestSupport.idle();
        dialog = (ExitWithAdDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog");
        dialog.requireDialog().findViewById(R.id.ok).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInterstitialIsShownAfterEachPhotoLoadsAndTheNextOneLoaded() throws Exception {
        MainActivity activity = TestSupport.start(null);
        // An ad must be ready as soon as the activity has started, before any photo is loaded.
        assertTrue("the AppLovin interstitial is loaded", activity.maxInterstitialAd.isReady());
        File photo = TestSupport.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"),
                200, 150, Color.RED, Bitmap.CompressFormat.PNG);
        MainFragment fragment = (MainFragment) TestSupport.current(activity);
        // Two passes prove the replacement happens on every load, not just the first.
        for (int photos = 1; photos <= 2; photos++) {
            InterstitialAd before = activity.interstitialHelper;
            assertNotNull(before);
            // Clearing loadedImage lets the wait below tell this load apart from the previous
            // pass.
            EditorViewModel.loadedImage = null;
            fragment.loadImage(photo.getAbsolutePath());
            TestSupport.waitFor(() -> EditorViewModel.loadedImage != null && !fragment.isLoadingImage);
            TestSupport.settle(activity);
            // A visible render_view confirms the photo reached the editor before the ad check.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.render_view).getVisibility());
            // The held ad was taken and shown; its closing loaded the next one.
            assertNotSame("photo " + photos, before, activity.interstitialHelper);
        }
        assertNotNull(activity.interstitialHelper);
    }
}
