/*
 * A click on a home row passes its event to the row's callback while the row is enabled; a click
 * on the row's actions button opens the event's actions, as a long press does.
 */
package unnamed;

import android.view.View;

public final class EventClickListener implements View.OnClickListener {
    public final HomeEventAdapter adapter;
    public final View view;
    public final CallableReference callback;
    public final CountdownEvent event;

    public EventClickListener(HomeEventAdapter adapter, View view, CallableReference callback, CountdownEvent event) {
        this.adapter = adapter;
        this.view = view;
        this.callback = callback;
        this.event = event;
    }

    public EventClickListener(HomeEventAdapter adapter, View view, CountdownEvent event) {
        this(adapter, view, adapter.longClickListener, event);
    }

    @Override
    public final void onClick(View clicked) {
        if (HomeEventAdapter.isViewChainEnabled(this.view)) {
            this.callback.accept(this.event);
        }
    }
}
