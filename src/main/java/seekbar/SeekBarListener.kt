/*
 * Writes the stroke sliders' positions into the static brush scales of EditorViewModel and redraws
 * the preview ball after each change.
 */
package seekbar

import android.widget.SeekBar
import app.tasks.EditorViewModel
import com.pellania.blurimage.R
import com.pellania.blurimage.ui.fragments.MainFragment

/**
 * The two sliders of the stroke panel. The width slider shows the square root of
 * EditorViewModel.maxScale times 100 (as MainFragment sets it), so its value is squared back; the
 * softness slider shows EditorViewModel.minScale times 100. The preview ball follows.
 */
class SeekBarListener(private val fragment: MainFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (seekBar.id == R.id.stroke_width_slider) {
            // Squaring undoes the square root: progress 50 gives root 0.5 and maxScale 0.25, and
            // progress 100 gives 1.0.
            val root = progress / 100f
            EditorViewModel.maxScale = root * root
        } else {
            // Progress 40 gives minScale 0.4.
            EditorViewModel.minScale = progress / 100f
        }
        // fromUser is not checked, so setProgress calls made in code also update the brush and the
        // ball.
        fragment.updatePreviewBall()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
