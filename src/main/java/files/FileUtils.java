/*
 * Builds every project path from one root. baseDir picks external app storage or falls back to
 * internal storage, getProjectsDir and getTempDir create their folder on first use, and
 * resolveFile joins a project folder with a file name. The temp folder sits in the cache
 * directory, so the system may clear it when space runs low.
 */
package files;

import android.content.Context;

import java.io.File;

import imagefiles.ImageFiles;

/**
 * Where projects live: one folder per project under Projects, holding photo.png (the photo),
 * mask.png (the painted mask), strength.txt (the effect value) and thumb.png (the list thumbnail).
 * Opening a project copies its folder into the temp folder, from which the editor loads it.
 */
public final class FileUtils {
    public static final String PHOTO = "photo.png";
    public static final String MASK = "mask.png";
    public static final String STRENGTH = "strength.txt";
    public static final String THUMB = "thumb.png";

    private static File baseDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and projects then
        // resolve under internal storage.
        return externalFilesDir == null ? context.getFilesDir() : externalFilesDir;
    }

    public static File getProjectsDir(Context context) {
        File dir = new File(baseDir(context), "Projects");
        if (!dir.exists()) {
            // mkdir creates one level only, which is enough because the base folder already
            // exists.
            dir.mkdir();
        }
        return dir;
    }

    public static File getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "project");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The project's thumbnail, or with photo true its photo. */
    public static File resolveFile(Context context, String folderName, boolean photo) {
        // Only the path is built; neither the file nor its folder is created here.
        return new File(new File(getProjectsDir(context), folderName), photo ? PHOTO : THUMB);
    }

    /** Deletes everything inside dir, leaving dir itself. */
    public static void deleteContents(File dir) {
        ImageFiles.clearDirectory(dir);
    }
}
