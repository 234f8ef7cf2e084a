package app.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.IntCallback;

import checks.NullChecks;

import com.pellania.blurimage.R;

import compat.Drawables;

import app.tasks2.RenameFormBinding;

import widget.BaseDialogFragment;

/**
 * Two-option picker. optionValues must be filled before onViewCreated: indices 0-2 give the first
 * option's view id, text resource and top drawable, and 3-5 give the same for the second. With the
 * all-zero default, setText(0) throws.
 */
public final class TwoOptionsDialog extends BaseDialogFragment {
    public static final int DEFAULT_INDEX = 0;

    public RenameFormBinding binding;
    public final int[] optionValues = new int[6];
    /**
     * -1 leaves both options unhighlighted, as long as neither option id is -1.
     */
    public int selectedId = -1;
    public IntCallback callback;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        NullChecks.checkParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.diag_two_options, container, false);
        // Id of the view currently looked up, reported if it is missing.
        int missingId = R.id.option_1;
        Button firstOption = (Button) com.bumptech.glide.c_2.s(R.id.option_1, view);
        if (firstOption != null) {
            missingId = R.id.option_2;
            Button secondOption = (Button) com.bumptech.glide.c_2.s(R.id.option_2, view);
            if (secondOption != null) {
                missingId = com.applovin.sdk.R.id.title;
                TextView title = (TextView) com.bumptech.glide.c_2.s(com.applovin.sdk.R.id.title, view);
                if (title != null) {
                    missingId = R.id.title_cont;
                    LinearLayout titleContainer = (LinearLayout) com.bumptech.glide.c_2.s(R.id.title_cont,
                            view);
                    if (titleContainer != null) {
                        // The layout root must be a LinearLayout. firstView and secondView are the
                        // two option buttons.
                        this.binding = new RenameFormBinding((LinearLayout) view, firstOption, secondOption, title,
                                titleContainer);
                        LinearLayout root = (LinearLayout) this.binding.root;
                        NullChecks.checkExpression(root, "getRoot(...)");
                        return root;
                    }
                }
            }
        }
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
        NullChecks.checkParameter(view, "view");
        // Both options share one click action. Their dispatchers differ only in the first
        // argument, 6 or 7.
        androidx.fragment.app.j_2 clickAction = new androidx.fragment.app.j_2(this, 7);
        RenameFormBinding renameFormBinding = this.binding;
        NullChecks.checkNotNull(renameFormBinding);
        ((Button) renameFormBinding.firstView).setOnClickListener(new ClickDispatcher(6, clickAction));
        RenameFormBinding renameFormBinding2 = this.binding;
        NullChecks.checkNotNull(renameFormBinding2);
        ((Button) renameFormBinding2.secondView).setOnClickListener(new ClickDispatcher(7, clickAction));
        RenameFormBinding renameFormBinding3 = this.binding;
        NullChecks.checkNotNull(renameFormBinding3);
        ((Button) renameFormBinding3.firstView).setId(this.optionValues[0]);
        RenameFormBinding renameFormBinding4 = this.binding;
        NullChecks.checkNotNull(renameFormBinding4);
        ((Button) renameFormBinding4.firstView).setText(this.optionValues[1]);
        RenameFormBinding renameFormBinding5 = this.binding;
        NullChecks.checkNotNull(renameFormBinding5);
        TextView textView = (Button) renameFormBinding5.firstView;
        Resources resources = getResources();
        NullChecks.checkExpression(resources, "getResources(...)");
        // The drawable sits above the text. A null result fails the check before it is used.
        Drawable drawable = Drawables.getDrawable(resources, this.optionValues[2], null);
        NullChecks.checkNotNull(drawable);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        RenameFormBinding renameFormBinding6 = this.binding;
        NullChecks.checkNotNull(renameFormBinding6);
        ((Button) renameFormBinding6.secondView).setId(this.optionValues[3]);
        RenameFormBinding renameFormBinding7 = this.binding;
        NullChecks.checkNotNull(renameFormBinding7);
        ((Button) renameFormBinding7.secondView).setText(this.optionValues[4]);
        RenameFormBinding renameFormBinding8 = this.binding;
        NullChecks.checkNotNull(renameFormBinding8);
        Button button = (Button) renameFormBinding8.secondView;
        Resources resources2 = getResources();
        NullChecks.checkExpression(resources2, "getResources(...)");
        Drawable drawable2 = Drawables.getDrawable(resources2, this.optionValues[5], null);
        NullChecks.checkNotNull(drawable2);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
        // If selectedId matches both option ids, only the first option is highlighted.
        if (this.selectedId == this.optionValues[0]) {
            RenameFormBinding renameFormBinding9 = this.binding;
            NullChecks.checkNotNull(renameFormBinding9);
            ((Button) renameFormBinding9.firstView).setBackgroundResource(R.drawable.selector_selected_opt);
        } else if (this.selectedId == this.optionValues[3]) {
            RenameFormBinding renameFormBinding10 = this.binding;
            NullChecks.checkNotNull(renameFormBinding10);
            ((Button) renameFormBinding10.secondView).setBackgroundResource(R.drawable.selector_selected_opt);
        }
        Dialog dialog = this.dialog;
        Window window = dialog != null ? dialog.getWindow() : null;
        // A dialog window is required. Without one the check throws.
        NullChecks.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
    }
}
