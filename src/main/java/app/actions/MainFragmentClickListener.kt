/*
 * Routes MainFragment clicks by the kind fixed at construction. Kind 0 is the fit-to-screen
 * checkbox, kind 1 is the stroke width panel buttons, and any other kind is the editor toolbar.
 * Toolbar handling often branches on fragment.vm.stateLive, and settings are persisted through
 * DensityUtils or kept in static EditorViewModel fields.
 */
package app.actions

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import app.tasks.EditorViewModel
import com.pellania.blurimage.R
import com.pellania.blurimage.ui.fragments.MainFragment
import utils.DensityUtils
import kotlinx.coroutines.launch

class MainFragmentClickListener internal constructor(
    private val fragment: MainFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The cast requires kind 0 to be attached only to a CheckBox; its checked state
                // goes to the view model and is persisted under "show_sc".
                fragment.requireMainActivity().viewModel.fitToScreen = (v as CheckBox).isChecked
                DensityUtils.saveBoolean(
                    fragment.requireMainActivity(),
                    "show_sc",
                    fragment.requireMainActivity().viewModel.fitToScreen
                )
            }

            1 -> {
                // Cancel rolls back to the values the fragment saved earlier; any other button in
                // this panel persists maxScale as "stk_w" and minScale as "stk_blu".
                if (v.id == R.id.stroke_width_cancel) {
                    EditorViewModel.maxScale = fragment.savedStrokeWidth
                    EditorViewModel.minScale = fragment.savedStrokeBlur
                } else {
                    DensityUtils.saveInt(fragment.requireMainActivity(), "stk_w", EditorViewModel.maxScale)
                    DensityUtils.saveInt(fragment.requireMainActivity(), "stk_blu", EditorViewModel.minScale)
                }
                fragment.setStrokeWidthVisible(false)
            }

            else -> {
                val id = v.id
                // Any toolbar click first dismisses an enabled ruler or stroke panel before it
                // acts.
                if (fragment.binding!!.ruler.isEnabled) {
                    fragment.hideRuler()
                    fragment.updateMenuVisibility()
                }

                if (fragment.binding!!.constraintLayout.isEnabled) {
                    fragment.setStrokeWidthVisible(false)
                }

                when (id) {
                    R.id.but_pixelate -> {
                        EditorViewModel.isRendered = true
                        // The intensity control is set from the activity's pixelRadius, then the
                        // scale animation runs MainFragmentAction kind 5; blur below does the same
                        // with blurRadius and kind 4.
                        fragment.animateScale(
                            fragment.setIntensityValue(fragment.requireMainActivity().pixelRadius),
                            MainFragmentAction(fragment, 5)
                        )
                    }

                    R.id.but_blur -> {
                        EditorViewModel.isRendered = false
                        fragment.animateScale(
                            fragment.setIntensityValue(fragment.requireMainActivity().blurRadius),
                            MainFragmentAction(fragment, 4)
                        )
                    }

                    R.id.but_rubber -> {
                        // In state 2 the rubber sets toolMode 1, in state 3 it sets subToolMode 0,
                        // and in any other state it launches rubberResetCoroutine, which ends by
                        // setting state 3.
                        if (fragment.vm.stateLive.value == 2) {
                            fragment.toolMode = 1
                            fragment.updateMenuVisibility()
                        } else if (fragment.vm.stateLive.value == 3) {
                            fragment.subToolMode = 0
                        } else {
                            fragment.lifecycleScope.launch { fragment.rubberResetCoroutine() }
                        }
                        fragment.updateViewVisibility()
                    }

                    R.id.but_move -> {
                        if (fragment.vm.stateLive.value == 2) {
                            fragment.toolMode = 2
                        } else {
                            fragment.subToolMode = 1
                        }
                        fragment.updateViewVisibility()
                    }

                    R.id.but_export -> fragment.showExportDialog()
                    R.id.but_pick_a_photo -> fragment.navigateTo(R.id.destination_image_picker)
                }
            }
        }
    }
}
