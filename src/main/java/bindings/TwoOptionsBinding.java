/*
 * A plain holder: the constructor copies the root and the two option buttons into final View
 * fields, enough for the dialog to give each option its own click listener.
 */
package bindings;

import android.view.View;

/**
 * Views of diag_two_options, as TwoOptionsDialog looks them up: firstView and secondView are the
 * two option buttons.
 */
public final class TwoOptionsBinding {
    public final View root;
    public final View firstView;
    public final View secondView;

    public TwoOptionsBinding(View root, View firstView, View secondView, View title, View titleContainer) {
        this.root = root;
        this.firstView = firstView;
        this.secondView = secondView;
    }
}
