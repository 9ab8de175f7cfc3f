/*
 * Reacts to a language dialog closing by clearing the holder's dialog reference and, while the
 * MainActivity is still alive, scheduling a focus request on the picker button. When the button
 * already has window focus, a DeferredCallback is posted. Otherwise a FocusRetryListener waits for
 * focus to return, and a FocusWaitRunnable is posted in case focus has already come back by the
 * time it runs. The listener and the runnable share one BooleanHolder, which they pass on to
 * requestFocusSafely.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.brarito.countaway.ui.MainActivity;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    public final LanguagePickerButton holder;
    public final boolean reopen;

    public PopupDismissListener(LanguagePickerButton languagePickerButton, boolean reopen) {
        this.holder = languagePickerButton;
        this.reopen = reopen;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        LanguagePickerButton languagePickerButton = this.holder;
        // Cleared before the lifecycle check so the dismissed dialog is released even when the
        // activity is going away.
        languagePickerButton.dialog = null;
        Button button = (Button) languagePickerButton.button;
        MainActivity mainActivity = (MainActivity) languagePickerButton.activity;
        if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
            return;
        }
        BooleanHolder booleanHolder = new BooleanHolder();
        boolean hasWindowFocus = button.hasWindowFocus();
        boolean reopen = this.reopen;
        if (hasWindowFocus) {
            button.post(new DeferredCallback(booleanHolder, languagePickerButton, reopen, 0));
            return;
        }
        // wait until the window regains focus before continuing
        ViewTreeObserver viewTreeObserver = button.getViewTreeObserver();
        FocusRetryListener focusRetryListener = new FocusRetryListener(languagePickerButton, booleanHolder, reopen);
        viewTreeObserver.addOnWindowFocusChangeListener(focusRetryListener);
        button.post(new FocusWaitRunnable(languagePickerButton, focusRetryListener, booleanHolder, reopen));
    }
}
