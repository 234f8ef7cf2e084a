/*
 * Bundles several MainFragment actions in one class, chosen by an integer code given at
 * construction. perform switches on that code. The class serves as a no-argument Kotlin function
 * through invoke and as an OnScaleFactorUpdated listener through onChange, and both run perform.
 * Depending on the code it launches coroutines on the fragment's lifecycle scope, shows a "saved"
 * toast, resets the tool state, syncs the preview ball or saves and returns home. Code 8 leads to
 * code 7 by passing a new instance as saveProject's callback.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import bindings.FragmentHomeBinding;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;
import com.pellania.blurimage.ui.fragments.MainFragment;
import com.pellania.blurimage.views.PreviewBall;

import app.tasks.EditorViewModel;
import utils.DensityUtils;

import callbacks.OnScaleFactorUpdated;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MainFragmentAction extends Lambda<Unit> implements Function0<Unit>, OnScaleFactorUpdated {
    /**
     * Codes 0 to 8 have their own branch. Any other value runs the default branch.
     */
    public final int $action;
    public final MainFragment fragment;

    public MainFragmentAction(MainFragment mainFragment, int action) {
        super(0);
        this.$action = action;
        this.fragment = mainFragment;
    }

    public final void perform() {
        switch (this.$action) {
            case 0:
                MainFragment mainFragment = this.fragment;
                // Code 0 launches UpdateProjectSuspendLambda. lifecycleScope cancels the coroutine
                // once the fragment's lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateProjectSuspendLambda(mainFragment, null));
                return;
            case 1:
                int defaultValue1 = MainFragment.DEFAULT_VALUE;
                // Code 1 clears the project before finishing the activity, while the activity
                // still exists.
                this.fragment.clearProject(false);
                this.fragment.requireMainActivity().finish();
                return;
            case 2:
                // Code 2 shows the wait indicator before launching ProcessImageSuspendLambda, so
                // the indicator is up while that work runs.
                MainActivity.showPleaseWait(this.fragment.requireMainActivity());
                MainFragment mainFragment2 = this.fragment;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessImageSuspendLambda(mainFragment2, null));
                return;
            case 3:
                Context context = this.fragment.requireMainActivity();
                String string = context.getString(R.string.saved);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // 0 is Toast.LENGTH_SHORT. Gravity 48 is Gravity.TOP, and the toast is moved down
                // by 56 dp converted to pixels.
                Toast toast = Toast.makeText(context, string, 0);
                toast.setGravity(48, 0, DensityUtils.dpToPx(56, context));
                toast.show();
                this.fragment.updateTitle();
                return;
            case 4:
                // Codes 4 and 5 do the same thing: they set toolMode back to 0 and set the view
                // model state to 2.
                this.fragment.toolMode = 0;
                ProgressViewModel mainViewModel = this.fragment.vm;
                if (mainViewModel != null) {
                    mainViewModel.setState(2);
                    return;
                }
                // An unset vm throws with the property name. The throw null after it is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            case 5:
                this.fragment.toolMode = 0;
                ProgressViewModel mainViewModel2 = this.fragment.vm;
                if (mainViewModel2 != null) {
                    mainViewModel2.setState(2);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            case 6:
                // Code 6 copies the activity view model's zoom into the preview ball and then
                // refreshes it. binding must be non-null, so this only works while the fragment's
                // view exists.
                FragmentHomeBinding binding = this.fragment.binding;
                Intrinsics.checkNotNull(binding);
                ((PreviewBall) binding.k).setScaleFactor(this.fragment.requireMainActivity().getViewModel().zoom);
                this.fragment.updatePreviewBall();
                return;
            case 7:
                Context context2 = this.fragment.requireMainActivity();
                String string2 = context2.getString(R.string.saved);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                Toast toast2 = Toast.makeText(context2, string2, 0);
                toast2.setGravity(48, 0, DensityUtils.dpToPx(56, context2));
                toast2.show();
                this.fragment.resetToHome();
                return;
            case 8:
                // Code 8 passes a code 7 instance to saveProject. When run, that instance shows
                // the saved toast and resets to home.
                this.fragment.requireMainActivity().saveProject(new MainFragmentAction(this.fragment, 7));
                return;
            default:
                int defaultValue2 = MainFragment.DEFAULT_VALUE;
                // The default branch returns home and then clears both static EditorViewModel
                // flags.
                this.fragment.resetToHome();
                EditorViewModel.skipLoad = false;
                EditorViewModel.projectCreated = false;
                return;
        }
    }

    @Override
    public final Unit invoke() {
        perform();
        return Unit.INSTANCE;
    }

    /** As RenderView's zoom listener (code 6): runs the action like invoke(). */
    @Override
    public final void onChange() {
        perform();
    }
}
