/*
 * Holds an Integer state in LiveData that starts at 0, and stateLive is the same object as state.
 * setState uses setValue, so it must be called on the main thread.
 */
package app.actions;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public final class ProgressViewModel extends ViewModel {
   public final MutableLiveData<Integer> state = new MutableLiveData<>();
   public final MutableLiveData<Integer> stateLive;

   public ProgressViewModel() {
      this.state.setValue(0);
      this.stateLive = this.state;
   }

   public final void setState(int value) {
      this.state.setValue(value);
   }
}
