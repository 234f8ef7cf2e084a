package app.history

import app.tasks.EditorViewModel
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.ui.fragments.MainFragment

/**
 * One step of the editor's undo history: a change of the effect strength from oldValue to
 * newValue (1000 plus the level for pixelate, the radius for blur). undo() applies the old
 * strength again and redo() the new one, through the editor screen's setIntensity.
 */
class HistoryEntry(private val activity: MainActivity, private val newValue: Float, private val oldValue: Float) {

    fun undo() = applyStrength(oldValue)

    fun redo() = applyStrength(newValue)

    private fun applyStrength(value: Float) {
        val fragment = activity.findProjectFragment(true) as? MainFragment ?: return
        EditorViewModel.isRendered = value >= 1000f
        if (EditorViewModel.isRendered) {
            activity.pixelRadius = (value - 1000f).toInt()
        } else {
            activity.blurRadius = value.toInt()
        }
        fragment.setIntensity(value)
        fragment.updateViewVisibility()
    }
}
