/*
 * Opens a saved project from the projects list. It shows the wait dialog and runs the fragment's
 * export step for the chosen position on the IO dispatcher. It then records the item as the
 * current project and marks the activity as restored. The class lets Java launch the same work as
 * a coroutine block.
 */
package app.actions

import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MyProjectsFragment
import data.ProjectItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyPresetJob(fragment: MyProjectsFragment, item: ProjectItem, position: Int) {
    MainActivity.showPleaseWait(fragment.requireMainActivity())
    withContext(Dispatchers.IO) {
        fragment.myProjectsExportCoroutine(position)
    }

    // These run only after the IO step returns; if that step throws, the current project and the
    // restored flag stay unchanged.
    fragment.requireMainActivity().viewModel.currentProject = item
    fragment.requireMainActivity().restoredFromState = true
    fragment.requireMainActivity().hidePleaseWait()
    fragment.requireMainActivity().clearGlideMemory()
}

/**
 * The form MyProjectsFragment launches from Java: runs applyPresetJob. The continuation argument
 * is not used.
 */
class ApplyPresetJob(
    private val fragment: MyProjectsFragment,
    private val item: ProjectItem,
    private val position: Int,
    completion: Continuation<Unit>?,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = applyPresetJob(fragment, item, position)
}
