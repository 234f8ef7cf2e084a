package app.actions

import app.tasks.EditorViewModel
import com.pellania.blurimage.ui.fragments.MainFragment

/**
 * Posted on the intensity ruler when it opens: once the ruler has been laid out, puts the current
 * radius under its cursor again.
 */
class RulerLayoutAction(private val fragment: MainFragment) : Runnable {
    override fun run() {
        val ruler = fragment.binding?.ruler ?: return
        val activity = fragment.requireMainActivity()
        ruler.setCurrentValue((if (EditorViewModel.isRendered) activity.pixelRadius else activity.blurRadius).toFloat())
    }
}
