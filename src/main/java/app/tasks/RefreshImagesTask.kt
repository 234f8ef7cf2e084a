package app.tasks

import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MyImagesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

suspend fun refreshImagesTask(
    activity: MainActivity,
    resume: Boolean,
    items: ArrayList<MediaItem>
) {
    // exportCallback writes its result here across the dispatcher switch; zero is treated as
    // failure.
    val flag = Ref.IntRef()
    withContext(Dispatchers.IO){
        exportCallback(flag, activity, items)
    }

    if (flag.element == 0) {
        MainActivity.showOperationFailedToast(activity)
    } else {
        // Images reload only when resume is true and the found fragment is a MyImagesFragment.
        if (resume) {
            val fragment = activity.findProjectFragment(true)
            if (fragment is MyImagesFragment) {
                fragment.viewModel.loadImages()
            }

        }
    }

    // Reached on both the failure and success paths.
    activity.hidePleaseWait()
}

/**
 * Deletes the images: the app's own files (media id -1) from disk, the others through their media
 * store row. flag is set to 1 only when every image is gone.
 */
fun exportCallback(flag: Ref.IntRef, activity: MainActivity, items: ArrayList<MediaItem>) {
    var deleted = true
    for (item in items) {
        try {
            if (item.mediaId == -1L) {
                if (!File(item.filePath).delete()) deleted = false
            } else if (activity.contentResolver.delete(item.mediaUri, null, null) < 1) {
                deleted = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            deleted = false
        }
    }
    flag.element = if (deleted) 1 else 0
}

/**
 * The form Java launches (MyImagesFragment.deleteSelectedImages, DeleteConfirmCallback): a suspend
 * block that runs refreshImagesTask. The last argument is the completion Java passes as null; it
 * is not used.
 */
class RefreshImagesTask(
    private val activity: MainActivity,
    private val resume: Boolean,
    private val items: ArrayList<MediaItem>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        refreshImagesTask(activity, resume, items)
    }
}
