package app.tasks

import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MyImagesFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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
                fragment.vm.loadImages()
            }

        }
    }

    // Reached on both the failure and success paths.
    activity.hidePleaseWait()
}
