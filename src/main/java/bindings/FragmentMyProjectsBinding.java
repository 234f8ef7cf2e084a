/*
 * A plain holder for the project list screen: the constructor copies the root, the empty-list
 * message and the project RecyclerView into final fields. It finds nothing itself, so the caller
 * must pass views from one inflated layout.
 */
package bindings;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Views of R.layout.fragment_my_projects; mainLayout is the root itself. */
public final class FragmentMyProjectsBinding {
    public final ConstraintLayout root;
    public final TextView noItemsMessage;
    public final RecyclerView rvProjects;

    public FragmentMyProjectsBinding(ConstraintLayout root, ConstraintLayout mainLayout, TextView noItemsMessage, RecyclerView rvProjects) {
        this.root = root;
        this.noItemsMessage = noItemsMessage;
        this.rvProjects = rvProjects;
    }
}
