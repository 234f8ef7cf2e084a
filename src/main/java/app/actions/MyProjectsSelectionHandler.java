/*
 * One-argument callback for MyProjectsFragment, dispatched on `kind`. Kinds 0 to 2 take an int
 * position: kind 0 posts an IndexedRunnable to the UI thread, kind 1 opens the project at that
 * position (asking to save first if a project is open), and kind 2 updates the menu items. Other
 * kinds receive a new project list and submit it to the adapter. They end selection mode when the
 * list is empty, hide the please-wait indicator, and switch the empty-list message on or off.
 */
package app.actions;

import android.view.Menu;
import android.widget.TextView;

import app.tasks.EditorViewModel;
import bindings.FragmentMyProjectsBinding;
import kotlin.jvm.internal.Intrinsics;
import com.pellania.blurimage.R;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import runnables.IndexedRunnable;
import kotlin.Unit;
import utils.DensityUtils;

import java.util.List;

public final class MyProjectsSelectionHandler extends Lambda implements Function1 {
    // Selects which of the bundled actions this instance runs.
    public final int kind;
    public final MyProjectsFragment fragment;

    public MyProjectsSelectionHandler(MyProjectsFragment myProjectsFragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = myProjectsFragment;
    }

    public final void select(int position) {
        switch (this.kind) {
            case 0: {
                MyProjectsFragment projectsFragment = fragment;

                // runOnUiThread runs the runnable at once when already on the UI thread and posts
                // it otherwise.
                projectsFragment.requireMainActivity().runOnUiThread(new IndexedRunnable(projectsFragment, position, 2));
                return;
            }
            case 1: {
                MyProjectsFragment projectsFragment = fragment;

                ProjectsViewModel projectsViewModel = projectsFragment.viewModel;
                if (projectsViewModel != null) {
                    // The position is stored before the dialog or the open, so
                    // MyProjectsDeleteAction kind 0 later reads this same position.
                    projectsViewModel.sortOrder = position;

                    // Ask to save pending changes before switching projects.
                    if (EditorViewModel.projectCreated) {
                        // Confirming runs kind 1 (save, then open); declining runs kind 2 (reset
                        // flags, open without saving).
                        DensityUtils.showConfirmDialog(projectsFragment.requireMainActivity(), R.string.you_have_an_open_project, R.string.save_changes_quest, 0, 0,
                                new MyProjectsOpenAction(projectsFragment, position, 1),
                                new MyProjectsOpenAction(projectsFragment, position, 2),
                                156);
                    } else {
                        projectsFragment.openProjectAt(position);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                return;
            }
            default: {
                MyProjectsFragment projectsFragment = fragment;
                int defaultPosition = MyProjectsFragment.DEFAULT_POSITION;

                // The position is passed straight to updateMenuItems.
                projectsFragment.updateMenuItems(position);
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                select(((Number) obj).intValue());
                return unit;
            case 1:
                select(((Number) obj).intValue());
                return unit;
            case 2:
                select(((Number) obj).intValue());
                return unit;
            default:
                // For these kinds the argument is the new project list, not a position.
                List list = (List) obj;
                MyProjectsFragment projectsFragment = fragment;

                // Only an empty list clears selection: the count drops to 0 and selection mode
                // turns off, so no stale selection survives an emptied list.
                if (list.isEmpty() && projectsFragment.getAdapter().selectionMode) {
                    MyProjectsAdapter adapter = projectsFragment.getAdapter();
                    adapter.selectedCount = 0;
                    adapter.selectionMode = false;
                }

                // The list is submitted before the wait indicator is hidden.
                projectsFragment.getAdapter().differ.submitList(list);
                projectsFragment.requireMainActivity().hidePleaseWait();

                // With no items the message is shown, and its text depends on whether search is
                // active.
                if (list.size() == 0) {
                    FragmentMyProjectsBinding fragmentMyProjectsBinding = projectsFragment.binding;
                    Intrinsics.checkNotNull(fragmentMyProjectsBinding);
                    TextView noItemsMessage = (TextView) fragmentMyProjectsBinding.noItemsMessage;
                    Intrinsics.checkNotNullExpressionValue(noItemsMessage, "noItemsMessage");
                    DensityUtils.show(noItemsMessage);
                    int textResId;
                    projectsFragment.requireMainActivity();
                    // The menu is null until it is created; in that case the message reads
                    // no_project_yet.
                    Menu menu = projectsFragment.menu;
                    // An expanded search view means the list is empty because of the filter.
                    if (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false) {
                        textResId = R.string.no_results_found;
                    } else {
                        textResId = R.string.no_project_yet;
                    }
                    FragmentMyProjectsBinding fragmentMyProjectsBinding2 = projectsFragment.binding;
                    Intrinsics.checkNotNull(fragmentMyProjectsBinding2);
                    ((TextView) fragmentMyProjectsBinding2.noItemsMessage).setText(textResId);
                } else {
                    FragmentMyProjectsBinding fragmentMyProjectsBinding3 = projectsFragment.binding;
                    Intrinsics.checkNotNull(fragmentMyProjectsBinding3);
                    TextView noItemsMessage2 = (TextView) fragmentMyProjectsBinding3.noItemsMessage;
                    Intrinsics.checkNotNullExpressionValue(noItemsMessage2, "noItemsMessage");
                    DensityUtils.hide(noItemsMessage2);
                }
                // The menu items are refreshed with 0 after every list update, whether or not the
                // list is empty.
                projectsFragment.updateMenuItems(0);

                return unit;
        }
    }
}
