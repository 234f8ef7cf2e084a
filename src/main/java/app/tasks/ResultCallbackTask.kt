package app.tasks

import com.pellania.blurimage.MainActivity
import database.AppDatabase
import files.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resultCallbackTask(
    activity: MainActivity,
    resultCallback: (() -> Unit)?
) {
    MainActivity.showPleaseWait(activity)
    withContext(Dispatchers.IO){
        runActivityTask(activity)
    }
    // Runs after runActivityTask returns, so resultCallback sees its completed work.
    activity.hidePleaseWait()
    resultCallback?.invoke()
}

/**
 * Writes the open edit into the current project's folder and brings its row's size and date up to
 * date. MainActivity.saveProject asks for a name first when there is no current project.
 */
fun runActivityTask(activity: MainActivity) {
    val project = activity.viewModel.currentProject!!
    val folder = File(FileUtils.getProjectsDir(activity), project.fileName!!)
    folder.mkdir()
    project.size = ProjectCallback(activity, 1).invoke(folder)
    project.date = System.currentTimeMillis()
    AppDatabase.getInstance(activity).projectDao().updateSize(project.id, project.size, project.date)
}
