/*
 * Two-step save callback for MainFragment. Any kind other than 0 asks MainActivity to save the
 * project and passes a kind-0 copy of itself as the completion callback. Kind 0 shows a short
 * "saved" toast near the top of the screen and then runs onDone. So the toast and onDone follow a
 * save only when saveProject calls its callback.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;
import com.pellania.blurimage.ui.fragments.MainFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import utils.DensityUtils;

public final class MainFragmentSavedToastAction extends Lambda<Unit> implements Function0<Unit> {
    // Selects which of the bundled actions this instance runs.
    public final int kind;
    public final MainFragment fragment;
    public final Function0 onDone;

    public MainFragmentSavedToastAction(MainFragment mainFragment, Function0 exitDialogListener, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = mainFragment;
        this.onDone = exitDialogListener;
    }

    public final void perform() {
        switch (this.kind) {
            case 0: {
                MainFragment mainFragment = fragment;
                Function0 onDone = this.onDone;

                Context context = mainFragment.requireMainActivity();
                String string = context.getString(R.string.saved);
                // Duration 0 is Toast.LENGTH_SHORT. Gravity 48 is Gravity.TOP, with the y offset
                // of 56 dp converted to pixels.
                Toast toast = Toast.makeText(context, string, 0);
                toast.setGravity(48, 0, DensityUtils.dpToPx(56, context));
                toast.show();

                // onDone runs after the toast has been shown.
                onDone.invoke();
                return;
            }
            default: {
                MainFragment mainFragment = fragment;
                Function0 onDone = this.onDone;

                // The new instance carries the same fragment and onDone, so the toast and onDone
                // run only once the save completes.
                MainActivity requireMainActivity = mainFragment.requireMainActivity();

                // Save first, then show the confirmation and continue.
                requireMainActivity.saveProject(new MainFragmentSavedToastAction(mainFragment, onDone, 0));
                return;
            }
        }
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }
}
