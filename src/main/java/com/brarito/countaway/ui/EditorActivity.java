/*
 * The event editor. Its form is joined in by the editor work; the members here are those the
 * shared code already calls.
 */
package com.brarito.countaway.ui;

import unnamed.CountdownEvent;
import unnamed.EventIcon;
import unnamed.EventKind;
import unnamed.ThemedLocaleActivity;

public class EditorActivity extends ThemedLocaleActivity {
    public static int initFlag;
    public EventIcon selectedIcon;
    public boolean iconEdited;
    public EventKind kind;

    public void loadEvent(CountdownEvent event) {
    }

    public void refreshIcon() {
    }

    public void refreshTitle() {
    }

    public void refreshSave() {
    }
}
