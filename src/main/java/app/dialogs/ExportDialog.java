/*
 * Dialog fragment that collects export settings: a file name, a format, and a width and height
 * kept in the original image's proportion. Callers set callback and the size and format fields
 * before showing it. onCreateView binds the views, and onViewCreated fills them and wires
 * SizeSyncWatcher, SpinnerSelectionListener and ResizeDialogClickListener. onViewStateRestored
 * then ends the initializing phase so the watchers start syncing. validateField checks a size
 * entry against an upper limit.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.ExportBinding;

import app.widget.BaseDialogFragment;


import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import androidx.lifecycle.LifecycleOwnerKt;

public final class ExportDialog extends BaseDialogFragment {
    public static final int $stable = 0;
    public ExportBinding binding;
    /**
     * If this is null when the view is created, the dialog closes itself.
     */
    public Function4<String, String, Integer, Integer, Unit> callback;
    public String fileName;
    public String format = "png";
    public int width = 1000;
    public int height = 1000;
    public int originalWidth = 1000;
    public int originalHeight = 1000;
    public String suffix = "";
    public String emptyText = "";
    /**
     * originalWidth divided by originalHeight, recomputed in onViewCreated; 1920 by 1080 gives
     * about 1.78.
     */
    public float aspectRatio = 1.0F;
    /**
     * SizeSyncWatcher updates the other field only while this is true.
     */
    public boolean syncEnabled = true;
    /** True until the view state has been restored; size syncing is skipped meanwhile. */
    public boolean initializing = true;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(com.pellania.blurimage.R.layout.diag_export, viewGroup, false);

        // i tracks the id being looked up, so the exception names the view that is missing.
        int i = com.pellania.blurimage.R.id.cancel;
        ImageButton imageButton = inflate.findViewById(com.pellania.blurimage.R.id.cancel);
        if (imageButton != null) {
            i = com.pellania.blurimage.R.id.format_spinner;
            Spinner spinner = inflate.findViewById(com.pellania.blurimage.R.id.format_spinner);
            if (spinner != null) {
                i = com.pellania.blurimage.R.id.height;
                EditText editText = inflate.findViewById(com.pellania.blurimage.R.id.height);
                if (editText != null) {
                    i = com.pellania.blurimage.R.id.keep_ratio;
                    ImageButton imageButton2 = inflate.findViewById(com.pellania.blurimage.R.id.keep_ratio);
                    if (imageButton2 != null) {
                        ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                        i = com.pellania.blurimage.R.id.ok;
                        ImageButton imageButton3 = inflate.findViewById(com.pellania.blurimage.R.id.ok);
                        if (imageButton3 != null) {
                            i = com.pellania.blurimage.R.id.original_size;
                            CheckBox checkBox = inflate.findViewById(com.pellania.blurimage.R.id.original_size);
                            if (checkBox != null) {
                                i = com.pellania.blurimage.R.id.original_size_help;
                                ImageButton imageButton4 = inflate.findViewById(com.pellania.blurimage.R.id.original_size_help);
                                if (imageButton4 != null) {
                                    i = com.pellania.blurimage.R.id.title;
                                    EditText editText2 = inflate.findViewById(com.pellania.blurimage.R.id.title);
                                    if (editText2 != null) {
                                        i = com.pellania.blurimage.R.id.width;
                                        EditText editText3 = inflate.findViewById(com.pellania.blurimage.R.id.width);
                                        if (editText3 != null) {
                                            // The root ConstraintLayout fills two binding slots.
                                            this.binding = new ExportBinding(constraintLayout, imageButton, spinner, editText, imageButton2, constraintLayout, imageButton3, checkBox, imageButton4, editText2, editText3);
                                            return this.binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Function4<String, String, Integer, Integer, Unit> resizeConsumer = this.callback;
        Window window = null;
        if (resizeConsumer == null) {
            // Nothing to report the result to, so close the dialog.
            LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted(new DismissContinuation(this, null));
            // Returning here skips all setup. launchWhenStarted runs the dismissal only once the
            // fragment has reached STARTED.
            return;
        }
        // Float division; an originalHeight of 0 yields Infinity or NaN rather than throwing.
        this.aspectRatio = ((float) this.originalWidth) / ((float) this.originalHeight);
        // Position 0 is jpg, and every other format, including the default png, selects position
        // 1.
        this.binding.formatSpinner.setSelection(!"jpg".equals(this.format) ? 1 : 0);
        // Without a preset name, the localized image string is joined by an underscore to a random
        // number in 0..999999, giving names like <image string>_48213.
        if (this.fileName == null) {
            String string = requireContext().getResources().getString(com.pellania.blurimage.R.string.image);
            this.fileName = string + "_" + new Random().nextInt(1000000);
        }
        this.binding.name.setText(this.fileName);
        // The text is set before the watchers are added, so these writes do not trigger syncing.
        this.binding.width.setText(String.valueOf(this.width));
        this.binding.height.setText(String.valueOf(this.height));
        // Mode 0 watches width and rewrites height; mode 1 does the reverse.
        this.binding.width.addTextChangedListener(new SizeSyncWatcher(this, 0));
        this.binding.height.addTextChangedListener(new SizeSyncWatcher(this, 1));
        this.binding.formatSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());
        // One mode 0 listener instance serves four buttons, while the checkbox gets its own
        // instance in mode 1.
        ResizeDialogClickListener resizeDialogClickListener = new ResizeDialogClickListener(this, 0);
        this.binding.cancel.setOnClickListener(resizeDialogClickListener);
        this.binding.ok.setOnClickListener(resizeDialogClickListener);
        this.binding.keepRatio.setOnClickListener(resizeDialogClickListener);
        this.binding.originalSizeHelp.setOnClickListener(resizeDialogClickListener);
        this.binding.checkBox.setOnClickListener(new ResizeDialogClickListener(this, 1));
        Dialog dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
        }
        window.setBackgroundDrawableResource(com.pellania.blurimage.R.drawable.selector_diag_bg);
    }

    @Override
    public final void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Text restored into the EditTexts before this point would otherwise fire the watchers and
        // recompute the other field.
        this.initializing = false;
    }

    /** Returns an error message for the field, or null when it holds a number in 1..max. */
    public final String validateField(EditText editText, int max) {
        // Checks run in order: empty, not a number, not positive, above max. With max 8000, "0"
        // yields the greater-than-zero message, "9000" yields the limit message with 8000 filled
        // in, and "12a" yields the invalid-number message.
        String text = editText.getText().toString();
        if (text.length() == 0) {
            return getString(com.pellania.blurimage.R.string.empty_field);
        }
        try {
            int parseInt = Integer.parseInt(text);
            if (parseInt <= 0) {
                return getString(com.pellania.blurimage.R.string.must_be_greater_than_zero);
            }
            if (parseInt <= max) {
                return null;
            }
            // max fills the placeholder in the format string.
            Object[] objArr = {max};
            return getResources().getString(com.pellania.blurimage.R.string.cannot_be_gt_wildcard, objArr);
        } catch (Exception unused) {
            return getString(com.pellania.blurimage.R.string.invalid_number);
        }
    }
}
