/*
 * Waits for the window to regain focus, then calls the FocusRestorer host's unregister and asks
 * the host to focus the anchor view if it is attached. A loss of focus does nothing, so the work
 * happens on the first regain.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final FocusRestorer host;
    public final View anchorView;

    public WindowFocusListener(FocusRestorer host, View anchorView) {
        this.host = host;
        this.anchorView = anchorView;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            FocusRestorer host = this.host;
            host.unregister();
            FocusRestorer.requestFocusIfAttached(host, anchorView);
        }
    }
}
