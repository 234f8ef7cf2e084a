/*
 * Carries one percentage value to the UI thread and shows it in the main activity's wait
 * indicator.
 */
package runnables;

import com.pellania.blurimage.ui.fragments.MyProjectsFragment;

/**
 * Posted to the UI thread while a project is copied out: shows the percentage done in the wait
 * indicator. kind 2 is the only kind built.
 */
public final class IndexedRunnable implements Runnable {
    public final MyProjectsFragment fragment;
    public final int value;
    public final int kind;

    public IndexedRunnable(MyProjectsFragment fragment, int value, int kind) {
        this.fragment = fragment;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        // value goes through unchanged, so 42 shows as 42 percent.
        fragment.requireMainActivity().setWaitProgress(value);
    }
}
