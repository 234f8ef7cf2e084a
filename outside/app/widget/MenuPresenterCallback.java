/*
 * Relays menu presenter events to the wrapped WindowDelegate: a menu close goes to its
 * handleMenuClosed, and a submenu opening is reported to the delegate's window callback.
 */
package app.widget;

import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public final class MenuPresenterCallback implements MenuPresenter.Callback {

    public final WindowDelegate host;

    public MenuPresenterCallback(WindowDelegate host) {
        this.host = host;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        host.handleMenuClosed(menu);
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder subMenu) {
        Window.Callback cb = host.getWindowCallback();
        if (cb != null) {
            // 108 is the feature id of the support action bar.
            cb.onMenuOpened(108, subMenu);
        }
        // Returns true even when no window callback is set, so the submenu counts as handled
        // either way.
        return true;
    }
}
