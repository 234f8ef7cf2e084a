package app.actions

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.blur.RedrawBuffer
import com.pellania.blurimage.MainActivity
import com.pellania.blurimage.R
import com.pellania.blurimage.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

// ================================================================
//  MainFragmentBitmapSaveLambda
// ================================================================

/**
 * MainFragmentBitmapSaveLambda:
 *   - Build a bitmap from the current blur state at the requested dimensions.
 *   - Persist it to the user's Pictures folder via the MediaStore API
 *     (API 29+) or the legacy file-system path (API 28 and below).
 *   - Store the saved URI in [result]; if the bitmap was a temporary copy
 *     (not the live [imageHolder] bitmap), recycle it to free memory,
 *     otherwise redraw the buffer.
 */
internal suspend fun MainFragmentBitmapSaveLambda(
    fragment: MainFragment,
    width: Int,
    height: Int,
    result: Ref.ObjectRef<Uri?>,
    format: String,        // file extension without the leading dot
    fileName: String
) {
    // Applies to JPEG and WebP only; PNG is always written at 100. Since this is 90, WEBP_LOSSY is
    // the branch taken on API 30+.
    val quality = 90

    // -- Build the bitmap at the requested output size --
    val bitmap = MainFragment.buildBitmap(fragment, width, height)
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        // -- Android Q+ path: use MediaStore so the file appears in the Gallery --
        val context = fragment.requireMainActivity()
        val mimeType = "image/${if (format == "jpg") "jpeg" else format}"
        // The trailing slash matters because the name-collision query compares RELATIVE_PATH as an
        // exact string.
        val relativePath = Environment.DIRECTORY_PICTURES + "/${context.resources.getString(R.string.app_name)}/"
        val defaultExtension = ".$format"
        var suffix = ""
        var counter = 0
        var nameExists: Boolean
        // Probes names until no MediaStore row matches both folder and display name, e.g. fileName
        // "photo", format "jpg": "photo.jpg", then "photo (1).jpg", then "photo (2).jpg".
        do {
            // -- Check if a file with this exact name already exists --
            val currentName = fileName + suffix + defaultExtension
            nameExists = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val projection = arrayOf(MediaStore.Images.Media._ID)
                val selection = "((${MediaStore.Images.Media.RELATIVE_PATH} = ?) AND (${MediaStore.Images.Media.DISPLAY_NAME} = ?))"
                val selectionArgs = listOf(relativePath, currentName).toTypedArray()
                val cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, null
                )
                // A null cursor counts as no match, which ends the loop with the current name.
                if (cursor != null) {
                    val found = cursor.moveToFirst()
                    cursor.close()
                    found
                } else false
            } else false
            // -- Add " (N)" suffix to avoid overwriting an existing file --
            if (nameExists) {
                counter++
                suffix = " ($counter)"
            }
        } while (nameExists)

        val displayName = fileName + suffix + defaultExtension

        // -- Register the file in the MediaStore --
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        values.put(MediaStore.Images.Media.OWNER_PACKAGE_NAME, "com.pellania.blurimage")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)

        // insert returns null on failure; nothing is written and the result URI is then null.
        var uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            // -- Open the output stream and compress the bitmap in the chosen format --
            context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                if (format == "png") {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                } else if (format == "webp") {
                    // WEBP_LOSSY and WEBP_LOSSLESS exist only from API 30 (R); older versions use
                    // the single WEBP constant.
                    val webpFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (quality == 100) Bitmap.CompressFormat.WEBP_LOSSLESS else Bitmap.CompressFormat.WEBP_LOSSY
                    } else {
                        Bitmap.CompressFormat.WEBP
                    }
                    bitmap.compress(webpFormat, quality, outputStream)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                }
            }
        }

        result.element = uri
    } else {
        // -- Legacy path (Android P and below): write a File directly --
        val context = fragment.requireMainActivity()
        val directoryName = context.resources.getString(R.string.app_name)
        var dir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            directoryName
        )
        // Fallback order: public Pictures/<app name>, then <app name> in the app-specific external
        // dir, then public Pictures/BlurImage.
        var isDirCreated = true
        if (!dir.exists()) isDirCreated = dir.mkdir()
        if (!isDirCreated) {
            dir = File(context.getExternalFilesDir(null), directoryName)
            isDirCreated = if (!dir.exists()) dir.mkdir() else true
        }
        if (!isDirCreated) {
            dir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "BlurImage"
            )
            if (!dir.exists()) dir.mkdir()
        }

        var outPath = dir.absolutePath
        val fileExtension = ".$format"
        // Spaces become underscores and every other non-alphanumeric is dropped, e.g. "My pic!"
        // becomes "My_pic".
        val baseName = fileName.replace(" ", "_").filter { it.isLetterOrDigit() || it == '_' }
        val finalName = StringBuilder(baseName)
        var i = 0
        // Probes "base.ext", "base1.ext", "base2.ext" and so on; if all 1000 candidates exist,
        // finalName stays the bare base name.
        while (i < 1_000) {
            var pathTest = outPath
            if (!outPath.endsWith("/")) pathTest += "/"
            pathTest += baseName
            if (i > 0) {
                pathTest += i
            }
            pathTest += if (!fileExtension.startsWith(".")) ".$fileExtension" else fileExtension
            val file = File(pathTest)
            if (file.exists()) {
                i++
                continue
            }
            if (i > 0) finalName.append(i)
            break
        }

        val outputName = finalName.toString() + fileExtension
        val file = File(dir, outputName)
        result.element = MainActivity.saveBitmap(context, file, fileName, bitmap, true, 16)
        if (result.element == null) {
            result.element = Uri.fromFile(file)
        }
    }
    // -- Recycle the temporary bitmap to free its pixel memory immediately --
    if (bitmap != fragment.requireMainActivity().viewModel.editorState!!.bitmap) {
        bitmap.recycle()
    } else {
        // Reached when buildBitmap returned the live imageHolder bitmap, which must stay usable,
        // so it is redrawn rather than recycled.
        withContext(Dispatchers.Default){
            RedrawBuffer(fragment.requireMainActivity().viewModel.editorState!!)
        }
    }
}
