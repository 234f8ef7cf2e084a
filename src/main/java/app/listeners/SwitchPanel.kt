package app.listeners

import android.view.View

/** A panel shown and hidden by a switch; SwitchClickListener code 1 toggles it. */
class SwitchPanel {
    class Helper(private val panel: View) {
        fun toggle() {
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }
}
