/*
 * Copies only the top level of a folder: subfolders are skipped but still count toward progress. A
 * file that fails to copy is logged and skipped, so progress still reaches 100 whenever the
 * listing has entries.
 */
package app.tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.functions.Function1;

/**
 * Copies a project folder into the temp folder, reporting the percentage done after each file.
 */
public final class ProjectExtractor {
    public void extract(File projectDir, File destDir, Function1 callback) {
        File[] files = projectDir.listFiles();
        // A missing or unreadable folder returns without creating destDir or reporting any
        // progress.
        if (files == null) {
            return;
        }
        destDir.mkdirs();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                copy(files[i], new File(destDir, files[i].getName()));
            }
            // Integer percent: with 3 entries the reports are 33, 66 and 100, and an empty folder
            // reports nothing.
            callback.invoke((i + 1) * 100 / files.length);
        }
    }

    private static void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Failures are printed, not thrown, and the loop goes on with the next entry.
            e.printStackTrace();
        }
    }
}
