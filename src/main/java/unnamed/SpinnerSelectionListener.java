/*
 * Passes each spinner selection to a c5 callback as the position index; clearing the selection
 * does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final c5 listener;

    public SpinnerSelectionListener(c5 callback) {
        this.listener = callback;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // pos is boxed to an Integer for b, and the row id is not passed on.
        this.listener.b(pos);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {}
}
