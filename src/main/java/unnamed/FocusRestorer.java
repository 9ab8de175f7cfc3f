/*
 * Puts focus back on a view after a dialog, waiting until the activity window regains focus.
 * remember drops any pending request and records whether the view had accessibility focus.
 * register later either requests focus at once or parks a WindowFocusListener on the decor view's
 * ViewTreeObserver. unregister removes that listener and clears both fields. At most one request
 * is pending at a time, because remember and register both call unregister first.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Defers focus restoration until the activity window has focus.
 */
public final class FocusRestorer {
    public final Activity activity;
    public boolean wasAccessibilityFocused = false;

    public ViewTreeObserver observer = null;
    public WindowFocusListener focusListener = null;

    public FocusRestorer(Activity activity) {
        this.activity = activity;
    }

    /** Drops any pending request and records whether the view holds accessibility focus. */
    public final void remember(View view) {
        // A null view fails here with a NullPointerException before any state is changed.
        view.getClass();
        unregister();
        this.wasAccessibilityFocused = view.isAccessibilityFocused();
    }

    public final void register(View view) {
        view.getClass();
        unregister();
        final Window window = this.activity.getWindow();
        final View decor = window.getDecorView();
        decor.getClass();

        // When the window already has focus, no listener is needed, so focus is requested straight
        // away.
        if (decor.hasWindowFocus()) {
            requestFocusIfAttached(this, view);
            return;
        }

        final ViewTreeObserver viewTreeObserver = decor.getViewTreeObserver();
        this.observer = viewTreeObserver;
        this.focusListener = new WindowFocusListener(this, view);
        // Observer and listener are stored even if the observer is null, so unregister can still
        // clear them.
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnWindowFocusChangeListener(this.focusListener);
        }

        // Focus may have arrived while the listener was being registered.
        if (decor.hasWindowFocus()) {
            unregister();
            requestFocusIfAttached(this, view);
        }
    }

    public final void unregister() {
        final WindowFocusListener focusListener = this.focusListener;
        if (focusListener != null) {
            final ViewTreeObserver observer = this.observer;
            // An observer that is no longer alive must not be called, since Android throws on a
            // dead ViewTreeObserver; in that case the listener is just forgotten.
            if (observer != null && observer.isAlive()) {
                final ViewTreeObserver activeObserver = this.observer;
                if (activeObserver != null) {
                    activeObserver.removeOnWindowFocusChangeListener(focusListener);
                }
            }
        }
        this.observer = null;
        this.focusListener = null;
    }

    public static final void requestFocusIfAttached(FocusRestorer restorer, View view) {
        Activity activity = restorer.activity;
        // Focus is requested only for a live activity and an attached view; otherwise the request
        // is dropped. Accessibility focus is restored only if remember found it on the view.
        if (!activity.isFinishing() && !activity.isDestroyed() && view.isAttachedToWindow()) {
            view.requestFocusFromTouch();
            if (restorer.wasAccessibilityFocused) {
                view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        }
    }
}
