/*
 * Handles ExportDialog clicks by the kind fixed at construction. Kind 0 serves the dialog buttons:
 * the chain toggle for keeping the aspect ratio, a help alert, OK and cancel. Any other kind
 * serves the original-size checkbox, which swaps the width and height fields between the user's
 * typed values and the original dimensions. State such as syncEnabled, aspectRatio and the saved
 * field text lives on the dialog.
 */
package app.dialogs

import android.view.View
import android.widget.Spinner
import androidx.core.content.res.ResourcesCompat
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.R
import utils.DensityUtils

class ResizeDialogClickListener internal constructor(
    private val dialog: ExportDialog,
    private val kind: Int
): View.OnClickListener{

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                when (v.id) {
                    R.id.keep_ratio -> {
                        // Toggles syncEnabled and its chain or unchain icon, then recomputes one
                        // field from the other whichever way the toggle went.
                        if (dialog.syncEnabled) {
                            dialog.syncEnabled = false
                            dialog.binding!!.keepRatio.setImageDrawable(ResourcesCompat.getDrawable(dialog.requireContext().resources, R.drawable.ic_unchain_24dp, null)!!)
                        } else {
                            dialog.syncEnabled = true
                            dialog.binding!!.keepRatio.setImageDrawable(ResourcesCompat.getDrawable(dialog.requireContext().resources, R.drawable.ic_chain_24dp, null)!!)
                        }
                        // Example: width 1200 with aspectRatio 1.5 sets height to 1200 / 1.5 =
                        // 800; with width empty, height 800 sets width to 800 * 1.5 = 1200.
                        // toInt() truncates fractional results toward zero.
                        dialog.binding!!.width.requestFocus()
                        // Prioritize the width field
                        if (dialog.binding!!.width.text.toString().isNotEmpty()) {
                            dialog.binding!!.height.setText((dialog.binding!!.width.text.toString().toInt() / dialog.aspectRatio).toInt().toString())
                        } else if (dialog.binding!!.height.text.toString().isNotEmpty()) {
                            dialog.binding!!.width.setText((dialog.binding!!.height.text.toString().toInt() * dialog.aspectRatio).toInt().toString())
                        }
                    }
                    R.id.original_size_help -> {
                        // The alert is shown only when the dialog is attached to a MainActivity;
                        // otherwise the click does nothing.
                        val activity = dialog.activity as? MainActivity
                        if (activity != null) {
                            DensityUtils.showAlert(
                                activity,
                                activity.resources.getString(R.string.original_size),
                                activity.resources.getString(R.string.original_size_help),
                                null
                            )
                        }
                    }
                    R.id.ok -> {
                        // Checks run in the order name, width, height; the first failure sets that
                        // field's error and returns, so each tap sets at most one new error.
                        if (dialog.binding!!.name.text.toString().isEmpty()) {
                            dialog.binding!!.name.error = dialog.getString(R.string.empty_field)
                            return
                        }
                        if (dialog.validateField(dialog.binding!!.width, dialog.originalWidth) != null) {
                            dialog.binding!!.width.error = dialog.validateField(dialog.binding!!.width, dialog.originalWidth)
                            return
                        }
                        if (dialog.validateField(dialog.binding!!.height, dialog.originalHeight) != null) {
                            dialog.binding!!.height.error = dialog.validateField(dialog.binding!!.height, dialog.originalHeight)
                            return
                        }
                        // The dialog is dismissed before the callback runs. The callback gets the
                        // name, "jpg" for spinner position 0 or "png" otherwise, and the parsed
                        // width and height.
                        dialog.dismiss()
                        dialog.callback!!.invoke(dialog.binding!!.name.text.toString(), if ((dialog.requireView().findViewById<View>(
                                R.id.format_spinner) as Spinner).selectedItemPosition == 0) "jpg" else "png", dialog.binding!!.width.text.toString().toInt(), dialog.binding!!.height.text.toString().toInt())
                    }
                    R.id.cancel -> dialog.dismiss()
                }
            }

            else -> {
                // initializing is true only while the fields below are rewritten and is reset at the end.
                dialog.initializing = true
                // Checking saves the typed width and height in suffix and emptyText, clears their
                // errors, shows the original size and locks both fields and the chain; unchecking
                // unlocks them and puts the saved text back.
                if (dialog.binding!!.checkBox.isChecked) {
                    dialog.suffix = dialog.binding!!.width.text.toString()
                    dialog.emptyText = dialog.binding!!.height.text.toString()
                    dialog.binding!!.width.error = null
                    dialog.binding!!.height.error = null
                    dialog.binding!!.width.setText(dialog.originalWidth.toString())
                    dialog.binding!!.height.setText(dialog.originalHeight.toString())
                    DensityUtils.disableView(dialog.binding!!.width)
                    DensityUtils.disableView(dialog.binding!!.height)
                    DensityUtils.disableView(dialog.binding!!.keepRatio)
                } else {
                    DensityUtils.enableView(dialog.binding!!.width)
                    DensityUtils.enableView(dialog.binding!!.height)
                    DensityUtils.enableView(dialog.binding!!.keepRatio)
                    dialog.binding!!.width.setText(dialog.suffix)
                    dialog.binding!!.height.setText(dialog.emptyText)
                }
                dialog.initializing = false
            }
        }
    }
}
