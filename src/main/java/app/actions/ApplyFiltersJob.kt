package app.actions

import app.blur.ClearBlackOverlay
import app.blur.ClearBlackCanvas
import app.blur.RedrawBuffer
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyFiltersJob(fragment: MainFragment) {
    // Each step re-reads editorState, so if it becomes null the remaining steps are skipped; order
    // is canvas, overlay, then redraw.
    fragment.requireMainActivity().viewModel.editorState?.let {
        withContext(Dispatchers.Default) {
            ClearBlackCanvas(it)
        }
    }
    fragment.requireMainActivity().viewModel.editorState?.let {
        withContext(Dispatchers.Default) {
            ClearBlackOverlay(it)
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

/**
 * MainFragmentAction code 2 ("discard changes?" answered yes): the block launched from Java in the
 * fragment's lifecycle scope. The continuation argument is not used.
 */
class ProcessImageSuspendLambda(private val fragment: MainFragment, completion: Continuation<Unit>?) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = applyFiltersJob(fragment)
}
