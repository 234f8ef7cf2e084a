/*
 * Runs each task according to mode: 0 on a new thread, 1 posted to the main looper, and 2 or any
 * other value inline on the calling thread.
 */
package app.widget;

import java.util.concurrent.Executor;

import android.os.Handler;
import android.os.Looper;

public final class PolicyExecutor implements Executor {

    public final int mode;

    public PolicyExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable r) {
        switch (mode) {
            case 0:
                new Thread(r).start();
                return;
            case 1:
                new Handler(Looper.getMainLooper()).post(r);
                return;
            case 2:
                r.run();
                return;
            default:
                r.run();
        }
    }
}
