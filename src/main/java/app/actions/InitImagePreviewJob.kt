/*
 * Loads the preview image on the IO dispatcher behind the wait dialog. Then it either sets up the
 * crop and zoom for editing or, when there is no editor state, shows the pick-a-photo button.
 */
package app.actions

import androidx.lifecycle.lifecycleScope
import app.tasks.EditorViewModel
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.DensityUtils.show

suspend fun initImagePreviewJob(fragment: MainFragment) {
    MainActivity.showPleaseWait(fragment.requireMainActivity())

    withContext(Dispatchers.IO) {
        fragment.loadPreviewImage()
    }
    if (fragment.requireMainActivity().viewModel.editorState != null) {
        // The crop covers the whole loaded image, so a 4000x3000 image gives (0, 0, 4000, 3000).
        // loadedImage must be non-null here or the !! throws.
        fragment.requireMainActivity().viewModel.cropRect[0f, 0f, EditorViewModel.loadedImage!!.width.toFloat()] =
            EditorViewModel.loadedImage!!.height.toFloat()
        // Zoom is the tempRect width over the image width, e.g. 1000 / 4000 = 0.25.
        fragment.requireMainActivity().viewModel.zoom =
            fragment.requireMainActivity().viewModel.tempRect.width() / fragment.requireMainActivity().viewModel.cropRect.width()
        fragment.vm.setState(1)
    } else fragment.binding!!.butPickAPhoto.show()
    fragment.requireMainActivity().hidePleaseWait()
    if (fragment.requireMainActivity().rateDialogShown) {
        // The flag is cleared before launching, so a later run of this job does not start the
        // export callback again for the same flag. launchWhenStarted holds it until the fragment
        // is at least started.
        fragment.requireMainActivity().rateDialogShown = false
        fragment.lifecycleScope.launchWhenStarted {
            fragment.exportCallback()
        }
    }
}
