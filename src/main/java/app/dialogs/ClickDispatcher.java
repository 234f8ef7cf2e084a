/*
 * Click listener that forwards the clicked view to one Function1 handler. The mode picks a switch
 * branch, and each branch, including default, invokes the handler with the view in the same way.
 */
package app.dialogs;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClickDispatcher implements View.OnClickListener {
    public final Function1<View, Unit> handler;
    public final int mode;

    /**
     * DialogButtonHandler is stored through its Function1<View, Unit> type.
     */
    public ClickDispatcher(int mode, DialogButtonHandler handler) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.handler.invoke(view);
                return;
            case 1:
                this.handler.invoke(view);
                return;
            case 2:
                this.handler.invoke(view);
                return;
            case 3:
                this.handler.invoke(view);
                return;
            case 4:
                this.handler.invoke(view);
                return;
            case 5:
                this.handler.invoke(view);
                return;
            case 6:
                this.handler.invoke(view);
                return;
            default:
                this.handler.invoke(view);
                return;
        }
    }
}
