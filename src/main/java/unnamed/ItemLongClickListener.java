/*
 * Passes a long-pressed list row's event from the main screen's adapter to its long-click handler.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brarito.countaway.ui.MainActivity;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final MainActivity activity;

    public ItemLongClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View itemView, int position, long id) {
        HomeEventAdapter adapter = activity.adapter;
        if (adapter == null) {
            CountdownSupportKt.throwUninitialized("adapter");
            throw null;
        } else {
            // The position is used directly with no header offset, as in the main screen's
            // short-click path.
            activity.onEventLongPressed(adapter.getItem(position));
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
