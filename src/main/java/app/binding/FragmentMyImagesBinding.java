package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of R.layout.fragment_my_images, looked up by MyImagesFragment: the root ConstraintLayout
 * (which carries its own id, main_layout), the empty-list message and the image list.
 */
public final class FragmentMyImagesBinding {
    public final ConstraintLayout rootView;
    public final ConstraintLayout mainLayout;
    public final TextView noItemsMessage;
    public final RecyclerView recyclerView;

    public FragmentMyImagesBinding(ConstraintLayout rootView, ConstraintLayout mainLayout,
                                   TextView noItemsMessage, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.noItemsMessage = noItemsMessage;
        this.recyclerView = recyclerView;
    }
}
