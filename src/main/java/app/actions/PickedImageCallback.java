package app.actions;

import app.media.MediaHelper;

/**
 * The MediaHelper callback of the image picker. Kind 1 posts the copy's progress into itemCount
 * and its result into selectedCount: 3 with the path in searchQuery, or 2 when the copy failed.
 */
public final class PickedImageCallback implements MediaHelper.Callback {
    public final CountViewModel viewModel;
    public final int kind;

    public PickedImageCallback(CountViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public final void onProgress(int percent) {
        this.viewModel.itemCount.postValue(percent);
    }

    @Override
    public final void onResult(String path) {
        if (path == null) {
            this.viewModel.selectedCount.postValue(2);
        } else {
            this.viewModel.searchQuery = path;
            this.viewModel.selectedCount.postValue(3);
        }
    }
}
