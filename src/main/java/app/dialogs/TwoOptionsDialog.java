/*
 * Dialog offering two option buttons whose ids, labels and top icons come from optionValues.
 * onCreateView requires option_1, option_2, title and title_cont in that order, building the
 * binding or throwing with the first missing id. onViewCreated wires clicks and overwrites each
 * button's id, text and icon. It then highlights the option matching selectedId and styles the
 * window. onDestroyView drops the binding.
 */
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

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.blurimage.R;

import androidx.core.content.res.ResourcesCompat;

import bindings.TwoOptionsBinding;

import app.widget.BaseDialogFragment;

public final class TwoOptionsDialog extends BaseDialogFragment {
    public static final int DEFAULT_INDEX = 0;

    public TwoOptionsBinding binding;
    /**
     * Six slots, three per button: 0 and 3 are view ids, 1 and 4 string resources, 2 and 5
     * drawable resources. All must be filled before onViewCreated, since the starting zeros are
     * not valid resource ids and setText or getDrawable would throw.
     */
    public final int[] optionValues = new int[6];
    /**
     * -1 matches neither option unless an id slot holds -1, so by default no button is
     * highlighted.
     */
    public int selectedId = -1;
    public Function1 callback;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.diag_two_options, container, false);
        // Id of the view currently looked up, reported if it is missing.
        int missingId = R.id.option_1;
        Button firstOption = view.findViewById(R.id.option_1);
        if (firstOption != null) {
            missingId = R.id.option_2;
            Button secondOption = view.findViewById(R.id.option_2);
            if (secondOption != null) {
                missingId = R.id.title;
                TextView title = view.findViewById(R.id.title);
                if (title != null) {
                    missingId = R.id.title_cont;
                    LinearLayout titleContainer = view.findViewById(R.id.title_cont);
                    if (titleContainer != null) {
                        // The layout root must be a LinearLayout or the cast throws.
                        this.binding = new TwoOptionsBinding((LinearLayout) view, firstOption, secondOption, title,
                                titleContainer);
                        LinearLayout root = (LinearLayout) this.binding.root;
                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                        return root;
                    }
                }
            }
        }
        // With option_1 and option_2 present but title absent, for example, the message names
        // title.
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
        // Both buttons share one handler; dispatcher code 6 goes with the first button and 7 with
        // the second.
        DialogButtonHandler clickAction = new DialogButtonHandler(this, 7);
        TwoOptionsBinding renameFormBinding = this.binding;
        Intrinsics.checkNotNull(renameFormBinding);
        ((Button) renameFormBinding.firstView).setOnClickListener(new ClickDispatcher(6, clickAction));
        TwoOptionsBinding renameFormBinding2 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding2);
        ((Button) renameFormBinding2.secondView).setOnClickListener(new ClickDispatcher(7, clickAction));
        TwoOptionsBinding renameFormBinding3 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding3);
        ((Button) renameFormBinding3.firstView).setId(this.optionValues[0]);
        TwoOptionsBinding renameFormBinding4 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding4);
        ((Button) renameFormBinding4.firstView).setText(this.optionValues[1]);
        TwoOptionsBinding renameFormBinding5 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding5);
        TextView textView = (Button) renameFormBinding5.firstView;
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // The drawable goes in the top slot, above the label; a null drawable stops the method at
        // checkNotNull.
        Drawable drawable = ResourcesCompat.getDrawable(resources, this.optionValues[2], null);
        Intrinsics.checkNotNull(drawable);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        TwoOptionsBinding renameFormBinding6 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding6);
        ((Button) renameFormBinding6.secondView).setId(this.optionValues[3]);
        TwoOptionsBinding renameFormBinding7 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding7);
        ((Button) renameFormBinding7.secondView).setText(this.optionValues[4]);
        TwoOptionsBinding renameFormBinding8 = this.binding;
        Intrinsics.checkNotNull(renameFormBinding8);
        Button button = (Button) renameFormBinding8.secondView;
        Resources resources2 = getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "getResources(...)");
        Drawable drawable2 = ResourcesCompat.getDrawable(resources2, this.optionValues[5], null);
        Intrinsics.checkNotNull(drawable2);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
        // The first option is tested first, so if both id slots equal selectedId only the first
        // button is highlighted. With optionValues[3] = 7 and selectedId = 7, the second button is
        // highlighted.
        if (this.selectedId == this.optionValues[0]) {
            TwoOptionsBinding renameFormBinding9 = this.binding;
            Intrinsics.checkNotNull(renameFormBinding9);
            ((Button) renameFormBinding9.firstView).setBackgroundResource(R.drawable.selector_selected_opt);
        } else if (this.selectedId == this.optionValues[3]) {
            TwoOptionsBinding renameFormBinding10 = this.binding;
            Intrinsics.checkNotNull(renameFormBinding10);
            ((Button) renameFormBinding10.secondView).setBackgroundResource(R.drawable.selector_selected_opt);
        }
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // Throws if the dialog or its window is missing, leaving the background unset.
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
    }
}
