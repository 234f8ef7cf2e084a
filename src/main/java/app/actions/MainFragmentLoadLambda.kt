/*
 * Applies a new blur strength to the current image behind a please-wait indicator, then runs
 * onFinish. The preview state is created if absent, history is recorded, and the strength is
 * stored and applied before the indicator hides.
 */
package app.actions

import app.blur.updateProgress
import app.history.HistoryEntry
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainFragmentLoadLambda(
    fragment: MainFragment,
    progress: Float,
    newProgress: Float,
    onFinish: () -> Unit
) {

    val activity = fragment.requireMainActivity()

    MainActivity.showPleaseWait(activity)

    // The preview state is built only when missing, on the Default dispatcher; the later
    // scaleState!! depends on this step.
    if (activity.viewModel.scaleState == null) {
        withContext(Dispatchers.Default) {
            InitPreviewSuspendLambda(fragment)
        }
    }

    // When the old strength is exactly 0f, no history entry is pushed.
    if (progress != 0f) {
        activity.pushHistory(HistoryEntry(
            activity, newProgress, progress))
    }
    activity.blurStrength = newProgress
    activity.viewModel.scaleState!!.updateProgress(newProgress)
    activity.viewModel.editorState?.setProcessing(fragment.isProcessing)

    activity.hidePleaseWait()

    onFinish()
}

/** The body of InitPreviewSuspendLambda, run at once: creates the strength engine for the loaded image. */
internal fun InitPreviewSuspendLambda(fragment: MainFragment) {
    InitPreviewSuspendLambda(fragment, null).invokeSuspend(Unit)
}
