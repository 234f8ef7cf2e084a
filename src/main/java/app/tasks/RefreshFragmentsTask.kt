package app.tasks

import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MyImagesFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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
        val fragments = activity.supportFragmentManager.fragments
        for (fr in fragments) {
            if (fr is MyImagesFragment) {
                fr.vm.loadImages()
            }
        }
    }


}
