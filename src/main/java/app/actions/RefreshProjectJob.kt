/*
 * Updates a project's info on the IO dispatcher, then hides the wait dialog.
 */
package app.actions

import data.ProjectItem
import com.pellania.blurimage.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshProjectJob(self: MyProjectsFragment, item: ProjectItem, projectName: String) {
    withContext(Dispatchers.IO) {
        self.updateProjectInfo(item, projectName)
    }
    self.requireMainActivity().hidePleaseWait()
    // sortOrder holds the row position stored by ShowProjectMenuFunction, so only that row is
    // redrawn.
    self.adapter.notifyItemChanged(self.vm.sortOrder)
}
