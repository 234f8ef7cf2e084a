package app.actions

import com.pellania.blurimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyFiltersJob(fragment: MainFragment) {
    // Each step re-reads editorState, so if it becomes null the remaining steps are skipped; order
    // is overlay, canvas, then redraw.
    fragment.requireMainActivity().viewModel.editorState?.let {
        withContext(Dispatchers.Default) {
            clearBlackOverlay(it)
        }
    }
    fragment.requireMainActivity().viewModel.editorState?.let {
        withContext(Dispatchers.Default) {
            clearBlackCanvas(it)
        }
    }
    fragment.requireMainActivity().viewModel.editorState?.let {
        withContext(Dispatchers.Default) {
            redrawBuffer(it)
        }
    }
    // History is cleared only after the buffer is redrawn.
    fragment.requireMainActivity().clearHistory()
    fragment.requireMainActivity().hidePleaseWait()
    fragment.subToolMode = 1
    fragment.toolMode = 2
    fragment.vm.setState(1)
}
