/*
 * Shows the saved projects in a list and keeps the action bar in step with it. The view model
 * belongs to the fragment rather than its view, and it holds the project LiveData and the active
 * search filter. onViewCreated wires the adapter's callbacks and observes that data. Search text
 * goes through refreshList, which reloads the view model only when the filter really changes. The
 * adapter's selectionMode and selectedCount decide which items updateMenuItems shows, and each
 * path that enters or leaves selection mode calls it afterwards. Row popups and option items lead
 * to rename and delete dialogs.
 */
package com.pellania.blurimage.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.coroutines.EmptyCoroutineContext;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.ScrollStateListener;

import app.actions.DeleteSelectedProjectsCoroutine;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;

import params.RenameProjectCallback;

import bindings.FragmentMyProjectsBinding;

import app.dialogs.ProjectNameDialog;

import androidx.lifecycle.ViewModelProvider;

import app.actions.BaseMainFragment;
import app.actions.ProjectsViewModel;
import app.actions.MyProjectsAdapter;
import app.actions.MyProjectsDeleteAction;
import app.actions.MyProjectsSelectionHandler;
import app.actions.ApplyPresetJob;
import app.actions.ShowProjectMenuFunction;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import data.ProjectItem;

import app.actions.MyProjectsExportCoroutine;

import androidx.lifecycle.LifecycleOwnerKt;

import utils.DensityUtils;

import database.AppDatabase;

import kotlin.Unit;

import androidx.core.view.MenuKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Also acts as the listener for a row's popup menu through onMenuItemClick.
 */
public final class MyProjectsFragment extends BaseMainFragment implements PopupMenu.OnMenuItemClickListener {
   public static final int DEFAULT_POSITION = 0;
   public Menu menu;
   public FragmentMyProjectsBinding binding;
   public MyProjectsAdapter adapter;
   /**
    * Latest text from the search view; appliedFilter is the text refreshList last acted on, so a
    * repeat of the same text does nothing.
    */
   public String searchQuery = "";
   public String appliedFilter = "";
   /**
    * While true, refreshList posts itself to the list again instead of filtering.
    */
   public boolean multiSelectEnabled;
   public ProjectsViewModel viewModel;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Scoped to the fragment, not its view, so the same instance and its loaded projects survive
      // the view being destroyed and rebuilt.
      this.viewModel = new ViewModelProvider(this).get(ProjectsViewModel.class);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // Kept so updateMenuItems and findMenuItem can toggle items later; before this runs, both
      // skip the menu.
      this.menu = menu;
      inflater.inflate(R.menu.action_bar_my_images, menu);
      MenuItem items = menu.findItem(R.id.action_search);
      MainActivity activity = this.requireMainActivity();
      activity.setupSearchView(items);
      // Hides every item, then shows only those that fit the current mode and list state.
      this.updateMenuItems(0);
   }

   @Override
   public void onSearchTextChanged(String newText) {
      this.searchQuery = newText;
      // Every change of the search text lands here; typing "a", then changing it and returning to
      // "a" reloads only when the result differs from the applied filter.
      refreshList(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not called.
      this.setHasOptionsMenu(true);
      View view = inflater.inflate(R.layout.fragment_my_projects, container, false);
      ConstraintLayout layout = (ConstraintLayout) view;
      // Tracks the view looked up last, so the error can name the missing one
      int missingId = R.id.no_items_message;
      TextView noItemsMessage = view.findViewById(R.id.no_items_message);
      if (noItemsMessage != null) {
         missingId = R.id.rv_projects;
         RecyclerView rvProjects = view.findViewById(R.id.rv_projects);
         if (rvProjects != null) {
            this.binding = new FragmentMyProjectsBinding(layout, layout, noItemsMessage, rvProjects);
            ConstraintLayout root = (ConstraintLayout) this.binding.root;
            return root;
         }
      }
      String resourceName = view.getResources().getResourceName(missingId);
      // Fails at inflation, naming the view, instead of failing later on a null field.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.binding.rvProjects.addOnScrollListener(new ScrollStateListener(this, 2));
      RecyclerView rvProjects = (RecyclerView) this.binding.rvProjects;
      this.adapter = new MyProjectsAdapter(this, rvProjects);
      this.getAdapter().onItemClick = new MyProjectsSelectionHandler(this, 1);
      this.getAdapter().onSelectionChanged = new MyProjectsSelectionHandler(this, 2);
      this.getAdapter().onLongPress = new ShowProjectMenuFunction(this);
      // The differ commits a changed list only after its diff; the action bar follows it then.
      this.getAdapter().differ.addListListener((previousList, currentList) -> { if (this.binding != null) this.updateMenuItems(0); });
      ((RecyclerView) this.binding.rvProjects).setAdapter(this.getAdapter());
      RecyclerView recyclerView = (RecyclerView) this.binding.rvProjects;
      this.requireMainActivity();
      recyclerView.setLayoutManager(new LinearLayoutManager(this.requireMainActivity()));
      this.updateMenuItems(0);
      // Shown before observing; the loaded list reaches onProjectsLoaded through the observer
      // below.
      MainActivity.showPleaseWait(this.requireMainActivity());
      ProjectsViewModel vm = this.viewModel;
      // The project list is created and loaded only once per view model
      if (vm.projects == null) {
         vm.projects = new MutableLiveData();
         vm.loadProjects();
      }
      MyProjectsSelectionHandler onProjectsLoaded = new MyProjectsSelectionHandler(this, 3);
      // Tied to the view's lifecycle, so the observer ends with the view in onDestroyView.
      // LiveData hands a new observer its current value, so a rebuilt view gets the kept list
      // without a reload.
      vm.projects.observe(this.getViewLifecycleOwner(), onProjectsLoaded::invoke);
      // A filter left over from an earlier search is cleared
      if (this.viewModel.searchQuery.length() > 0) {
         ProjectsViewModel filteredVm = this.viewModel;
         if (!Objects.equals("", filteredVm.searchQuery)) {
            filteredVm.searchQuery = "";
            filteredVm.loadProjects();
         }
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The view is gone, so binding stays null until onCreateView builds it again.
      this.binding = null;
   }

   @Override
   public void refreshUi() {
      // Back/home in selection mode leaves that mode, unchecks every row and restores the normal
      // menu. Outside selection mode it frees the image cache held by the activity instead.
      if (this.getAdapter().selectionMode) {
         this.getAdapter().selectedCount = 0;
         this.getAdapter().selectionMode = false;
         this.getAdapter().clearSelection();
         this.updateMenuItems(0);
      } else {
         this.requireMainActivity().clearGlideMemory();
      }

   }

   /**
    * Acts on the fragment's fields, so Kotlin lambdas and posted runnables can call it without an
    * instance receiver.
    */
   public static void refreshList(MyProjectsFragment fragment) {
      // In multi-select mode the search filter is left untouched, and binding is read here, so
      // this must not run between onDestroyView and the next onCreateView.
      if (fragment.multiSelectEnabled) {
         fragment.binding.rvProjects.stopScroll();
         fragment.binding.rvProjects.post(() -> refreshList(fragment));
      } else if (!Objects.equals(fragment.searchQuery, fragment.appliedFilter)) {
         String query = fragment.searchQuery;
         fragment.appliedFilter = query;
         ProjectsViewModel vm = fragment.viewModel;
         // The view model reloads only when its filter actually changes
         if (!Objects.equals(query, vm.searchQuery)) {
            MainActivity.showPleaseWait(fragment.requireMainActivity());
            ProjectsViewModel filteredVm = fragment.viewModel;
            String newFilter = fragment.searchQuery;
            if (!Objects.equals(newFilter, filteredVm.searchQuery)) {
               filteredVm.searchQuery = newFilter;
               filteredVm.loadProjects();
            }
         }
      }

   }

   /**
    * Null until onCreateOptionsMenu has supplied the menu, and every caller checks for that.
    */
   public MenuItem findMenuItem(int id) {
      Menu currentMenu = this.menu;
      return currentMenu != null ? currentMenu.findItem(id) : null;
   }

   public MyProjectsAdapter getAdapter() {
      return this.adapter;
   }

   /**
    * The position is an index into the adapter's current list, so it must come from that same
    * list.
    */
   public void openProjectAt(int i) {
      ProjectItem project = this.getAdapter().getItems().get(i);
      int id = project.id;
      // Launched in the fragment's lifecycle scope, so the job is cancelled once the fragment is
      // destroyed.
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApplyPresetJob(this, project, id, null));
   }

   /**
    * checkedCount picks the buttons, while the title uses the adapter's selectedCount. The two are
    * passed separately because callers update the adapter before calling.
    */
   public void updateMenuItems(final int checkedCount) {
      Menu currentMenu = this.menu;
      if (currentMenu != null) {
         Iterator iterator = MenuKt.iterator(currentMenu);

         while(iterator.hasNext()) {
            ((MenuItem) iterator.next()).setVisible(false);
         }
      }

      // Selection mode: the title shows the selected count, and the item set depends on how many
      // rows are checked.
      if (this.getAdapter().selectionMode) {
         Object[] args = new Object[]{this.getAdapter().selectedCount};
         String title = this.requireContext().getString(R.string.selected_wildcard, args);
         this.requireMainActivity().setTitle(title);
         // An emptied list cannot stay in selection mode. The recursive call runs with
         // selectionMode off and shows the normal menu.
         if (this.getAdapter().getItems().isEmpty()) {
            this.getAdapter().selectedCount = 0;
            this.getAdapter().selectionMode = false;
            this.getAdapter().clearSelection();
            this.updateMenuItems(0);
            return;
         }

         MenuItem item;
         // Example: with 3 items, checkedCount 3 shows trash and deselect-all, checkedCount 1
         // shows trash and select-all, and 0 shows only select-all.
         if (checkedCount > 0 && checkedCount == this.getAdapter().getItems().size()) {
            item = this.findMenuItem(R.id.action_trash);
            if (item != null) {
               item.setVisible(true);
            }

            MenuItem deselectItem = this.findMenuItem(R.id.action_deselect_all);
            if (deselectItem != null) {
               deselectItem.setVisible(true);
            }
         } else if (checkedCount > 0) {
            item = this.findMenuItem(R.id.action_trash);
            if (item != null) {
               item.setVisible(true);
            }

            item = this.findMenuItem(R.id.action_select_all);
            if (item != null) {
               item.setVisible(true);
            }
         } else {
            item = this.findMenuItem(R.id.action_select_all);
            if (item != null) {
               item.setVisible(true);
            }
         }
      } else {
         // Multi-select and search are offered only when there is something to select or search.
         boolean hasItems = !this.getAdapter().getItems().isEmpty();
         MenuItem item = this.findMenuItem(R.id.action_enable_multi_select);
         if (item != null) {
            item.setVisible(hasItems);
         }

         item = this.findMenuItem(R.id.action_search);
         if (item != null) {
            item.setVisible(hasItems);
         }

         this.requireMainActivity().setTitle(R.string.my_projects);
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Every item, handled or not, returns true and counts as consumed.
      switch (item.getItemId()) {
         case android.R.id.home:
            this.refreshUi();
            break;
         case R.id.action_deselect_all:
            this.getAdapter().clearSelection();
            this.updateMenuItems(0);
            break;
         case R.id.action_enable_multi_select:
            // Entering selection mode resets the count and rebinds every row, so the rows can draw
            // their selection state.
            this.getAdapter().selectedCount = 0;
            this.getAdapter().selectionMode = true;
            this.getAdapter().notifyDataSetChanged();
            this.updateMenuItems(0);
            break;
         case R.id.action_select_all:
            // Marks the items themselves, then sets the count to the list size. Passing that size
            // to updateMenuItems shows trash and deselect-all.
            Iterator iterator = this.getAdapter().getItems().iterator();

            while(iterator.hasNext()) {
               ((ProjectItem) iterator.next()).selected = true;
            }

            this.getAdapter().selectedCount = this.getAdapter().getItems().size();
            this.getAdapter().notifyItemRangeChanged(0, this.getAdapter().getItems().size());
            this.updateMenuItems(this.getAdapter().getItems().size());
            break;
         case R.id.action_trash:
            // Deletion waits for the dialog; MyProjectsDeleteAction runs only from there.
            DensityUtils.showMessageDialog(this.requireMainActivity(), (String) null, R.string.delete_selected_projects, 0, 0, new MyProjectsDeleteAction(this, 1), null, 221);
            break;
         default:
            break;
      }

      return true;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      Integer itemId;
      // A null item is tolerated; it matches neither branch and still returns true.
      if (item != null) {
         itemId = item.getItemId();
      } else {
         itemId = null;
      }

      if (itemId == null || itemId.intValue() != R.id.action_rename_video) {
         if (itemId != null && itemId.intValue() == R.id.action_delete_video) {
            List items = this.getAdapter().getItems();
            String message = this.requireContext().getString(R.string.delete_wildcard,
                  ((ProjectItem) items.get(this.viewModel.sortOrder)).name);
            // The confirm dialog names the project; MyProjectsDeleteAction performs the delete
            // once it is accepted.
            DensityUtils.showConfirmDialog(this.requireMainActivity(), message, new MyProjectsDeleteAction(this, 0));
         }
      } else {
         List items = this.getAdapter().getItems();
         ProjectItem project = (ProjectItem) items.get(this.viewModel.sortOrder);
         ProjectNameDialog dialog = new ProjectNameDialog();
         String name = project.name;
         // The dialog opens with the current name; RenameProjectCallback receives the result.
         dialog.initialName = name;
         dialog.callback = new RenameProjectCallback(project, 4, this);
         DensityUtils.showDialogFragment(this.requireMainActivity(), dialog, "ProjectName");
      }

      return true;
   }

   /** Kotlin callers' name for viewModel. */
   public ProjectsViewModel getVm() {
      return this.viewModel;
   }

   /** Copies the project out for the editor (runs on IO, see MyProjectsExportCoroutine). */
   public void myProjectsExportCoroutine(int projectId) {
      new MyProjectsExportCoroutine(this, projectId, null).invokeSuspend(Unit.INSTANCE);
   }

   /** Deletes the selected projects (runs on IO, see DeleteSelectedProjectsCoroutine). */
   public void deleteSelectedProjectsCoroutine(List deletedPositions) {
      new DeleteSelectedProjectsCoroutine(this, deletedPositions, null).invokeSuspend(Unit.INSTANCE);
   }

   /** Renames a project: its row's title, the listed item and, when it is the open one, the editor's copy. Runs on IO. */
   public void updateProjectInfo(ProjectItem item, String name) {
      // The database is written first, and then the in-memory item and any open copy, so the list
      // and the editor agree with the stored name.
      AppDatabase.getInstance(this.requireMainActivity()).projectDao().updateName(item.id, name);
      item.name = name;
      ProjectItem current = this.requireMainActivity().getViewModel().currentProject;
      // Matched by id, because the editor holds its own ProjectItem object, not the listed one.
      if (current != null && current.id == item.id) {
         current.name = name;
      }
   }
}
