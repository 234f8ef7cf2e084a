/*
 * A plain holder with typed fields, so ExportDialog reads the name, width and height texts, the
 * format spinner and the checkbox without casts. The constructor only assigns and looks nothing
 * up, so the caller must pass views from one inflated diag_export.
 */
package bindings;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of diag_export, as ExportDialog looks them up (the app's binding class for that layout).
 */
public final class ExportBinding {
    public final ConstraintLayout root;
    public final ImageButton cancel;
    public final Spinner formatSpinner;
    public final EditText height;
    /**
     * An ImageButton rather than a checkable widget, so any keep-ratio state is held by whoever
     * handles its clicks, not by this view.
     */
    public final ImageButton keepRatio;
    public final ImageButton ok;
    public final CheckBox checkBox;
    public final ImageButton originalSizeHelp;
    /**
     * name, width and height hold raw text; nothing here parses or checks them.
     */
    public final EditText name;
    public final EditText width;

    public ExportBinding(ConstraintLayout root, ImageButton cancel, Spinner formatSpinner, EditText height, ImageButton keepRatio, ConstraintLayout rootIdView, ImageButton ok, CheckBox checkBox, ImageButton originalSizeHelp, EditText name, EditText width) {
        this.root = root;
        this.cancel = cancel;
        this.formatSpinner = formatSpinner;
        this.height = height;
        this.keepRatio = keepRatio;
        this.ok = ok;
        this.checkBox = checkBox;
        this.originalSizeHelp = originalSizeHelp;
        this.name = name;
        this.width = width;
    }
}
