/*
 * Applies a finished events load to one of four screens, or, for the widget pin setup screen,
 * performs the widget binding as the load step itself. Each binder holds a kind, a request id, the
 * target activity and a payload. accept switches on the kind: 0 fills the event editor, 1 the main
 * countdown list, 2 the widget configuration list, and any other kind the pin setup preview. Every
 * branch first ignores the result unless the request id still equals the activity's
 * pendingRequestId and the activity is neither finishing nor destroyed, so only the newest load
 * reaches the views. The editor, main and config branches turn a thrown load into a corrupt-data
 * FailureResult and then split on SuccessResult or FailureResult; the pin branch treats every
 * non-success as an empty list.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AtomicFile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;
import com.brarito.countaway.ui.MainActivity;
import com.brarito.countaway.widget.WidgetConfigActivity;
import com.brarito.countaway.widget.WidgetPinSetupActivity;

import java.nio.charset.StandardCharsets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * All four fields are final and set once in a constructor; accept casts target and payload by
 * kind, so a caller must pair each kind with the activity class and payload type its branch
 * expects, or the cast throws ClassCastException.
 */
public final class ActivityBinder implements Producer, ValueCallback {

   /**
    * Selects the accept branch: 0 editor, 1 main list, 2 widget configuration, and any other value
    * the pin setup branch; the pin request constructor stores 4.
    */
   public final int kind;
   /**
    * Id of the load this binder answers; accept compares it with the target's pendingRequestId and
    * drops the result on a mismatch, and loadData passes it on to bindWidget.
    */
   public final int requestId;
   /**
    * Screen the result is applied to; each branch casts it to its own activity class before
    * touching fields or views.
    */
   public final ThemedLocaleActivity target;
   /**
    * Branch input: the saved-state Bundle, which may be null, for the editor; a TimeSnapshot whose
    * date serves as today for the main and config screens; the event id String for the pin branch;
    * or a WidgetPinRequestSnapshot read by loadData.
    */
   public final Object payload;

   /**
    * Pin request constructor: stores kind 4 together with the snapshot that loadData hands to
    * bindWidget.
    */
   public ActivityBinder(WidgetPinSetupActivity target, int requestId, WidgetPinRequestSnapshot payload)
   {
      this.kind = 4;
      this.target = target;
      this.requestId = requestId;
      this.payload = payload;
   }

   // Binds the pinned widget for the pin setup screen.
   @Override
   public Object produce()
   {
      // bindWidget receives the application context rather than the activity, plus the request id
      // and the pin snapshot; whatever it returns becomes loadData's result unchanged.
      Context activity = (WidgetPinSetupActivity) this.target;
      WidgetPinRequestSnapshot pinRequest = (WidgetPinRequestSnapshot) this.payload;
      WidgetUpdater updater = WidgetUpdater.defaultInstance;
      Context applicationContext = activity.getApplicationContext();
      return updater.bindWidget(applicationContext, this.requestId, pinRequest);
   }

   /**
    * Receives a finished load wrapped in a Result and returns Unit.INSTANCE when handled, or null
    * after WidgetStateLambda.fail when a result subtype or enum ordinal matches no handled case.
    */
   @Override
   public Object accept(Object rawEvent) {
      switch (this.kind) {
         case 0: {
            EditorActivity activity = (EditorActivity) this.target;
            // savedState is null when there is nothing to restore; the whole restore block below
            // runs only when a Bundle was passed.
            Bundle savedState = (Bundle) this.payload;
            Result rawResult = (Result) rawEvent;
            // A result for an older request, or one arriving after the editor began closing,
            // leaves every view and field untouched.
            if (this.requestId != activity.pendingRequestId || activity.isFinishing() || activity.isDestroyed()) {
               return Unit.INSTANCE;
            }
            Object value = rawResult.value;
            // A failed load is reported as corrupt data.
            EventsResult result = (EventsResult) (Result.exceptionOrNull(value) != null ? new FailureResult(RestoreError.CORRUPT) : value);
            // Success path, in order: decide among edit, copy and new, seed the fields, overlay
            // any saved state, then build adapters and listeners and mark the editor ready.
            if (result instanceof SuccessResult) {
               List<CountdownEvent> events = ((SuccessResult) result).events;
               // editId comes from the event_id extra and sourceId from duplicate_event_id; at
               // most one of them may be set.
               String editId = activity.getIntent().getStringExtra("event_id");
               String sourceId = activity.getIntent().getStringExtra("duplicate_event_id");
               // Editing and copying at once is not a valid request.
               if (editId != null && sourceId != null) {
                  activity.finish();
                  return Unit.INSTANCE;
               }
               // Checked only for a new event and a non-empty list: the first loaded event whose
               // id equals the session's draftId ends the editor.
               if (editId == null && !events.isEmpty()) {
                  // The new event was already saved under the draft id.
                  for (CountdownEvent event : events) {
                     DraftState session = activity.session;
                     // The session must exist here; requireField reports the field name and the
                     // following throw null (a NullPointerException) ends the path, so no later
                     // line runs with a null session.
                     if (session == null) {
                        CountdownSupportKt.throwUninitialized("session");
                        throw null;
                     }
                     if (CountdownSupportKt.equalsNullable(event.id, session.draftId)) {
                        activity.finish();
                        return Unit.INSTANCE;
                     }
                  }
               }

               // editingEvent becomes whatever findMatchingEntry returns for editId; when editId
               // was given but nothing came back, the editor closes instead of opening empty.
               activity.editingEvent = TextDigests.findMatchingEntry(events, editId);
               if (editId != null && activity.editingEvent == null) {
                  activity.finish();
                  return Unit.INSTANCE;
               }

               // basis stays null unless a copy is built on this pass or an edited event replaces
               // it further down.
               CountdownEvent basis = null;
               if (sourceId != null) {
                  DraftState session = activity.session;
                  if (session == null) {
                     CountdownSupportKt.throwUninitialized("session");
                     throw null;
                  }

                  // The copy basis is built only on the first pass of a session; once
                  // basisInitialized is set, a later load leaves basis null, so values already in
                  // the activity are not overwritten from the source again.
                  if (!session.basisInitialized) {
                     CountdownEvent source = TextDigests.findMatchingEntry(events, sourceId);
                     // The copy goes ahead only if the source is still present and its revisionOf
                     // equals the source_revision extra recorded when copying was requested;
                     // otherwise a long toast says the source changed and the editor closes.
                     if (source == null || !CountdownSupportKt.fingerprintOf(source).equals(activity.getIntent().getStringExtra("source_revision"))) {
                        Toast.makeText(activity, R.string.copy_source_changed, Toast.LENGTH_LONG).show();
                        activity.finish();
                        return Unit.INSTANCE;
                     }

                     DraftState currentSession = activity.session;
                     if (currentSession == null) {
                        CountdownSupportKt.throwUninitialized("session");
                        throw null;
                     }

                     String draftId = currentSession.draftId;
                     Instant created = currentSession.created;
                     // The copy must receive a non-blank draft id that differs from the source id,
                     // else IllegalArgumentException is thrown, so a copy cannot be stored under
                     // its source's id.
                     if (StringUtils.isBlank(draftId) || draftId.equals(source.id)) {
                        throw new IllegalArgumentException("Failed requirement.");
                     }

                     // The copy takes the session's draftId and created instant and a fresh
                     // CountUpProgress that keeps the source's goalDays; the remaining arguments
                     // are passed as shown.
                     basis = CountdownEvent.copy(source, draftId, null, null, created, new CountUpProgress(source.progress.goalDays, 6), 1950);
                  }
               }

               // The goal and reset controls read an edited event first and fall back to the copy
               // basis; with neither, both start empty.
               CountdownEvent initial = activity.editingEvent;
               if (initial == null) {
                  initial = basis;
               }

               // The goal field shows goalDays as text, e.g. 30 becomes "30", and is empty when
               // there is no event or no goal; recordResets is checked only when that progress has
               // recording set.
               CountUpProgress progress = initial != null ? initial.progress : null;
               TextView goalInput = activity.goalInput;
               if (goalInput == null) {
                  CountdownSupportKt.throwUninitialized("goalInput");
                  throw null;
               }

               Integer goalDays;
               String goalText;
               if (progress != null && (goalDays = progress.goalDays) != null) {
                  goalText = goalDays.toString();
               } else {
                  goalText = null;
               }
               goalInput.setText(goalText == null ? "" : goalText);
               CompoundButton recordResets = activity.recordResets;
               if (recordResets == null) {
                  CountdownSupportKt.throwUninitialized("recordResets");
                  throw null;
               }

               recordResets.setChecked(progress != null && progress.recording);

               ((TextView) activity.findViewById(R.id.editorHeading))
                     .setText(activity.editingEvent != null ? R.string.event_edit_title
                     : sourceId != null ? R.string.event_copy_title
                     : R.string.event_new_title);
               CountdownEvent editing = activity.editingEvent;
               // Date and type count as already chosen whenever an edited event or a copy source
               // supplies them; for a brand-new event both start false.
               activity.dateChosen = editing != null || sourceId != null;
               activity.typeChosen = editing != null || sourceId != null;
               // creationPreset and suggestedTitle are cleared on every pass and set again only by
               // the count-up rule and the saved-state restore below.
               activity.creationPreset = null;
               activity.suggestedTitle = null;
               // Editing overrides any copy basis, so the fields below come from the edited event
               // whenever there is one.
               if (editing != null) {
                  basis = editing;
               }

               if (basis != null) {
                  // Title, date, time, zone, type, icon, repeat rule, reminder and count mode are
                  // all seeded from the same basis, so they start consistent with each other.
                  activity.setTitleText(basis.title);
                  activity.date = basis.date;
                  activity.time = basis.eventTime;
                  activity.zone = basis.eventZone;
                  activity.type = basis.type;
                  activity.icon = basis.icon;
                  activity.repeatRule = basis.repeatRule;
                  activity.reminderMode = basis.reminder;
                  activity.countMode = basis.countMode;
               }

               // For count-up events the preset is derived from the type just seeded through
               // toEventType; for any other mode it stays null unless the restore below sets it.
               if (activity.countMode == CountMode.COUNT_UP) {
                  activity.creationPreset = WidgetUpdater.toEventType(activity.type);
               }

               DraftState session = activity.session;
               if (session == null) {
                  CountdownSupportKt.throwUninitialized("session");
                  throw null;
               }

               // Baselines are recorded once per session: originalRevision holds the edited
               // event's revision or null, baselineRevision the revision of the freshly seeded
               // draft when not copying and null for copies, and basisInitialized keeps a later
               // load from resetting them.
               if (!session.basisInitialized) {
                  CountdownEvent editingEvent = activity.editingEvent;
                  session.originalRevision = editingEvent != null ? CountdownSupportKt.fingerprintOf(editingEvent) : null;
                  DraftState baselineSession = activity.session;
                  if (baselineSession == null) {
                     CountdownSupportKt.throwUninitialized("session");
                     throw null;
                  }

                  baselineSession.baselineRevision = sourceId == null ? CountdownSupportKt.fingerprintOf(activity.currentDraft()) : null;
                  DraftState initializedSession = activity.session;
                  if (initializedSession == null) {
                     CountdownSupportKt.throwUninitialized("session");
                     throw null;
                  }

                  initializedSession.basisInitialized = true;
               }

               // RepeatRule.ENTRIES is fetched once and used both to restore the saved rule and to
               // fill the spinner, so spinner rows follow the enum order.
               EnumList repeatRules = RepeatRule.ENTRIES;
               // For title, date, type, icon, repeat rule, reminder and count mode, a missing key
               // or a value that fails to parse keeps the seeded value; time and zone are cleared
               // instead.
               if (savedState != null) {
                  // The title is saved either inline under editor_title or, when that key is
                  // absent, in a draft file whose name is stored under editor_title_file.
                  String restoredTitle = savedState.getString("editor_title");
                  if (restoredTitle == null) {
                     String draftFileName = savedState.getString("editor_title_file");
                     if (draftFileName != null) {
                        Object validName;
                        try {
                           // UUID.fromString throws on a malformed name, which becomes a Failure
                           // and counts as invalid; a name that parses but differs from the
                           // canonical lowercase form, such as an uppercase one, fails the
                           // equality test and is rejected too.
                           validName = CountdownSupportKt.equalsNullable(UUID.fromString(draftFileName).toString(), draftFileName);
                        } catch (Throwable e) {
                           validName = new Failure(e);
                        }
                        // Only canonical UUID names are read, so the name cannot leave the drafts folder.
                        if ((Boolean) (validName instanceof Failure ? Boolean.FALSE : validName)) {
                           // The draft lives in the editor-drafts folder inside the no-backup
                           // files directory, named by the UUID plus ".txt".
                           File draftFile = new File(new File(activity.getNoBackupFilesDir(), "editor-drafts"), draftFileName.concat(".txt"));
                           // The file is read only if it is a regular file of at most 16777216
                           // bytes, which is 16 MiB; a larger or absent file leaves restoredTitle
                           // null.
                           if (draftFile.isFile() && draftFile.length() <= 16777216L) {
                              String content;
                              try {
                                 // The content is read through AtomicFile.openRead, decoded with
                                 // StandardCharsets.UTF_8 and copied in 8192-char chunks into a
                                 // StringWriter until read returns -1.
                                 FileInputStream stream = new AtomicFile(draftFile).openRead();
                                 Charset charset = StandardCharsets.UTF_8;
                                 InputStreamReader streamReader = new InputStreamReader(stream, charset);
                                 BufferedReader reader = new BufferedReader(streamReader, 8192);
                                 try {
                                    StringWriter writer = new StringWriter();
                                    char[] buffer = new char[8192];
                                    for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                                       writer.write(buffer, 0, read);
                                    }
                                    content = writer.toString();
                                 } catch (Throwable e) {
                                    CountdownSupportKt.closeQuietly(reader, e);
                                    throw e;
                                 }
                                 reader.close();
                              } catch (Throwable e) {
                                 content = null;
                              }
                              restoredTitle = content;
                           }
                        }
                     }
                  }

                  // A restored title, inline or from the file, replaces the seeded title text.
                  if (restoredTitle != null) {
                     activity.setTitleText(restoredTitle);
                  }

                  // When a draft file was named but no title came back, whether through an invalid
                  // name, an absent or oversized file or a read error, a long data error toast
                  // appears and the seeded title stays.
                  if (restoredTitle == null && savedState.containsKey("editor_title_file")) {
                     Toast.makeText(activity, R.string.data_error_title, Toast.LENGTH_LONG).show();
                  }

                  // Selection is restored only if saved; each end passes through coerceIn with 0
                  // and the current title length, e.g. a saved start of 40 on a 12-character title
                  // becomes 12, so setSelection gets no index past the text.
                  if (savedState.containsKey("editor_title_selection_start")) {
                     EditText titleInput = activity.titleInput;
                     if (titleInput == null) {
                        CountdownSupportKt.throwUninitialized("titleInput");
                        throw null;
                     }

                     int start = savedState.getInt("editor_title_selection_start");
                     TextView startBounds = activity.titleInput;
                     if (startBounds == null) {
                        CountdownSupportKt.throwUninitialized("titleInput");
                        throw null;
                     }

                     int clampedStart = CountdownSupportKt.coerceIn(start, 0, startBounds.length());
                     int end = savedState.getInt("editor_title_selection_end");
                     TextView endBounds = activity.titleInput;
                     if (endBounds == null) {
                        CountdownSupportKt.throwUninitialized("titleInput");
                        throw null;
                     }

                     titleInput.setSelection(clampedStart, CountdownSupportKt.coerceIn(end, 0, endBounds.length()));
                  }

                  // An unparseable saved date turns into a Failure, maps to null and is not
                  // applied, so the seeded date stays.
                  String savedDate = savedState.getString("editor_date");
                  if (savedDate != null) {
                     Object parsed;
                     try {
                        parsed = LocalDate.parse(savedDate);
                     } catch (Throwable e) {
                        parsed = new Failure(e);
                     }

                     LocalDate date = (LocalDate) (parsed instanceof Failure ? null : parsed);
                     if (date != null) {
                        activity.date = date;
                     }
                  }

                  // Unlike the date, a missing or unparseable time sets the field to null; the
                  // zone below follows the same rule.
                  String savedTime = savedState.getString("editor_time");
                  LocalTime time;
                  if (savedTime != null) {
                     Object parsed;
                     try {
                        parsed = LocalTime.parse(savedTime);
                     } catch (Throwable e) {
                        parsed = new Failure(e);
                     }

                     time = (LocalTime) (parsed instanceof Failure ? null : parsed);
                  } else {
                     time = null;
                  }

                  activity.time = time;
                  String savedZone = savedState.getString("editor_time_zone");
                  ZoneId zone;
                  if (savedZone != null) {
                     Object parsed;
                     try {
                        parsed = ZoneId.of(savedZone);
                     } catch (Throwable e) {
                        parsed = new Failure(e);
                     }

                     zone = (ZoneId) (parsed instanceof Failure ? null : parsed);
                  } else {
                     zone = null;
                  }

                  activity.zone = zone;
                  // A time of day is only kept together with its zone.
                  if (activity.time == null || zone == null) {
                     activity.time = null;
                     activity.zone = null;
                  }

                  // Time views are refreshed as soon as time and zone are settled, and again later
                  // with all other views.
                  activity.refreshTimeViews();
                  // Enum fields are restored by name(): the iteration stops at the first constant
                  // whose name equals the saved string, and an unknown name, e.g. one no longer
                  // among the constants, leaves match null and the field unchanged.
                  String savedType = savedState.getString("editor_type");
                  if (savedType != null) {
                     EnumList typeEntries = EventType.ENTRIES;
                     SequenceIterator iterator = Helpers.createHolder(typeEntries, typeEntries);
                     Object match;
                     do {
                        if (!iterator.hasNext()) {
                           match = null;
                           break;
                        }
                        match = iterator.next();
                     } while (!CountdownSupportKt.equalsNullable(((EventType) match).name(), savedType));

                     EventType type = (EventType) match;
                     if (type != null) {
                        activity.type = type;
                     }
                  }

                  String savedIcon = savedState.getString("editor_icon");
                  if (savedIcon != null) {
                     EnumList iconEntries = EventIcon.ENTRIES;
                     SequenceIterator iterator = Helpers.createHolder(iconEntries, iconEntries);
                     Object match;
                     do {
                        if (!iterator.hasNext()) {
                           match = null;
                           break;
                        }
                        match = iterator.next();
                     } while (!CountdownSupportKt.equalsNullable(((EventIcon) match).name(), savedIcon));

                     EventIcon icon = (EventIcon) match;
                     if (icon != null) {
                        activity.icon = icon;
                     }
                  }

                  // The repeat rule lookup reuses the ENTRIES list fetched before the restore, the
                  // same list that fills the spinner.
                  String savedRepeatRule = savedState.getString("editor_repeat_rule");
                  if (savedRepeatRule != null) {
                     SequenceIterator iterator = Helpers.createHolder(repeatRules, repeatRules);
                     Object match;
                     do {
                        if (!iterator.hasNext()) {
                           match = null;
                           break;
                        }
                        match = iterator.next();
                     } while (!CountdownSupportKt.equalsNullable(((RepeatRule) match).name(), savedRepeatRule));

                     RepeatRule repeatRule = (RepeatRule) match;
                     if (repeatRule != null) {
                        activity.repeatRule = repeatRule;
                     }
                  }

                  String savedReminder = savedState.getString("editor_reminder");
                  if (savedReminder != null) {
                     EnumList reminderEntries = ReminderMode.ENTRIES;
                     SequenceIterator iterator = Helpers.createHolder(reminderEntries, reminderEntries);
                     Object match;
                     do {
                        if (!iterator.hasNext()) {
                           match = null;
                           break;
                        }
                        match = iterator.next();
                     } while (!CountdownSupportKt.equalsNullable(((ReminderMode) match).name(), savedReminder));

                     ReminderMode reminder = (ReminderMode) match;
                     if (reminder != null) {
                        activity.reminderMode = reminder;
                     }
                  }

                  String savedCountMode = savedState.getString("editor_count_mode");
                  if (savedCountMode != null) {
                     EnumList countModeEntries = CountMode.ENTRIES;
                     SequenceIterator iterator = Helpers.createHolder(countModeEntries, countModeEntries);
                     Object match;
                     do {
                        if (!iterator.hasNext()) {
                           match = null;
                           break;
                        }
                        match = iterator.next();
                     } while (!CountdownSupportKt.equalsNullable(((CountMode) match).name(), savedCountMode));

                     CountMode countMode = (CountMode) match;
                     if (countMode != null) {
                        activity.countMode = countMode;
                     }
                  }

                  // A saved preset is accepted only if its name matches and its eventType equals
                  // the type restored above, so the type must be restored first; with no saved
                  // preset or no match, toEventType(activity.type) supplies it.
                  String savedPreset = savedState.getString("editor_creation_preset");
                  EventKind preset;
                  presetLookup: {
                     if (savedPreset != null) {
                        EnumList presetEntries = EventKind.ENTRIES;
                        SequenceIterator iterator = Helpers.createHolder(presetEntries, presetEntries);
                        Object match;
                        EventKind candidate;
                        do {
                           if (!iterator.hasNext()) {
                              match = null;
                              break;
                           }
                           match = iterator.next();
                           candidate = (EventKind) match;
                        } while (!CountdownSupportKt.equalsNullable(candidate.name(), savedPreset) || candidate.eventType() != activity.type);

                        preset = (EventKind) match;
                        if (preset != null) {
                           break presetLookup;
                        }
                     }

                     preset = WidgetUpdater.toEventType(activity.type);
                  }

                  activity.creationPreset = preset;
                  String suggestedTitle = savedState.getString("editor_auto_suggested_title");
                  // suggestedTitle is compared with the title text after the restored title and
                  // selection have been applied.
                  if (suggestedTitle != null) {
                     EditText titleInput = activity.titleInput;
                     if (titleInput == null) {
                        CountdownSupportKt.throwUninitialized("titleInput");
                        throw null;
                     }

                     // The suggestion only counts while the title still shows it.
                     if (!suggestedTitle.equals(titleInput.getText().toString())) {
                        suggestedTitle = null;
                     }
                  }

                  activity.suggestedTitle = suggestedTitle;
                  // dateChosen and typeChosen default to whether a date or type was saved at all,
                  // e.g. a bundle holding editor_date but no flag counts the date as chosen;
                  // modeConfirmation defaults to false.
                  activity.dateChosen = savedState.getBoolean("editor_date_chosen",
                        savedState.containsKey("editor_date"));
                  activity.typeChosen = savedState.getBoolean("editor_type_chosen",
                        savedState.containsKey("editor_type"));
                  activity.modeConfirmation = savedState.getBoolean("editor_mode_confirmation");
                  // A saved goal text replaces the seeded goal as it stands, without parsing.
                  String savedGoal = savedState.getString("editor_progress_goal");
                  if (savedGoal != null) {
                     TextView savedGoalInput = activity.goalInput;
                     if (savedGoalInput == null) {
                        CountdownSupportKt.throwUninitialized("goalInput");
                        throw null;
                     }

                     savedGoalInput.setText(savedGoal);
                  }

                  CompoundButton savedRecordResets = activity.recordResets;
                  if (savedRecordResets == null) {
                     CountdownSupportKt.throwUninitialized("recordResets");
                     throw null;
                  }

                  // recordResets keeps its seeded state unless the bundle holds a saved value.
                  savedRecordResets.setChecked(savedState.getBoolean("editor_progress_recording", savedRecordResets.isChecked()));
               }

               TextView titleField = activity.titleInput;
               if (titleField == null) {
                  CountdownSupportKt.throwUninitialized("titleInput");
                  throw null;
               }

               // The current filters are copied into an array one slot longer and a 256-character
               // LengthFilter fills the last slot, so earlier filters still apply alongside the
               // cap.
               InputFilter[] oldFilters = titleField.getFilters();
               InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(256);
               int filterCount = oldFilters.length;
               Object[] newFilters = Arrays.copyOf(oldFilters, filterCount + 1);
               newFilters[filterCount] = lengthFilter;
               titleField.setFilters((InputFilter[]) newFilters);
               // Every view is refreshed after both seeding and restore, so each shows the final
               // field values.
               activity.refreshTitleViews();
               activity.refreshIconView();
               activity.refreshTypeViews();
               activity.refreshProgressViews();
               activity.refreshDateView();
               activity.refreshTimeViews();
               Spinner repeatSpinner = activity.repeatSpinner;
               if (repeatSpinner == null) {
                  CountdownSupportKt.throwUninitialized("repeatSpinner");
                  throw null;
               }

               // One label per rule via repeatRuleLabel, in ENTRIES order, so spinner row i is
               // ENTRIES element i and indexOf maps the current rule to its row.
               ArrayList adapterItems = new ArrayList<>(CollectionUtils.sizeOrDefault(repeatRules));
               SequenceIterator iterator = new SequenceIterator(repeatRules);
               while (iterator.hasNext()) {
                  adapterItems.add(activity.repeatRuleLabel((RepeatRule) iterator.next()));
               }

               repeatSpinner.setAdapter(new SpinnerAdapter(activity, adapterItems, R.drawable.editor_repeat));
               // ignoreSpinner is true only while the selection is set from code, and the
               // selection listener is attached only after the flag drops again.
               activity.ignoreSpinner = true;
               Spinner repeatSpinnerView = activity.repeatSpinner;
               if (repeatSpinnerView == null) {
                  CountdownSupportKt.throwUninitialized("repeatSpinner");
                  throw null;
               }

               repeatSpinnerView.setSelection(repeatRules.indexOf(activity.repeatRule));
               activity.ignoreSpinner = false;
               Spinner repeatListenerView = activity.repeatSpinner;
               if (repeatListenerView == null) {
                  CountdownSupportKt.throwUninitialized("repeatSpinner");
                  throw null;
               }

               // The repeat spinner uses EditorSpinnerHandler index 0 and the reminder spinner
               // index 1, each wrapped in a SpinnerSelectionListener.
               repeatListenerView.setOnItemSelectedListener(new SpinnerSelectionListener(new EditorSpinnerHandler(activity, 0)));
               // Reminder choices are built from the current time in the system default zone, read
               // once at this point.
               Clock clock = Clock.systemDefaultZone();
               ZonedDateTime now = ZonedDateTime.now(clock);
               EditorActivity.setReminderItems(activity, activity.buildReminderItems(now));
               AdapterView reminderSpinner = activity.reminderSpinner;
               if (reminderSpinner == null) {
                  CountdownSupportKt.throwUninitialized("reminderSpinner");
                  throw null;
               }

               reminderSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(new EditorSpinnerHandler(activity, 1)));
               View modeButton = activity.modeButton;
               if (modeButton == null) {
                  CountdownSupportKt.throwUninitialized("modeButton");
                  throw null;
               }

               // The click listeners differ only in the index passed, 0 through 7, one per button
               // in the order mode, icon, date, time, remove time, save, share, delete.
               modeButton.setOnClickListener(new EditorClickListener(activity, 0));
               View iconButton = activity.iconButton;
               if (iconButton == null) {
                  CountdownSupportKt.throwUninitialized("iconButton");
                  throw null;
               }

               iconButton.setOnClickListener(new EditorClickListener(activity, 1));
               View dateButton = activity.dateButton;
               if (dateButton == null) {
                  CountdownSupportKt.throwUninitialized("dateButton");
                  throw null;
               }

               dateButton.setOnClickListener(new EditorClickListener(activity, 2));
               View timeButton = activity.timeButton;
               if (timeButton == null) {
                  CountdownSupportKt.throwUninitialized("timeButton");
                  throw null;
               }

               timeButton.setOnClickListener(new EditorClickListener(activity, 3));
               View removeTimeButton = activity.removeTimeButton;
               if (removeTimeButton == null) {
                  CountdownSupportKt.throwUninitialized("removeTimeButton");
                  throw null;
               }

               removeTimeButton.setOnClickListener(new EditorClickListener(activity, 4));
               View saveButton = activity.saveButton;
               if (saveButton == null) {
                  CountdownSupportKt.throwUninitialized("saveButton");
                  throw null;
               }

               saveButton.setOnClickListener(new EditorClickListener(activity, 5));
               View shareButton = activity.shareButton;
               if (shareButton == null) {
                  CountdownSupportKt.throwUninitialized("shareButton");
                  throw null;
               }

               shareButton.setOnClickListener(new EditorClickListener(activity, 6));
               View deleteButton = activity.deleteButton;
               if (deleteButton == null) {
                  CountdownSupportKt.throwUninitialized("deleteButton");
                  throw null;
               }

               // Delete is VISIBLE only when an existing event is edited and GONE for new events and
               // copies.
               deleteButton.setVisibility(activity.editingEvent != null ? View.VISIBLE : View.GONE);
               deleteButton = activity.deleteButton;
               if (deleteButton == null) {
                  CountdownSupportKt.throwUninitialized("deleteButton");
                  throw null;
               }

               deleteButton.setOnClickListener(new EditorClickListener(activity, 7));
               // pendingInput is cleared and ready set only after every adapter and listener is in
               // place.
               activity.pendingInput = null;
               activity.ready = true;
               DateChangeWatcher temporalInvalidationController = activity.temporalInvalidationController;
               if (temporalInvalidationController == null) {
                  CountdownSupportKt.throwUninitialized("temporalInvalidationController");
                  throw null;
               }

               // Once ready, the date watcher gets onTimeChanged and the whole editor state is
               // refreshed.
               DateChangeWatcher.onTimeChanged(temporalInvalidationController);
               activity.refreshState();
               // A mode confirmation saved as open is shown again unless a dialog is already
               // showing; modeButton is remembered in dialogFocus before the dialog opens.
               if (activity.modeConfirmation && !activity.dialogShown) {
                  FocusRestorer dialogFocus = activity.dialogFocus;
                  if (dialogFocus == null) {
                     CountdownSupportKt.throwUninitialized("dialogFocus");
                     throw null;
                  }

                  Button confirmButton = activity.modeButton;
                  if (confirmButton == null) {
                     CountdownSupportKt.throwUninitialized("modeButton");
                     throw null;
                  }

                  dialogFocus.remember(confirmButton);
                  activity.showModeConfirmation();
               }

               return Unit.INSTANCE;
            }

            // A failed load blocks editing: an unsupported schema gets the newer-version message,
            // any other problem the generic one, and the editor closes.
            if (result instanceof FailureResult) {
               Toast.makeText(activity,
                     ((FailureResult) result).problem == RestoreError.UNSUPPORTED_SCHEMA ? R.string.data_newer_version_edit_blocked
                     : R.string.data_error_edit_blocked, Toast.LENGTH_LONG).show();
               activity.finish();
               return Unit.INSTANCE;
            }

            // Any other EventsResult subtype reaches WidgetStateLambda.fail and accept returns
            // null.
            WidgetStateLambda.fail();
            return null;
         }
         // Main list: applies the events ordered for today, keeps or drops the reset undo bar,
         // re-arms the refresh timer, and switches between the list and an error state.
         case 1: {
            MainActivity activity = (MainActivity) this.target;
            TimeSnapshot snapshot = (TimeSnapshot) this.payload;
            Result rawResult = (Result) rawEvent;
            if (this.requestId != activity.pendingRequestId || activity.isFinishing() || activity.isDestroyed()) {
               return Unit.INSTANCE;
            }
            Object value = rawResult.value;
            EventsResult result = (EventsResult) (Result.exceptionOrNull(value) != null ? new FailureResult(RestoreError.CORRUPT) : value);
            // today is the date stored in the snapshot, so ordering and display both use that same
            // day.
            LocalDate today = snapshot.today;
            RefreshTask refreshTask = activity.refreshTask;
            Handler handler = activity.handler;
            if (result instanceof SuccessResult) {
               ResetUndoController eventActions = activity.eventActions;
               if (eventActions == null) {
                  CountdownSupportKt.throwUninitialized("eventActions");
                  throw null;
               }

               List<CountdownEvent> events = ((SuccessResult) result).events;
               ResetState undoState = eventActions.undoState;
               undoCheck:
               {
                  // The undo check runs only when no date change runs, no reset is pending and a
                  // transition exists; when no loaded event matches transition.after by both id
                  // and revisionOf, the transition is dropped and the bar updated.
                  if (!undoState.dateResults.keepMatching && undoState.pendingUndo == null) {
                     DateTransition transition = undoState.activeUndo;
                     if (transition != null) {
                        CountdownEvent after = transition.after;
                        // The undo bar stays while the reset event is still present unchanged.
                        for (CountdownEvent current : events) {
                           if (CountdownSupportKt.equalsNullable(current.id, after.id) && CountdownSupportKt.fingerprintOf(current).equals(CountdownSupportKt.fingerprintOf(after))) {
                              break undoCheck;
                           }
                        }
                        undoState.activeUndo = null;
                        eventActions.updateUndoBar();
                     }
                  }
               }
               // orderEventsForDisplay receives today and null as its third argument; the ordered
               // list and today go to applyEvents.
               activity.applyEvents(WidgetUpdater.orderEventsForDisplay(events, today, null), today);
               // Re-arm the refresh timer so the displayed countdown follows the tick.
               handler.removeCallbacks(refreshTask);
               // The task is posted again 1000 ms later only if refreshing is scheduled and the
               // adapter reports live countdowns; otherwise the removal above leaves no pending
               // tick.
               if (activity.refreshScheduled) {
                  HomeEventAdapter adapter = activity.adapter;
                  if (adapter == null) {
                     CountdownSupportKt.throwUninitialized("adapter");
                     throw null;
                  }

                  if (adapter.hasTimedEvents()) {
                     handler.postDelayed(refreshTask, 1000L);
                  }
               }
               // Success restores the normal empty-state icon and texts, which an earlier failure
               // may have replaced, then enables the list and shows the content.
               View emptyStateIcon = activity.emptyStateIcon;
               if (emptyStateIcon == null) {
                  CountdownSupportKt.throwUninitialized("emptyStateIcon");
                  throw null;
               }

               emptyStateIcon.setVisibility(View.VISIBLE);
               TextView emptyTitle = activity.emptyTitle;
               if (emptyTitle == null) {
                  CountdownSupportKt.throwUninitialized("emptyTitle");
                  throw null;
               }

               emptyTitle.setText(R.string.empty_title);
               TextView emptyDescription = activity.emptyDescription;
               if (emptyDescription == null) {
                  CountdownSupportKt.throwUninitialized("emptyDescription");
                  throw null;
               }

               emptyDescription.setText(R.string.empty_description);
               View countdownList = activity.countdownList;
               if (countdownList == null) {
                  CountdownSupportKt.throwUninitialized("countdownList");
                  throw null;
               }

               countdownList.setEnabled(true);
               activity.setContentVisible(true);
            } else if (result instanceof FailureResult) {
               // A failure shows no events, stops the refresh task, hides the empty-state icon and
               // picks the title and description by the problem.
               activity.applyEvents(EmptyList.INSTANCE, today);

               handler.removeCallbacks(refreshTask);
               View emptyIcon = activity.emptyStateIcon;
               if (emptyIcon == null) {
                  CountdownSupportKt.throwUninitialized("emptyStateIcon");
                  throw null;
               }

               emptyIcon.setVisibility(View.GONE);
               RestoreError problem = ((FailureResult) result).problem;
               TextView title = activity.emptyTitle;
               if (problem == RestoreError.UNSUPPORTED_SCHEMA) {
                  if (title == null) {
                     CountdownSupportKt.throwUninitialized("emptyTitle");
                     throw null;
                  }

                  title.setText(R.string.data_newer_version_title);
                  TextView desc = activity.emptyDescription;
                  if (desc == null) {
                     CountdownSupportKt.throwUninitialized("emptyDescription");
                     throw null;
                  }

                  desc.setText(R.string.data_newer_version_description);
               } else {
                  if (title == null) {
                     CountdownSupportKt.throwUninitialized("emptyTitle");
                     throw null;
                  }

                  title.setText(R.string.data_error_title);
                  TextView desc = activity.emptyDescription;
                  if (desc == null) {
                     CountdownSupportKt.throwUninitialized("emptyDescription");
                     throw null;
                  }

                  desc.setText(R.string.data_error_description);
               }

               View listView = activity.countdownList;
               if (listView == null) {
                  CountdownSupportKt.throwUninitialized("countdownList");
                  throw null;
               }

               // The list is disabled and setContentVisible gets false, the reverse of the success
               // path.
               listView.setEnabled(false);
               activity.setContentVisible(false);
            } else {
               WidgetStateLambda.fail();
               return null;
            }
            return Unit.INSTANCE;
         }
         // Widget configuration: lists the events for choosing, with a first row for the next
         // countdown, and restores the previous choice.
         case 2: {
            WidgetConfigActivity activity = (WidgetConfigActivity) this.target;
            TimeSnapshot snapshot = (TimeSnapshot) this.payload;
            Result rawResult = (Result) rawEvent;
            if (this.requestId != activity.pendingRequestId || activity.isFinishing() || activity.isDestroyed()) {
               return Unit.INSTANCE;
            }
            Object value = rawResult.value;
            EventsResult result = (EventsResult) (Result.exceptionOrNull(value) != null ? new FailureResult(RestoreError.CORRUPT) : value);
            LocalDate today = snapshot.today;
            // loading is cleared on both the failure and success paths.
            activity.loading = false;
            // On failure the list gets an empty adapter, the empty-state text names the problem,
            // confirm is disabled and the preview is refreshed for today.
            if (result instanceof FailureResult) {
               List emptyEvents = EmptyList.INSTANCE;
               activity.events = emptyEvents;
               ListView eventList = activity.eventList;
               if (eventList == null) {
                  CountdownSupportKt.throwUninitialized("eventList");
                  throw null;
               }

               eventList.setAdapter(new ArrayAdapter(activity, R.layout.item_widget_event, android.R.id.text1, emptyEvents));
               TextView emptyState = activity.emptyState;
               if (emptyState == null) {
                  CountdownSupportKt.throwUninitialized("emptyState");
                  throw null;
               }

               emptyState.setText(((FailureResult) result).problem == RestoreError.UNSUPPORTED_SCHEMA ? R.string.widget_data_newer_version : R.string.widget_data_error);
               View emptyStateView = activity.emptyState;
               if (emptyStateView == null) {
                  CountdownSupportKt.throwUninitialized("emptyState");
                  throw null;
               }

               emptyStateView.setVisibility(View.VISIBLE);
               activity.setConfirmEnabled(false);
               activity.refreshPreview(today);
               return Unit.INSTANCE;
            }

            // The selected id survives only if findMatchingEntry still returns an entry for it in
            // the new list; otherwise it becomes null.
            activity.events = WidgetUpdater.orderEventsForDisplay(((SuccessResult) result).events, today, null);
            CountdownEvent stableKey = TextDigests.findMatchingEntry(activity.events, activity.selectedEventId);
            activity.selectedEventId = stableKey != null ? stableKey.id : null;

            // Row labels: the next-countdown label first, then one per event in display order,
            // with the title cut to 512 characters by truncateWithEllipsis and the countdown date
            // in medium format; count-up events use a different label resource.
            BackupLedger displayNames = CountdownSupportKt.newLedger();
            String nextLabel = activity.getString(R.string.widget_next_countdown);
            displayNames.add(nextLabel);
            List<CountdownEvent> events = activity.events;
            ArrayList destination = new ArrayList<>(CollectionUtils.sizeOrDefault(events));
            for (CountdownEvent event : events) {
               EventCountValue countdown = CountdownSupportKt.countdownStatusOf(event, today);
               CountMode countMode = event.countMode;
               int labelRes = countMode == CountMode.COUNT_UP ? R.string.widget_count_up_option : R.string.widget_event_option;
               destination.add(activity.getString(labelRes, TextDigests.truncateWithEllipsis(event.title, 512),
                     WidgetUpdater.formatDate(activity, countdown.displayDate, countMode, FormatStyle.MEDIUM)));
            }
            displayNames.addAll(destination);

            // The adapter gets the list built from displayNames, so its rows match the labels one
            // for one.
            BackupLedger items = CountdownSupportKt.normalizeLedger(displayNames);
            ListView eventList = activity.eventList;
            if (eventList == null) {
               CountdownSupportKt.throwUninitialized("eventList");
               throw null;
            }

            eventList.setAdapter(new ArrayAdapter(activity, R.layout.item_widget_event, android.R.id.text1, items));
            View listView = activity.eventList;
            if (listView == null) {
               CountdownSupportKt.throwUninitialized("eventList");
               throw null;
            }

            // The list is enabled and shown and the empty state hidden, reversing the failure
            // path.
            listView.setEnabled(true);
            View placeholder = activity.emptyState;
            if (placeholder == null) {
               CountdownSupportKt.throwUninitialized("emptyState");
               throw null;
            }

            placeholder.setVisibility(View.GONE);
            listView = activity.eventList;
            if (listView == null) {
               CountdownSupportKt.throwUninitialized("eventList");
               throw null;
            }

            listView.setVisibility(View.VISIBLE);
            // A saved list state is applied once, after the new adapter is set, and then cleared
            // so it is not applied again on a later load.
            Parcelable listState = activity.listState;
            if (listState != null) {
               ListView restoredList = activity.eventList;
               if (restoredList == null) {
                  CountdownSupportKt.throwUninitialized("eventList");
                  throw null;
               }

               restoredList.onRestoreInstanceState(listState);
            }

            activity.listState = null;
            ListView choiceList = activity.eventList;
            if (choiceList == null) {
               CountdownSupportKt.throwUninitialized("eventList");
               throw null;
            }

            // Old choices are cleared before the row to check is worked out.
            choiceList.clearChoices();
            // selectionMode ordinal 0 checks the selected event's row, ordinal 1 the
            // next-countdown row 0, and any other ordinal reaches WidgetStateLambda.fail.
            int ordinal = activity.selectionMode.ordinal();
            int position;
            if (ordinal == 0) {
               Iterator iterator = activity.events.iterator();
               int index = 0;
               while (true) {
                  if (!iterator.hasNext()) {
                     index = -1;
                     break;
                  }
                  if (CountdownSupportKt.equalsNullable(((CountdownEvent) iterator.next()).id, activity.selectedEventId)) {
                     break;
                  }
                  index++;
               }
               // Row 0 is the "next countdown" entry, so events start at 1.
               if (index >= 0) {
                  // E.g. the selected event at index 2 of events is checked at row 3; an id that
                  // no event matches leaves index -1 and gives -1.
                  position = index + 1;
               } else {
                  position = -1;
               }
            } else {
               if (ordinal != 1) {
                  WidgetStateLambda.fail();
                  return null;
               }
               position = 0;
            }

            if (position >= 0) {
               ListView targetList = activity.eventList;
               if (targetList == null) {
                  CountdownSupportKt.throwUninitialized("eventList");
                  throw null;
               }

               // Header views are counted in ListView positions, so the header count is added; a
               // valid row enables confirm, while no row clears the selected id and disables
               // confirm.
               targetList.setItemChecked(targetList.getHeaderViewsCount() + position, true);
               activity.setConfirmEnabled(true);
            } else {
               activity.selectedEventId = null;
               activity.setConfirmEnabled(false);
            }
            // The preview is refreshed on every success path for the snapshot's date.
            activity.refreshPreview(today);
            return Unit.INSTANCE;
         }
         // Pin setup: finds the chosen event, orders the widget family choices for it, and shows
         // its icon, title and a preview.
         default: {
            WidgetPinSetupActivity activity = (WidgetPinSetupActivity) this.target;
            String eventId = (String) this.payload;
            Result rawResult = (Result) rawEvent;
            if (this.requestId != activity.pendingRequestId || activity.isFinishing() || activity.isDestroyed()) {
               return Unit.INSTANCE;
            }
            Object value = rawResult.value;
            // A thrown load or any non-success result leaves an empty event list, so the lookup
            // below has nothing to match and the screen closes after a short toast when no event
            // comes back.
            if (value instanceof Failure) {
               value = null;
            }
            SuccessResult successResult;
            if (value instanceof SuccessResult) {
               successResult = (SuccessResult) value;
            } else {
               successResult = null;
            }
            List events;
            if (successResult != null) {
               events = successResult.events;
            } else {
               events = null;
            }

            List pinEvents;
            if (events != null) {
               pinEvents = events;
            } else {
               pinEvents = EmptyList.INSTANCE;
            }
            // pinEvents is stored before the lookup, so it holds the loaded or empty list even
            // when the screen then closes.
            activity.pinEvents = pinEvents;
            CountdownEvent event = TextDigests.findMatchingEntry(pinEvents, eventId);
            if (event == null) {
               Toast.makeText(activity, R.string.widget_pin_event_unavailable, Toast.LENGTH_SHORT).show();
               activity.finish();
               return Unit.INSTANCE;
            }

            EventIcon icon = event.icon;
            // pinLoading clears and selectedEvent is set only once the event is found.
            activity.pinLoading = false;
            activity.selectedEvent = event;
            boolean timeRow = WidgetFamily.TIME.supports(event);
            Integer daysRow = R.id.widgetPinSetupDays;
            // The family rows are rebuilt only when the event's time-basedness differs from
            // hasTimeRow, so reloads for the same kind of event keep the current order and choice.
            if (!CountdownSupportKt.equalsNullable(activity.hasTimeRow, timeRow)) {
               activity.hasTimeRow = timeRow;
               // Two orders result: days, time, hours, counter when not time-based, and time,
               // hours, counter, days when time-based.
               List lowerRows = CollectionsKt.listOf(new Integer[]{R.id.widgetPinSetupTime, R.id.widgetPinSetupHours,
                     R.id.widgetPinSetupCounter});
               // The days row moves to the end when the time family applies.
               ArrayList rows;
               if (timeRow) {
                  rows = CollectionUtils.plus(lowerRows, daysRow);
               } else {
                  rows = CollectionUtils.plus(CountdownSupportKt.singletonListOf(daysRow), lowerRows);
               }

               int checkedId;
               // With familyRestored set, the first row of the new order is checked; otherwise the
               // currently checked id carries over, and the flag is cleared either way.
               if (activity.familyRestored) {
                  checkedId = ((Number) CollectionUtils.first(rows)).intValue();
               } else {
                  RadioGroup currentFamilyGroup = activity.familyGroup;
                  if (currentFamilyGroup == null) {
                     CountdownSupportKt.throwUninitialized("familyGroup");
                     throw null;
                  }
                  checkedId = currentFamilyGroup.getCheckedRadioButtonId();
               }

               activity.familyRestored = false;
               // Buttons are looked up by id before removeAllViews, since findViewById on the
               // group no longer finds them once they are detached.
               ArrayList buttons = new ArrayList<>(CollectionUtils.sizeOrDefault(rows));
               int rowCount = rows.size();
               int rowIndex = 0;
               while (rowIndex < rowCount) {
                  Object row = rows.get(rowIndex);
                  rowIndex++;
                  int id = ((Number) row).intValue();
                  View familyGroup = activity.familyGroup;
                  if (familyGroup == null) {
                     CountdownSupportKt.throwUninitialized("familyGroup");
                     throw null;
                  }

                  buttons.add((RadioButton) familyGroup.findViewById(id));
               }

               RadioGroup clearGroup = activity.familyGroup;
               if (clearGroup == null) {
                  CountdownSupportKt.throwUninitialized("familyGroup");
                  throw null;
               }
               // The old check state is cleared on the group and on each button before the buttons
               // are re-added in the new order, and only then is checkedId checked again.
               clearGroup.clearCheck();

               ViewGroup familyGroup = activity.familyGroup;
               if (familyGroup == null) {
                  CountdownSupportKt.throwUninitialized("familyGroup");
                  throw null;
               }
               familyGroup.removeAllViews();

               int buttonCount = buttons.size();
               int buttonIndex = 0;
               while (buttonIndex < buttonCount) {
                  Object item = buttons.get(buttonIndex);
                  buttonIndex++;
                  CompoundButton button = (RadioButton) item;
                  button.setChecked(false);

                  ViewGroup addGroup = activity.familyGroup;
                  if (addGroup == null) {
                     CountdownSupportKt.throwUninitialized("familyGroup");
                     throw null;
                  }
                  addGroup.addView(button);
               }

               RadioGroup checkGroup = activity.familyGroup;
               if (checkGroup == null) {
                  CountdownSupportKt.throwUninitialized("familyGroup");
                  throw null;
               }
               checkGroup.check(checkedId);
            }

            ImageView iconView = (ImageView) activity.findViewById(R.id.widgetPinSetupEventIcon);
            int iconRes;
            // Drawable and description both map EventIcon ordinals 0 to 11; both switches must
            // follow the constant order, and any other ordinal reaches WidgetStateLambda.fail.
            switch (icon.ordinal()) {
               case 0:
                  iconRes = R.drawable.ic_event_airplane;
                  break;
               case 1:
                  iconRes = R.drawable.ic_event_book;
                  break;
               case 2:
                  iconRes = R.drawable.ic_event_confetti;
                  break;
               case 3:
                  iconRes = R.drawable.ic_event_cake;
                  break;
               case 4:
                  iconRes = R.drawable.ic_event_heart;
                  break;
               case 5:
                  iconRes = R.drawable.ic_event_music;
                  break;
               case 6:
                  iconRes = R.drawable.ic_event_hourglass;
                  break;
               case 7:
                  iconRes = R.drawable.ic_event_calendar;
                  break;
               case 8:
                  iconRes = R.drawable.ic_event_star;
                  break;
               case 9:
                  iconRes = R.drawable.ic_event_gift;
                  break;
               case 10:
                  iconRes = R.drawable.ic_event_flag;
                  break;
               case 11:
                  iconRes = R.drawable.ic_event_pin;
                  break;
               default:
                  WidgetStateLambda.fail();
                  return null;
            }

            iconView.setImageResource(iconRes);
            int descriptionRes;
            switch (icon.ordinal()) {
               case 0:
                  descriptionRes = R.string.event_icon_airplane;
                  break;
               case 1:
                  descriptionRes = R.string.event_icon_book;
                  break;
               case 2:
                  descriptionRes = R.string.event_icon_confetti;
                  break;
               case 3:
                  descriptionRes = R.string.event_icon_cake;
                  break;
               case 4:
                  descriptionRes = R.string.event_icon_heart;
                  break;
               case 5:
                  descriptionRes = R.string.event_icon_music;
                  break;
               case 6:
                  descriptionRes = R.string.event_icon_hourglass;
                  break;
               case 7:
                  descriptionRes = R.string.event_icon_calendar;
                  break;
               case 8:
                  descriptionRes = R.string.event_icon_star;
                  break;
               case 9:
                  descriptionRes = R.string.event_icon_gift;
                  break;
               case 10:
                  descriptionRes = R.string.event_icon_flag;
                  break;
               case 11:
                  descriptionRes = R.string.event_icon_pin;
                  break;
               default:
                  WidgetStateLambda.fail();
                  return null;
            }

            // The content description gives the icon a spoken name for accessibility services.
            iconView.setContentDescription(activity.getString(descriptionRes));
            TextView titleView = (TextView) activity.findViewById(R.id.widgetPinSetupEventTitle);
            // The title is cut to 512 characters with truncateWithEllipsis, as in the
            // configuration list.
            titleView.setText(TextDigests.truncateWithEllipsis(event.title, 512));
            // Save is enabled only while pinAvailable is false.
            activity.setSaveEnabled(!activity.pinAvailable);
            Clock timestampClock = Clock.systemDefaultZone();
            // The preview gets a fresh TimeSnapshot of the current time in the system default
            // zone.
            activity.updatePreview(new TimeSnapshot(Objects.requireNonNull(ZonedDateTime.now(timestampClock))));
            return Unit.INSTANCE;
         }
      }
   }

   /**
    * General constructor: the caller picks kind 0, 1 or 2 or a pin kind, and must pass the
    * matching activity and payload type.
    */
   public ActivityBinder(int requestId, ThemedLocaleActivity target, Object payload, int kind)
   {
      this.kind = kind;
      this.requestId = requestId;
      this.target = target;
      this.payload = payload;
   }
}
