package app.tasks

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
