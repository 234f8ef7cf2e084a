package app.actions

import android.net.Uri
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * MainFragmentSaveLambda:
 *   - Save the current blur state as an image on the IO dispatcher.
 *   - Hide the wait indicator and return the saved URI to [onFinish].
 */
internal suspend fun MainFragmentSaveLambda(
    fragment: MainFragment,
    onFinish: ((Uri?) -> Unit)?,
    width: Int,
    height: Int,
    format: String,        // file extension without the leading dot
    fileName: String
) {
    val result = Ref.ObjectRef<Uri?>()  // container to pass the saved URI out of the coroutine

    // Saving does file and MediaStore work, so it runs on IO; execution returns to the caller's
    // dispatcher afterwards.
    withContext(Dispatchers.IO) {
        MainFragmentBitmapSaveLambda(fragment, width, height, result, format, fileName)
    }
    // Reached only after the save completes; onFinish receives null if no URI was obtained.
    fragment.requireMainActivity().hidePleaseWait()
    onFinish?.invoke(result.element)
}
