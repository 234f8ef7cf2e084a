/*
 * A plain holder: the constructor copies the dialog's views into final fields and finds nothing
 * itself. Every field is typed View, so callers cast to the widget they use.
 */
package bindings;

import android.view.View;

/**
 * Views of diag_my_alert, as AlertMessageDialog looks them up.
 */
public final class AlertBinding {
    public final View root;
    public final View cancelButton;
    public final View checkBox;
    public final View messageView;
    public final View okButton;
    public final View titleView;

    public AlertBinding(View root, View cancelButton, View checkBox, View messageView, View okButton, View rootIdView, View titleView) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.checkBox = checkBox;
        this.messageView = messageView;
        this.okButton = okButton;
        this.titleView = titleView;
    }
}
