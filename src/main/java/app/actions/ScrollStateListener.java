package app.actions;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.blurimage.ui.fragments.MyImagesFragment;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;

/**
 * Keeps a list screen's "is scrolling" flag: set while the list moves, cleared when it is idle
 * (stopScroll makes it idle at once). Kind 1 is MyImagesFragment.scrollToTopOnBack, any other
 * kind MyProjectsFragment.multiSelectEnabled.
 */
public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final Object fragment;
    public final int kind;

    public ScrollStateListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        switch (this.kind) {
            case 1:
                ((MyImagesFragment) this.fragment).scrollToTopOnBack = scrolling;
                break;
            default:
                ((MyProjectsFragment) this.fragment).multiSelectEnabled = scrolling;
                break;
        }
    }
}
