/*
 * Zero-argument callback that opens the project at projectIndex in a MyProjectsFragment; it serves
 * as the two answers of the save-changes dialog in MyProjectsSelectionHandler. Kind 1 saves
 * through MainActivity.saveProject with a kind-0 copy as the completion callback. Kind 0 shows a
 * short "saved" toast and then opens the project. Other kinds reset both static EditorViewModel
 * flags to false and open without saving.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import app.tasks.EditorViewModel;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import utils.DensityUtils;

public final class MyProjectsOpenAction extends Lambda implements Function0 {
    // Selects which of the bundled actions this instance runs.
    public final int kind;
    public final MyProjectsFragment fragment;
    /**
     * Position passed unchanged to openProjectAt.
     */
    public final int projectIndex;

    public MyProjectsOpenAction(MyProjectsFragment myProjectsFragment, int projectIndex, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = myProjectsFragment;
        this.projectIndex = projectIndex;
    }

    public final void perform() {
        switch (this.kind) {
            case 0: {
                MyProjectsFragment projectsFragment = fragment;

                Context context = projectsFragment.requireMainActivity();
                String string = context.getString(R.string.saved);
                Toast toast = Toast.makeText(context, string, 0);
                toast.setGravity(48, 0, DensityUtils.dpToPx(56, context));
                toast.show();

                // The project opens only after the toast, so only once the save has called back.
                projectsFragment.openProjectAt(projectIndex);
                return;
            }
            case 1: {
                MyProjectsFragment projectsFragment = fragment;

                // The kind-0 copy keeps the same fragment and index, so the open happens after
                // saveProject completes.
                MainActivity requireMainActivity = projectsFragment.requireMainActivity();
                // Save the open project, then open the chosen one.
                requireMainActivity.saveProject(new MyProjectsOpenAction(projectsFragment, projectIndex, 0));
                return;
            }
            default: {
                MyProjectsFragment projectsFragment = fragment;

                // With projectCreated false, the next selection in MyProjectsSelectionHandler
                // opens directly without asking to save.
                EditorViewModel.skipLoad = false;
                EditorViewModel.projectCreated = false;
                int defaultPosition = MyProjectsFragment.DEFAULT_POSITION;
                projectsFragment.openProjectAt(projectIndex);
                return;
            }
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // All three kinds call perform, which does the dispatch.
        switch (this.kind) {
            case 0:
                perform();
                return unit;
            case 1:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }
}
