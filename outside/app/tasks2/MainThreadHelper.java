package app.tasks2;

import android.os.Handler;
import android.os.Looper;

import executor.TaskExecutorBase;

/**
 * Executor base with no main-thread handler kept after construction.
 */
public final class MainThreadHelper extends TaskExecutorBase {

    public MainThreadHelper() {
        // the main-thread handler is created but not kept
        new Handler(Looper.getMainLooper());
    }
}
