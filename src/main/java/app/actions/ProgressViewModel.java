package app.actions;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.h0_2;

public final class ProgressViewModel extends ViewModel {
   /**
    * state and stateLive refer to the same holder.
    */
   public final h0_2 state = new h0_2();
   public final h0_2 stateLive;

   public ProgressViewModel() {
      this.state.g(0);
      this.stateLive = this.state;
   }

   public final void setState(int value) {
      this.state.g(value);
   }
}
