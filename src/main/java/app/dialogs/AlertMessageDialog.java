/*
 * Dialog fragment that shows an alert with an optional title, message, OK button and Cancel
 * button. Callers fill the public text and callback fields before it is shown. onCreateView
 * inflates the layout and binds each required view, onViewCreated fills those views and hides the
 * ones whose text is null, and onDismiss runs dismissCallback. The binding exists only between
 * onCreateView and onDestroyView, so the view methods depend on that span.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.pellania.blurimage.R;
import kotlin.Unit;

import bindings.AlertBinding;

import app.widget.BaseDialogFragment;

import utils.DensityUtils;

import kotlin.jvm.functions.Function0;

public final class AlertMessageDialog extends BaseDialogFragment {
    public static final int $stable = 0;
    public Function0<Unit> callback;
    public String cancelText;
    public Function0<Unit> dismissCallback;
    public String messageText;
    public Function0<Unit> negativeCallback;
    public String okText;
    public String titleText;
    public AlertBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching to the parent; the root is the LinearLayout returned below.
        View inflate = layoutInflater.inflate(com.pellania.blurimage.R.layout.diag_my_alert, viewGroup, false);

        // i always holds the id currently being looked up, so the exception at the end names the
        // first view that was not found. The nested checks stop at the first null.
        int i = com.pellania.blurimage.R.id.cancel;
        AppCompatButton appCompatButton = inflate.findViewById(R.id.cancel);
        if (appCompatButton != null) {
            i = R.id.checkbox;
            CheckBox checkBox = inflate.findViewById(R.id.checkbox);
            if (checkBox != null) {
                i = R.id.message;
                TextView textView = inflate.findViewById(R.id.message);
                if (textView != null) {
                    i = com.pellania.blurimage.R.id.ok;
                    AppCompatButton appCompatButton2 = inflate.findViewById(R.id.ok);
                    if (appCompatButton2 != null) {
                        LinearLayout linearLayout = (LinearLayout) inflate;
                        i = R.id.title;
                        TextView textView2 = inflate.findViewById(R.id.title);
                        if (textView2 != null) {
                            // The root LinearLayout fills two slots of the binding: the root and
                            // its own view slot.
                            this.binding = new AlertBinding(linearLayout, appCompatButton, checkBox, textView, appCompatButton2, linearLayout, textView2);
                            return (LinearLayout) this.binding.root;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the view tree be freed while the fragment lives on, so the
        // binding must not be used after this.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Window window;
        // One handler serves both buttons; ClickDispatcher modes 2 and 3 each forward the clicked
        // view to it.
        DialogButtonHandler dismiss = new DialogButtonHandler(this, 5);

        ((AppCompatButton) this.binding.okButton).setOnClickListener(new ClickDispatcher(2, dismiss));
        ((AppCompatButton) this.binding.cancelButton).setOnClickListener(new ClickDispatcher(3, dismiss));
        // A null title hides its TextView, and a non-null title shows it explicitly before setting
        // the text.
        if (this.titleText == null) {
            TextView textView = (TextView) this.binding.titleView;
            DensityUtils.hide(textView);
        } else {
            TextView textView2 = (TextView) this.binding.titleView;
            DensityUtils.show(textView2);
            ((TextView) this.binding.titleView).setText(this.titleText);
        }
        // Unlike the title, the message view is not shown explicitly when text is present, so it
        // keeps its layout visibility.
        if (this.messageText == null) {
            TextView textView3 = (TextView) this.binding.messageView;
            DensityUtils.hide(textView3);
        } else {
            ((TextView) this.binding.messageView).setText(this.messageText);
        }
        // A null label hides its button, so with both labels null the dialog has no buttons.
        if (this.okText != null) {
            ((AppCompatButton) this.binding.okButton).setText(this.okText);
        } else {
            AppCompatButton appCompatButton = (AppCompatButton) this.binding.okButton;
            DensityUtils.hide(appCompatButton);
        }
        if (this.cancelText != null) {
            ((AppCompatButton) this.binding.cancelButton).setText(this.cancelText);
        } else {
            AppCompatButton appCompatButton2 = (AppCompatButton) this.binding.cancelButton;
            DensityUtils.hide(appCompatButton2);
        }
        // The checkbox is hidden in every case.
        CheckBox checkBox = (CheckBox) this.binding.checkBox;
        DensityUtils.hide(checkBox);
        Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = null;
        }
        // The selector drawable replaces the window's default background.
        window.setBackgroundDrawableResource(com.pellania.blurimage.R.drawable.selector_diag_bg);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs on every dismissal, whatever caused it, and only when a listener was set.
        Function0<Unit> exitDialogListener = this.dismissCallback;
        if (exitDialogListener != null) {
            exitDialogListener.invoke();
        }
    }
}
