/*
 * Runnable with two roles chosen by mode. Mode 0 reports a rejected task submission to a
 * ValueCallback as a Result holding a Failure. Any other mode sizes host.preview to the requested
 * dimensions and scales it to fit inside host.frame.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brarito.countaway.widget.WidgetConfigActivity;

import java.util.concurrent.RejectedExecutionException;

public final class ResultOrLayoutRunnable implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public ResultOrLayoutRunnable(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ValueCallback callback = (ValueCallback) this.first;
                // The RejectedExecutionException is handed to the callback as a failure value
                // rather than thrown, so the caller sees it through its normal result path.
                callback.accept(new Result(new Failure((RejectedExecutionException) this.second)));
                return;
            default:
                WidgetConfigActivity host = (WidgetConfigActivity) this.first;
                WidgetPreviewDimensions dimensions = (WidgetPreviewDimensions) this.second;
                WidgetPreviewDimensions target = host.targetDimensions;
                View previewFrame = host.frame;
                View previewView = host.preview;
                // Skip stale requests whose dimensions are no longer the current target
                if (CountdownSupportKt.equalsNullable(target, dimensions) && previewFrame.getWidth() > 0 && previewFrame.getHeight() > 0) {
                    float density = host.container.getResources().getDisplayMetrics().density;
                    // Converts dp to pixels using the container's density, with at least 1 px per
                    // side. For example, 50 by 50 dp at density 3 gives 150 by 150 px.
                    int previewWidthPx = CountdownSupportKt.roundFloat(dimensions.widthDp * density);
                    if (previewWidthPx < 1) {
                        previewWidthPx = 1;
                    }
                    int previewHeightPx = CountdownSupportKt.roundFloat(dimensions.heightDp * density);
                    if (previewHeightPx < 1) {
                        previewHeightPx = 1;
                    }
                    FloatSizeDp fitResult = DefaultWidgetSize.fit(previewFrame.getWidth(), previewFrame.getHeight(), dimensions);
                    // The preview gets its real pixel size, centred by Gravity.CENTER and pivoted at
                    // its middle. Scaling then shrinks or grows it about the centre.
                    previewView.setLayoutParams(new FrameLayout.LayoutParams(previewWidthPx, previewHeightPx, Gravity.CENTER));
                    previewView.setPivotX(((float) previewWidthPx) / 2.0f);
                    previewView.setPivotY(((float) previewHeightPx) / 2.0f);
                    // The smaller axis ratio keeps the aspect ratio. If fit returns 120 by 90 for
                    // a 150 by 150 preview, the scale is min(0.8, 0.6) = 0.6.
                    float scale = Math.min(fitResult.width / ((float) previewWidthPx), fitResult.height / ((float) previewHeightPx));
                    previewView.setScaleX(scale);
                    previewView.setScaleY(scale);
                    return;
                }
                return;
        }
    }
}
