/*
 * Runs a language button: the constructor installs click, long-click and accessibility handlers,
 * showLanguageDialog opens a single-choice list with a follow-system row before the catalog's
 * languages, and updateLabel turns the button into a centered flag icon with a spoken description.
 * The dialog field holds the open dialog so that a second one is not stacked. requestFocusSafely
 * returns focus to the button at most once per holder. The three-method constructor stores Method
 * objects in the same fields, so the activity and button casts hold only for the first
 * constructor.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class LanguagePickerButton {

    public final Object activity;
    public final Object button;
    public Object dialog;

    public LanguagePickerButton(MainActivity mainActivity, Button button) {
        this.activity = mainActivity;
        this.button = button;
        button.setOnClickListener(new ClickHandler(2, this));
        button.setOnLongClickListener(new LongClickHandler(this));
        button.setAccessibilityDelegate(new AccessibilityDelegate(this));
    }

    /**
     * Skipped once the holder is set or while the activity is finishing or destroyed;
     * moveAccessibilityFocus also moves accessibility focus, not just input focus.
     */
    public static final void requestFocusSafely(LanguagePickerButton languagePickerButton, BooleanHolder booleanHolder, boolean moveAccessibilityFocus) {
        if (!booleanHolder.value && !((MainActivity) languagePickerButton.activity).isFinishing() && !((MainActivity) languagePickerButton.activity).isDestroyed()) {
            booleanHolder.value = true;
            Button button = (Button) languagePickerButton.button;
            button.requestFocusFromTouch();
            if (moveAccessibilityFocus) {
                button.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        }
    }

    public void showLanguageDialog() {
        MainActivity mainActivity = (MainActivity) this.activity;
        AlertDialog alertDialog = (AlertDialog) this.dialog;
        // Nothing opens while a previous dialog is still showing or while the activity is going
        // away.
        if ((alertDialog == null || !alertDialog.isShowing()) && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
            LanguageCatalog catalog = LocaleUtils.catalog(mainActivity);
            String currentTag = LocaleUtils.currentTag(mainActivity);
            ArrayList languages = catalog.languages;
            String string = mainActivity.getString(R.string.language_follow_system);
            // The follow-system row shows the system language's label, else the default language's
            // label, else the raw system tag.
            String systemLabel = LocaleUtils.systemTag(mainActivity);
            Language systemLanguage = catalog.find(systemLabel);
            if (systemLanguage != null) {
                systemLabel = systemLanguage.label;
            } else {
                Language defaultLanguage = catalog.find(catalog.defaultTag);
                if (defaultLanguage != null) {
                    systemLabel = defaultLanguage.label;
                }
            }
            List singletonList = CountdownSupportKt.singletonListOf(new ChoiceItem(string, R.drawable.ic_language, systemLabel, 8));
            ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(languages));
            for (Object item : languages) {
                Language language = (Language) item;
                arrayList.add(new ChoiceItem(language.label, language.iconRes, null, 4));
            }
            ArrayList choices = CollectionUtils.plus(singletonList, arrayList);
            // Position 0 is "follow system"; languages start at 1
            int checked = 0;
            // With no explicit choice the follow-system row stays checked; otherwise the index of
            // the first language whose tag equals the current tag is shifted by one, so for [en,
            // es, fr] and "es" row 2 is checked, and an unknown tag falls back to 0.
            if (LocaleUtils.explicitTag(mainActivity) != null) {
                int size = languages.size();
                int position = 0;
                int index = 0;
                while (true) {
                    if (index >= size) {
                        position = -1;
                        break;
                    }
                    Language language = (Language) languages.get(index);
                    index++;
                    if (language.tag.equals(currentTag)) {
                        break;
                    }
                    position++;
                }
                if (position >= 0) {
                    checked = position + 1;
                }
            }
            // Accessibility focus is read before the dialog takes it and is handed to the dismiss
            // listener.
            boolean isAccessibilityFocused = ((Button) this.button).isAccessibilityFocused();
            AlertDialog languageDialog = new AlertDialog.Builder(mainActivity).setTitle(R.string.language_choose).setSingleChoiceItems(new ChoiceAdapter(mainActivity, choices), checked, new ChoiceClickListener(this, languages, 4)).setNegativeButton(R.string.action_cancel, null).create();
            languageDialog.setOnDismissListener(new PopupDismissListener(this, isAccessibilityFocused));
            // Kept so the guard above sees the dialog while it is showing.
            this.dialog = languageDialog;
            languageDialog.show();
        }
    }

    public void updateLabel() {
        Drawable drawable;
        Button button = (Button) this.button;
        MainActivity mainActivity = (MainActivity) this.activity;
        LanguageCatalog catalog = LocaleUtils.catalog(mainActivity);
        String defaultTag = catalog.defaultTag;
        String currentTag = LocaleUtils.currentTag(mainActivity);
        Language shown = catalog.find(currentTag);
        if (shown == null) {
            shown = catalog.find(defaultTag);
        }
        Drawable icon = mainActivity.getDrawable(shown != null ? shown.iconRes : R.drawable.ic_language);
        if (icon != null) {
            // The icon is bounded to 24 by 16 dp; at density 2 that is 48 by 32 pixels.
            int iconWidth = (int) (24.0f * mainActivity.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, iconWidth, (int) (mainActivity.getResources().getDisplayMetrics().density * 16.0f));
            drawable = icon;
        } else {
            drawable = null;
        }
        button.setCompoundDrawablesRelative(drawable, null, null, null);
        // The width left beside the icon is split into start and end padding to center it, with an
        // odd pixel going to the end: width 101 and icon 48 give 26 and 27. Negative results, such
        // as those from a MATCH_PARENT or WRAP_CONTENT width, clamp to 0.
        int padding = button.getLayoutParams().width - ((int) (mainActivity.getResources().getDisplayMetrics().density * 24.0f));
        if (padding < 0) {
            padding = 0;
        }
        int startPadding = padding / 2;
        button.setPaddingRelative(startPadding, 0, padding - startPadding, 0);
        button.setCompoundDrawablePadding(0);
        // The button shows only the icon, so the tooltip and content description carry the text.
        button.setText("");
        button.setTooltipText(mainActivity.getString(R.string.language_choose));
        int stateRes = LocaleUtils.explicitTag(mainActivity) == null ? R.string.language_state_system : R.string.language_state_explicit;
        // The spoken label falls back from the current language to the default language, then to
        // the raw current tag.
        String label = currentTag;
        Language current = catalog.find(currentTag);
        if (current != null) {
            label = current.label;
        } else {
            Language fallback = catalog.find(defaultTag);
            if (fallback != null) {
                label = fallback.label;
            }
        }
        button.setContentDescription(mainActivity.getString(R.string.language_control_description, label, mainActivity.getString(stateRes)));
    }

    public LanguagePickerButton(Method method, Method method2, Method method3) {
        this.activity = method;
        this.button = method2;
        this.dialog = method3;
    }
}
