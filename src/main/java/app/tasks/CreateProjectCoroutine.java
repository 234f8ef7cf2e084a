/*
 * Creates a new project for the activity and makes it the editor's current project. It clears the
 * static skipLoad and isSaved flags, creates a folder under Projects, inserts a project row in a
 * Room transaction, advances the knp counter when a default name was used, and reads the inserted
 * row back into currentProject. invoke builds a fresh instance and calls invokeSuspend directly
 * with Unit, so all file and database work runs on the caller's thread without suspending.
 */
package app.tasks;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;
import com.pellania.blurimage.db.AppDb;

import java.io.File;

import data.ProjectDao;
import data.ProjectItem;

import database.AppDatabase;
import utils.DensityUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CreateProjectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String folderName;

    public CreateProjectCoroutine(MainActivity activity, String folderName, Continuation uCont) {
		super(2, uCont);
		this.activity = activity;
		this.folderName = folderName;
	}
	
	@Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        EditorViewModel.skipLoad = false;
        EditorViewModel.isSaved = false;
        MainActivity activity = this.activity;
        AppDb db = AppDatabase.getInstance(activity);
        Intrinsics.checkNotNullParameter(activity, "context");
        String baseName = this.folderName;
        Intrinsics.checkNotNullParameter(baseName, "folderName");
        String missingFolderName = null;
        ProjectItem project = null;

        File externalFilesDir = activity.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so internal app
        // storage is the fallback.
        File baseDir = externalFilesDir == null ? activity.getFilesDir() : externalFilesDir;
        File projectsDir = new File(baseDir, "Projects");
        if (!projectsDir.exists()) {
            projectsDir.mkdir();
        }

        File dest = new File(projectsDir, baseName);
        // mkdir returns false when the folder already exists, so a taken name such as "Blur" is
        // retried as "Blur (1)", "Blur (2)" and so on, up to "Blur (99)".
        if (!dest.mkdir()) {
            File created = null;
            for (int number = 1; number < 100; number++) {
                File candidate = new File(dest.getParentFile(), dest.getName() + " (" + number + ")");
                if (candidate.mkdir()) {
                    created = candidate;
                    break;
                }
            }

            if (created == null) {
                // fall back to a name of letters, digits and underscores with a free numeric suffix
                String name = dest.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                String underscored = name.replace(" ", "_");
                StringBuilder builder = new StringBuilder();
                int length = underscored.length();
                for (int index = 0; index < length; index++) {
                    if (Character.isLetterOrDigit(underscored.charAt(index)) || underscored.charAt(index) == '_') {
                        builder.append(underscored.charAt(index));
                    }
                }

                String sanitized = builder.toString();
                Intrinsics.checkNotNullExpressionValue(sanitized, "toString(...)");
                String suffix = "";
                int counter = 0;
                // The first free name wins, with no suffix, then 1, 2 and so on: "My Pic!" becomes
                // "My_Pic", and if that folder exists the next try is "My_Pic1".
                while (new File(dest.getParentFile(), sanitized + suffix).exists()) {
                    counter++;
                    suffix = String.valueOf(counter);
                }

                File candidate = new File(dest.getParentFile(), sanitized + suffix);
                // If this mkdir also fails, created stays null, dest becomes null and checkNotNull
                // below throws a NullPointerException.
                if (candidate.mkdir()) {
                    created = candidate;
                }
            }

            dest = created;
        }

        Intrinsics.checkNotNull(dest);
        // The row takes the requested baseName, while dest may carry a suffix such as " (1)" or be
        // the sanitized fallback folder.
        ProjectItem entity = MainActivity.createProjectInfo(activity, baseName, dest, new ProjectCallback(activity, 1));

        ProjectDao dao = db.projectDao();
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        long projectId;
        // The statement is released and the transaction ended even when the insert throws; without
        // setTransactionSuccessful, endTransaction rolls the insert back and the exception
        // propagates.
        try {
            ProjectDao.InsertionAdapter insertionAdapter = dao.insertionAdapter;
            SupportSQLiteStatement statement = insertionAdapter.acquire();
            try {
                insertionAdapter.bind(statement, entity);
                projectId = statement.executeInsert();
            } finally {
                insertionAdapter.release(statement);
            }
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }

        // knp starts at 1 and counts default names: with a project string of "Project" and knp 3,
        // the name "Project 3" sets knp to 4, while "Project 2" or any other name leaves it at 3.
        int projectNumber = DensityUtils.getInt(activity, "knp", 1);
        if (Intrinsics.areEqual(baseName, activity.getString(R.string.project) + " " + projectNumber)) {
            DensityUtils.putInt(activity, "knp", projectNumber + 1);
        }

        EditorViewModel model = activity.getEditorViewModel();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where id=? order by ranking DESC", 1);
        query.bindLong(1, (int) projectId);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // When no row matches, project stays null, so currentProject is set to null.
            if (cursor.moveToFirst()) {
                project = new ProjectItem();
                project.id = cursor.getInt(0);
                project.bgColor = cursor.getInt(1);
                cursor.getInt(2);
                cursor.getInt(3);
                project.size = cursor.getLong(4);
                cursor.getLong(5);
                project.name = cursor.isNull(6) ? null : cursor.getString(6);
                project.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                project.fileName = !cursor.isNull(8) ? cursor.getString(8) : missingFolderName;
            }
        } finally {
            cursor.close();
            query.release();
        }

        model.currentProject = project;
        return Unit.INSTANCE;
    }

   @Override
   public final Continuation create(Object value, Continuation completion) {
       return new CreateProjectCoroutine(this.activity, this.folderName, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CreateProjectCoroutine coroutine = (CreateProjectCoroutine) this.create(scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
