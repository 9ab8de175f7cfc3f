/*
 * The home screen: the event list in its sections (upcoming, count-up, past), an empty or
 * data-problem state, the add, theme, language and about controls and the reset-undo bar. Each
 * start and each date or time change reads the store in the background, and ActivityBinder kind 1
 * applies the newest read; RefreshTask keeps timed counts ticking while the screen is shown.
 */
package com.brarito.countaway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.widget.WidgetPinSetupActivity;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.List;

import unnamed.ActivityBinder;
import unnamed.BackgroundRunner;
import unnamed.BackupWorker;
import unnamed.CallableReference;
import unnamed.CountawayFileStore;
import unnamed.CountdownEvent;
import unnamed.DateChangeWatcher;
import unnamed.HomeEventAdapter;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.LanguagePickerButton;
import unnamed.MainMenuClickListener;
import unnamed.RefreshTask;
import unnamed.ResetState;
import unnamed.ResetUndoController;
import unnamed.TextDigests;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeSnapshot;
import unnamed.Unit;

public class MainActivity extends ThemedLocaleActivity {
    public static int initFlag;
    public static int initToken;
    public static final int DEFAULT_ID = 0;
    public HomeEventAdapter adapter;
    public int pendingRequestId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshTask refreshTask = new RefreshTask(this);
    public boolean refreshScheduled;
    public ResetUndoController eventActions;
    public ListView countdownList;
    public View emptyStateIcon;
    public TextView emptyTitle;
    public TextView emptyDescription;
    public DateChangeWatcher dateWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        countdownList = findViewById(R.id.countdownList);
        emptyStateIcon = findViewById(R.id.emptyStateIcon);
        emptyTitle = findViewById(R.id.emptyTitle);
        emptyDescription = findViewById(R.id.emptyDescription);
        String eventSignature = "(Lunnamed/CountdownEvent;)V";
        adapter = new HomeEventAdapter(this,
                new CallableReference(1, this, MainActivity.class, "onEventLongPressed", "onEventLongPressed" + eventSignature, 6),
                new CallableReference(1, this, MainActivity.class, "onEventSelected", "onEventSelected" + eventSignature, 5),
                new CallableReference(1, this, MainActivity.class, "onEventLongPressed", "onEventLongPressed" + eventSignature, 7));
        countdownList.setAdapter(adapter);
        countdownList.setOnItemClickListener(new ItemClickListener(this, 0));
        countdownList.setOnItemLongClickListener(new ItemLongClickListener(this));
        findViewById(R.id.addCountdownButton).setOnClickListener(new MainMenuClickListener(this, 0));
        findViewById(R.id.themeButton).setOnClickListener(new MainMenuClickListener(this, 1));
        findViewById(R.id.aboutButton).setOnClickListener(new MainMenuClickListener(this, 2));
        new LanguagePickerButton(this, (Button) findViewById(R.id.languageButton)).updateLabel();
        eventActions = new ResetUndoController(this, new ResetState(),
                new CallableReference(1, this, MainActivity.class, "onEventSelected", "onEventSelected" + eventSignature, 8),
                new CallableReference(1, this, MainActivity.class, "onAddWidget", "onAddWidget" + eventSignature, 10), applied -> {
            onTimeChanged(new TimeSnapshot(ZonedDateTime.now()));
            return Unit.INSTANCE;
        });
        dateWatcher = new DateChangeWatcher(this, new CallableReference(1, this, MainActivity.class, "onTimeChanged",
                "onTimeChanged(Lunnamed/TimeSnapshot;)V", 9));
        // The next tick comes no later than the adapter's next timed change.
        dateWatcher.nextChangeMapper = snapshot -> adapter.nextChange;
    }

    @Override
    public void onStart() {
        super.onStart();
        eventActions.active = true;
        refreshScheduled = true;
        TimeSnapshot snapshot = new TimeSnapshot(ZonedDateTime.now());
        dateWatcher.register(snapshot);
        onTimeChanged(snapshot);
        eventActions.updateUndoBar();
    }

    @Override
    public void onStop() {
        eventActions.active = false;
        refreshScheduled = false;
        handler.removeCallbacks(refreshTask);
        dateWatcher.unregister();
        super.onStop();
    }

    public void onEventSelected(CountdownEvent event) {
        startActivity(new Intent(this, EditorActivity.class).putExtra("event_id", TextDigests.shortenKey(event.id)));
    }

    /** Opens the event's actions under its row's actions button, or under the list. */
    public void onEventLongPressed(CountdownEvent event) {
        View anchor = countdownList.findViewWithTag(event.id);
        eventActions.showActions(anchor != null ? anchor : countdownList, event);
    }

    /** Opens the pin setup screen for the event's widget. */
    public void onAddWidget(CountdownEvent event) {
        startActivity(new Intent(this, WidgetPinSetupActivity.class).putExtra("event_id", TextDigests.shortenKey(event.id)));
    }

    /** Reads the store again for the snapshot's day and refreshes the widgets for it. */
    public void onTimeChanged(TimeSnapshot snapshot) {
        CountawayFileStore store = new CountawayFileStore(getApplicationContext(), 0);
        BackgroundRunner.runSeriallyWithCallback(store::readState, new ActivityBinder(++pendingRequestId, this, snapshot, 1));
        BackgroundRunner.runSerially(new BackupWorker(this, getApplicationContext(), snapshot));
    }

    public void applyEvents(List events, LocalDate today) {
        adapter.submit(events, today, ZonedDateTime.now());
    }

    /** Shows the list when there is content to show, else the empty or problem state. */
    public void setContentVisible(boolean visible) {
        boolean showList = visible && !adapter.isEmpty();
        countdownList.setVisibility(showList ? View.VISIBLE : View.GONE);
        findViewById(R.id.emptyState).setVisibility(showList ? View.GONE : View.VISIBLE);
    }
}
