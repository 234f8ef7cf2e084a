package app.dialogs;

import android.view.View;
import android.widget.EditText;

import com.pellania.blurimage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The dialogs' button handler. kind picks the dialog: 5 AlertMessageDialog ok/cancel,
 * 6 ProjectNameDialog ok/cancel, 7 TwoOptionsDialog options.
 */
public final class DialogButtonHandler implements Function1<View, Unit> {
    public final Object owner;
    public final int kind;

    public DialogButtonHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Unit invoke(View view) {
        switch (this.kind) {
            case 5: {
                // ok runs callback, cancel runs negativeCallback; either way the dialog closes.
                AlertMessageDialog dialog = (AlertMessageDialog) this.owner;
                Function0 action = view.getId() == R.id.ok ? dialog.callback : dialog.negativeCallback;
                if (action != null) {
                    action.invoke();
                }
                dialog.dismiss();
                break;
            }
            case 6: {
                // ok hands the typed name to callback and closes; an empty name is refused with
                // the field's error. cancel just closes.
                ProjectNameDialog dialog = (ProjectNameDialog) this.owner;
                if (view.getId() == R.id.ok) {
                    EditText input = (EditText) dialog.binding.fileNameInput;
                    String name = input.getText().toString();
                    if (name.isEmpty()) {
                        input.setError(dialog.getString(R.string.empty_field));
                        break;
                    }
                    if (dialog.callback != null) {
                        dialog.callback.invoke(name);
                    }
                }
                dialog.dismiss();
                break;
            }
            case 7: {
                // The clicked option's id (set from optionValues) goes to callback, then the dialog
                // closes.
                TwoOptionsDialog dialog = (TwoOptionsDialog) this.owner;
                if (dialog.callback != null) {
                    dialog.callback.invoke(view.getId());
                }
                dialog.dismiss();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
