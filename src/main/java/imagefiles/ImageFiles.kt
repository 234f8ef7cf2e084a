/*
 * Holds the camera photo path as a file-level property plus two top-level helpers. They compile
 * into the Java class ImageFiles, so Java code calls ImageFiles.clearDirectory(dir) and reads
 * ImageFiles.cameraPhotoPath. getResultUris turns a picker result into Uris, using the stored path
 * for camera results and the Intent for the others.
 */
@file:JvmName("ImageFiles")

package imagefiles

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * Path of the photo the camera is asked to write. The picker sets it before starting the camera
 * and keeps it in its saved state; the camera results read it.
 */
@JvmField
var cameraPhotoPath: String? = null

/** Deletes everything inside the directory and keeps the directory itself. */
fun File.clearDirectory() {
    // listFiles is null when the path is not a readable directory, and then nothing is deleted.
    listFiles()?.forEach { it.deleteRecursively() }
}

/**
 * The images an onActivityResult of the picker delivers: request code 20 is the camera fallback,
 * whose photo is at cameraPhotoPath; 30 (Google Photos) and 40 (document picker) carry the
 * picked Uri in data. A result other than RESULT_OK gives an empty list.
 */
fun getResultUris(requestCode: Int, resultCode: Int, data: Intent?): List<Uri> {
    val uris = ArrayList<Uri>()
    if (resultCode != Activity.RESULT_OK) return uris
    when (requestCode) {
        // A null cameraPhotoPath, as after the process is recreated without restored state, gives
        // an empty list.
        20 -> cameraPhotoPath?.let { uris.add(Uri.fromFile(File(it))) }
        30, 40 -> {
            val clipData = data?.clipData
            // clipData, when present, holds every picked item. The single data Uri is used only
            // when there is no clipData.
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) uris.add(clipData.getItemAt(i).uri)
            } else data?.data?.let { uris.add(it) }
        }
    }
    return uris
}
