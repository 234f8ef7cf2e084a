/*
 * A plain holder: the constructor copies the dialog's views into final View fields and finds
 * nothing itself. The input and its container are kept as separate fields, so the dialog can reach
 * the text field and its wrapper independently.
 */
package bindings;

import android.view.View;

/**
 * Views of diag_project_name, as ProjectNameDialog looks them up.
 */
public final class ProjectNameBinding {
    public final View root;
    public final View cancelButton;
    public final View fileNameInput;
    public final View fileNameContainer;
    public final View okButton;

    public ProjectNameBinding(View root, View cancelButton, View fileNameInput, View fileNameContainer, View okButton, View rootIdView) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.fileNameInput = fileNameInput;
        this.fileNameContainer = fileNameContainer;
        this.okButton = okButton;
    }
}
