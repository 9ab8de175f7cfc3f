/*
 * Single Runnable that performs one of four deferred actions by mode, using up to three captured
 * objects. Mode 0 closes out an auto-backup job. Mode 1 announces an undone reset for
 * accessibility. Mode 2 moves focus into the undo popup. Any other mode fits a widget preview into
 * its container. The posting code must pass objects in the order and types each branch casts to.
 */
package unnamed;

import android.app.job.JobParameters;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.brarito.countaway.R;
import com.brarito.countaway.backup.AutoBackupJobService;
import com.brarito.countaway.ui.MainActivity;

import java.util.LinkedHashMap;
import java.util.concurrent.FutureTask;

public final class MultiActionRunnable implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiActionRunnable(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AutoBackupJobService autoBackupJobService = (AutoBackupJobService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                RegexWrapper regexWrapper = (RegexWrapper) this.third;
                LinkedHashMap runningTasks = autoBackupJobService.runningTasks;
                // The map is read with the boxed job id, and the same Integer key is used for
                // remove below.
                Object current = runningTasks.get(jobParameters.getJobId());
                Object task = regexWrapper.value;
                // RegexWrapper holds the FutureTask that ran this job. It must be set before this
                // runs, or the uninitialized "task" property is reported.
                if (task == null) {
                    CountdownSupportKt.throwUninitialized("task");
                    throw null;
                }
                // Only finish the job if this task is still the one registered for it
                if (current == ((FutureTask) task)) {
                    runningTasks.remove(Integer.valueOf(jobParameters.getJobId()));
                    // false asks the job scheduler not to retry this job. A new backup is instead
                    // scheduled one second later through ActionRunnable mode 2, which calls
                    // scheduleAutoBackup.
                    autoBackupJobService.jobFinished(jobParameters, false);
                    autoBackupJobService.handler.postDelayed(new ActionRunnable(2, autoBackupJobService), 1000);
                    return;
                }
                return;
            case 1:
                View view = (View) this.first;
                MainActivity mainActivity = ((ResetUndoController) this.second).activity;
                DateTransition transition = (DateTransition) this.third;
                // Announces only while the view is on screen and the activity lives. The event
                // title is cut to 512 characters with an ellipsis so the spoken text stays
                // bounded.
                if (view.isShown() && !mainActivity.isDestroyed()) {
                    RegexWrapper pattern = TextDigests.hashPattern;
                    view.announceForAccessibility(mainActivity.getString(R.string.event_reset_undo_message, new Object[]{TextDigests.truncateWithEllipsis(transition.after.title, 512)}));
                    return;
                }
                return;
            case 2:
                ResetUndoController controller = (ResetUndoController) this.first;
                PopupWindow popupWindow = (PopupWindow) this.second;
                View undoFocusTarget = (View) this.third;
                // Focus is requested only if this popup is still the controller's current undo
                // popup and is showing, so a popup that was replaced or dismissed is ignored.
                if (controller.undoPopup == popupWindow && popupWindow.isShowing()) {
                    undoFocusTarget.requestFocus();
                    return;
                }
                return;
            default:
                View previewContainer = (FrameLayout) this.first;
                View previewView = (FrameLayout) this.second;
                WidgetPreviewDimensions dimensions = (WidgetPreviewDimensions) this.third;
                // A zero width or height means the container has not been laid out yet, and
                // nothing is changed.
                if (previewContainer.getWidth() > 0 && previewContainer.getHeight() > 0) {
                    float density = previewView.getResources().getDisplayMetrics().density;
                    // Converts the dp size to pixels at screen density, with at least 1 px per
                    // side. For example, 110 by 40 dp at density 2 gives 220 by 80 px.
                    int previewWidthPx = CountdownSupportKt.roundFloat(dimensions.widthDp * density);
                    if (previewWidthPx < 1) {
                        previewWidthPx = 1;
                    }
                    int previewHeightPx = CountdownSupportKt.roundFloat(dimensions.heightDp * density);
                    if (previewHeightPx < 1) {
                        previewHeightPx = 1;
                    }
                    FloatSizeDp fitResult = DefaultWidgetSize.fit(previewContainer.getWidth(), previewContainer.getHeight(), dimensions);
                    // Gravity.CENTER centres the preview, and the pivot is set to its middle so
                    // scaling keeps it centred.
                    previewView.setLayoutParams(new FrameLayout.LayoutParams(previewWidthPx, previewHeightPx, Gravity.CENTER));
                    previewView.setPivotX(((float) previewWidthPx) / 2.0f);
                    previewView.setPivotY(((float) previewHeightPx) / 2.0f);
                    // One uniform scale, the smaller of the two axis ratios, keeps the aspect
                    // ratio. If fit returns 330 by 100 for a 220 by 80 preview, the scale is
                    // min(1.5, 1.25) = 1.25.
                    float scale = Math.min(fitResult.width / ((float) previewWidthPx), fitResult.height / ((float) previewHeightPx));
                    previewView.setScaleX(scale);
                    previewView.setScaleY(scale);
                    return;
                }
                return;
        }
    }
}
