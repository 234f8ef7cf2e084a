/*
 * An AndroidViewModel for the project list, so the query coroutine can reach the database through
 * getApplication(). searchQuery chooses between the top-level list (when empty) and a title
 * search.
 */
package app.actions;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.Dispatchers;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.CoroutineStart;

public final class ProjectsViewModel extends AndroidViewModel {
   public String searchQuery = "";
   public MutableLiveData projects;
   public int sortOrder;

   public ProjectsViewModel(Application application) {
      super(application);
      Intrinsics.checkNotNullParameter(application, "application");
   }

   public final void loadProjects() {
      // Runs ProjectQueryCoroutine on the IO dispatcher within the view model scope; the result
      // arrives later through the projects LiveData, not as a return value.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ProjectQueryCoroutine(this, null));
   }
}
