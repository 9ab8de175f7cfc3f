/*
 * Adds a long-click accessibility action, labelled from a string resource, to a view. When that
 * action is performed and HomeEventAdapter.isViewChainEnabled allows the host, it invokes the
 * stored callable with the stored event.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brarito.countaway.R;

public final class WidgetAccessibilityDelegate extends View.AccessibilityDelegate {
    public final HomeEventAdapter owner;
    public final CallableReference action;
    public final CountdownEvent widget;

    public WidgetAccessibilityDelegate(HomeEventAdapter owner, CallableReference action, CountdownEvent widget) {
        this.owner = owner;
        this.action = action;
        this.widget = widget;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                AccessibilityNodeInfo.ACTION_LONG_CLICK,
                owner.activity.getString(R.string.widget_add_accessibility_action))
        );
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Any other action, or a host that fails the chain check, goes to the default delegate,
        // and its result is returned.
        if (action == AccessibilityNodeInfo.ACTION_LONG_CLICK && HomeEventAdapter.isViewChainEnabled(host)) {
            this.action.accept(this.widget);
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
