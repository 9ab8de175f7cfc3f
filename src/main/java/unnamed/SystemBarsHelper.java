/*
 * Sets the given appearance bits on the system bars, with a mask so that only the
 * light-status-bars bit changes.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarsHelper {
    public static void setNavigationBarsAppearance(WindowInsetsController controller, int appearance) {
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
