/*
 * Dialog fragment for renaming an item. onCreateView inflates the layout, requires the cancel,
 * rename and title views in that order, and builds the binding from them or throws naming the
 * first one missing. onViewCreated fills the text field with initialText, gives both buttons one
 * shared listener and styles the window if there is one. onDestroyView drops the binding.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.blurimage.R;

import app.listeners.SwitchClickListener;

import bindings.RenameFormBinding;

import app.widget.BaseDialogFragment;

public final class RenameItemDialog extends BaseDialogFragment {
    public static final int DEFAULT_INDEX = 0;

    public RenameFormBinding binding;
    /**
     * Starts empty, so the field shows nothing unless this is replaced before onViewCreated runs.
     */
    public String initialText = "";
    public Function1 callback;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.diag_rename_item, container, false);
        // Id of the view currently looked up, reported if it is missing.
        int missingId = R.id.cancel;
        Button cancelButton = view.findViewById(R.id.cancel);
        if (cancelButton != null) {
            // The root is cast as soon as cancel is found, so a root that is not a
            // ConstraintLayout throws ClassCastException even if later views are missing.
            ConstraintLayout rootLayout = (ConstraintLayout) view;
            missingId = R.id.rename;
            Button renameButton = view.findViewById(R.id.rename);
            if (renameButton != null) {
                missingId = R.id.title;
                EditText titleInput = view.findViewById(R.id.title);
                if (titleInput != null) {
                    this.binding = new RenameFormBinding(rootLayout, cancelButton, rootLayout, renameButton,
                            titleInput);
                    ConstraintLayout root = (ConstraintLayout) this.binding.root;
                    Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                    return root;
                }
            }
        }
        // missingId holds the id of the first view not found, e.g. rename when only cancel exists.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        RenameFormBinding renameFormBinding = this.binding;
        Intrinsics.checkNotNull(renameFormBinding);
        // The text is set before any listener is attached.
        renameFormBinding.nameField.setText(this.initialText);
        // One listener instance is attached to both buttons.
        SwitchClickListener switchClickListener = new SwitchClickListener(this, 4);
        RenameFormBinding renameFormBinding2 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding2);
        ((Button) renameFormBinding2.firstView).setOnClickListener(switchClickListener);
        RenameFormBinding renameFormBinding3 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding3);
        ((Button) renameFormBinding3.thirdView).setOnClickListener(switchClickListener);
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // A missing dialog or window is tolerated here; the background is then left as it is.
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
        }
    }
}
