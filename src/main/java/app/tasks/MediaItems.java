/*
 * Turns either a media store cursor row or a plain file into the same MediaItem shape, so one list
 * can hold both. The size becomes display text here, and the media id tells the two sources apart.
 */
package app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;

import com.pellania.blurimage.MainActivity;

import java.io.File;

/**
 * Builds the rows of "My images". The folder field holds the file size as text, which the row
 * shows in its size view.
 */
public final class MediaItems {

    /**
     * One media store row of MyImagesViewModel.projection: _id, _size, display name, _data.
     */
    public static MediaItem fromCursor(Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws if the query's projection lacks any of the four columns, so
        // the cursor must come from that projection.
        long mediaId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MainActivity.displayNameColumn));
        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        return new MediaItem(title, Formatter.formatFileSize(context, size), filePath, mediaId);
    }

    /**
     * One of the app's own files, which has no media store row (media id -1).
     */
    public static MediaItem fromFile(Context context, File file) {
        // File.length() is 0 for a file that no longer exists, so a vanished file shows a zero
        // size rather than failing.
        return new MediaItem(file.getName(), Formatter.formatFileSize(context, file.length()),
                file.getAbsolutePath(), -1L);
    }
}
