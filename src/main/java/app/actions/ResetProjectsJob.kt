/*
 * Deletes the selected projects on the IO dispatcher, then clears the selection count and reloads
 * the list. The class is the form that Java launches.
 */
package app.actions

import com.pellania.blurimage.ui.fragments.MyProjectsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resetProjectsJob(fragment: MyProjectsFragment) {
    // Passed to the delete step as the list for positions.
    val deletedPositions = ArrayList<Int>()

    withContext(Dispatchers.IO) {
        fragment.deleteSelectedProjectsCoroutine(deletedPositions)
    }

    // Runs after the deletion finishes, so the adapter shows no selection before loadProjects
    // refreshes the list.
    fragment.adapter.selectedCount = 0
    fragment.vm.loadProjects()
}

/**
 * The form MyProjectsDeleteAction launches from Java: runs resetProjectsJob. The continuation
 * argument is not used.
 */
class ResetProjectsJob(
    private val fragment: MyProjectsFragment,
    completion: Continuation<Unit>?,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = resetProjectsJob(fragment)
}
