/*
 * Runs after the focus listener is registered. If the button already has window focus, it removes
 * that listener and requests focus directly; otherwise it does nothing and the listener stays
 * registered.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.Button;

public final class FocusWaitRunnable implements Runnable {
    public final LanguagePickerButton holder;
    public final FocusRetryListener listener;
    public final BooleanHolder state;
    public final boolean reopen;

    public FocusWaitRunnable(LanguagePickerButton languagePickerButton, FocusRetryListener focusRetryListener, BooleanHolder booleanHolder, boolean reopen) {
        this.holder = languagePickerButton;
        this.listener = focusRetryListener;
        this.state = booleanHolder;
        this.reopen = reopen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LanguagePickerButton languagePickerButton = this.holder;
        if (((Button) languagePickerButton.button).hasWindowFocus()) {
            ViewTreeObserver viewTreeObserver = ((Button) languagePickerButton.button).getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws
            // IllegalStateException, so this check guards the removal.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnWindowFocusChangeListener(this.listener);
            }
            LanguagePickerButton.requestFocusSafely(languagePickerButton, this.state, this.reopen);
        }
    }
}
