package app.tasks;

import android.database.Cursor;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;
import com.pellania.blurimage.db.AppDb;

import java.io.File;

import data.FragmentMyImagesBinding;
import data.Project;
import data.ProjectInfo;
import storage.DbProvider;
import utils.DensityUtils;

/**
 * Creates a project folder, inserts its row, advances the default-name counter and loads the row
 * into the editor model.
 */
public final class CreateProjectCoroutine extends r9.f_2 implements w9.p_2 {
    public final MainActivity activity;
    public final String folderName;

    public CreateProjectCoroutine(MainActivity activity, String folderName, p9.e_2 uCont) {
		super(uCont);
		this.activity = activity;
		this.folderName = folderName;
	}
	
	@Override
    public final Object h(Object result) {
        com.bumptech.glide.c_2.I(result);
        // Static editor flags are reset before the new project exists.
        EditorViewModel.skipLoad = false;
        EditorViewModel.isSaved = false;
        MainActivity activity = this.activity;
        AppDb db = DbProvider.getDatabase(activity);
        m8.j_2.g(activity, "context");
        String baseName = this.folderName;
        m8.j_2.g(baseName, "folderName");
        String missingFolderName = null;
        ProjectInfo project = null;

        File externalFilesDir = activity.getExternalFilesDir(null);
        // Internal storage is used when external files storage is unavailable.
        File baseDir = externalFilesDir == null ? activity.getFilesDir() : externalFilesDir;
        File projectsDir = new File(baseDir, "Projects");
        if (!projectsDir.exists()) {
            // The result is ignored; if this fails, every later mkdir inside it fails too and dest
            // ends up null.
            projectsDir.mkdir();
        }

        File dest = new File(projectsDir, baseName);
        // A taken name is retried as "name (1)" up to "name (99)"; for example "Trip" becomes
        // "Trip (1)" when "Trip" exists.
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
                m8.j_2.f(name, "getName(...)");
                String underscored = ea.i_2.t0(name, " ", "_");
                StringBuilder builder = new StringBuilder();
                int length = underscored.length();
                for (int index = 0; index < length; index++) {
                    if (Character.isLetterOrDigit(underscored.charAt(index)) || underscored.charAt(index) == '_') {
                        builder.append(underscored.charAt(index));
                    }
                }

                String sanitized = builder.toString();
                m8.j_2.f(sanitized, "toString(...)");
                String suffix = "";
                int counter = 0;
                // The suffix is empty on the first probe, then 1, 2, 3 and so on until no file
                // with that name exists.
                while (new File(dest.getParentFile(), u.f_2.b(sanitized, suffix)).exists()) {
                    counter++;
                    suffix = String.valueOf(counter);
                }

                File candidate = new File(dest.getParentFile(), u.f_2.b(sanitized, suffix));
                if (candidate.mkdir()) {
                    created = candidate;
                }
            }

            // Null when every attempt, including the sanitized name, failed to create a folder.
            dest = created;
        }

        m8.j_2.d(dest);
        Project entity = MainActivity.createProjectInfo(activity, baseName, dest, new ProjectCallback(activity, 1));

        FragmentMyImagesBinding dao = db.projectDao();
        ((p1.w_2) dao.database).b();
        ((p1.w_2) dao.database).c();
        long projectId;
        try {
            p1.e_2 insertionAdapter = (p1.e_2) dao.insertionAdapter;
            t1.i_2 statement = insertionAdapter.d();
            try {
                insertionAdapter.A(statement, entity);
                // The new row id is kept for the read-back query below.
                projectId = statement.M();
            } finally {
                insertionAdapter.q(statement);
            }
            ((p1.w_2) dao.database).o();
        } finally {
            ((p1.w_2) dao.database).k();
        }

        // The "knp" counter advances only when the name equals the default R.string.project text
        // plus the current number. With knp 3, that name stores 4, and a custom name leaves it at
        // 3.
        int projectNumber = DensityUtils.getInt(activity, "knp", 1);
        if (m8.j_2.a(baseName, activity.getString(R.string.project) + " " + projectNumber)) {
            DensityUtils.putInt(activity, "knp", projectNumber + 1);
        }

        EditorViewModel model = activity.getEditorViewModel();
        FragmentMyImagesBinding queryDao = db.projectDao();
        p1.a0_2 query = p1.a0_2.f(1,
                "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where id=? order by ranking DESC");
        // The id is narrowed to int for binding, so an id above the int range would not match.
        query.h(1, (int) projectId);
        ((p1.w_2) queryDao.database).b();
        Cursor cursor = k7.x.s((p1.w_2) queryDao.database, query);
        try {
            // With no matching row, project stays null and currentProject is cleared.
            if (cursor.moveToFirst()) {
                project = new ProjectInfo();
                project.id = cursor.getInt(0);
                project.bgColor = cursor.getInt(1);
                cursor.getInt(2);
                cursor.getInt(3);
                project.size = cursor.getLong(4);
                cursor.getLong(5);
                project.title = cursor.isNull(6) ? null : cursor.getString(6);
                project.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                // missingFolderName is always null here, so a null column gives a null folderName.
                project.folderName = !cursor.isNull(8) ? cursor.getString(8) : missingFolderName;
            }
        } finally {
            cursor.close();
            query.g();
        }

        model.currentProject = project;
        return m9.h_2.a;
    }

   @Override
   public final p9.e_2 b(Object value, p9.e_2 completion) {
       return new CreateProjectCoroutine(this.activity, this.folderName, completion);
   }

   @Override
   public final Object f(Object scope, Object completion) {
      CreateProjectCoroutine coroutine = (CreateProjectCoroutine) this.b((fa.m_2) scope, (p9.e_2) completion);
      m9.h_2 unit = m9.h_2.a;
      coroutine.h(unit);
      return unit;
   }
}
