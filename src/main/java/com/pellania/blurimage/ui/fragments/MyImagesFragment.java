/*
 * Lists the user's saved images in a RecyclerView and handles search, multi-select, delete,
 * rename, share and path display for them. onAttach gets the view model and registers an
 * intent-sender launcher, onCreateView builds the binding, and onViewCreated connects the adapter
 * callbacks and observes the view model's LiveData. Action bar visibility is recomputed by
 * updateActionBar from the adapter's selectionMode and selectedCount whenever selection or the
 * list changes. Permission-gated delete and rename go through MainActivity.requestPermission with
 * codes 10 and 20, and onPermissionGranted calls them again once the permission is granted. Items
 * whose mediaId is -1 are kept apart from other items when deleting.
 */
package com.pellania.blurimage.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.ScrollStateListener;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;

import app.actions.BaseMainFragment;
import app.actions.ImageListUpdateAction;
import app.actions.ImageOptionsMenuLambda;
import app.actions.MyImagesAdapter;
import app.actions.MyImagesCallback;
import app.actions.MyImagesListObserver;
import app.actions.MyImagesRunnable;
import app.actions.MyImagesSaveLambda;
import app.actions.MyImagesViewModel;
import app.actions.PermissionActionFunction;
import callbacks.DeleteConfirmCallback;
import androidx.lifecycle.Observer;
import androidx.activity.result.contract.ActivityResultContracts;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.LifecycleOwnerKt;
import app.binding.FragmentMyImagesBinding;
import app.dialogs.RenameItemDialog;
import androidx.core.view.MenuKt;
import results.ResultCallback;
import app.tasks.MediaItem;
import app.tasks.RefreshImagesTask;
import utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MyImagesFragment extends BaseMainFragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Assigned 0 in the static initializer at the end of the class.
     */
    public static final int DEFAULT_SELECTED_COUNT;
    /**
     * Holds views only between onCreateView and onDestroyView; the methods that use it assert it
     * is non-null, and the differ listener checks for null.
     */
    public FragmentMyImagesBinding binding;
    /**
     * Set in onCreateOptionsMenu and null before that, which is why findMenuItem and
     * updateActionBar check it.
     */
    public Menu optionsMenu;
    public MyImagesAdapter adapter;
    public MyImagesViewModel viewModel;
    /**
     * Raw text from the search box; applySearchFilter trims it before comparing it with the view
     * model's searchText.
     */
    public String searchText = "";
    public ActivityResultLauncher<IntentSenderRequest> requestLauncher;
    /**
     * When true, back handling and search filtering stop the list scroll and post a
     * MyImagesRunnable instead of doing their usual work.
     */
    public boolean scrollToTopOnBack;

    /**
     * Request code 10 matches case 10 in onPermissionGranted, which calls this again. Deletion
     * runs here only when requestPermission returns true. API 33 and up asks for
     * READ_MEDIA_IMAGES, lower levels for WRITE_EXTERNAL_STORAGE.
     */
    public void requestDeletePermission() {
        if (requireMainActivity().requestPermission(10,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES
                        : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deleteSelectedImages();
        }
    }

    /**
     * Gathers the selected items from the adapter's current list and records whether any has
     * mediaId -1. It then starts RefreshImagesTask with that snapshot and resets the selection
     * count. For example, three selected items where one has mediaId -1 give a list of three and
     * containsInternalImages true.
     */
    public void deleteSelectedImages() {
        MainActivity activity = requireMainActivity();
        List<MediaItem> items = adapter.getCurrentList();
        ArrayList<MediaItem> selectedItems = new ArrayList<>();
        boolean containsInternalImages = false;
        for (MediaItem item : items) {
            if (item.isSelected) {
                selectedItems.add(item);
                if(item.mediaId == -1){
                    containsInternalImages = true;
                }
            }
        }

        // The wait indicator is shown before the task starts; this method does not hide it.
        MainActivity.showPleaseWait(activity);

        // Launched in the activity's lifecycle scope rather than the fragment's, so the task is
        // not tied to this fragment's view.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new RefreshImagesTask(activity, containsInternalImages,
                        selectedItems, null));

        // Reset right away, before the task finishes. selectionMode is left as it was, so
        // updateActionBar(0) shows only select-all and a count of 0 in the title.
        adapter.selectedCount = 0;
        updateActionBar(0);
    }

    /**
     * Both flags are cleared before updateActionBar runs, so it takes the non-selection branch and
     * restores the normal title and items.
     */
    public void exitMultiSelect() {
        adapter.selectedCount = 0;
        adapter.selectionMode = false;
        adapter.clearSelection();
        updateActionBar(0);
    }

    // Process "back" or "up" navigation from main activity toolbar.
    @Override
    public void refreshUi() {
        // Three outcomes in priority order: a pending scroll request wins, then leaving
        // multi-select, and otherwise freeing image memory.
        if (scrollToTopOnBack) {
            FragmentMyImagesBinding binding = this.binding;
            assert binding != null;

            binding.recyclerView.stopScroll();

            // Posting runs the runnable after the stopScroll call has taken effect on the
            // RecyclerView.
            binding.recyclerView.post(new MyImagesRunnable(this, 0));
        } else if (adapter.selectionMode) {
            // Exit multiselect
            exitMultiSelect();
        } else {
            requireMainActivity().clearGlideMemory();
        }
    }

    @Override
    public void onSearchTextChanged(@NonNull String newText) {
        // The field is stored first because applySearchFilter reads it rather than taking a
        // parameter.
        searchText = newText;

        applySearchFilter();
    }

    /**
     * Returns null when the menu has not been created yet or does not contain the id.
     */
    public MenuItem findMenuItem(@IdRes int menuI) {
        if (optionsMenu != null) {
            return optionsMenu.findItem(menuI);
        }
        return null;
    }

    public void applySearchFilter() {
        // While a scroll request is pending, filtering is deferred to MyImagesRunnable with
        // argument 1.
        if (scrollToTopOnBack) {
            FragmentMyImagesBinding binding = this.binding;
            assert binding != null;

            binding.recyclerView.stopScroll();
            binding.recyclerView.post(new MyImagesRunnable(this, 1));
            return;
        }
        // Trimming makes "cat " and "cat" the same filter, so trailing spaces never trigger a
        // reload.
        String filter = searchText.trim();
        MyImagesViewModel vm = viewModel;

        // An unchanged filter skips both the wait indicator and the reload.
        if (!filter.equals(vm.searchText)) {
            MainActivity.showPleaseWait(requireMainActivity());
            vm = viewModel;
            if (!filter.equals(vm.searchText)) {
                vm.searchText = filter;
                // Results arrive through imagesLiveData, which onViewCreated observes.
                vm.loadImages();
            }
        }
    }

    /**
     * Request code 20 matches case 20 in onPermissionGranted, which reads the pending name and item
     * from the view model.
     */
    public void renameImageWithPermission(@NonNull String newName, @NonNull MediaItem item) {
        if (requireMainActivity().requestPermission(20,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES
                        : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The save runs in the activity's lifecycle scope with the new name and target item.
            BuildersKt.launch(
                    LifecycleOwnerKt.getLifecycleScope(requireMainActivity()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new MyImagesSaveLambda(this, newName, item, null));
        }
    }

    /**
     * Hides every menu item and then shows only those that fit the current state. In selection
     * mode with a list of 5: an argument of 5 shows trash and deselect-all, 3 shows trash and
     * select-all, and 0 shows only select-all. Outside selection mode, multi-select and search are
     * shown only when the list has items.
     */
    public void updateActionBar(int newlySelectedCount) {
        // hide all
        if (optionsMenu != null) {
            // MenuKt.iterator walks every item in the menu, so nothing is left visible from an
            // earlier state.
            Iterator<MenuItem> iterator = MenuKt.iterator(optionsMenu);
            while (iterator.hasNext()) {
                iterator.next().setVisible(false);
            }
        }

        if (adapter.selectionMode) {
            // The title counts adapter.selectedCount, not the argument.
            String title = requireContext().getString(R.string.selected_wildcard, adapter.selectedCount);
            requireMainActivity().setTitle(title);

            if (adapter.getCurrentList().isEmpty()) {
                // empty list, exit
                exitMultiSelect();
                return;
            }

            if(newlySelectedCount > 0 && newlySelectedCount
                    == adapter.getCurrentList().size()) {
                MenuItem deleteItem = findMenuItem(R.id.action_trash);
                if (deleteItem != null) deleteItem.setVisible(true);

                MenuItem deselectAllItem = findMenuItem(R.id.action_deselect_all);
                if (deselectAllItem != null) deselectAllItem.setVisible(true);
                return;
            }

            if (newlySelectedCount > 0) {
                MenuItem deleteItem = findMenuItem(R.id.action_trash);
                if (deleteItem != null) deleteItem.setVisible(true);

                MenuItem selectAllItem = findMenuItem(R.id.action_select_all);
                if (selectAllItem != null) selectAllItem.setVisible(true);
            } else {
                MenuItem selectAllItem = findMenuItem(R.id.action_select_all);
                if (selectAllItem != null) selectAllItem.setVisible(true);
            }
        } else {
            boolean hasItems = !adapter.getCurrentList().isEmpty();

            MenuItem multiSelectItem = findMenuItem(R.id.action_enable_multi_select);
            if (multiSelectItem != null) multiSelectItem.setVisible(hasItems);

            MenuItem searchItem = findMenuItem(R.id.action_search);
            if (searchItem != null) searchItem.setVisible(hasItems);

            MainActivity activity = requireMainActivity();
            activity.setTitle(R.string.my_images);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 10:
                requestDeletePermission();
                break;
            case 20:
                // Case 20 needs pendingName and pendingItem to be stored in the view model before
                // the permission request, because the grant arrives later without arguments.
                MyImagesViewModel viewModel = this.viewModel;

                String newName = viewModel.pendingName;
                assert newName != null;

                MediaItem item = viewModel.pendingItem;
                assert item != null;

                renameImageWithPermission(newName, item);
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // ViewModelProvider(this) scopes the view model to the fragment, so it outlives view
        // recreation. Getting it in onAttach makes it ready before any view callback.
        MyImagesViewModel viewModel = new androidx.lifecycle.ViewModelProvider(this)
                .get(MyImagesViewModel.class);
        this.viewModel = viewModel;

        // Activity result launchers must be registered before the fragment is started; onAttach
        // meets that rule.
        this.requestLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(), new ResultCallback(this, 8));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Kept so updateActionBar can change visibility later, outside this callback.
        this.optionsMenu = menu;

        // Add menu items here
        inflater.inflate(R.menu.action_bar_my_images, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        MainActivity activity = requireMainActivity();
        activity.setupSearchItem(searchItem);

        // Syncs the freshly inflated items with the current selection mode and list.
        updateActionBar(0);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_my_images, container, false);
        // id tracks the view being looked up, so the exception names whichever required view is
        // missing.
        int id = R.id.no_items_message;

        TextView textView = rootView.findViewById(R.id.no_items_message);
        if (textView != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                FragmentMyImagesBinding binding = new FragmentMyImagesBinding(
                        constraintLayout, constraintLayout, textView, recyclerView);
                this.binding = binding;

                constraintLayout = (ConstraintLayout) binding.rootView;
                return constraintLayout;
            }
        }

        // Reached when either the message TextView or the RecyclerView is absent from the layout.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the binding keeps destroyed views from being held; later callbacks test for
        // this null.
        this.binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up button takes the same path as back navigation.
        if (itemId == android.R.id.home) {
            refreshUi();
        } else if (itemId == R.id.action_trash) {
            Integer messageId = R.string.delete_selected_images;
            // On API 30 and up, selected items are split by mediaId. Items with other IDs go to
            // ImageListUpdateAction; items with -1 need a confirm dialog first. For example, two
            // gallery images plus one with mediaId -1 open the dialog, while two gallery images
            // alone invoke the action directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<MediaItem> itemsToDelete = new ArrayList<>();
                for (MediaItem x : adapter.getCurrentList()) {
                    if (x.isSelected && x.mediaId != -1) {
                        itemsToDelete.add(x);
                    }
                }
                List<MediaItem> itemsInternal = new ArrayList<>();
                for (MediaItem x : adapter.getCurrentList()) {
                    if (x.isSelected && x.mediaId == -1) {
                        itemsInternal.add(x);
                    }
                }

                ImageListUpdateAction action = new ImageListUpdateAction(itemsToDelete, 1,this);
                if (!itemsInternal.isEmpty()) {
                    DensityUtils.showMessageDialog(requireMainActivity(),
                            null, messageId,
                            0, 0, new DeleteConfirmCallback(itemsInternal, this, action, 1), null, 221);
                } else {
                    action.invoke();
                }
            } else {
                // Below API 30, a confirm dialog comes first and PermissionActionFunction with
                // argument 0 runs on confirmation.
                DensityUtils.showMessageDialog(requireMainActivity(), null,  messageId, 0,
                        0, new PermissionActionFunction(this, 0), null, 221);
            }
        } else if (itemId == R.id.action_select_all) {
            // Marks every row, sets the count to the list size and passes that size, so the bar
            // shows trash and deselect-all. An empty list passes 0. selectionMode is not changed
            // here.
            for (MediaItem item2 : adapter.getCurrentList()) {
                item2.isSelected = true;
            }
            MyImagesAdapter adapter = this.adapter;
            adapter.selectedCount = adapter.getCurrentList().size();
            this.adapter.notifyItemRangeChanged(0, this.adapter.getCurrentList().size());
            int selectedCount = adapter.getCurrentList().size();
            updateActionBar(selectedCount);
        } else if (itemId == R.id.action_enable_multi_select) {
            MyImagesAdapter adapter = this.adapter;
            adapter.selectedCount = 0;
            adapter.selectionMode = true;
            // A full refresh is used because entering selection mode can change how every row is
            // drawn.
            adapter.notifyDataSetChanged();
            updateActionBar(0);
        } else if (itemId == R.id.action_deselect_all) {
            MyImagesAdapter adapter = this.adapter;
            adapter.clearSelection();
            updateActionBar(0);
        }

        // Every click is reported as handled, including ids not matched above.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        FragmentMyImagesBinding binding = this.binding;
        assert binding != null;

        binding.recyclerView.addOnScrollListener(new ScrollStateListener(this, 1));

        binding = this.binding;
        assert binding != null;

        RecyclerView recyclerView;
        recyclerView = binding.recyclerView;
        // The adapter receives the RecyclerView as well as the fragment.
        this.adapter = new MyImagesAdapter(this, recyclerView);

        binding = this.binding;
        assert binding != null;

        RecyclerView recyclerView3 = binding.recyclerView;
        MyImagesAdapter adapter = this.adapter;

        recyclerView3.setAdapter(adapter);
        binding = this.binding;
        assert binding != null;

        requireMainActivity();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireMainActivity()));
        adapter = this.adapter;
        // The integer selects which behaviour each MyImagesCallback instance runs; decode results
        // go to ImageOptionsMenuLambda.
        adapter.onItemClicked = new MyImagesCallback(this, 0);
        adapter.onSelectionChanged = new MyImagesCallback(this, 1);
        adapter.onDecodeResult = new ImageOptionsMenuLambda(this);
        // The differ commits a changed list only after its diff; the action bar follows it then.
        adapter.differ.addListListener((previousList, currentList) -> { if (this.binding != null) updateActionBar(0); });

        updateActionBar(0);
        // Resets the search text on every new view, matching the view-model reset below.
        this.searchText = "";

        MainActivity.showPleaseWait(requireMainActivity());

        MyImagesListObserver observer = new MyImagesListObserver(this);

        MyImagesViewModel vm = this.viewModel;

        // The LiveData is created only once per view model, so a recreated view reuses the loaded
        // list without a new loadImages call.
        if (vm.imagesLiveData == null) {
            androidx.lifecycle.MutableLiveData liveData = new androidx.lifecycle.MutableLiveData();
            vm.imagesLiveData = liveData;
            vm.loadImages();
        }

        androidx.lifecycle.LiveData Liveliest = vm.imagesLiveData;
        assert Liveliest != null;

        // Observing with the view's lifecycle owner removes the observer when the view is
        // destroyed, which keeps observers from piling up across recreations.
        Liveliest.observe(this.getViewLifecycleOwner(), observer);
        vm = this.viewModel;

        // A filter left over from an earlier view is cleared and the full list is reloaded, so the
        // list matches the empty search box.
        boolean hasSearchText = vm.searchText.length() > 0;
        if (hasSearchText && !"".equals(vm.searchText)) {
            vm.searchText = "";
            vm.loadImages();
        }

        vm = this.viewModel;
        androidx.lifecycle.LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        MyImagesCallback callback = new MyImagesCallback(this, 2);
        Observer lambdaObserver = callback::invoke;
        // Delete and write requests from the view model are handled by MyImagesCallback 2 and 3,
        // bound to the view lifecycle.
        vm.deleteRequestLive.observe(lifecycleOwner, lambdaObserver);

        vm = this.viewModel;
        lifecycleOwner = this.getViewLifecycleOwner();
        callback = new MyImagesCallback(this, 3);
        lambdaObserver = callback::invoke;
        vm.writeRequestLive.observe(lifecycleOwner, lambdaObserver);
    }

    @Override
    public boolean onMenuItemClick(@NonNull MenuItem item) {
        MyImagesAdapter adapter = this.adapter;
        List<MediaItem> items = adapter.getCurrentList();

        switch (item.getItemId()) {
            case R.id.action_delete_image:
                // On API 30 and up, an image with a real mediaId is deleted through requestDelete
                // with a one-element URI list. Images with mediaId -1, and all images on older
                // versions, get a confirm dialog naming the title instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && adapter.getItem(this.viewModel.position).mediaId != -1) {
                    adapter = this.adapter;
                    MyImagesViewModel vm = this.viewModel;
                    Uri imageUri = adapter.getItem(vm.position).getMediaUri();
                    vm = this.viewModel;
                    ArrayList<Uri> imageUris = new ArrayList<>(1);
                    imageUris.add(imageUri);
                    vm.requestDelete(imageUris);
                } else {
                    MyImagesAdapter imageListAdapter = this.adapter;
                    MyImagesViewModel vm = this.viewModel;

                    String itemTitle = imageListAdapter.getItem(vm.position).title;
                    String message = this.requireContext().getString(R.string.delete_wildcard, itemTitle);
                    DensityUtils.showConfirmDialog(requireMainActivity(), message, new PermissionActionFunction(this, 1));
                }
                break;
            case R.id.action_rename_image:
                MyImagesViewModel vm = this.viewModel;
                // The rename dialog starts filled with the current title, and MyImagesCallback 4
                // receives the result.
                String oldName = items.get(vm.position).title;
                String dialog = "RenameImage";

                RenameItemDialog editNameDialog = new RenameItemDialog();

                editNameDialog.initialText = oldName;

                MyImagesCallback renameCallback = new MyImagesCallback(this, 4);
                editNameDialog.callback = renameCallback;
                DensityUtils.showDialogFragment(requireMainActivity(), editNameDialog, dialog);
                break;
            case R.id.action_share_image:
                MainActivity activity = requireMainActivity();
                vm = this.viewModel;
                MediaItem image = items.get(vm.position);
                activity.shareImage(image);
                break;
            case R.id.action_see_route:
                vm = this.viewModel;
                MediaItem item1 = items.get(vm.position);
                // Shows the stored filePath of the image in an info dialog.
                String baseItem1 = item1.filePath;
                DensityUtils.showInfoDialog(requireMainActivity(), null, baseItem1, null);
        }

        return true;
    }

    static {
        // Static initializer giving DEFAULT_SELECTED_COUNT its value.
        DEFAULT_SELECTED_COUNT = 0;
    }
}
