/*
 * Applies the blur strength to the scale state and the processing flag to the editor state. It
 * then hides the wait dialog and shows the radius label for the current mode.
 */
package app.actions

import app.blur.updateProgress
import app.tasks.EditorViewModel
import com.pellania.blurimage.ui.fragments.MainFragment

suspend fun updateProgressJob(fragment: MainFragment) {
    fragment.requireMainActivity().viewModel.scaleState?.updateProgress(fragment.requireMainActivity().blurStrength)
    fragment.requireMainActivity().viewModel.editorState?.setProcessing(fragment.isProcessing)

    fragment.requireMainActivity().hidePleaseWait()
    fragment.intensityUpdating = false
    // isRendered picks the label: the pixel radius when true, the blur radius otherwise.
    if (EditorViewModel.isRendered) {
        fragment.binding!!.textPixelRadius.text =
            fragment.requireMainActivity().pixelRadius.toString()
    } else {
        fragment.binding!!.textBlurRadius.text =
            fragment.requireMainActivity().blurRadius.toString()
    }
    // If a different intensity was requested while this ran, that value is applied now.
    // pendingIntensity is then reset to whatever blurStrength holds after the call.
    if (fragment.pendingIntensity != fragment.requireMainActivity().blurStrength) {
        fragment.setIntensity(fragment.pendingIntensity)
        fragment.pendingIntensity = fragment.requireMainActivity().blurStrength
    }
}
