package app.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun flagCallbackTask(
    callback: ((Boolean) -> Unit)?,
    viewModel: EditorViewModel,
    flagInt: String
) {
    withContext(Dispatchers.IO){
        loadImageCoroutine(viewModel, flagInt)
    }
    // Success means EditorViewModel.loadedImage is set once loading returns.
    callback?.invoke(EditorViewModel.loadedImage != null)
}

/**
 * Loads imagePath into EditorViewModel.loadedImage in the caller's context; the body is the
 * coroutine LoadImageCoroutine.
 */
@Suppress("UNCHECKED_CAST")
suspend fun CoroutineScope.loadImageCoroutine(viewModel: EditorViewModel, imagePath: String) {
    (LoadImageCoroutine(viewModel, imagePath, null) as suspend CoroutineScope.() -> Unit).invoke(this)
}
