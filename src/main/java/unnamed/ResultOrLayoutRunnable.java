/*
 * Runnable with two roles chosen by mode. Mode 0 reports a rejected task submission to a
 * ValueCallback as a Result holding a Failure. Any other mode sizes host.preview to the requested
 * dimensions and scales it to fit inside host.frame.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.brarito.countaway.widget.WidgetConfigActivity;

import java.util.concurrent.RejectedExecutionException;

public final class ResultOrLayoutRunnable implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public ResultOrLayoutRunnable(Object obj, Object obj2, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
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
                View view = host.frame;
                View view2 = host.preview;
                // Skip stale requests whose dimensions are no longer the current target
                if (CountdownSupportKt.equalsNullable(target, dimensions) && view.getWidth() > 0 && view.getHeight() > 0) {
                    float f = host.container.getResources().getDisplayMetrics().density;
                    // Converts dp to pixels using the container's density, with at least 1 px per
                    // side. For example, 50 by 50 dp at density 3 gives 150 by 150 px.
                    int roundToInt = CountdownSupportKt.roundFloat(dimensions.widthDp * f);
                    if (roundToInt < 1) {
                        roundToInt = 1;
                    }
                    int roundToInt2 = CountdownSupportKt.roundFloat(dimensions.heightDp * f);
                    if (roundToInt2 < 1) {
                        roundToInt2 = 1;
                    }
                    WidgetPreviewDimensions defaultSize = DefaultWidgetSize.INSTANCE;
                    FloatSizeDp fitResult = DefaultWidgetSize.fit(view.getWidth(), view.getHeight(), dimensions);
                    // The preview gets its real pixel size, centred by gravity 17 and pivoted at
                    // its middle. Scaling then shrinks or grows it about the centre.
                    view2.setLayoutParams(new FrameLayout.LayoutParams(roundToInt, roundToInt2, 17));
                    view2.setPivotX(((float) roundToInt) / 2.0f);
                    view2.setPivotY(((float) roundToInt2) / 2.0f);
                    // The smaller axis ratio keeps the aspect ratio. If fit returns 120 by 90 for
                    // a 150 by 150 preview, the scale is min(0.8, 0.6) = 0.6.
                    float min = Math.min(fitResult.width / ((float) roundToInt), fitResult.height / ((float) roundToInt2));
                    view2.setScaleX(min);
                    view2.setScaleY(min);
                    return;
                }
                return;
        }
    }
}
