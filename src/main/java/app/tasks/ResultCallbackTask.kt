package app.tasks

import com.pellania.blurimage.MainActivity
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
