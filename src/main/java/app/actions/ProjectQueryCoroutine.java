/*
 * A coroutine body that loads the project list for a ProjectsViewModel and posts it to the view
 * model's projects LiveData. An empty searchQuery lists top-level projects (parent_project_id 0),
 * ordered by ranking and then id, both descending. Otherwise every project whose title contains
 * the query is listed, ordered by ranking. Both branches map rows to ProjectItem objects in the
 * same way. The body runs blocking database work, and ProjectsViewModel launches it on the IO
 * dispatcher.
 */
package app.actions;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.blurimage.db.AppDb;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import data.ProjectItem;
import data.ProjectDao;

import database.AppDatabase;

import kotlin.jvm.functions.Function2;

import androidx.room.RoomSQLiteQuery;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import androidx.room.util.DBUtil;

import java.util.ArrayList;

public final class ProjectQueryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ProjectsViewModel viewModel;

   public ProjectQueryCoroutine(ProjectsViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ProjectQueryCoroutine(this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // invoke builds a fresh coroutine for the given completion and runs its body straight
      // through. The body never suspends, so Unit comes back directly.
      ProjectQueryCoroutine coroutine = (ProjectQueryCoroutine)this.create(scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows any failure carried in the resumed result before database work starts.
      kotlin.ResultKt.throwOnFailure(result);
      ProjectsViewModel viewModel = this.viewModel;
      AppDb db = AppDatabase.getInstance(viewModel.getApplication());
      ArrayList projects;
      if (viewModel.searchQuery.length() == 0) {
         ProjectDao dao = db.projectDao();
         // The single bind slot is filled with 0 below, which selects projects whose
         // parent_project_id is 0.
         RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where parent_project_id=? order by ranking DESC, id DESC", 1);
         query.bindLong(1, 0);
         // Room's check that this blocking query is not issued from inside a suspending
         // transaction; it throws if it is.
         dao.database.assertNotSuspendingTransaction();
         Cursor cursor = DBUtil.query(dao.database, query, false, null);

         try {
            // The list is sized from the row count, so it does not need to grow while rows are
            // read.
            ArrayList rows = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               ProjectItem project = new ProjectItem();
               // Column positions follow the select list: 0 is id, 1 is bg_color and 4 is size; 6
               // (title) goes to name, 7 (thumb_name) to thumbName and 8 (proj_folder_name) to
               // fileName. An SQL NULL in a text column becomes a null field.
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

               project.name = text;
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

               project.fileName = text;
               rows.add(project);
            }

            projects = rows;
         } finally {
            // The cursor is closed and the pooled query released even when reading a row throws.
            cursor.close();
            query.release();
         }
      } else {
         ProjectDao dao = db.projectDao();
         // Example: searchQuery "cat" gives "%cat%", which LIKE matches against "My cat photo".
         // SQLite's LIKE ignores ASCII case, and any % or _ in the query also act as wildcards.
         String pattern = "%" + viewModel.searchQuery + "%";

         RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where title like ? order by ranking DESC", 1);
         if (pattern == null) {
            query.bindNull(1);
         } else {
            query.bindString(1, pattern);
         }

         dao.database.assertNotSuspendingTransaction();
         Cursor cursor = DBUtil.query(dao.database, query, false, null);

         try {
            ArrayList rows = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
               ProjectItem project = new ProjectItem();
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

               project.name = text;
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

               project.fileName = text;
               rows.add(project);
            }

            projects = rows;
         } finally {
            cursor.close();
            query.release();
         }
      }

      MutableLiveData liveProjects = viewModel.projects;
      Intrinsics.checkNotNull(liveProjects);
      // postValue is used because this runs off the main thread. The projects LiveData must
      // already be assigned, or checkNotNull throws.
      liveProjects.postValue(projects);
      return Unit.INSTANCE;
   }
}
