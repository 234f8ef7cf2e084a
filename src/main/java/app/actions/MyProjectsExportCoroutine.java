/*
 * Loads one project row by id, records on the activity whether the project's resolved file is
 * missing, and extracts the project's stored file into the temporary directory after emptying it.
 * A MyProjectsSelectionHandler of kind 0 is passed to the extractor as its callback, and that
 * handler posts an IndexedRunnable to the UI thread with the position it receives. The body has no
 * suspension points and finishes in one pass.
 */
package app.actions;

import app.tasks.ProjectExtractor;
import kotlin.jvm.internal.Intrinsics;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.ui.fragments.MyProjectsFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import data.ProjectItem;
import database.AppDatabase;
import files.FileUtils;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.io.File;

public final class MyProjectsExportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MyProjectsFragment fragment;
    /**
     * A database row id, used for the lookup with findById.
     */
    public final int projectId;

    public MyProjectsExportCoroutine(MyProjectsFragment myProjectsFragment, int projectId, Continuation coroutineContinuation) {
        super(2, coroutineContinuation);
        this.fragment = myProjectsFragment;
        this.projectId = projectId;
    }


    @Override
    public final Continuation create(Object obj, Continuation coroutineContinuation) {
        return new MyProjectsExportCoroutine(this.fragment, this.projectId, coroutineContinuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance runs its body directly and returns Unit once extraction has been
        // started.
        MyProjectsExportCoroutine myProjectsExportCoroutine = (MyProjectsExportCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        myProjectsExportCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        MyProjectsFragment myProjectsFragment = this.fragment;
        // The row for projectId must exist, because its fileName is read right after without a
        // null check.
        ProjectItem project = AppDatabase.getInstance(myProjectsFragment.requireMainActivity()).projectDao().findById(this.projectId);
        MainActivity requireMainActivity = myProjectsFragment.requireMainActivity();
        String folderName = project.fileName;
        Intrinsics.checkNotNull(folderName);
        File resolvedFile = FileUtils.resolveFile(requireMainActivity, folderName, false);
        // rateDialogShown becomes true when the resolved file does not exist and false when it
        // does.
        myProjectsFragment.requireMainActivity().rateDialogShown = !resolvedFile.exists();

        final MainActivity context = myProjectsFragment.requireMainActivity();
        // Kind 0 of the handler forwards each reported position to the UI thread.
        MyProjectsSelectionHandler callback = new MyProjectsSelectionHandler(myProjectsFragment, 0);
        File file1 = FileUtils.getProjectsDir(context);
        String fileName = project.fileName;
        Intrinsics.checkNotNull(fileName);
        File projectFile = new File(file1, fileName);
        // The source is projectsDir/<fileName>, the same folder that
        // DeleteSelectedProjectsCoroutine removes.
        File tempDir = FileUtils.getTempDir(context);

        // Start from an empty temporary directory before extracting.
        FileUtils.deleteContents(tempDir);

        // Extraction begins only after the temporary directory has been emptied, so no leftovers
        // from an earlier extraction remain.
        new ProjectExtractor().extract(projectFile, tempDir, callback);
        return Unit.INSTANCE;
    }
}
