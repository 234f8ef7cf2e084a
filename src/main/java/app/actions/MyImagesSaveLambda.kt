package app.actions

import app.tasks.MediaItem
import app.tasks.refreshFragmentsTask
import com.pellania.blurimage.ui.fragments.MyImagesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

internal suspend fun MyImagesSaveLambda(
    fragment: MyImagesFragment,
    path: String,
    item: MediaItem
) {

    val activity = fragment.requireMainActivity()

    // Switches to the main thread for RefreshFragmentsTask, whatever dispatcher the caller is on.
    withContext(Dispatchers.Main) {
        refreshFragmentsTask(activity, item, path)
    }
}

/**
 * The form Java launches (MyImagesFragment.renameImageWithPermission): a suspend block that runs
 * the function above. The last argument is the completion Java passes as null; it is not used.
 */
class MyImagesSaveLambda(
    private val fragment: MyImagesFragment,
    private val path: String,
    private val item: MediaItem,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MyImagesSaveLambda(fragment, path, item)
    }
}
