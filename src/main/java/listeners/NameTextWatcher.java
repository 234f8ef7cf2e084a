/*
 * Strips the characters a folder name cannot hold from the field's text after every edit, so the
 * text never keeps any of them.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.dialogs.ProjectNameDialog;

/**
 * Watches ProjectNameDialog's name field (mode 1). The name becomes the project's folder name, so
 * characters that a folder name cannot hold are dropped as they are typed.
 */
public final class NameTextWatcher implements TextWatcher {
    public final ProjectNameDialog dialog;
    public final int mode;

    public NameTextWatcher(ProjectNameDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Walks from the last character to the first, so deleting one moves only characters that
        // were already checked.
        for (int i = s.length() - 1; i >= 0; i--) {
            // The string lists the characters that are dropped: slash, backslash, colon, asterisk,
            // question mark, double quote, both angle brackets and the bar. Every other character
            // stays, spaces and dots included.
            if ("/\\:*?\"<>|".indexOf(s.charAt(i)) >= 0) {
                s.delete(i, i + 1);
            }
        }
    }
}
