/*
 * The home screen. Its list, menus and dialogs are joined in by the home-screen work; the members
 * here are those the shared code already calls.
 */
package com.brarito.countaway.ui;

import android.content.Intent;

import unnamed.CountdownEvent;
import unnamed.HomeEventAdapter;
import unnamed.TextDigests;
import unnamed.ThemedLocaleActivity;
import unnamed.TimeSnapshot;

public class MainActivity extends ThemedLocaleActivity {
    public static int initFlag;
    public static int initToken;
    public static final int DEFAULT_ID = 0;
    public HomeEventAdapter adapter;

    public void onEventSelected(CountdownEvent event) {
        startActivity(new Intent(this, EditorActivity.class).putExtra("event_id", TextDigests.shortenKey(event.id)));
    }

    public void onEventLongPressed(CountdownEvent event) {
    }

    public void onTimeChanged(TimeSnapshot snapshot) {
    }
}
