/*
 * Passes each spinner selection to a ValueCallback as the position index; clearing the selection
 * does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ValueCallback listener;

    public SpinnerSelectionListener(ValueCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // pos is boxed to an Integer for accept, and the row id is not passed on.
        this.listener.accept(pos);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {}
}
