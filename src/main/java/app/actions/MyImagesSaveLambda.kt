package app.actions

import app.tasks.MediaItem
import app.tasks.RefreshFragmentsTask
import com.pellania.blurimage.ui.fragments.MyImagesFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyImagesSaveLambda(
    fragment: MyImagesFragment,
    path: String,
    item: MediaItem
) {

    val activity = fragment.requireMainActivity()

    // Switches to the main thread for RefreshFragmentsTask, whatever dispatcher the caller is on.
    withContext(Dispatchers.Main) {
        RefreshFragmentsTask(activity, item, path)
    }
}
