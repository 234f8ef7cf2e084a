/*
 * No-argument function for MyImagesFragment with two delete paths chosen by the action code. Code
 * 0 asks the activity for a storage permission with request code 10: READ_MEDIA_IMAGES on API 33
 * and above, WRITE_EXTERNAL_STORAGE below. It deletes the selected images only when
 * requestPermission returns true. Any other code marks the item at the view model's position as
 * selected and then deletes.
 */
package app.actions;

import android.os.Build;

import com.pellania.blurimage.ui.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionActionFunction extends Lambda implements Function0 {
    public final int $action;
    public final MyImagesFragment fragment;

    public PermissionActionFunction(MyImagesFragment myImagesFragment, int action) {
        super(0);
        this.$action = action;
        this.fragment = myImagesFragment;
    }

    public final void perform() {
        switch (this.$action) {
            case 0:
                int defaultCount = MyImagesFragment.DEFAULT_SELECTED_COUNT;
                if (this.fragment.requireMainActivity().requestPermission(10, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    this.fragment.deleteSelectedImages();
                }
                return;
            default:
                MyImagesAdapter myImagesAdapter = this.fragment.adapter;
                if (myImagesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                MyImagesViewModel myImagesViewModel = this.fragment.viewModel;
                if (myImagesViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // This marks the row chosen earlier, so deleteSelectedImages includes it along
                // with any rows already selected.
                myImagesAdapter.getItem(myImagesViewModel.position).isSelected = true;
                this.fragment.deleteSelectedImages();
                return;
        }
    }

    @Override
    public final Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
