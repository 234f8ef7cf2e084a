package app.tasks

import com.pellania.blurimage.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun loadAndNotifyTask(
    activity: MainActivity,
    afterLoaded: ((String) -> Unit)?,
    flagStr: String
) {
    MainActivity.showPleaseWait(activity)

    // Waits for the project to be created before the wait dialog is hidden.
    withContext(Dispatchers.IO) {
        createProjectCoroutine(activity, flagStr)
    }
    activity.hidePleaseWait()
    // afterLoaded receives the same flagStr that was passed in.
    if (afterLoaded != null) {
        afterLoaded(flagStr)
    }

}

/**
 * Creates a project named folderName from the open edit and makes it the current project; the
 * body is CreateProjectCoroutine.
 */
@Suppress("UNCHECKED_CAST")
suspend fun createProjectCoroutine(activity: MainActivity, folderName: String) {
    coroutineScope(CreateProjectCoroutine(activity, folderName, null) as suspend CoroutineScope.() -> Unit)
}
