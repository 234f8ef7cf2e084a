/*
 * Runnable that calls one of two MyImagesFragment methods, chosen by the action code. Code 0 calls
 * refreshUi, and any other value calls applySearchFilter. The fragment and the code are fixed at
 * construction, so the choice is made when run is called, not when the runnable is built.
 */
package app.actions;

import com.pellania.blurimage.ui.fragments.MyImagesFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MyImagesRunnable implements Runnable {
    public final int $action;
    public final MyImagesFragment fragment;

    public MyImagesRunnable(MyImagesFragment myImagesFragment, int action) {
        this.$action = action;
        this.fragment = myImagesFragment;
    }

    @Override
    public final void run() {
        int action = this.$action;
        MyImagesFragment myImagesFragment = this.fragment;
        switch (action) {
            case 0:
                int defaultCount = MyImagesFragment.DEFAULT_SELECTED_COUNT;
                // The check throws if the stored fragment is null, before any method is called on
                // it.
                Intrinsics.checkNotNullParameter(myImagesFragment, "this$0");
                myImagesFragment.refreshUi();
                return;
            default:
                int defaultCount2 = MyImagesFragment.DEFAULT_SELECTED_COUNT;
                Intrinsics.checkNotNullParameter(myImagesFragment, "this$0");
                myImagesFragment.applySearchFilter();
                return;
        }
    }
}
