/*
 * Gives access to the project table in two ways: Room-generated @Query methods for lookup and
 * updates, and two hand-built statements kept in public fields for inserting and deleting rows.
 * The constructor takes the RoomDatabase and builds both statements against it. The insert
 * statement binds a ProjectItem column by column, in the order its SQL lists them.
 */
package data;

import androidx.room.Dao;
import androidx.room.EntityInsertionAdapter;
import androidx.room.Query;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The project table's DAO. Room generates the query methods; the insert and delete statements are
 * used directly by CreateProjectCoroutine and DeleteSelectedProjectsCoroutine.
 */
@Dao
public abstract class ProjectDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public ProjectDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new InsertionAdapter(database);
        // SharedSQLiteStatement compiles the DELETE once and reuses it. Callers acquire it, bind
        // the id at index 1, execute it and release it.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM project WHERE id = ?";
            }
        };
    }

    @Query("select * from project where id = :id")
    public abstract ProjectItem findById(int id);

    @Query("update project set title = :name where id = :id")
    public abstract void updateName(int id, String name);

    /**
     * Size and date are written in one statement, so every size change also stores the date passed
     * with it.
     */
    @Query("update project set size = :size, date = :date where id = :id")
    public abstract void updateSize(int id, long size, long date);

    /** Inserts a row; the id 0 lets SQLite pick the next id. bind is public for the callers that drive the statement. */
    public static final class InsertionAdapter extends EntityInsertionAdapter<ProjectItem> {
        public InsertionAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // INSERT OR ABORT makes a nonzero id that already exists fail the statement instead of
            // replacing the row.
            return "INSERT OR ABORT INTO `project` (`id`,`bg_color`,`parent_project_id`,`folder_level`,`size`,`date`,`title`,`thumb_name`,`proj_folder_name`,`ranking`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement statement, ProjectItem value) {
            // Indexes start at 1 and follow the column list in createQuery. Reordering one without
            // the other writes values into the wrong columns.
            statement.bindLong(1, value.id);
            statement.bindLong(2, value.bgColor);
            statement.bindLong(3, value.parentProjectId);
            statement.bindLong(4, value.folderLevel);
            statement.bindLong(5, value.size);
            statement.bindLong(6, value.date);
            // The three text columns may hold NULL, so each gets bindNull or bindString, and
            // bindString is only ever given non-null text.
            if (value.name == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, value.name);
            }
            if (value.thumbName == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, value.thumbName);
            }
            if (value.fileName == null) {
                statement.bindNull(9);
            } else {
                statement.bindString(9, value.fileName);
            }
            statement.bindLong(10, value.ranking);
        }
    }
}
