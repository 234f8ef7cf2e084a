/*
 * Runs mainActivityCoroutine for the activity on the IO dispatcher, suspending the caller until it
 * completes.
 */
package app.tasks

import com.pellania.blurimage.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startupTask(activity: MainActivity) {
    withContext(Dispatchers.IO) {
        mainActivityCoroutine(activity)
    }
}
