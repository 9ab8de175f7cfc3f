/*
 * Waits for the picker's window to gain focus, then unregisters itself and posts a
 * DeferredCallback to the picker's button.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.Button;

public final class FocusRetryListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final LanguagePickerButton view;
    public final BooleanHolder callback;
    public final boolean retry;

    public FocusRetryListener(LanguagePickerButton view, BooleanHolder callback, boolean retry) {
        this.view = view;
        this.callback = callback;
        this.retry = retry;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // A focus loss is ignored and the listener stays registered.
        if (!hasFocus) return;
        LanguagePickerButton picker = view;
        ViewTreeObserver observer = ((Button) picker.button).getViewTreeObserver();
        // A dead observer would throw on removal, so it is checked first.
        if (observer.isAlive()) {
            observer.removeOnWindowFocusChangeListener(this);
        }
        ((Button) picker.button).post(new DeferredCallback(
                this.callback, picker, this.retry, 1));
    }
}
