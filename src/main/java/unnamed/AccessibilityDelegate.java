/*
 * Tells accessibility services what the language button's click and long click do.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brarito.countaway.R;

public final class AccessibilityDelegate extends View.AccessibilityDelegate {
    public final LanguagePickerButton picker;

    public AccessibilityDelegate(LanguagePickerButton picker) {
        this.picker = picker;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // Calls the base first so the node keeps the view's default properties before the two
        // actions are added.
        super.onInitializeAccessibilityNodeInfo(host, info);
        String label = host.getContext().getString(R.string.language_choose);
        // Click and long click both get the language_choose label from the host's context, so
        // services announce the same text for either gesture.
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, label));
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, label));
    }
}
