/*
 * Zero-argument callback for MyProjectsFragment that shows the activity's please-wait indicator
 * and launches ResetProjectsJob in the fragment's lifecycle scope. Kind 0 first marks as selected
 * the adapter item at the position held in the view model's sortOrder field; any other kind
 * launches the job without touching selection. Because the job runs in lifecycleScope, it is
 * cancelled when the fragment's lifecycle is destroyed.
 */
package app.actions;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;
import data.ProjectItem;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import java.util.List;

public final class MyProjectsDeleteAction extends Lambda implements Function0 {
    // Selects which of the bundled actions this instance runs.
    public final int kind;
    public final MyProjectsFragment fragment;

    public MyProjectsDeleteAction(MyProjectsFragment myProjectsFragment, int i) {
        super(0);
        this.kind = i;
        this.fragment = myProjectsFragment;
    }

    public final void perform() {
        switch (this.kind) {
            case 0: {
                MyProjectsFragment projectsFragment = fragment;

                List items = projectsFragment.getAdapter().getItems();
                ProjectsViewModel projectsViewModel = projectsFragment.viewModel;
                // sortOrder holds the position last written by MyProjectsSelectionHandler kind 1.
                // An out-of-range value throws before the wait indicator appears.
                if (projectsViewModel != null) {
                    ((ProjectItem) items.get(projectsViewModel.sortOrder)).selected = true;
                    MainActivity.showPleaseWait(projectsFragment.requireMainActivity());
                    // With EmptyCoroutineContext the job runs on lifecycleScope's main dispatcher
                    // and starts right away.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(projectsFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResetProjectsJob(projectsFragment, null));
                } else {
                    // Kotlin's lateinit error when the fragment's view model was never assigned.
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                return;
            }
            default: {
                MyProjectsFragment projectsFragment = fragment;
                int defaultPosition = MyProjectsFragment.DEFAULT_POSITION;

                MainActivity.showPleaseWait(projectsFragment.requireMainActivity());
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(projectsFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResetProjectsJob(projectsFragment, null));
                return;
            }
        }
    }

    @Override
    public final Object invoke() {
        // Both kinds call perform, which does the actual dispatch.
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }
}
