package app.actions

import app.blur.ApplyProgress
import app.blur.ClearBuffer
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainFragmentResetLambda(fragment: MainFragment) {

    val activity = fragment.requireMainActivity()

    MainActivity.showPleaseWait(activity)

    // ClearBuffer must complete before ApplyProgress starts; both run off the main thread while
    // the wait indicator shows.
    withContext(Dispatchers.Default) {
        ClearBuffer(activity.viewModel.editorState!!)
    }

    withContext(Dispatchers.Default) {
        ApplyProgress(activity.viewModel.editorState!!)
    }

    activity.hidePleaseWait()
}
