/*
 * Picks up the system's answer to a write or delete request and finishes the step that waited for
 * it. The choice comes from the fragment's view model, which holds the request type and the
 * pending rename.
 */
package results;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.pellania.blurimage.ui.fragments.MyImagesFragment;

import app.actions.MyImagesViewModel;

/**
 * Result of the system write/delete request that MyImagesCallback launches; vm.requestType says
 * which one it was. 8 is the only kind built. A refused request changes nothing.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final MyImagesFragment fragment;
    public final int kind;

    public ResultCallback(MyImagesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Any code other than RESULT_OK, such as the user backing out, returns before the view
        // model is read, so the pending name and item stay as they were.
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        // This callback only reads requestType, pendingName and pendingItem; they have to be set
        // before the request is launched.
        MyImagesViewModel vm = this.fragment.viewModel;
        // A requestType other than 1 or 2 does nothing.
        if (vm.requestType == 1) {
            // Write access granted: carry out the rename that was waiting for it.
            this.fragment.renameImageWithPermission(vm.pendingName, vm.pendingItem);
        } else if (vm.requestType == 2) {
            // The system has deleted the rows: leave multi-select and reload the list.
            this.fragment.exitMultiSelect();
            vm.loadImages();
        }
    }
}
