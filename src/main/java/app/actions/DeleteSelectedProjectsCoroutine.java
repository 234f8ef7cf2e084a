package app.actions;

import android.content.Context;

import app.tasks.EditorViewModel;
import checks.NullChecks;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;
import continuations.CoroutineContinuation;
import coroutines.CoroutineImpl;
import data.FragmentMyImagesBinding;
import data.ProjectItem;
import database.AppDatabase;
import files.FileUtils;
import functions.IndexedViewAction;
import persistence.Database;
import runtime.Unit;
import scopes.CoroutineScope;
import sqlite.Statement;
import support.StatementPool;
import support.Strings;
import suspension.CoroutineSingletons;

import java.io.File;
import java.util.List;

/**
 * Deletes every selected project: its database row, its thumbnail, its project files and, if it is
 * open, the current project. The indices of the deleted items are appended to selected.
 */
public final class DeleteSelectedProjectsCoroutine extends CoroutineImpl implements IndexedViewAction {

    public final MyProjectsFragment fragment;
    public final List selected;

    public DeleteSelectedProjectsCoroutine(MyProjectsFragment myProjectsFragment, List list, CoroutineContinuation coroutineContinuation) {
        super(coroutineContinuation);
        this.fragment = myProjectsFragment;
        this.selected = list;
    }


    @Override
    public final CoroutineContinuation create(Object obj, CoroutineContinuation coroutineContinuation) {
        return new DeleteSelectedProjectsCoroutine(this.fragment, this.selected, coroutineContinuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance through create and runs it with Unit. The invokeSuspend result
        // is dropped and Unit is returned.
        DeleteSelectedProjectsCoroutine deleteSelectedProjectsCoroutine = (DeleteSelectedProjectsCoroutine) create((CoroutineScope) obj, (CoroutineContinuation) obj2);
        Unit unit = Unit.INSTANCE;
        deleteSelectedProjectsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(obj);
        MyProjectsFragment myProjectsFragment = this.fragment;
        FragmentMyImagesBinding fragmentMyImagesBinding = AppDatabase.getInstance(myProjectsFragment.requireMainActivity()).projectDao();
        // Walk backwards so the collected indices stay valid for later removal.
        for (int size = myProjectsFragment.getAdapter().getItems().size() - 1; -1 < size; size--) {
            if (((ProjectItem) myProjectsFragment.getAdapter().getItems().get(size)).selected) {
                ProjectItem project = (ProjectItem) myProjectsFragment.getAdapter().getItems().get(size);
                int projectId = project.id;
                ((Database) fragmentMyImagesBinding.database).assertNotMainThread();
                Statement statement = ((StatementPool) fragmentMyImagesBinding.deleteStatement).acquire();
                statement.bind(1, projectId);
                ((Database) fragmentMyImagesBinding.database).beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    ((Database) fragmentMyImagesBinding.database).setTransactionSuccessful();
                } finally {
                    ((Database) fragmentMyImagesBinding.database).endTransaction();
                    ((StatementPool) fragmentMyImagesBinding.deleteStatement).release(statement);
                }
                String folderName = project.thumbnailName;
                // A null thumbnailName or fileName throws here, after the row is already deleted,
                // and the remaining items are left untouched.
                NullChecks.checkNotNull(folderName);
                Context context = myProjectsFragment.requireMainActivity();
                String folderPath = context.getFilesDir().getAbsolutePath();

                File dir = new File(folderPath, "thumbnails");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                String path = Strings.concat(context.getFilesDir().getAbsolutePath(), "/thumbnails/", folderName);

                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }

                // Deleting the open project sets both editor flags and drops currentProject, so
                // the editor no longer points at a removed row.
                if ((myProjectsFragment.requireMainActivity().getViewModel().currentProject != null)) {
                    ProjectItem currentProject = myProjectsFragment.requireMainActivity().getViewModel().currentProject;
                    NullChecks.checkNotNull(currentProject);
                    if (currentProject.id == project.id) {
                        EditorViewModel.skipLoad = true;
                        EditorViewModel.projectCreated = true;
                        myProjectsFragment.requireMainActivity().getViewModel().currentProject = null;
                    }
                }

                File dir2 = FileUtils.getProjectsDir(myProjectsFragment.requireMainActivity());
                String fileName = project.fileName;
                NullChecks.checkNotNull(fileName);
                File file1 = new File(dir2, fileName);
                // File.delete cannot remove a non-empty directory, so the contents are cleared
                // first. The second exists check leaves a plain file to be deleted directly.
                if (file1.exists()) {
                    FileUtils.deleteContents(file1);
                    if (file1.exists()) {
                        file1.delete();
                    }

                }

                // Indices arrive in descending order. For example, selected items at 1 and 4 give
                // [4, 1].
                Integer index = new Integer(size);
                this.selected.add(index);
            }
        }

        return Unit.INSTANCE;
    }
}
