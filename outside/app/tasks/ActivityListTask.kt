/*
 * Calls MainActivity.showPleaseWait in the caller's context, then runs strokeParams on the items
 * on the IO dispatcher until it returns.
 */
package app.tasks

import com.pellania.blurimage.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun activityListTask(
    activity: MainActivity,
    items: List<MediaItem>
) {
    MainActivity.showPleaseWait(activity)
    withContext(Dispatchers.IO){
        strokeParams(activity,items)
    }
}
