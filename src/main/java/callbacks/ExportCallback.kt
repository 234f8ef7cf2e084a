package callbacks

import android.net.Uri

/**
 * What an export reports to: the saved image's Uri, or null when nothing was written.
 */
typealias ExportCallback = (Uri?) -> Unit
