package app.actions

import app.blur.ClearBlackCanvas
import app.blur.ClearBlackOverlay
import app.blur.RedrawBuffer
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyFiltersJob(fragment: MainFragment) {
    // Each step re-reads editorState, so if it becomes null the remaining steps are skipped; order
    // is overlay, canvas, then redraw.
    fragment.requireMainActivity().viewModel.editorState?.let {
        withContext(Dispatchers.Default) {
            ClearBlackOverlay(it)
        }
    }
    fragment.requireMainActivity().viewModel.editorState?.let {
        withContext(Dispatchers.Default) {
            ClearBlackCanvas(it)
        }
    }
    fragment.requireMainActivity().viewModel.editorState?.let {
        withContext(Dispatchers.Default) {
            RedrawBuffer(it)
        }
    }
    // History is cleared only after the buffer is redrawn.
    fragment.requireMainActivity().clearHistory()
    fragment.requireMainActivity().hidePleaseWait()
    fragment.subToolMode = 1
    fragment.toolMode = 2
    fragment.vm.setState(1)
}
