package app.actions

import app.blur.ApplyProgress
import app.blur.ClearBuffer
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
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

/**
 * MainFragmentAction code 0 (OK of the update-project dialog): the block launched from Java in the
 * fragment's lifecycle scope. The continuation argument is not used.
 */
class UpdateProjectSuspendLambda(private val fragment: MainFragment, completion: Continuation<Unit>?) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = MainFragmentResetLambda(fragment)
}
