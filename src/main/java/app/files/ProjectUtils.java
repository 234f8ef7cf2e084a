package app.files;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import files.FileUtils;

/** Helpers for the project list rows. */
public final class ProjectUtils {
    /** 512 B, 1.5 KB, 2.3 MB. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    /** The image shown for a project: its thumbnail, or with photo true its photo. */
    public static File projectFile(Context context, String folderName, boolean photo) {
        return FileUtils.resolveFile(context, folderName, photo);
    }
}
