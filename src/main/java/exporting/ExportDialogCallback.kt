/*
 * Adapts ExportDialog's four-value result into a call to MainFragment.exportImage, with a
 * MainFragmentSettingsHandler as the completion callback.
 */
package exporting

import app.actions.MainFragmentSettingsHandler
import callbacks.ExportCallback
import com.pellania.blurimage.ui.fragments.MainFragment

/**
 * ExportDialog's callback (kind 1): exports the image under the chosen file name, format and size,
 * and hands the saved Uri to MainFragmentSettingsHandler kind 3 (the result screen).
 */
class ExportDialogCallback(private val fragment: MainFragment, private val kind: Int) : (String, String, Int, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(fileName: String, format: String, width: Int, height: Int) {
        // Each export gets a new handler built with kind 3, cast to ExportCallback before it is
        // passed on.
        fragment.exportImage(fileName, format, width, height, MainFragmentSettingsHandler(fragment, 3) as ExportCallback)
    }
}
