package app.actions;

import app.tasks.ProjectExtractor;
import checks.NullChecks;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;
import continuations.CoroutineContinuation;
import coroutines.CoroutineImpl;
import data.ProjectEntity;
import database.AppDatabase;
import files.FileUtils;
import functions.IndexedViewAction;
import runtime.Unit;
import scopes.CoroutineScope;
import suspension.CoroutineSingletons;

import java.io.File;

/**
 * Looks up one project by id, records whether its resolved file is absent, and extracts its
 * project file into an emptied temp directory.
 */
public final class MyProjectsExportCoroutine extends CoroutineImpl implements IndexedViewAction {

    public final MyProjectsFragment fragment;
    public final int projectId;

    public MyProjectsExportCoroutine(MyProjectsFragment myProjectsFragment, int projectId, CoroutineContinuation coroutineContinuation) {
        super(coroutineContinuation);
        this.fragment = myProjectsFragment;
        this.projectId = projectId;
    }


    @Override
    public final CoroutineContinuation create(Object obj, CoroutineContinuation coroutineContinuation) {
        return new MyProjectsExportCoroutine(this.fragment, this.projectId, coroutineContinuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance through create and runs it with Unit. The invokeSuspend result
        // is dropped and Unit is returned.
        MyProjectsExportCoroutine myProjectsExportCoroutine = (MyProjectsExportCoroutine) create((CoroutineScope) obj, (CoroutineContinuation) obj2);
        Unit unit = Unit.INSTANCE;
        myProjectsExportCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.I(obj);
        MyProjectsFragment myProjectsFragment = this.fragment;
        ProjectEntity project = AppDatabase.getInstance(myProjectsFragment.requireMainActivity()).projectDao().findById(this.projectId);
        MainActivity requireMainActivity = myProjectsFragment.requireMainActivity();
        // The project must be found and its fileName must be non-null, or this throws before
        // anything is extracted.
        String folderName = project.fileName;
        NullChecks.checkNotNull(folderName);
        File resolvedFile = FileUtils.resolveFile(requireMainActivity, folderName, false);
        // rateDialogShown is true exactly when the resolved file does not exist.
        myProjectsFragment.requireMainActivity().rateDialogShown = !resolvedFile.exists();

        final MainActivity context = myProjectsFragment.requireMainActivity();
        // Kind 0 posts each result to the UI thread, so the extractor may call it from this
        // background coroutine.
        MyProjectsSelectionHandler callback = new MyProjectsSelectionHandler(myProjectsFragment, 0);
        File file1 = FileUtils.getProjectsDir(context);
        String fileName = project.fileName;
        NullChecks.checkNotNull(fileName);
        File projectFile = new File(file1, fileName);
        File tempDir = FileUtils.getTempDir(context);

        // Start from an empty temporary directory before extracting.
        FileUtils.deleteContents(tempDir);

        new ProjectExtractor().extract(projectFile, tempDir, callback);
        return Unit.INSTANCE;
    }
}
