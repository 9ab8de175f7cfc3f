/*
 * Shares a text too long for an image card once it is written to the share cache: as a text/plain
 * stream with the text itself, or as plain text alone when the file could not be written.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brarito.countaway.R;

public final class ShareFallbackTask implements ValueCallback {
    public final Activity activity;
    public final Producer producer;
    public final String text;
    public final int kind;

    public ShareFallbackTask(Activity activity, Producer producer, String text, int kind) {
        this.activity = activity;
        this.producer = producer;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final Object accept(Object value) {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return Unit.INSTANCE;
        }
        this.producer.produce();
        Object resultValue = ((Result) value).value;
        Uri uri = resultValue instanceof Uri ? (Uri) resultValue : null;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, this.text);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setClipData(ClipData.newUri(this.activity.getContentResolver(), null, uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!CountdownSupportKt.shareIntent(this.activity, intent)) {
            Toast.makeText(this.activity, R.string.share_unavailable, Toast.LENGTH_LONG).show();
        }
        return Unit.INSTANCE;
    }
}
