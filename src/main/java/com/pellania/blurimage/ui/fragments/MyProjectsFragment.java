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

import androidx.activity.b_2;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.h0_2;
import androidx.lifecycle.j1_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v_2;

import com.bumptech.glide.c_2;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;

import params.StrokeParams;

import binding.MyProjectsBinding;

import app.dialogs.ProjectNameDialog;

import viewmodel.ViewModelLookup;

import app.actions.BaseMainFragment;
import app.actions.ProjectsViewModel;
import app.actions.ProjectsAdapter;
import app.actions.MyProjectsDeleteAction;
import app.actions.MyProjectsSelectionHandler;
import app.actions.ApplyPresetJob;
import app.actions.ShowProjectMenuFunction;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import model.Project;

import observers.FunctionObserver;

import scopes.ScopeUtils;

import utils.DensityUtils;

import menus.MenuItemIterator;

import coroutines.Coroutines;

/**
 * Lists saved projects, with a search filter and a multi-select mode. The action bar items shown
 * always follow the adapter's selection state.
 */
public final class MyProjectsFragment extends BaseMainFragment implements PopupMenu.OnMenuItemClickListener {
   public static final int DEFAULT_POSITION = 0;
   public Menu menu;
   public MyProjectsBinding binding;
   public ProjectsAdapter adapter;
   /**
    * The text last typed in search. appliedFilter holds the last value acted on, so repeated
    * identical text triggers no reload.
    */
   public String searchQuery = "";
   public String appliedFilter = "";
   public boolean multiSelectEnabled;
   public ProjectsViewModel viewModel;

   @Override
   public void B(Context context) {
      super.B(context);
      this.viewModel = (ProjectsViewModel)(new ViewModelLookup((j1_2)this)).get(ProjectsViewModel.class);
   }

   @Override
   public void D(Menu menu, MenuInflater inflater) {
      this.menu = menu;
      inflater.inflate(R.menu.action_bar_my_images, menu);
      MenuItem items = menu.findItem(R.id.action_search);
      MainActivity activity = this.requireMainActivity();
      activity.setupSearchView(items);
      // Starts from the no-selection layout: all items hidden, then shown according to the adapter
      // state.
      this.updateMenuItems(0);
   }

   @Override
   public void onSearchTextChanged(String newText) {
      this.searchQuery = newText;
      refreshList(this);
   }

   @Override
   public View E(LayoutInflater inflater, ViewGroup container) {
      this.prepareView();
      View view = inflater.inflate(R.layout.fragment_my_projects, container, false);
      ConstraintLayout layout = (ConstraintLayout) view;
      // Tracks the view looked up last, so the error can name the missing one
      int missingId = R.id.no_items_message;
      TextView noItemsMessage = (TextView) c_2.s(R.id.no_items_message, view);
      if (noItemsMessage != null) {
         missingId = R.id.rv_projects;
         RecyclerView rvProjects = (RecyclerView) c_2.s(R.id.rv_projects, view);
         if (rvProjects != null) {
            this.binding = new MyProjectsBinding(layout, layout, noItemsMessage, rvProjects);
            ConstraintLayout root = (ConstraintLayout) this.binding.root;
            return root;
         }
      }
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public void P(View view, Bundle savedInstanceState) {
      ((RecyclerView) this.binding.rvProjects).g(new v_2(this, 2));
      RecyclerView rvProjects = (RecyclerView) this.binding.rvProjects;
      this.adapter = new ProjectsAdapter(this, rvProjects);
      this.getAdapter().onItemClick = new MyProjectsSelectionHandler(this, 1);
      this.getAdapter().onSelectionChanged = new MyProjectsSelectionHandler(this, 2);
      this.getAdapter().onLongPress = new ShowProjectMenuFunction(this);
      ((RecyclerView) this.binding.rvProjects).setAdapter(this.getAdapter());
      RecyclerView recyclerView = (RecyclerView) this.binding.rvProjects;
      this.requireMainActivity();
      recyclerView.setLayoutManager(new LinearLayoutManager(1));
      // Runs again now that the adapter exists. With no menu yet, only the title is set.
      this.updateMenuItems(0);
      MainActivity.showPleaseWait(this.requireMainActivity());
      ProjectsViewModel vm = this.viewModel;
      // The project list is created and loaded only once per view model
      if (vm.projects == null) {
         vm.projects = new h0_2();
         vm.loadProjects();
      }
      f0_2 projects = vm.projects;
      androidx.fragment.app.j1_2 owner = this.s();
      MyProjectsSelectionHandler onProjectsLoaded = new MyProjectsSelectionHandler(this, 3);
      projects.e(owner, new FunctionObserver(4, onProjectsLoaded));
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
   public void G() {
      G = true;
      // The view is gone, so binding stays null until E builds it again.
      this.binding = null;
   }

   @Override
   public void refreshUi() {
      // Home first leaves selection mode. Only when not selecting does it release Glide memory.
      if (this.getAdapter().selectionMode) {
         this.getAdapter().selectedCount = 0;
         this.getAdapter().selectionMode = false;
         // Count and mode are reset before clearSelection, so the refreshed menu sees selection
         // mode off.
         this.getAdapter().clearSelection();
         this.updateMenuItems(0);
      } else {
         this.requireMainActivity().clearGlideMemory();
      }

   }

   public static void refreshList(MyProjectsFragment fragment) {
      // In multi-select mode the search filter is left untouched, and binding is read here, so
      // this must not run between G and the next E.
      if (fragment.multiSelectEnabled) {
         ((RecyclerView) fragment.binding.rvProjects).d0();
         ((RecyclerView) fragment.binding.rvProjects).post(new b_2(fragment, 17));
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
    * Returns null before D has supplied the menu, and every caller checks for that.
    */
   public MenuItem findMenuItem(int id) {
      Menu currentMenu = this.menu;
      return currentMenu != null ? currentMenu.findItem(id) : null;
   }

   public ProjectsAdapter getAdapter() {
      return this.adapter;
   }

   public void openProjectAt(int i) {
      Project project = (Project) this.getAdapter().getItems().get(i);
      int id = project.id;
      Coroutines.launch(ScopeUtils.lifecycleScope(this), null, new ApplyPresetJob(this, project, id, null), 3);
   }

   /**
    * Hides every item, then shows only those that fit the state. With 5 items: checkedCount 5
    * shows trash and deselect-all, checkedCount 2 shows trash and select-all, and 0 shows
    * select-all only. The title counts adapter.selectedCount, not checkedCount.
    */
   public void updateMenuItems(final int checkedCount) {
      Menu currentMenu = this.menu;
      if (currentMenu != null) {
         Iterator iterator = new MenuItemIterator(currentMenu, 1);

         while(iterator.hasNext()) {
            ((MenuItem) iterator.next()).setVisible(false);
         }
      }

      if (this.getAdapter().selectionMode) {
         Object[] args = new Object[]{this.getAdapter().selectedCount};
         String title = this.q().getString(R.string.selected_wildcard, args);
         this.requireMainActivity().setTitle(title);
         // Selection mode on an empty list is left at once. The recursive call ends because
         // selectionMode is false by then.
         if (this.getAdapter().getItems().isEmpty()) {
            this.getAdapter().selectedCount = 0;
            this.getAdapter().selectionMode = false;
            this.getAdapter().clearSelection();
            this.updateMenuItems(0);
            return;
         }

         MenuItem item;
         // checkedCount must be positive, so zero checked never counts as all checked.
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
         // Outside selection mode, search and multi-select are offered only when there is
         // something to act on.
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
   public boolean K(MenuItem item) {
      switch (item.getItemId()) {
         case android.R.id.home:
            this.refreshUi();
            break;
         case R.id.action_deselect_all:
            this.getAdapter().clearSelection();
            this.updateMenuItems(0);
            break;
         case R.id.action_enable_multi_select:
            this.getAdapter().selectedCount = 0;
            this.getAdapter().selectionMode = true;
            // Every row is rebound so each one shows its selection control.
            this.getAdapter().notifyDataSetChanged();
            this.updateMenuItems(0);
            break;
         case R.id.action_select_all:
            // Marks every project, then passes the full size so trash and deselect-all are shown.
            Iterator iterator = this.getAdapter().getItems().iterator();

            while(iterator.hasNext()) {
               ((Project) iterator.next()).selected = true;
            }

            this.getAdapter().selectedCount = this.getAdapter().getItems().size();
            this.getAdapter().notifyItemRangeChanged(0, this.getAdapter().getItems().size());
            this.updateMenuItems(this.getAdapter().getItems().size());
            break;
         case R.id.action_trash:
            DensityUtils.showMessageDialog(this.requireMainActivity(), (String) null, R.string.delete_selected_projects, 0, 0, new MyProjectsDeleteAction(this, 1), null, 221);
            break;
         default:
            break;
      }

      // Every id is reported as handled, including ones not listed.
      return true;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      Integer itemId;
      // A null item matches neither action and falls through to return true.
      if (item != null) {
         itemId = item.getItemId();
      } else {
         itemId = null;
      }

      // Only rename and delete are acted on. Other ids are ignored.
      if (itemId == null || itemId.intValue() != R.id.action_rename_video) {
         if (itemId != null && itemId.intValue() == R.id.action_delete_video) {
            List items = this.getAdapter().getItems();
            Object[] args = new Object[]{((Project) items.get(this.viewModel.sortOrder)).name};
            String message = this.q().getString(R.string.delete_wildcard, args);
            DensityUtils.showConfirmDialog(this.requireMainActivity(), message, new MyProjectsDeleteAction(this, 0));
         }
      } else {
         List items = this.getAdapter().getItems();
         Project project = (Project) items.get(this.viewModel.sortOrder);
         ProjectNameDialog dialog = new ProjectNameDialog();
         String name = project.name;
         dialog.initialName = name;
         dialog.callback = new StrokeParams(project, 4, this);
         DensityUtils.showDialogFragment(this.requireMainActivity(), dialog, "ProjectName");
      }

      return true;
   }
}
