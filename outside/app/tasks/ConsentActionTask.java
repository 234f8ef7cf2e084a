/*
 * Runs one of two actions on the activity each time c() is called, as ConsentManager does through
 * its onDone field: actionType 0 stores gdpr_obtained as true and starts ads, while any other
 * value hides the banner.
 */
package app.tasks;

import com.pellania.blurimage.MainActivity;

import utils.DensityUtils;

public final class ConsentActionTask extends x9.f_2 implements w9.a_2 {
   public final int actionType;
   public final MainActivity activity;

   
   public ConsentActionTask(MainActivity activity, int actionType) {
	   super(0);
	   this.actionType = actionType;
	   this.activity = activity;
   }

   @Override
   public final Object c() {
      m9.h_2 unit = m9.h_2.a;
      switch (actionType) {
         case 0:
            this.runAction();
            return unit;
         default:
            this.runAction();
            return unit;
      }
   }

   public final void runAction() {
      MainActivity activity = this.activity;
      switch (this.actionType) {
         case 0:
            // Written before initAds, so this call is made even when initAds throws; that
            // exception is only printed.
            DensityUtils.putBoolean(activity, "gdpr_obtained", true);

            try {
               activity.initAds();
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         default:
            activity.hideBanner();
      }
   }
}
