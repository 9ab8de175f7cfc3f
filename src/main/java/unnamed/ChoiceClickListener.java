/*
 * Acts as one dialog click listener whose action is picked by kind, with owner and data holding
 * what that action needs. Kind 0 loads an event into the editor. Kind 1 stores the tapped entry,
 * and kind 2 applies the tapped icon. Kind 3 starts a revision-checked change on the editing
 * store. Kind 4 applies a language choice, and any other kind applies a theme choice.
 */
package unnamed;

import android.content.Context;
import android.app.LocaleManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object data;

    /**
     * Fixes kind 2 for the icon picker; data is the option list, indexed by the tapped position.
     */
    public ChoiceClickListener(List data, EditorActivity owner) {
        this.kind = 2;
        this.data = data;
        this.owner = owner;
    }

    public ChoiceClickListener(Object owner, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                {
                    EditorActivity activity = (EditorActivity) owner;
                    CountdownEvent event = (CountdownEvent) data;
                    int editorFlag = EditorActivity.initFlag;
                    activity.saveEvent(event);
                    return;
                }
            case 1:
                {
                    ObjectHolder selection = (ObjectHolder) owner;
                    EnumList options = (EnumList) data;
                    int editorFlag = EditorActivity.initFlag;
                    // which is used directly as the index into options.
                    selection.value = options.get(which);
                    dialog.dismiss();
                    return;
                }
            case 2:
                {
                    List options = (List) data;
                    EditorActivity activity = (EditorActivity) owner;
                    int editorFlag = EditorActivity.initFlag;
                    EventIcon variant = (EventIcon) options.get(which);
                    // Picking the icon already selected changes nothing but still closes the
                    // dialog.
                    if (variant != activity.icon) {
                        activity.icon = variant;
                        activity.iconEdited = true;
                        // A manual icon choice marks the event as CUSTOM, then icon, title and
                        // save state are refreshed in that order.
                        activity.creationPreset = EventKind.CUSTOM;
                        activity.refreshIconView();
                        activity.refreshTitleViews();
                        activity.refreshState();
                    }
                    dialog.dismiss();
                    return;
                }
            case 3:
                {
                    ResetUndoController controller = (ResetUndoController) owner;
                    CountdownEvent event = (CountdownEvent) data;
                    ResetState undoState = controller.undoState;
                    // A tap while either the delete or the date change is busy is ignored, so two
                    // store operations never overlap.
                    if (!undoState.deleteResults.keepMatching && !undoState.dateResults.keepMatching) {
                        CountawayFileStore store = new CountawayFileStore(
                                Objects.requireNonNull(controller.activity.getApplicationContext()), 2);
                        String id = event.id;
                        String revision = CountdownSupportKt.fingerprintOf(event);
                        // Passes the event's current revision, so the store only applies the
                        // change if the event has not been edited since.
                        controller.undoState.deleteResults.collect(new ConflictRunnable(store, id, revision, 6));
                    }
                    return;
                }
            case 4:
                {
                    LanguagePickerButton picker = (LanguagePickerButton) owner;
                    ArrayList languages = (ArrayList) data;
                    LocaleUtils localeUtils = LocaleUtils.INSTANCE;
                    dialog.dismiss();
                    Object result;
                    try {
                        // Position 0 is the system-default entry, so the language list is offset
                        // by one: which 3 selects languages.get(2).
                        if (which == 0) {
                            MainActivity activity = (MainActivity) picker.activity;
                            // Only acts when a locale was stored. From API 33 it clears the app
                            // locales through LocaleManager; earlier versions clear the stored
                            // value and recreate the activity.
                            if (LocaleUtils.explicitTag(activity) != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    activity.getSystemService(LocaleManager.class)
                                            .setApplicationLocales(LocaleList.getEmptyLocaleList());
                                    LocaleUtils.clearStoredLocale(activity);
                                } else {
                                    LocaleUtils.clearStoredLocale(activity);
                                    activity.recreate();
                                }
                            }
                        } else {
                            localeUtils.applyLocale((MainActivity) picker.activity,
                                    ((Language) languages.get(which - 1)).tag);
                        }
                        result = Unit.INSTANCE;
                    } catch (Throwable e) {
                        result = new Failure(e);
                    }
                    // Any exception in the language change shows a long toast, and the picker is
                    // refreshed either way.
                    if (ResultUtils.exceptionOf(result) != null) {
                        Toast.makeText((MainActivity) picker.activity, R.string.language_change_failed, Toast.LENGTH_LONG).show();
                    }
                    picker.updateLabel();
                    return;
                }
            default:
                {
                    MainActivity activity = (MainActivity) owner;
                    EnumList themes = (EnumList) data;
                    int mainFlag = MainActivity.initFlag;
                    dialog.dismiss();
                    ThemeMode selectedTheme = (ThemeMode) themes.get(which);
                    SharedPreferences preferences = activity.getSharedPreferences("countaway_ui", Context.MODE_PRIVATE);
                    Object found = null;
                    // The theme is stored by enum name under "theme"; a missing or unknown value
                    // counts as DARK.
                    String stored = preferences.getString("theme", null);
                    EnumList entries = ThemeMode.ENTRIES;
                    SequenceIterator iterator = Helpers.createHolder(entries, entries);
                    while (iterator.hasNext()) {
                        Object element = iterator.next();
                        if (CountdownSupportKt.equalsNullable(((ThemeMode) element).name(), stored)) {
                            found = element;
                            break;
                        }
                    }
                    ThemeMode current = (ThemeMode) found;
                    // Writes and recreates only when the effective theme changes: with nothing
                    // stored, picking DARK does neither.
                    if ((current == null ? ThemeMode.DARK : current) != selectedTheme) {
                        activity.getSharedPreferences("countaway_ui", Context.MODE_PRIVATE).edit().putString("theme", selectedTheme.name()).apply();
                        activity.recreate();
                    }
                    return;
                }
        }
    }
}
