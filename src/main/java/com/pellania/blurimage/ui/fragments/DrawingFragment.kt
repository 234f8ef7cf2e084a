/*
 * Shows the image the last export saved: onViewCreated reads its Uri back through DensityUtils and
 * turns it into a MediaItem. The preview, share and continue views all share one
 * SwitchClickListener. Both refreshUi and proceedToNextStep lead back to the editor by popping the
 * back stack down to the home destination.
 */
package com.pellania.blurimage.ui.fragments

import android.content.ContentUris
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import app.actions.BaseMainFragment
import app.listeners.SwitchClickListener
import app.tasks.MediaItem
import app.tasks.MediaItems
import app.actions.MyImagesViewModel
import com.pellania.blurimage.R
import utils.DensityUtils
import java.io.File

/**
 * The result screen after an export: it shows the saved image (a tap opens it in a viewer), share
 * hands it to a chooser, and continue goes back to the editor (SwitchClickListener code 5).
 */
class DrawingFragment : BaseMainFragment() {
    /** The exported image, from the Uri the export saved with DensityUtils.saveImageUri. */
    @JvmField
    var mediaItem: MediaItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_drawing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When no Uri was saved, mediaItem becomes null and the preview stays empty, but the click
        // listeners are still attached below.
        mediaItem = DensityUtils.loadImageUri(requireMainActivity())?.let { mediaItemOf(Uri.parse(it)) }
        val preview = view.findViewById<ImageView>(R.id.image_preview)!!
        mediaItem?.let { preview.setImageURI(it.getMediaUri()) }
        // The three views get the same listener instance built with code 5, so what a click does
        // rests on the view passed to it.
        val listener = SwitchClickListener(this, 5)
        preview.setOnClickListener(listener)
        view.findViewById<View>(R.id.but_share)!!.setOnClickListener(listener)
        view.findViewById<View>(R.id.but_continue)!!.setOnClickListener(listener)
    }

    /** Back leaves the result screen the same way as continue. */
    override fun refreshUi() {
        proceedToNextStep()
    }

    /**
     * Back to the editor. firstLaunch is set again, or the editor's onResume would return to this
     * screen.
     */
    fun proceedToNextStep() {
        val activity = requireMainActivity()
        activity.firstLaunch = true
        activity.hidePleaseWait()
        // With inclusive false, popBackStack keeps destination_home itself and removes every
        // screen above it.
        NavHostFragment.findNavController(this).popBackStack(R.id.destination_home, false)
    }

    /**
     * A file Uri (the legacy export path) is one of the app's files; a media store Uri is read
     * back through its row, and keeps its id when the row cannot be read.
     */
    private fun mediaItemOf(uri: Uri): MediaItem {
        // A file Uri carries the exported file's path, and the !! asserts that it is there.
        if (uri.scheme == "file") return MediaItems.fromFile(requireContext(), File(uri.path!!))
        // The query reads the columns named by MyImagesViewModel.projection. use closes the cursor
        // even when the early return fires.
        requireContext().contentResolver.query(uri, MyImagesViewModel.projection, null, null, null)?.use {
            if (it.moveToFirst()) return MediaItems.fromCursor(requireContext(), it)
        }
        // ContentUris.parseId takes the Uri's last path segment as the id and throws
        // NumberFormatException when that segment is not a number.
        return MediaItem("", "", "", ContentUris.parseId(uri))
    }
}
