/*
 * Clears the editor canvas and then its overlay on the main thread while a please-wait indicator
 * shows, then resets subToolMode to 0 and moves the fragment's state to 3.
 */
package app.actions

import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainFragment.rubberResetCoroutine() {
    MainActivity.showPleaseWait(requireMainActivity())
    val editorState = requireMainActivity().viewModel.editorState!!
    withContext(Dispatchers.Main) {
        editorState.clearCanvas()
    }
    val currentEditorState = requireMainActivity().viewModel.editorState!!
    withContext(Dispatchers.Main) {
        currentEditorState.clearOverlay()
    }
    requireMainActivity().hidePleaseWait()
    subToolMode = 0
    vm.setState(3)
}
