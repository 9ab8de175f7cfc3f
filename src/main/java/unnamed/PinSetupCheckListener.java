/*
 * Rebuilds the activity's pin setup preview through its static refreshPreview each time a watched
 * compound button changes, whatever the button or its new checked state.
 */
package unnamed;

import android.widget.CompoundButton;

import com.brarito.countaway.widget.WidgetPinSetupActivity;

public final class PinSetupCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final WidgetPinSetupActivity activity;

    public PinSetupCheckListener(WidgetPinSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        long[] retryDelays = WidgetPinSetupActivity.RETRY_DELAYS;
        WidgetPinSetupActivity.refreshPreview(this.activity);
    }
}
