package app.actions

import app.tasks.EditorViewModel
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment

suspend fun reloadProjectsJob(fragment: MainFragment) {
    MainActivity.showPleaseWait(fragment.requireMainActivity())

    // Runs on the caller's context while the wait indicator is shown.
    fragment.refreshImageState(false)
    // OK keeps the strokes and the strength: the edit now has unsaved changes.
    EditorViewModel.projectCreated = true
    fragment.requireMainActivity().hidePleaseWait()
}
