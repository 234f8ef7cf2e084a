/*
 * Confirming deletion starts RefreshImagesTask on the activity's lifecycle scope with the app's
 * own files, then invokes action. launch only schedules the task, so the action runs while the
 * task may still be working. The wait dialog is shown before either one starts.
 */
package callbacks;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.ui.fragments.MyImagesFragment;

import java.util.ArrayList;
import java.util.List;

import app.actions.ImageListUpdateAction;
import app.tasks.MediaItem;
import app.tasks.RefreshImagesTask;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * OK of the "delete selected images" dialog (API 30 and up) when the selection holds some of the
 * app's own files (media id -1). Those files are deleted directly, as deleteSelectedImages does,
 * then action asks the system to delete the media store items. 1 is the only kind built.
 */
public final class DeleteConfirmCallback extends Lambda implements Function0 {
    /**
     * Passed to the task as a new ArrayList, so later changes the fragment makes to its own list
     * do not reach the running task.
     */
    public final List<MediaItem> itemsInternal;
    public final MyImagesFragment fragment;
    public final ImageListUpdateAction action;
    public final int kind;

    public DeleteConfirmCallback(List<MediaItem> itemsInternal, MyImagesFragment fragment,
                                 ImageListUpdateAction action, int kind) {
        super(0);
        this.itemsInternal = itemsInternal;
        this.fragment = fragment;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.fragment.requireMainActivity();
        // The task runs on the activity's scope, not the fragment's, so it goes on if the fragment
        // leaves the screen and is cancelled only when the activity is destroyed.
        MainActivity.showPleaseWait(activity);
        // The task hides the wait indicator and reloads the list when it is done.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new RefreshImagesTask(activity, true,
                        new ArrayList<>(this.itemsInternal), null));
        // Called as soon as launch returns, without waiting for the task.
        this.action.invoke();
        // Returns Unit so the object works as a Kotlin () -> Unit.
        return Unit.INSTANCE;
    }
}
