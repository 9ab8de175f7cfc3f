/*
 * The editor's delete confirmation. Its store call is joined in by the editor work; the members
 * here are those the editor already passes.
 */
package unnamed;

import android.content.DialogInterface;

import com.brarito.countaway.ui.EditorActivity;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final EditorActivity activity;
    public final CountdownEvent event;
    public final String expectedRevision;
    public final int kind;

    public DeleteClickListener(EditorActivity activity, CountdownEvent event, String expectedRevision, int kind) {
        this.activity = activity;
        this.event = event;
        this.expectedRevision = expectedRevision;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
