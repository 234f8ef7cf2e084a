package app.actions;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.h0_2;

import checks.NullChecks;

import helpers.Coroutines;

import scope.Dispatchers;

import util.Helpers;

public final class ProjectsViewModel extends AndroidViewModel {
   /**
    * Empty selects the top-level listing. Any text switches ProjectQueryCoroutine to title search.
    */
   public String searchQuery = "";
   public h0_2 projects;
   public int sortOrder;

   public ProjectsViewModel(Application application) {
      super(application);
      NullChecks.checkNotNullParameter(application, "application");
   }

   public final void loadProjects() {
      // The query runs on Dispatchers.IO in the view model's scope, so the database read stays off
      // the calling thread.
      Coroutines.launch(Helpers.viewModelScope(this), Dispatchers.IO, new ProjectQueryCoroutine(this, null), 2);
   }
}
