/*
 * Pads a view by its fixed base padding plus the window insets that overlap it, recomputed on each
 * inset dispatch. From API 30 it reads the combined system bar, display cutout and IME insets.
 * Older versions use the system window insets, raised on API 28 and 29 to any larger cutout safe
 * inset. The insets are returned unchanged, so children still receive them.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;

    public InsetsPaddingListener(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        SafeInsets safeInsets;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets ins = insets.getInsets(
                    WindowInsets.Type.systemBars()
                            | WindowInsets.Type.displayCutout()
                            | WindowInsets.Type.ime());
            safeInsets = new SafeInsets(ins.left, ins.top, ins.right, ins.bottom);
        } else {
            int left = insets.getSystemWindowInsetLeft();
            int top = insets.getSystemWindowInsetTop();
            int right = insets.getSystemWindowInsetRight();
            int bottom = insets.getSystemWindowInsetBottom();
            // Each side takes the larger value; e.g. a top system inset of 24 and a cutout safe
            // inset of 80 give base top padding plus 80.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    left = Math.max(left, cutout.getSafeInsetLeft());
                    top = Math.max(top, cutout.getSafeInsetTop());
                    right = Math.max(right, cutout.getSafeInsetRight());
                    bottom = Math.max(bottom, cutout.getSafeInsetBottom());
                }
            }
            safeInsets = new SafeInsets(left, top, right, bottom);
        }
        // Padding is computed from the stored base every time, so repeated dispatches never stack.
        v.setPadding(
                paddingLeft + safeInsets.left,
                paddingTop + safeInsets.top,
                paddingRight + safeInsets.right,
                paddingBottom + safeInsets.bottom);
        return insets;
    }
}
