/*
 * Dialog fragment for entering a project name. onCreateView inflates the layout and looks up four
 * required views in order: cancel, file name, its container, then ok. It builds the binding from
 * them, or throws naming the first one missing. onViewCreated wires both buttons and the text
 * watcher, fills in the initial name, moves focus and styles the window. onDestroyView drops the
 * binding, so the views are reachable only between those two calls.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.ProjectNameBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.blurimage.R;

import listeners.NameTextWatcher;

import app.widget.BaseDialogFragment;

public final class ProjectNameDialog extends BaseDialogFragment {
    public static final int DEFAULT_INDEX = 0;

    public ProjectNameBinding binding;
    public String initialName;
    public Function1 callback;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.diag_project_name, container, false);
        // Id of the view currently looked up, reported if it is missing.
        int missingId = R.id.cancel;
        ImageButton cancelButton = view.findViewById(R.id.cancel);
        if (cancelButton != null) {
            missingId = R.id.file_name;
            EditText fileNameInput = view.findViewById(R.id.file_name);
            if (fileNameInput != null) {
                missingId = R.id.file_name_cont;
                LinearLayout fileNameContainer = view.findViewById(R.id.file_name_cont);
                if (fileNameContainer != null) {
                    missingId = R.id.ok;
                    ImageButton okButton = view.findViewById(R.id.ok);
                    if (okButton != null) {
                        // The layout root must be a ConstraintLayout or the cast throws; it fills
                        // both root slots of the binding.
                        ConstraintLayout rootLayout = (ConstraintLayout) view;
                        this.binding = new ProjectNameBinding(rootLayout, cancelButton, fileNameInput,
                                fileNameContainer, okButton, rootLayout);
                        ConstraintLayout root = (ConstraintLayout) this.binding.root;
                        Intrinsics.checkNotNullExpressionValue(root, "root");
                        return root;
                    }
                }
            }
        }
        // Reached when any lookup returns null; missingId then names the first absent view, e.g.
        // the full resource name of file_name when cancel exists but the text field doesn't.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Every later use of binding passes Intrinsics.checkNotNull, so access after this point
        // throws instead of touching stale views.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Both buttons share one handler, each wrapped in its own dispatcher code: 4 for ok and 5
        // for cancel.
        DialogButtonHandler clickAction = new DialogButtonHandler(this, 6);
        ProjectNameBinding projectNameBinding = this.binding;
        Intrinsics.checkNotNull(projectNameBinding);
        ((ImageButton) projectNameBinding.okButton).setOnClickListener(new ClickDispatcher(4, clickAction));
        ProjectNameBinding projectNameBinding2 = this.binding;
        Intrinsics.checkNotNull(projectNameBinding2);
        ((ImageButton) projectNameBinding2.cancelButton).setOnClickListener(new ClickDispatcher(5, clickAction));
        ProjectNameBinding projectNameBinding3 = this.binding;
        Intrinsics.checkNotNull(projectNameBinding3);
        ((EditText) projectNameBinding3.fileNameInput).addTextChangedListener(new NameTextWatcher(this, 1));
        ProjectNameBinding projectNameBinding4 = this.binding;
        Intrinsics.checkNotNull(projectNameBinding4);
        ((EditText) projectNameBinding4.fileNameInput).setText(this.initialName);
        ProjectNameBinding projectNameBinding5 = this.binding;
        Intrinsics.checkNotNull(projectNameBinding5);
        ((LinearLayout) projectNameBinding5.fileNameContainer).requestFocus();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // Throws when there is no dialog or window, before the background is set.
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
    }
}
