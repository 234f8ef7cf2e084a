package app.tasks

import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MyImagesFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

suspend fun refreshFragmentsTask(
    activity: MainActivity,
    keyComposite: MediaItem,
    valueStr: String
) {
    // filterImages writes its result here; zero is treated as failure.
    val flag = Ref.IntRef()

    MainActivity.showPleaseWait(activity)
    withContext(Dispatchers.IO){
        filterImages(keyComposite,valueStr, flag, activity)
    }


    // Hidden before either outcome is reported.
    activity.hidePleaseWait()
    val str = keyComposite
    if (flag.element == 0) {
        MainActivity.showOperationFailedToast(activity)
    } else if (str.mediaId == (-1L)) {
        val fragments = listOfNotNull(activity.findProjectFragment(true))
        for (fr in fragments) {
            if (fr is MyImagesFragment) {
                fr.viewModel.loadImages()
            }
        }
    }


}

/**
 * Renames the image to newName. The app's own file (media id -1) is renamed on disk and keeps its
 * new path in item.filePath. A media store row gets the new display name, which renames its file
 * from API 29 on; below that the file is renamed here and the row's path follows. flag is set to 1
 * on success.
 */
fun filterImages(item: MediaItem, newName: String, flag: Ref.IntRef, activity: MainActivity) {
    try {
        if (item.mediaId == -1L) {
            val file = File(item.filePath)
            val renamed = File(file.parentFile, newName)
            if (!renamed.exists() && file.renameTo(renamed)) {
                item.filePath = renamed.absolutePath
                flag.element = 1
            }
        } else {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, newName)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val file = File(item.filePath)
                val renamed = File(file.parentFile, newName)
                if (renamed.exists() || !file.renameTo(renamed)) return
                item.filePath = renamed.absolutePath
                @Suppress("DEPRECATION")
                values.put(MediaStore.Images.Media.DATA, renamed.absolutePath)
            }
            if (activity.contentResolver.update(item.mediaUri, values, null, null) > 0) flag.element = 1
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
