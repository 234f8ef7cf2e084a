/*
 * Animation listener that sets the target view's visibility to 8, View.GONE, when an animation
 * ends, removing it from layout; start and repeat events are ignored.
 */
package app.tasks;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEnd implements Animation.AnimationListener {
   public final View target;

   public HideOnAnimationEnd(View target) {
      this.target = target;
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.target.setVisibility(8);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }
}
