/*
 * Keeps the editor's shared state (tool radii, blurStrength, background colour, pause and pending
 * flags) in public fields that fragments and tasks read and write directly; session data lives in
 * EditorViewModel, partly in its static fields. onCreate depends on order: the view model exists
 * before loadSettings writes to it, and the orientation and drawer locks read flags just restored.
 * Back, drawer and permission events go to the BaseMainFragment shown in the navigation host.
 * Saving runs ProjectNameDialog and coroutine tasks on the lifecycle scope, and two ad SDKs supply
 * interstitials.
 */
package com.pellania.blurimage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.actions.BaseMainFragment;
import app.dialogs.ProjectNameDialog;
import app.history.HistoryEntry;
import app.tasks.EditorViewModel;
import app.tasks.InterstitialAdSetup;
import app.tasks.LoadAndNotifyTaskKt;
import app.tasks.MediaItem;
import app.tasks.ProjectCallback;
import app.tasks.ResultCallbackTaskKt;
import app.tasks.SearchCollapseListener;
import app.tasks.SearchQueryListener;
import data.ProjectItem;
import files.FileUtils;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import utils.DensityUtils;

/** The app's only activity: hosts the navigation graph in a drawer and routes back, drawer and permission events. */
public class MainActivity extends AppCompatActivity {
    /**
     * Static and refreshed only in onCreate, so code without an activity reference can read the
     * display size as it was then.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Cleared in every onResume, so it stays set only while another app is in front.
     */
    public static boolean adsSkipped;
    /**
     * Static and not final; MediaItems.fromCursor reads the title from whatever column this names.
     */
    public static String displayNameColumn = MediaStore.MediaColumns.DISPLAY_NAME;

    /**
     * Copied into each new project's bgColor by createProjectInfo.
     */
    public int backgroundColor = -11249319;
    /**
     * Both radii default to 10 when no value is saved (see loadSettings). readProject overwrites
     * the one that matches the project's tool.
     */
    public int pixelRadius;
    public int blurRadius;
    /**
     * Values of 1000 and up mean pixelate: readProject sets 1012 together with pixelRadius 12, or
     * 7 together with blurRadius 7.
     */
    public float blurStrength;
    public boolean firstLaunch = true;
    public boolean rateDialogShown;
    public boolean restoredFromState;
    public String pendingProjectName;
    public boolean openPending;
    /**
     * True from onPause until the next onResume.
     */
    public boolean isPaused;
    /**
     * Runs once at the next onResume and is then cleared. A second assignment before then replaces
     * the first, which never runs.
     */
    public Function0<Unit> pendingAction;
    public boolean adsReady;

    private EditorViewModel viewModel;
    private DrawerLayout drawerLayout;
    /**
     * Built on the first showPleaseWait and reused afterwards. Null means it has never been shown,
     * which the hide, isProcessing and progress methods check for.
     */
    private AlertDialog pleaseWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static sizes are taken before the layout is inflated, so views created during
        // setContentView can already read them.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Must exist before loadSettings, which writes fitToScreen on it.
        viewModel = new ViewModelProvider(this).get(EditorViewModel.class);
        loadSettings();
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(toggle);
        // syncState brings the toggle's icon in line with the drawer's current open or closed
        // state.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NavigationView navView = findViewById(R.id.nav_view);
        // Every drawer item closes the drawer and goes to the current screen. Returning false
        // leaves the item unmarked as selected in the menu.
        navView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            BaseMainFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.onMenuItemSelected(item);
            }
            return false;
        });
        // LOCKED keeps whatever orientation the screen has at this moment; SENSOR follows the
        // device.
        setRequestedOrientation(EditorViewModel.rotationLocked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // LOCKED_CLOSED keeps the drawer closed against swipes.
        drawerLayout.setDrawerLockMode(EditorViewModel.swipeLocked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        initAds();
    }

    /** Applies the settings the screens save ("stk_los", "stk_lsw", "stk_w", "stk_blu", "show_sc", "key_pr", "key_br"). */
    private void loadSettings() {
        // getPreferences uses a file private to this activity class, so the keys live only there.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // Flags are stored as int 1 or 0. The current static value is the default, so a missing
        // key leaves the flag as it was.
        EditorViewModel.rotationLocked = prefs.getInt("stk_los", EditorViewModel.rotationLocked ? 1 : 0) == 1;
        EditorViewModel.swipeLocked = prefs.getInt("stk_lsw", EditorViewModel.swipeLocked ? 1 : 0) == 1;
        // Scales are stored in hundredths: a saved 250 gives 2.5. The default is the current value
        // times 100, rounded, so a missing key keeps it to two decimals.
        EditorViewModel.maxScale = prefs.getInt("stk_w", Math.round(EditorViewModel.maxScale * 100)) / 100f;
        EditorViewModel.minScale = prefs.getInt("stk_blu", Math.round(EditorViewModel.minScale * 100)) / 100f;
        viewModel.fitToScreen = prefs.getInt("show_sc", viewModel.fitToScreen ? 1 : 0) == 1;
        pixelRadius = prefs.getInt("key_pr", 10);
        blurRadius = prefs.getInt("key_br", 10);
    }

    /**
     * Two getters return one view model, so callers using either name share the same state.
     */
    public EditorViewModel getViewModel() {
        return viewModel;
    }

    public EditorViewModel getEditorViewModel() {
        return viewModel;
    }

    /**
     * An instance getter over a static field, for callers that only hold an activity.
     */
    public boolean getAdsSkipped() {
        return adsSkipped;
    }

    /** The screen shown in the navigation host, when it is one of the app's. */
    private BaseMainFragment currentFragment() {
        Fragment fragment = findProjectFragment(true);
        return fragment instanceof BaseMainFragment ? (BaseMainFragment) fragment : null;
    }

    public Fragment findProjectFragment(boolean primary) {
        // Null when the layout has no host with that id.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (host == null) {
            return null;
        }
        // Falls back to the first child fragment when no primary navigation fragment is set; with
        // no children the result is null.
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        if (fragment == null && !host.getChildFragmentManager().getFragments().isEmpty()) {
            fragment = host.getChildFragmentManager().getFragments().get(0);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press and nothing else happens.
        if (drawerLayout.isDrawerOpen(findViewById(R.id.nav_view))) {
            drawerLayout.closeDrawers();
            return;
        }
        BaseMainFragment fragment = currentFragment();
        if (fragment != null) {
            // An app screen gets the back press through refreshUi and the default handling does
            // not run. Only with no such screen does the activity go back itself.
            fragment.refreshUi();
        } else {
            super.onBackPressed();
        }
    }

    /** The base back action: leaves the current screen and frees Glide's memory cache. */
    public void clearGlideMemory() {
        // Clears only Glide's memory cache, not its disk cache, and Glide requires this call on
        // the main thread.
        Glide.get(this).clearMemory();
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // popBackStack returns false at the start destination, so back from the first screen
        // finishes the activity.
        if (host == null || !host.getNavController().popBackStack()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Set before another app is opened for a pick; that app has returned now.
        adsSkipped = false;
        // The field is cleared before the call, so an action that sets a new pendingAction keeps
        // it for the next resume instead of running it in a loop.
        if (pendingAction != null) {
            Function0<Unit> action = pendingAction;
            pendingAction = null;
            action.invoke();
        }
    }

    /** True when the permission is held; otherwise asks for it and reports to the current screen later. */
    public boolean requestPermission(int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asks for one permission at a time. The answer arrives in onRequestPermissionsResult
        // under the same requestCode.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseMainFragment fragment = currentFragment();
        // With no app screen shown, the result is dropped.
        if (fragment == null) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as denied. Only the first
        // entry is read, matching the single permission asked for.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fragment.onPermissionGranted(requestCode);
        } else {
            fragment.onPermissionDenied(requestCode);
        }
    }

    /**
     * Static so that code holding only the activity can call it. The dialog cannot be cancelled by
     * the user, so it stays until hidePleaseWait dismisses it.
     */
    public static void showPleaseWait(MainActivity activity) {
        if (activity.pleaseWait == null) {
            activity.pleaseWait = new AlertDialog.Builder(activity)
                    .setMessage(R.string.please_wait)
                    .setView(new ProgressBar(activity))
                    .setCancelable(false)
                    .create();
        }
        activity.pleaseWait.show();
    }

    public void hidePleaseWait() {
        if (pleaseWait != null && pleaseWait.isShowing()) {
            pleaseWait.dismiss();
        }
    }

    /**
     * Busy means the wait dialog is showing; no other state is tracked.
     */
    public boolean isProcessing() {
        return pleaseWait != null && pleaseWait.isShowing();
    }

    public void setWaitProgress(int value) {
        if (pleaseWait != null && pleaseWait.isShowing()) {
            // Appends the bare number to the wait text, e.g. a value of 40 shows the text followed
            // by 40. Ignored while the dialog is hidden.
            pleaseWait.setMessage(getString(R.string.please_wait) + " " + value);
        }
    }

    public static void showOperationFailedToast(MainActivity activity) {
        Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_SHORT).show();
    }

    public void showError() {
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
    }

    public void setupSearchItem(MenuItem item) {
        // The cast throws unless the item's action view is an android.widget.SearchView.
        SearchView searchView = (SearchView) item.getActionView();
        // AppCompat's menu does not tell the framework SearchView it expanded; open the field at once.
        searchView.setIconifiedByDefault(false);
        // The query listener is bound to the screen shown at setup time and keeps it until the
        // item is set up again.
        searchView.setOnQueryTextListener(new SearchQueryListener(this, currentFragment()));
        item.setOnActionExpandListener(new SearchCollapseListener(searchView));
    }

    /**
     * Does the same as setupSearchItem under a second name.
     */
    public void setupSearchView(MenuItem item) {
        setupSearchItem(item);
    }

    public float getStrokeWidth() {
        // Scales with maxScale: 2.5 gives 100.
        return EditorViewModel.maxScale * 40f;
    }

    public void pushHistory(HistoryEntry entry) {
        // Every new entry empties redo, so redo only replays steps undone since the last edit.
        // Invalidating the menu lets its items follow the stacks.
        viewModel.undoStack.add(entry);
        viewModel.redoStack.clear();
        invalidateOptionsMenu();
    }

    public void clearHistory() {
        viewModel.undoStack.clear();
        viewModel.redoStack.clear();
        invalidateOptionsMenu();
    }

    public void refreshAll() {
        // Resets only the undo and redo history.
        clearHistory();
    }

    public void prepareExport() {
        adsReady = false;
    }

    /** Saves the open edit into the current project, then runs onDone; with no project yet it asks for a name first (save as). */
    public void saveProject(Function0<Unit> onDone) {
        // Without a loaded photo nothing happens, and onDone is not run.
        if (nothingToSave()) {
            return;
        }
        if (viewModel.currentProject == null) {
            // On the first save of a session the name dialog creates the project, and onDone runs
            // once the dialog's callback reports the name; the name itself is ignored here.
            showProjectNameDialog(name -> {
                if (onDone != null) {
                    onDone.invoke();
                }
                return Unit.INSTANCE;
            });
            return;
        }
        // With a project already open, the task saves into it and is given onDone to run
        // afterwards.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ResultCallbackTaskKt.resultCallbackTask(this, onDone, continuation));
    }

    /** Save as: asks for a name (offering "Project n"), creates a new project from the open edit under it, then hands the name to onSaved. */
    public void showProjectNameDialog(Function1<String, Unit> onSaved) {
        if (nothingToSave()) {
            return;
        }
        ProjectNameDialog dialog = new ProjectNameDialog();
        // The suggested name is the project string plus a number read under key knp, with 1 as the
        // default argument.
        dialog.initialName = getString(R.string.project) + " " + DensityUtils.getInt(this, "knp", 1);
        dialog.callback = (Function1<String, Unit>) name -> {
            // Creation starts only after the dialog returns a name. It runs on the activity's
            // lifecycle scope, so it is cancelled if the activity is destroyed first.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> LoadAndNotifyTaskKt.loadAndNotifyTask(this, onSaved, name, continuation));
            return Unit.INSTANCE;
        };
        // The tag lets the fragment manager find the dialog again by name.
        dialog.show(getSupportFragmentManager(), "ProjectName");
    }

    /** With no photo open, says there is nothing to save, as export does, and returns true. */
    private boolean nothingToSave() {
        if (EditorViewModel.loadedImage != null) {
            return false;
        }
        Toast toast = Toast.makeText(this, R.string.nothing_to_save, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, DensityUtils.dp(56, this));
        toast.show();
        return true;
    }

    /** Writes the open edit into the new project folder and returns the project's row, ready to insert. */
    public static ProjectItem createProjectInfo(MainActivity activity, String name, File folder, ProjectCallback callback) {
        ProjectItem project = new ProjectItem();
        project.name = name;
        // The row refers to the folder by its own name, so the folder must already have its final
        // name.
        project.fileName = folder.getName();
        project.thumbName = FileUtils.THUMB;
        project.bgColor = activity.backgroundColor;
        // The callback writes the files and returns their total size on the caller's thread. It
        // runs before the date is taken, so the date marks the end of the write.
        project.size = callback.invoke(folder);
        project.date = System.currentTimeMillis();
        return project;
    }

    /** Opens the image in a viewer app. */
    public void viewImage(MediaItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(item.getShareUri(this), "image/*");
        // The read grant lets the viewer open the content Uri without a storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showError();
        }
    }

    /** Hands the image's Uri to a share chooser. */
    public void shareImage(MediaItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, item.getShareUri(this));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    /** The loaded Google interstitial (null until one loads, and again once it is shown). */
    public InterstitialAd interstitialHelper;
    /**
     * Written by MaxInterstitialListener on each AppLovin load and read by loadInterstitialAd for
     * its one-hour check.
     */
    public long interstitialLoadTime;
    /** True while a Google interstitial is loading. */
    public boolean nativeAdLoading;
    /**
     * Null until set; maybeShowInterstitial checks for null and readiness before showing it.
     */
    public MaxInterstitialAd maxInterstitialAd;

    /** Starts both ad SDKs and loads the first interstitial. */
    public void initAds() {
        MobileAds.initialize(this);
        // InterstitialAdSetup serves both as the AppLovin start-up listener here and as the Google
        // load callback below.
        AppLovinSdk.getInstance(this).initializeSdk(new InterstitialAdSetup(this));
        loadInterstitialAd();
    }

    /** Loads a Google interstitial unless one is loading or a loaded one is less than an hour old. */
    public void loadInterstitialAd() {
        // For example, an ad whose load time is 30 minutes old is kept, while at 61 minutes a new
        // request goes out.
        if (nativeAdLoading || (interstitialHelper != null && System.currentTimeMillis() - interstitialLoadTime < 3600000L)) {
            return;
        }
        // Set before the request, so a call during loading returns early; the flag must be cleared
        // when the load ends, or no later load can start.
        nativeAdLoading = true;
        InterstitialAd.load(this, getString(R.string.admob_interstitial), new AdRequest.Builder().build(), new InterstitialAdSetup(this));
    }

    /**
     * Shows the loaded interstitial once (an image has just been shown) and loads the next when it
     * closes or fails to show; the AppLovin one stands in when it is ready.
     */
    public void maybeShowInterstitial() {
        if (interstitialHelper != null) {
            // The field is cleared before showing, so a second call cannot show the same ad again.
            // The reload in the callbacks then passes the check because the field is null.
            InterstitialAd ad = interstitialHelper;
            interstitialHelper = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    loadInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    loadInterstitialAd();
                }
            });
            ad.show(this);
        } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
        }
    }

    /** backgroundColor as MainFragment names it (one field, two names). */
    public int getBackgroundColorValue() {
        return backgroundColor;
    }

    public void setBackgroundColorValue(int value) {
        backgroundColor = value;
    }

    /**
     * The export's writer below API 29: compresses the bitmap into file (PNG for a .png name, JPEG
     * otherwise) and, when addToGallery is set, registers it in the media store with the description
     * "BlurImage", by which My images finds it. Returns the row's Uri, or null. The last argument is
     * the default-argument mask of the call as written and is not needed.
     */
    public static Uri saveBitmap(Context context, File file, String title, Bitmap bitmap, boolean addToGallery, int mask) {
        // The format depends only on the name's suffix, so a name ending in .PNG in capitals is
        // written as JPEG.
        boolean png = file.getName().endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG is written at quality 90, PNG without loss. Any write failure returns null
            // before the media store is touched.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // When the file is written without a gallery entry the result is null, the same as on
        // failure, so callers cannot tell the two apart by the return value.
        if (!addToGallery) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, "BlurImage");
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        // DATE_ADDED is in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // The row points at the absolute path of the file just written.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        try {
            // insert returns the new row's Uri, or null when the provider refuses it.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
