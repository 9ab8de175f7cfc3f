/*
 * The about screen with manual backups. Its views are joined in by the about-screen work; the
 * members here are those the shared code already calls.
 */
package com.brarito.countaway.ui;

import android.app.Dialog;

import unnamed.ThemedLocaleActivity;

public class AboutActivity extends ThemedLocaleActivity {
    public Dialog dialog;
    public boolean pendingAfterDismiss;

    public void advanceAnimation() {
    }
}
