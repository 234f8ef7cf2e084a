/*
 * Menu action listener that lets a search item expand and collapse, clearing the SearchView's
 * query without submitting it on collapse.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

import android.view.MenuItem;
import android.widget.SearchView;

public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {
    public final SearchView searchView;

	public SearchCollapseListener(SearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem menuItem) {
		Intrinsics.checkNotNullParameter(menuItem, "menuItem");
		// Returning true allows the expansion.
		return true;
	}

	@Override
	public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
		Intrinsics.checkNotNullParameter(menuItem, "menuItem");
		searchView.setQuery("", false);
		return true;
	}
}
