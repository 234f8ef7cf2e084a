/*
 * Text watcher that recomputes the opposite size field from the edited one using the dialog's
 * aspect ratio. It acts only once the ExportDialog has finished initializing and while syncing is
 * enabled.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the width and height fields in proportion: mode 0 watches the width field,
 * any other mode the height field.
 */
public final class SizeSyncWatcher implements TextWatcher {
    public final int mode;
    public final ExportDialog dialog;

    public SizeSyncWatcher(ExportDialog exportDialog, int i) {
        this.mode = i;
        this.dialog = exportDialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Runs on each change. The update is skipped when the other field has focus, so the other
     * field's watcher does not rewrite the field the user is typing in.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                ExportDialog exportDialog = this.dialog;
                if (!exportDialog.initializing && exportDialog.syncEnabled) {
                    try {
                        // Height is width divided by the ratio, truncated toward zero. With a
                        // ratio of 1920/1080, typing 1920 gives 1080 and typing 100 gives 56.
                        int newHeight = (int) (((float) Integer.parseInt(String.valueOf(charSequence))) / exportDialog.aspectRatio);
                        if (!exportDialog.binding.height.hasFocus()) {
                            exportDialog.binding.height.setText(String.valueOf(newHeight));
                        }
                    } catch (Exception unused) {
                        if (!exportDialog.binding.height.hasFocus()) {
                            exportDialog.binding.height.setText("");
                        }
                    }
                }
                return;
            default:
                ExportDialog exportDialog2 = this.dialog;
                if (!exportDialog2.initializing && exportDialog2.syncEnabled) {
                    try {
                        // Width is height times the ratio, truncated toward zero; 540 with a ratio
                        // of 1920/1080 gives 960.
                        int newWidth = (int) (((float) Integer.parseInt(String.valueOf(charSequence))) * exportDialog2.aspectRatio);
                        if (!exportDialog2.binding.width.hasFocus()) {
                            exportDialog2.binding.width.setText(String.valueOf(newWidth));
                        }
                    } catch (Exception unused2) {
                        if (!exportDialog2.binding.width.hasFocus()) {
                            exportDialog2.binding.width.setText("");
                        }
                    }
                }
                return;
        }
    }
}
