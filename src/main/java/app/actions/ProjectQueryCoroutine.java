package app.actions;

import android.database.Cursor;

import androidx.lifecycle.h0_2;

import checks.NullChecks;

import com.pellania.blurimage.db.AppDb;

import continuation.CoroutineContinuation;

import core.Unit;

import coroutine.CoroutineImpl;

import data.Project;
import data.ProjectDao;

import dbaccess.Databases;

import function.IndexedViewAction;

import sql.SqlDatabase;
import sql.SqlQuery;

import suspend.CoroutineSingletons;

import util.Helpers;

import java.util.ArrayList;

/**
 * Reads projects from the database and publishes the list to viewModel.projects. It never suspends
 * and is launched on Dispatchers.IO.
 */
public final class ProjectQueryCoroutine extends CoroutineImpl implements IndexedViewAction {
   public final ProjectsViewModel viewModel;

   public ProjectQueryCoroutine(ProjectsViewModel viewModel, CoroutineContinuation completion) {
      super(completion);
      this.viewModel = viewModel;
   }

   @Override
   public final CoroutineContinuation create(Object value, CoroutineContinuation completion) {
      return new ProjectQueryCoroutine(this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ProjectQueryCoroutine coroutine = (ProjectQueryCoroutine)this.create(scope, (CoroutineContinuation)completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      com.bumptech.glide.c_2.I(result);
      ProjectsViewModel viewModel = this.viewModel;
      AppDb db = Databases.getAppDb(viewModel.getApplication());
      ArrayList projects;
      // An empty query lists only top-level rows (parent_project_id 0). Any text searches every
      // level by title.
      if (viewModel.searchQuery.length() == 0) {
         ProjectDao dao = db.projectDao();
         SqlQuery query = SqlQuery.acquire(1, "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where parent_project_id=? order by ranking DESC, id DESC");
         // The first argument is the 1-based parameter index and the second is the bound value 0.
         query.bindLong(1, 0);
         ((SqlDatabase)dao.database).assertNotSuspendingTransaction();
         Cursor cursor = Helpers.query((SqlDatabase)dao.database, query);

         try {
            // The row count is used only as the initial capacity.
            ArrayList rows = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               Project project = new Project();
               // Column indices follow the select list: 0 id, 1 bg_color, 4 size, 6 title, 7
               // thumb_name, 8 proj_folder_name.
               project.id = cursor.getInt(0);
               project.bgColor = cursor.getInt(1);
               cursor.getInt(2);
               cursor.getInt(3);
               project.size = cursor.getLong(4);
               cursor.getLong(5);
               String text;
               // Text columns may be NULL and map to null fields.
               if (cursor.isNull(6)) {
                  text = null;
               } else {
                  text = cursor.getString(6);
               }

               project.title = text;
               if (cursor.isNull(7)) {
                  text = null;
               } else {
                  text = cursor.getString(7);
               }

               project.thumbName = text;
               if (cursor.isNull(8)) {
                  text = null;
               } else {
                  text = cursor.getString(8);
               }

               project.projFolderName = text;
               rows.add(project);
            }

            projects = rows;
         } finally {
            // The cursor closes and the query returns to its pool even if mapping throws. query
            // must not be used after release.
            cursor.close();
            query.release();
         }
      } else {
         ProjectDao dao = db.projectDao();
         // "cat" becomes "%cat%", a substring match. A % or _ typed by the user also acts as a
         // wildcard.
         String pattern = "%" + viewModel.searchQuery + "%";

         // Search results are ordered by ranking only, so ties have no defined order.
         SqlQuery query = SqlQuery.acquire(1, "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where title like ? order by ranking DESC");
         if (pattern == null) {
            query.bindNull(1);
         } else {
            query.bindString(1, pattern);
         }

         ((SqlDatabase)dao.database).assertNotSuspendingTransaction();
         Cursor cursor = Helpers.query((SqlDatabase)dao.database, query);

         try {
            ArrayList rows = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               Project project = new Project();
               project.id = cursor.getInt(0);
               project.bgColor = cursor.getInt(1);
               cursor.getInt(2);
               cursor.getInt(3);
               project.size = cursor.getLong(4);
               cursor.getLong(5);
               String text;
               if (cursor.isNull(6)) {
                  text = null;
               } else {
                  text = cursor.getString(6);
               }

               project.title = text;
               if (cursor.isNull(7)) {
                  text = null;
               } else {
                  text = cursor.getString(7);
               }

               project.thumbName = text;
               if (cursor.isNull(8)) {
                  text = null;
               } else {
                  text = cursor.getString(8);
               }

               project.projFolderName = text;
               rows.add(project);
            }

            projects = rows;
         } finally {
            cursor.close();
            query.release();
         }
      }

      // viewModel.projects must be assigned before loading. A null holder throws here.
      h0_2 liveProjects = viewModel.projects;
      NullChecks.checkNotNull(liveProjects);
      liveProjects.h(projects);
      return Unit.INSTANCE;
   }
}
