package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellania.blurimage.R;

import app.widget.BaseDialogFragment;
import kotlin.jvm.functions.Function0;

/**
 * The exit question, with the alert dialog's look (diag_my_alert without title and checkbox). ok
 * runs listener, then the dialog closes; cancel only closes it.
 */
public final class ExitWithAdDialog extends BaseDialogFragment {
    public String okText;
    public String cancelText;
    public String messageText;
    public Function0 listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diag_my_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.title).setVisibility(View.GONE);
        view.findViewById(R.id.checkbox).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.message)).setText(this.messageText);
        Button ok = view.findViewById(R.id.ok);
        Button cancel = view.findViewById(R.id.cancel);
        ok.setText(this.okText);
        cancel.setText(this.cancelText);
        ok.setOnClickListener(v -> {
            dismiss();
            if (this.listener != null) {
                this.listener.invoke();
            }
        });
        cancel.setOnClickListener(v -> dismiss());
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.selector_diag_bg);
        }
    }
}
