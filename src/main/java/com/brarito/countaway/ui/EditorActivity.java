/*
 * The event editor. Its form is joined in by the editor work; the members here are those the
 * shared code already calls.
 */
package com.brarito.countaway.ui;

import android.widget.EditText;

import java.util.List;

import unnamed.CountdownEvent;
import unnamed.EventIcon;
import unnamed.EventKind;
import unnamed.EventType;
import unnamed.ThemedLocaleActivity;

public class EditorActivity extends ThemedLocaleActivity {
    public static int initFlag;
    public EventIcon selectedIcon;
    public boolean iconEdited;
    public EventKind kind;
    public EventType type;
    public boolean restoring;
    public boolean templateApplied;
    public List availableIcons;
    public EditText titleInput;
    public String suggestedTitle;

    public void setTitleText(String title) {
        this.titleInput.setText(title);
    }

    public void refreshTypeViews() {
    }

    public void refreshPreview() {
    }

    public void loadEvent(CountdownEvent event) {
    }

    public void refreshIcon() {
    }

    public void refreshTitle() {
    }

    public void refreshSave() {
    }
}
