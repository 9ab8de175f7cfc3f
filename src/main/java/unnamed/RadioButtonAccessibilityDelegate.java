/*
 * Reports a view to accessibility services as a checkable radio button whose checked state follows
 * the view's selected state.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class RadioButtonAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName("android.widget.RadioButton");
        info.setCheckable(true);
        info.setChecked(host.isSelected());
    }
}
