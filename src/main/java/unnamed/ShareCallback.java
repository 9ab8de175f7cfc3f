/*
 * Runs when the editor's share hand-off has finished, either way: the share button, disabled while
 * the text or card was prepared, can be used again.
 */
package unnamed;

import com.brarito.countaway.ui.EditorActivity;

public final class ShareCallback implements Producer {
    public final EditorActivity activity;
    public final int kind;

    public ShareCallback(EditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object produce() {
        activity.shareButton.setEnabled(true);
        return Unit.INSTANCE;
    }
}
