/*
 * Forwards search text to the fragment on submit and on every change. When activity.adsReady is
 * set, one event is skipped, because each call clears adsReady afterwards. Both methods return
 * false so the SearchView keeps its default handling.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

import android.widget.SearchView;

import com.pellania.blurimage.MainActivity;

import app.actions.BaseMainFragment;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;
    public final BaseMainFragment listener;

	public SearchQueryListener(MainActivity activity, BaseMainFragment listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public final boolean onQueryTextSubmit(String query) {
		Intrinsics.checkNotNullParameter(query, "query");
		MainActivity activity = this.activity;
		if (!activity.adsReady) {
	         BaseMainFragment listener = this.listener;
	         // listener may be null, in which case the text is dropped but adsReady is still
	         // cleared.
	         if (listener != null) {
	            listener.onSearchTextChanged(query);
	         }
	      }
	      
	      activity.adsReady = false;
	      return false;
	}
	
	@Override
	public final boolean onQueryTextChange(String newText) {
		Intrinsics.checkNotNullParameter(newText, "newText");
		MainActivity activity = this.activity;
		if (!activity.adsReady) {
	         BaseMainFragment listener = this.listener;
	         if (listener != null) {
	            listener.onSearchTextChanged(newText);
	         }
	      }
	      
	      activity.adsReady = false;
	      return false;
	}
}
