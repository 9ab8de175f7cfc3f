/*
 * Hands a BackCallback to an OnBackInvokedDispatcher so it receives system back events while
 * registered.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackRegistrar {
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        // Registered with the default priority.
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }
}
