/*
 * A plain holder where only nameField is typed, as an EditText, so its text can be read and set
 * directly. The two buttons stay plain Views, which is enough for click listeners.
 */
package bindings;

import android.view.View;
import android.widget.EditText;

/**
 * Views of diag_rename_item, as RenameItemDialog looks them up: firstView is cancel, thirdView is
 * rename and nameField is the name input.
 */
public final class RenameFormBinding {
    public final View root;
    public final View firstView;
    public final View thirdView;
    public final EditText nameField;

    public RenameFormBinding(View root, View firstView, View rootIdView, View thirdView, EditText nameField) {
        this.root = root;
        this.firstView = firstView;
        this.thirdView = thirdView;
        this.nameField = nameField;
    }
}
