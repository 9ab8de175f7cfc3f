/*
 * Posted to the button's queue, this Runnable later asks LanguagePickerButton.requestFocusSafely
 * to take focus, passing along the shared BooleanHolder and the reopen flag.
 */
package unnamed;

public final class DeferredCallback implements Runnable {
    public final int variant;
    public final BooleanHolder state;
    public final LanguagePickerButton holder;
    public final boolean reopen;

    public DeferredCallback(BooleanHolder booleanHolder, LanguagePickerButton languagePickerButton, boolean reopen, int variant) {
        this.variant = variant;
        this.state = booleanHolder;
        this.holder = languagePickerButton;
        this.reopen = reopen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean reopen = this.reopen;
        LanguagePickerButton languagePickerButton = this.holder;
        BooleanHolder booleanHolder = this.state;
        // Both variants make the same call; PopupDismissListener posts variant 0 when the button
        // already has window focus.
        switch (this.variant) {
            case 0:
                LanguagePickerButton.requestFocusSafely(languagePickerButton, booleanHolder, reopen);
                return;
            default:
                LanguagePickerButton.requestFocusSafely(languagePickerButton, booleanHolder, reopen);
                return;
        }
    }
}
