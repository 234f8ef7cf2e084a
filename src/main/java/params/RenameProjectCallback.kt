/*
 * Takes the name typed in the rename dialog and starts the rename job on the fragment's lifecycle
 * scope, with the wait indicator shown first.
 */
package params

import androidx.lifecycle.lifecycleScope
import app.actions.refreshProjectJob
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MyProjectsFragment
import data.ProjectItem
import kotlinx.coroutines.launch

/**
 * The answer of the project menu's rename dialog (kind 4, the only kind built): renames the
 * project through refreshProjectJob behind the wait indicator.
 */
class RenameProjectCallback(
    private val project: ProjectItem,
    private val kind: Int,
    private val fragment: MyProjectsFragment,
) : (String) -> Unit {
    override fun invoke(name: String) {
        MainActivity.showPleaseWait(fragment.requireMainActivity())
        // launch returns at once and the job runs later on the fragment's scope, so the job is
        // cancelled if that lifecycle ends first; nothing here hides the wait indicator again.
        fragment.lifecycleScope.launch { refreshProjectJob(fragment, project, name) }
    }
}
