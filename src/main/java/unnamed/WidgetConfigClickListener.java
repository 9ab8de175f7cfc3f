/*
 * Handles clicks on the widget configuration screen. Action 0 opens the event editor. Any other
 * action runs the save path, reading the chosen event, appearance, background and format from the
 * activity and storing them for its appWidgetId. It then queues a background task and returns the
 * widget id as the result before finishing. The save path stops quietly on a pending save, a
 * disabled save button, no matching event or an empty spinner lookup, and shows a toast and
 * finishes when the widget id or its provider check is rejected.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.widget.TimeWidgetConfigActivity;
import com.brarito.countaway.widget.TimeWidgetProvider;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The action value picks the branch in onClick: 0 opens EditorActivity and every other value runs
 * the save path against the same activity.
 */
public final class WidgetConfigClickListener implements View.OnClickListener {
    public final int action;
    public final TimeWidgetConfigActivity activity;

    public WidgetConfigClickListener(TimeWidgetConfigActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        TimeWidgetConfigActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, EditorActivity.class));
                return;
            default:
                // While the activity reports a save in progress, further clicks are ignored.
                if (activity.loading) {
                    return;
                }
                View saveButton = activity.saveButton;
                if (saveButton == null) {
                    // A missing saveButton is fatal through throwUninitialized, and the throw null
                    // ends the branch in case that helper returns.
                    CountdownSupportKt.throwUninitialized("saveButton");
                    throw null;
                } else if (saveButton.isEnabled()) {
                    Iterable<EventOccurrence> options = activity.listedEvents;
                    // The list is presized from the options, then filled with each option's event
                    // in iteration order.
                    ArrayList<CountdownEvent> events = new ArrayList<>(CollectionUtils.sizeOrDefault(options));
                    for (EventOccurrence option : options) {
                        events.add(option.event);
                    }
                    // The id saved for the widget comes from the entry findMatchingEntry picks for
                    // selectedEvent; with no entry or a null id the click ends and the screen
                    // stays open.
                    CountdownEvent findMatchingEntry = TextDigests.findMatchingEntry(events, activity.selectedEventId);
                    String id = findMatchingEntry != null ? findMatchingEntry.id : null;
                    if (id == null) {
                        return;
                    }
                    AppWidgetManager instance = AppWidgetManager.getInstance(activity.getApplicationContext());
                    TimeWidgetConfigActivity timeWidgetConfigActivity = activity;
                    ComponentName componentName = new ComponentName(timeWidgetConfigActivity.getApplicationContext(), TimeWidgetProvider.class);
                    int i = timeWidgetConfigActivity.appWidgetId;
                    AppWidgetProviderInfo providerInfo = null;
                    // An appWidgetId of 0, the platform's invalid widget id, means there is no
                    // widget to configure, so the user is told and the screen closes without a
                    // result.
                    if (i == 0) {
                        Toast.makeText(timeWidgetConfigActivity, R.string.widget_instance_unavailable, Toast.LENGTH_SHORT).show();
                        timeWidgetConfigActivity.finish();
                        return;
                    }
                    Object provider;
                    // Any Throwable from the lookup is wrapped in Failure and then replaced by
                    // null below, so a failed lookup is handled like an id with no provider.
                    try {
                        providerInfo = instance.getAppWidgetInfo(i);
                        provider = providerInfo == null ? null : providerInfo.provider;
                    } catch (Throwable th) {
                        provider = new Failure(th);
                    }
                    if (provider instanceof Failure) {
                        provider = null;
                    }
                    ComponentName listedProvider = (ComponentName) provider;
                    // Saving continues only when reminderOffsetDays accepts the bound provider
                    // together with this app's TimeWidgetProvider component; otherwise the toast
                    // at the end is shown.
                    if (i != 0 && CountdownSupportKt.equalsNullable(listedProvider, componentName)) {
                        AdapterView adapterView = timeWidgetConfigActivity.appearanceSpinner;
                        if (adapterView == null) {
                            CountdownSupportKt.throwUninitialized("appearanceSpinner");
                            throw null;
                        }
                        // The spinner position indexes ThemeMode.ENTRIES; a null from
                        // getOrNull ends the click without saving.
                        ThemeMode appearance = (ThemeMode) CollectionUtils.getOrNull(ThemeMode.ENTRIES, adapterView.getSelectedItemPosition());
                        if (appearance == null) {
                            return;
                        }
                        AdapterView backgroundChoice = timeWidgetConfigActivity.backgroundSpinner;
                        if (backgroundChoice == null) {
                            CountdownSupportKt.throwUninitialized("backgroundSpinner");
                            throw null;
                        }
                        // The background spinner position is resolved against
                        // BackgroundStyle.ENTRIES in the same way.
                        BackgroundStyle backgroundStyle = (BackgroundStyle) CollectionUtils.getOrNull(BackgroundStyle.ENTRIES, backgroundChoice.getSelectedItemPosition());
                        if (backgroundStyle == null) {
                            return;
                        }
                        // All settings are written under this widget id with a fixed event
                        // selection before the background task is queued and the result is set.
                        new WidgetPrefKeys(Objects.requireNonNull(activity.getApplicationContext()), 1).saveConfiguration(timeWidgetConfigActivity.appWidgetId, id, appearance, backgroundStyle, EventSelection.FIXED, timeWidgetConfigActivity.reportFragmentComplete());
                        Context applicationContext = activity.getApplicationContext();
                        BackgroundRunner.runSerially(new BackupTask(timeWidgetConfigActivity, applicationContext, instance, 10));
                        // Result -1 is RESULT_OK, and the appWidgetId extra tells the host which
                        // widget the configuration completed for.
                        timeWidgetConfigActivity.setResult(-1, new Intent().putExtra("appWidgetId", timeWidgetConfigActivity.appWidgetId));
                        timeWidgetConfigActivity.finish();
                        return;
                    }
                    // Reached when the provider check fails.
                    Toast.makeText(timeWidgetConfigActivity, R.string.widget_instance_unavailable, Toast.LENGTH_SHORT).show();
                    timeWidgetConfigActivity.finish();
                    return;
                } else {
                    return;
                }
        }
    }
}
