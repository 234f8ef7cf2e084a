/*
 * A Function1 callback for ImagePickerFragment whose kind picks the behaviour. Kind 0 treats the
 * Integer as a status code that drives the busy overlay, error display and project opening; any
 * other kind treats it as a progress value for the main activity. Both kinds read the fragment's
 * view model and throw UninitializedPropertyAccessException naming "vm" when it is not set. invoke
 * casts its argument to Integer and returns Unit.
 */
package app.actions;

import android.widget.LinearLayout;

import bindings.FragmentImagePickerBinding;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.ui.fragments.ImagePickerFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class FragmentResultHandler extends Lambda<Unit> implements Function1<Object, Unit> {
   public final int kind;
   public final ImagePickerFragment fragment;

   public FragmentResultHandler(ImagePickerFragment fragment, int kind) {
      super(1);
      this.kind = kind;
      this.fragment = fragment;
   }

   public final void onResult(Integer value) {
      ImagePickerFragment fragment;
      switch (this.kind) {
         case 0:
            // Status 1 dims the layout to 0.3 alpha and shows the please-wait indicator. Status 2
            // shows an error and resets selectedCount to 0. Status 3 opens the project named by
            // the view model's searchQuery. Any other value, null included, restores full alpha
            // and hides the indicator.
            if (value == null || value != 1) {
               if (value == null || value != 2) {
                  if (value == null || value != 3) {
                     fragment = this.fragment;
                     FragmentImagePickerBinding binding = fragment.binding;
                     Intrinsics.checkNotNull(binding);
                     ((LinearLayout)binding.layout).setAlpha(1.0F);
                     fragment.requireMainActivity().hidePleaseWait();
                  } else {
                     fragment = this.fragment;
                     CountViewModel viewModel = fragment.viewModel;
                     if (viewModel != null) {
                        String path = viewModel.searchQuery;
                        // The project path comes from searchQuery, which must be non-null here or
                        // checkNotNull throws.
                        Intrinsics.checkNotNull(path);
                        fragment.requireMainActivity().openPending = false;
                        fragment.requireMainActivity().getViewModel().projectName = path;
                        fragment.refreshUi();
                     } else {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                     }
                  }
               } else {
                  fragment = this.fragment;
                  fragment.requireMainActivity().showError();
                  CountViewModel viewModel = fragment.viewModel;
                  if (viewModel != null) {
                     Integer zero = 0;
                     viewModel.selectedCount.setValue(zero);
                  } else {
                     Intrinsics.throwUninitializedPropertyAccessException("vm");
                     throw null;
                  }
               }
            } else {
               fragment = this.fragment;
               FragmentImagePickerBinding binding = fragment.binding;
               Intrinsics.checkNotNull(binding);
               ((LinearLayout)binding.layout).setAlpha(0.3F);
               MainActivity.showPleaseWait(fragment.requireMainActivity());
            }
            break;
         default:
            fragment = this.fragment;
            CountViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
               Integer count = (Integer)viewModel.selectedCount.getValue();
               // Progress is forwarded only while exactly one item is selected, and the value must
               // then be non-null. For example, 40 is passed to setWaitProgress when selectedCount
               // is 1, but is dropped when selectedCount is 0 or 2.
               if (count != null && count == 1) {
                  MainActivity activity = fragment.requireMainActivity();
                  Intrinsics.checkNotNull(value);
                  activity.setWaitProgress(value);
               }
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("vm");
               throw null;
            }
            break;
      }

   }

   @Override
   public final Unit invoke(Object value) {
      Unit unit = Unit.INSTANCE;
      switch (this.kind) {
         case 0:
            this.onResult((Integer)value);
            break;
         default:
            this.onResult((Integer)value);
            break;
      }

      return unit;
   }
}
