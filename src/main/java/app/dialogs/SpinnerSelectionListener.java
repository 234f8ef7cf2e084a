/*
 * Selection listener that recolors the spinner's first child, the visible selected item, each time
 * an item is selected.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Shows the selected item in white.
        TextView textView = (TextView) (adapterView != null ? adapterView.getChildAt(0) : null);
        // -1 as an ARGB int sets every channel to full. A null spinner or a missing child leaves
        // the color unchanged.
        if (textView != null) {
            textView.setTextColor(-1);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
