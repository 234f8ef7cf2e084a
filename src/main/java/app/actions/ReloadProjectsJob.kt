package app.actions

import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment

suspend fun reloadProjectsJob(fragment: MainFragment) {
    MainActivity.showPleaseWait(fragment.requireMainActivity())

    // Runs on the caller's context while the wait indicator is shown.
    fragment.refreshImageState(false)
    fragment.requireMainActivity().hidePleaseWait()
}
