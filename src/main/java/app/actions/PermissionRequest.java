/*
 * A zero-argument callback that asks the main activity to request a permission under requestCode.
 * Kind 0 expects an ImagePickerFragment owner and requests its pendingPermission. Any other kind
 * expects a MainFragment and picks the storage permission by API level. A kind that does not match
 * the owner's actual type fails with ClassCastException.
 */
package app.actions;

import android.os.Build;

import com.pellania.blurimage.ui.fragments.ImagePickerFragment;
import com.pellania.blurimage.ui.fragments.MainFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PermissionRequest extends Lambda implements Function0 {
   public final BaseMainFragment owner;
   public final int requestCode;
   public final int kind;

   public PermissionRequest(BaseMainFragment owner, int requestCode, int kind) {
      super(0);
      this.kind = kind;
      this.owner = owner;
      this.requestCode = requestCode;
   }

   public final void requestPermission() {
      int legacy = 0;
      int kind = this.kind;
      int requestCode = this.requestCode;
      String mediaPermission = "android.permission.READ_MEDIA_IMAGES";
      BaseMainFragment owner = this.owner;
      // API 33+ asks for media images, older versions for external storage
      switch (kind) {
         case 0:
            ((ImagePickerFragment)owner).requireMainActivity().requestPermission(requestCode,
                  ((ImagePickerFragment)owner).pendingPermission);
            return;
         default:
            ((MainFragment)owner).requireMainActivity().requestPermission(requestCode,
                  (Build.VERSION.SDK_INT >= 33 ? 1 : legacy) == 0 ? "android.permission.READ_EXTERNAL_STORAGE" : mediaPermission);
            return;
      }
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      switch (this.kind) {
         case 0:
            this.requestPermission();
            break;
         default:
            this.requestPermission();
            break;
      }

      return unit;
   }
}
