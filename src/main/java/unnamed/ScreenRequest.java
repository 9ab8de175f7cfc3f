/*
 * Deferred read of the app's stored state: produce() calls CountawayFileStore.readState and returns its
 * result. The kind chosen at construction only picks which screen's static field is read first
 * (editor for 0, progress for 1, widget pin setup otherwise); the returned value comes from the
 * same read in every case.
 */
package unnamed;

import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.ProgressActivity;
import com.brarito.countaway.widget.WidgetPinSetupActivity;

public final class ScreenRequest implements Producer {
    public final int kind;
    public final CountawayFileStore state;

    public ScreenRequest(CountawayFileStore state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object produce() {
        int kind = this.kind;
        CountawayFileStore state = this.state;

        switch (kind) {
            case 0:
                int i = EditorActivity.initToken;
                return state.readState();
            case 1:
                int j = ProgressActivity.initToken;
                return state.readState();
            default:
                long[] tokens = WidgetPinSetupActivity.initTokens;
                return state.readState();
        }
    }
}
