/*
 * Deletes every project marked as selected in a MyProjectsFragment's adapter. For each one it
 * removes the database row with the DAO's shared prepared delete statement inside a transaction,
 * then deletes the thumbnail file and the project folder from app storage. If the editor's current
 * project is the deleted one, that project is detached. The adapter position of each deleted item
 * is added to the caller's `selected` list. The body has no suspension points, so one
 * invokeSuspend pass does all the work, and invoke runs a fresh copy of it.
 */
package app.actions;

import android.content.Context;

import app.tasks.EditorViewModel;
import kotlin.jvm.internal.Intrinsics;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import data.ProjectDao;
import data.ProjectItem;
import database.AppDatabase;
import files.FileUtils;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.io.File;
import java.util.List;

public final class DeleteSelectedProjectsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MyProjectsFragment fragment;
    /**
     * Output list filled with boxed adapter positions, in descending order: with items 1 and 3
     * selected it ends up holding [3, 1].
     */
    public final List selected;

    public DeleteSelectedProjectsCoroutine(MyProjectsFragment myProjectsFragment, List list, Continuation coroutineContinuation) {
        super(2, coroutineContinuation);
        this.fragment = myProjectsFragment;
        this.selected = list;
    }


    @Override
    public final Continuation create(Object obj, Continuation coroutineContinuation) {
        // The scope argument is ignored; only the fragment and the output list are carried into
        // the new instance.
        return new DeleteSelectedProjectsCoroutine(this.fragment, this.selected, coroutineContinuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body never suspends, so invoke runs it to the end right here and returns Unit
        // without going through the coroutine machinery.
        DeleteSelectedProjectsCoroutine deleteSelectedProjectsCoroutine = (DeleteSelectedProjectsCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        deleteSelectedProjectsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result.
        kotlin.ResultKt.throwOnFailure(obj);
        MyProjectsFragment myProjectsFragment = this.fragment;
        // The DAO comes from the shared database instance, with the activity as the context.
        ProjectDao dao = AppDatabase.getInstance(myProjectsFragment.requireMainActivity()).projectDao();
        // Walk backwards so the collected indices stay valid for later removal.
        for (int size = myProjectsFragment.getAdapter().getItems().size() - 1; -1 < size; size--) {
            if (((ProjectItem) myProjectsFragment.getAdapter().getItems().get(size)).selected) {
                ProjectItem project = (ProjectItem) myProjectsFragment.getAdapter().getItems().get(size);
                int projectId = project.id;
                // Room's check fails when this runs on the main thread, so the coroutine must be
                // launched on a background dispatcher.
                dao.database.assertNotMainThread();
                // The statement is bound to the project id as parameter 1 and released in the
                // finally block even if the delete throws. The transaction is marked successful
                // only when executeUpdateDelete returns.
                SupportSQLiteStatement statement = dao.deleteStatement.acquire();
                statement.bindLong(1, projectId);
                dao.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    dao.database.setTransactionSuccessful();
                } finally {
                    dao.database.endTransaction();
                    dao.deleteStatement.release(statement);
                }
                String thumbName = project.thumbName;
                // A missing thumbnail name throws here and ends the whole loop, so later selected
                // items are not processed.
                Intrinsics.checkNotNull(thumbName);
                Context context = myProjectsFragment.requireMainActivity();
                String folderPath = context.getFilesDir().getAbsolutePath();

                // The thumbnails folder is created when absent, and the thumbnail is looked up as
                // filesDir/thumbnails/<thumbName>.
                File dir = new File(folderPath, "thumbnails");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                String path = context.getFilesDir().getAbsolutePath() + "/thumbnails/" + thumbName;

                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }

                // When the editor holds the project being deleted, both static EditorViewModel
                // flags are set to true and the reference is dropped.
                if ((myProjectsFragment.requireMainActivity().getViewModel().currentProject != null)) {
                    ProjectItem currentProject = myProjectsFragment.requireMainActivity().getViewModel().currentProject;
                    Intrinsics.checkNotNull(currentProject);
                    if (currentProject.id == project.id) {
                        EditorViewModel.skipLoad = true;
                        EditorViewModel.projectCreated = true;
                        myProjectsFragment.requireMainActivity().getViewModel().currentProject = null;
                    }
                }

                File dir2 = FileUtils.getProjectsDir(myProjectsFragment.requireMainActivity());
                String fileName = project.fileName;
                Intrinsics.checkNotNull(fileName);
                File file1 = new File(dir2, fileName);
                if (file1.exists()) {
                    // File.delete fails on a non-empty directory, so the folder is emptied first
                    // and deleted only if it still exists.
                    FileUtils.deleteContents(file1);
                    if (file1.exists()) {
                        file1.delete();
                    }

                }

                // The position is recorded only after the row and its files have been removed.
                Integer index = new Integer(size);
                this.selected.add(index);
            }
        }

        return Unit.INSTANCE;
    }
}
