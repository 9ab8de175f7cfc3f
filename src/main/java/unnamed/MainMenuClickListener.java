/*
 * Click handler for MainActivity's buttons, with the action chosen by kind. Kind 0 opens
 * EditorActivity, kind 1 shows a single-choice theme dialog, and any other kind opens
 * AboutActivity. The theme dialog lists system, light and dark entries and preselects the mode
 * saved under "theme" in the "countaway_ui" preferences. A selection goes to ChoiceClickListener
 * with the ThemeMode entries, and closing the dialog hands the theme button back to a
 * FocusRestorer.
 */
package unnamed;

import android.content.Context;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.AboutActivity;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.MainActivity;

import java.util.List;
import java.util.Objects;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0: {
                int defaultId = MainActivity.DEFAULT_ID;
                Intent intent = new Intent(mainActivity, EditorActivity.class);
                mainActivity.startActivity(intent);
                break;
            }

            case 1: {
                int defaultId = MainActivity.DEFAULT_ID;
                // The theme button is remembered here so DialogDismissListener can return focus to
                // it when the dialog closes.
                View anchor = mainActivity.findViewById(R.id.themeButton);
                FocusRestorer focusRestorer = new FocusRestorer(mainActivity);
                Objects.requireNonNull(anchor);
                focusRestorer.remember(anchor);
                // With the system in night mode the system entry's subtitle names dark, otherwise
                // light.
                int systemMode = (mainActivity.getApplicationContext().getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                        ? R.string.widget_appearance_dark : R.string.widget_appearance_light;
                List modes = CollectionsKt.listOf(
                        new ChoiceItem[]{
                                new ChoiceItem(
                                        Objects.requireNonNull(mainActivity.getString(R.string.widget_appearance_system)),
                                        R.drawable.ic_theme_device,
                                        mainActivity.getString(R.string.theme_system_current, new Object[]{mainActivity.getString(systemMode)}),
                                        8
                                ),
                                new ChoiceItem(
                                        Objects.requireNonNull(mainActivity.getString(R.string.widget_appearance_light)),
                                        R.drawable.ic_theme_sun,
                                        null,
                                        12
                                ),
                                new ChoiceItem(
                                        Objects.requireNonNull(mainActivity.getString(R.string.widget_appearance_dark)),
                                        R.drawable.ic_theme_moon,
                                        null,
                                        12
                                )
                        }
                );
                AlertDialog.Builder builder = (new AlertDialog.Builder(mainActivity))
                        .setTitle(R.string.widget_appearance_label);
                ChoiceAdapter adapter = new ChoiceAdapter(mainActivity, modes);
                // null when no theme has been saved.
                String savedMode = mainActivity.getSharedPreferences("countaway_ui", Context.MODE_PRIVATE).getString("theme", null);

                Object match = null;
                EnumList entries = ThemeMode.ENTRIES;
                SequenceIterator iterator = Helpers.createHolder(entries, entries);

                // Linear search for the first ThemeMode whose name matches the saved string.
                while (iterator.hasNext()) {
                    Object candidate = iterator.next();
                    ThemeMode themeMode = (ThemeMode) candidate;
                    Object value = themeMode.name();
                    if (CountdownSupportKt.equalsNullable(value, savedMode)) {
                        match = candidate;
                        break;
                    }
                }

                ThemeMode mode = (ThemeMode) match;
                // With no saved or matching mode, DARK is preselected.
                Dialog dialog = builder.setSingleChoiceItems(
                        adapter, entries.indexOf(mode == null ? ThemeMode.DARK : mode), new ChoiceClickListener(mainActivity, entries, 5)
                ).setNegativeButton(R.string.action_cancel, null).create();
                dialog.setOnDismissListener(
                        new DialogDismissListener(focusRestorer, anchor, 3)
                );
                dialog.show();

                break;
            }
            default: {
                int defaultId = MainActivity.DEFAULT_ID;
                // Any kind other than 0 or 1 opens the about screen.
                Intent intent = new Intent(mainActivity, AboutActivity.class);
                mainActivity.startActivity(intent);
            }
        }
    }
}
