/*
 * One-argument callback for MainFragment, dispatched on `kind`. Kind 0 finishes an image load
 * given a success flag, kind 1 reports a saved file path, kind 2 refreshes menu and view
 * visibility, kind 3 handles a picked URI, and kind 4 applies a slider value as intensity. Kind 5
 * and higher apply a menu toggle for the rotation lock or the side-swipe lock. Those toggles write
 * static EditorViewModel flags and persist them through DensityUtils.putBoolean. Each branch casts
 * the argument to the type its kind expects.
 */
package app.actions;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.blur.ImageHolder;
import app.tasks.ImageSession;
import app.tasks.EditorViewModel;
import kotlin.jvm.internal.Intrinsics;
import bindings.FragmentHomeBinding;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;
import com.pellania.blurimage.ui.fragments.MainFragment;
import com.pellania.blurimage.views.RenderView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import utils.DensityUtils;

public final class MainFragmentSettingsHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    // Selects which of the bundled actions this instance runs.
    public final int kind;
    public final MainFragment fragment;

    public MainFragmentSettingsHandler(MainFragment mainFragment, int i) {
        super(1);
        this.kind = i;
        this.fragment = mainFragment;
    }

    /**
     * The lock is turned on only when settingId equals the matching "lock" item id; any other id
     * turns it off.
     */
    public final void onSettingChanged(int settingId) {
        boolean lock = false;
        switch (this.kind) {
            case 5: {
                if (settingId == R.id.lock_rotation) {
                    lock = true;
                }
                MainFragment mainFragment = fragment;
                int defaultValue = MainFragment.DEFAULT_VALUE;

                // The static flag is set, saved under "stk_los", and then applied to the
                // activity's orientation.
                EditorViewModel.rotationLocked = lock;
                DensityUtils.putBoolean(mainFragment.requireMainActivity(), "stk_los", EditorViewModel.rotationLocked);

                // SCREEN_ORIENTATION_LOCKED keeps the current orientation, and
                // SCREEN_ORIENTATION_SENSOR lets the device sensor rotate the screen.
                mainFragment.requireMainActivity().setRequestedOrientation(
                        lock ? ActivityInfo.SCREEN_ORIENTATION_LOCKED :
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                Context context = mainFragment.requireMainActivity();
                String message;
                if (lock) {
                    message = context.getString(R.string.screen_rotation_locked);
                } else {
                    message = context.getString(R.string.screen_rotation_unlocked);
                }

                // Short toast at the top of the screen, 56 dp down, saying which state is now in
                // effect.
                Toast toast = Toast.makeText(context, message, 0);
                toast.setGravity(48, 0, DensityUtils.dpToPx(56, context));
                toast.show();
                return;
            }
            default: {
                // Kinds other than 5 handle the side-swipe lock, saved under "stk_lsw".
                if (settingId == R.id.lock_swipe) {
                    lock = true;
                }
                MainFragment mainFragment = fragment;
                int defaultValue = MainFragment.DEFAULT_VALUE;

                EditorViewModel.swipeLocked = lock;
                DensityUtils.putBoolean(mainFragment.requireMainActivity(), "stk_lsw", EditorViewModel.swipeLocked);

                View viewById = mainFragment.requireMainActivity().findViewById(R.id.drawer_layout);
                Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
                DrawerLayout drawerLayout = (DrawerLayout) viewById;
                if (lock) {
                    // Lock mode 1 is LOCK_MODE_LOCKED_CLOSED and 0 is LOCK_MODE_UNLOCKED, so while
                    // locked the drawer cannot be swiped open.
                    drawerLayout.setDrawerLockMode(1);
                } else {
                    drawerLayout.setDrawerLockMode(0);
                }

                Context context = mainFragment.requireMainActivity();
                String message;
                if (lock) {
                    message = context.getString(R.string.side_swipe_locked);
                } else {
                    message = context.getString(R.string.side_swipe_unlocked);
                }
                Toast toast = Toast.makeText(context, message, 0);
                toast.setGravity(48, 0, DensityUtils.dpToPx(56, context));
                toast.show();
            }
        }
    }

    @Override
    public final Unit invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                // On both outcomes the loading flag and the please-wait indicator are cleared
                // first.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                MainFragment mainFragment = (MainFragment) this.fragment;
                mainFragment.isLoadingImage = false;
                mainFragment.requireMainActivity().hidePleaseWait();

                if (booleanValue) {
                    ImageSession bitmapHolder = EditorViewModel.loadedImage;
                    Intrinsics.checkNotNull(bitmapHolder);
                    int width = bitmapHolder.getWidth();

                    ImageSession bitmapHolder2 = EditorViewModel.loadedImage;
                    Intrinsics.checkNotNull(bitmapHolder2);
                    int height = bitmapHolder2.getHeight();

                    // The crop rectangle covers the whole loaded image, so 1200×800 gives (0, 0,
                    // 1200, 800). On success EditorViewModel.loadedImage must be non-null.
                    mainFragment.requireMainActivity().getViewModel().cropRect.set(0.0f, 0.0f, (float) width, (float) height);
                    EditorViewModel viewModel = mainFragment.requireMainActivity().getViewModel();
                    ImageSession bitmapHolder3 = EditorViewModel.loadedImage;
                    Intrinsics.checkNotNull(bitmapHolder3);
                    // The editor state wraps that same loaded image with a null second argument.
                    viewModel.editorState = new ImageHolder(bitmapHolder3, null);

                    FragmentHomeBinding fragmentMainBinding = mainFragment.binding;
                    Intrinsics.checkNotNull(fragmentMainBinding);
                    RenderView renderView = (RenderView) fragmentMainBinding.l;
                    Intrinsics.checkNotNullExpressionValue(renderView, "renderView");
                    // The render view is shown, redrawn and reset, in that order, before progress
                    // moves to state 1.
                    DensityUtils.show(renderView);

                    FragmentHomeBinding fragmentMainBinding2 = mainFragment.binding;
                    Intrinsics.checkNotNull(fragmentMainBinding2);
                    ((RenderView) fragmentMainBinding2.l).invalidate();

                    FragmentHomeBinding fragmentMainBinding3 = mainFragment.binding;
                    Intrinsics.checkNotNull(fragmentMainBinding3);
                    ((RenderView) fragmentMainBinding3.l).resetView();

                    ProgressViewModel progressViewModel = mainFragment.vm;
                    if (progressViewModel != null) {
                        // If vm is uninitialised, a lateinit error is thrown after the view
                        // updates have already happened.
                        progressViewModel.setState(1);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                } else {
                    FragmentHomeBinding fragmentMainBinding4 = mainFragment.binding;
                    Intrinsics.checkNotNull(fragmentMainBinding4);
                    RenderView renderView2 = (RenderView) fragmentMainBinding4.l;
                    Intrinsics.checkNotNullExpressionValue(renderView2, "renderView");
                    DensityUtils.hide(renderView2);

                    Context context = mainFragment.requireMainActivity();
                    String string = context.getString(R.string.couldnt_load_image);
                    // Duration 1 is Toast.LENGTH_LONG, which keeps the failure message on screen
                    // longer than the other toasts.
                    Toast toast = Toast.makeText(context, string, 1);
                    toast.setGravity(48, 0, DensityUtils.dpToPx(56, context));
                    toast.show();
                    // The pick-a-photo button, hidden while loading, comes back.
                    mainFragment.updateViewVisibility();
                }

                return unit;
            }
            case 1: {
                String filePath = (String) obj;
                MainFragment mainFragment = (MainFragment) this.fragment;
                MainActivity activity = mainFragment.requireMainActivity();
                // The message is the saved_as text, a space, and the path in double quotes; the
                // title is refreshed afterwards.
                String string = mainFragment.getString(R.string.saved_as) + " \"" + filePath + '\"';
                Intrinsics.checkNotNullParameter(string, "string");
                Toast toast = Toast.makeText(activity, string, 0);
                toast.setGravity(48, 0, DensityUtils.dpToPx(56, activity));
                toast.show();

                mainFragment.updateTitle();
                return unit;
            }
            case 2: {
                // The argument may be null. Only the value 1 leads to the interstitial, and only
                // after both visibility refreshes.
                Integer num = (Integer) obj;

                MainFragment mainFragment = (MainFragment) this.fragment;
                int defaultValue = MainFragment.DEFAULT_VALUE;

                mainFragment.updateMenuVisibility();
                mainFragment.updateViewVisibility();

                if (num != null && num.intValue() == 1) {
                    mainFragment.requireMainActivity().maybeShowInterstitial();
                }

                return unit;
            }
            case 3: {
                Uri uri = (Uri) obj;
                MainFragment mainFragment = (MainFragment) this.fragment;
                // A non-null URI is stored, firstLaunch is cleared, and the drawing destination
                // opens; a null URI opens the images destination instead.
                if (uri != null) {
                    DensityUtils.saveImageUri(mainFragment.requireMainActivity(), uri.toString());
                    mainFragment.requireMainActivity().firstLaunch = false;
                    mainFragment.navigateTo(R.id.destination_drawing);
                } else {
                    int defaultValue = MainFragment.DEFAULT_VALUE;
                    mainFragment.navigateTo(R.id.destination_my_images);
                }
                return unit;
            }
            case 4: {
                float sliderValue = ((Number) obj).floatValue();
                MainFragment mainFragment = (MainFragment) this.fragment;
                int defaultValue = MainFragment.DEFAULT_VALUE;

                // The cast truncates toward zero, so 37.9 becomes 37. That value goes through
                // setIntensityValue, and the result is passed to setIntensity.
                int intValue = (int) sliderValue;

                mainFragment.setIntensity(mainFragment.setIntensityValue(intValue));
                return unit;
            }
            // Kind 5 and the default both go to onSettingChanged, whose own switch separates
            // rotation (kind 5) from swipe (all others).
            case 5:
                onSettingChanged(((Number) obj).intValue());
                return unit;
            default:
                onSettingChanged(((Number) obj).intValue());
                return unit;
        }
    }
}
