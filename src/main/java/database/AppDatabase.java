/*
 * Lazily builds the Room database file blur_image.db on first request.
 */
package database;

import android.content.Context;

import androidx.room.Room;

import com.pellania.blurimage.db.AppDb;

/** Opens the one AppDb of the process. */
public final class AppDatabase {
    private static AppDb instance;

    /**
     * synchronized stops two threads from each building an instance. The application context keeps
     * the database from holding on to an activity.
     */
    public static synchronized AppDb getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDb.class, "blur_image.db").build();
        }
        return instance;
    }
}
