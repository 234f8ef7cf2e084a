/*
 * Observer for the image-list LiveData that refreshes MyImagesFragment each time a new list
 * arrives. It first resets any active selection and then hands the list to the adapter's differ.
 * It then hides the wait indicator, shows or hides the empty-list message, and finally calls
 * updateActionBar(0). The empty-message text depends on whether the search action view is
 * expanded.
 */
package app.actions;

import android.view.Menu;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.pellania.blurimage.R;
import com.pellania.blurimage.ui.fragments.MyImagesFragment;

import java.util.ArrayList;

import app.binding.FragmentMyImagesBinding;
import utils.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MyImagesListObserver implements Observer {
    public final MyImagesFragment fragment;

    public MyImagesListObserver(MyImagesFragment myImagesFragment) {
        this.fragment = myImagesFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        ArrayList arrayList = (ArrayList) obj;
        int defaultCount = MyImagesFragment.DEFAULT_SELECTED_COUNT;
        MyImagesFragment myImagesFragment = this.fragment;
        Intrinsics.checkNotNullParameter(myImagesFragment, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "arrayList");
        MyImagesAdapter adapter = myImagesFragment.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // A new list drops the old selection. An empty list ends selection mode with a count of 0.
        // Otherwise the adapter's clearSelection runs.
        if (adapter.selectionMode) {
            if (arrayList.isEmpty()) {
                MyImagesAdapter myImagesAdapter = myImagesFragment.adapter;
                if (myImagesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                myImagesAdapter.selectedCount = 0;
                myImagesAdapter.selectionMode = false;
            } else {
                MyImagesAdapter myImagesAdapter2 = myImagesFragment.adapter;
                if (myImagesAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                myImagesAdapter2.clearSelection();
            }
        }
        MyImagesAdapter myImagesAdapter3 = myImagesFragment.adapter;
        if (myImagesAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // submitList on the differ compares the new list with the previous one and updates only
        // the rows that changed.
        myImagesAdapter3.differ.submitList(arrayList);
        myImagesFragment.requireMainActivity().hidePleaseWait();
        if (arrayList.size() == 0) {
            FragmentMyImagesBinding binding = myImagesFragment.binding;
            Intrinsics.checkNotNull(binding);
            TextView noItemsMessage = (TextView) binding.noItemsMessage;
            Intrinsics.checkNotNullExpressionValue(noItemsMessage, "noItemsMessage");
            DensityUtils.show(noItemsMessage);
            myImagesFragment.requireMainActivity();
            // optionsMenu is null until the menu is created, and in that case the "no images yet"
            // text is shown.
            Menu menu = myImagesFragment.optionsMenu;
            // An expanded search view means the empty list comes from a search
            int messageRes = (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false)
                    ? R.string.no_results_found : R.string.no_images_yet;
            FragmentMyImagesBinding binding2 = myImagesFragment.binding;
            Intrinsics.checkNotNull(binding2);
            ((TextView) binding2.noItemsMessage).setText(messageRes);
        } else {
            FragmentMyImagesBinding binding3 = myImagesFragment.binding;
            Intrinsics.checkNotNull(binding3);
            TextView noItemsMessage2 = (TextView) binding3.noItemsMessage;
            Intrinsics.checkNotNullExpressionValue(noItemsMessage2, "noItemsMessage");
            DensityUtils.hide(noItemsMessage2);
        }
        // This runs last, so the action bar reflects the selection state after the reset above.
        myImagesFragment.updateActionBar(0);
    }
}
