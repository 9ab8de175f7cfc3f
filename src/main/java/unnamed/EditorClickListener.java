/*
 * Every action reads and writes state on the shared EditorActivity, and the listener keeps none of
 * its own. Kinds 0 to 3 open a picker dialog only when not saving and when the dialog last stored
 * on the activity is absent or no longer showing. They remember the pressed button in dialogFocus
 * and store the new dialog back on the activity, which makes a repeated click a no-op. Kind 5 runs
 * a chain of checks, and each failed check shows an error and returns before anything is saved.
 */
package unnamed;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

// Click handler for the editor screen; kind selects the button it serves.
public final class EditorClickListener extends Object implements View.OnClickListener {
	/**
	 * 0 mode, 1 icon, 2 date, 3 time, 4 clear time, 5 save, 6 share, 7 delete; any other value
	 * clears the title text.
	 */
	public final int kind;

	public final EditorActivity activity;

	@Override
	public final void onClick(View it) {
		// Cached because both the mode labels and the save checks compare against it.
		final CountMode countUp = CountMode.COUNT_UP;
		final EditorActivity activity = this.activity;
		// Only case 3 assigns this, after its dialog is shown.
		TimePicker timePicker = null;
		switch (this.kind) {
			case 0: {
				if (!activity.saving) {
					final Dialog currentDialog = activity.modeDialog;
					if (currentDialog == null || !currentDialog.isShowing()) {
						activity.dialogFocus.remember(activity.modeButton);
						// Shared between the choice listener and the dismiss listener, so both see
						// the same picked value.
						ObjectHolder selection = new ObjectHolder();
						EnumList modes = CountMode.ENTRIES;
						ArrayList labels = new ArrayList<>(CollectionUtils.sizeOrDefault(modes));
						SequenceIterator iterator = new SequenceIterator(modes);
						while (iterator.hasNext()) {
							CountMode mode = (CountMode) iterator.next();
							// Every mode other than COUNT_UP gets the count-down label.
							labels.add(activity.getString(
								mode == countUp ? R.string.count_mode_up : R.string.count_mode_down));
						}
						TypeIconAdapter adapter = new TypeIconAdapter(activity, modes, labels, 1);
						// The checked row is the index of the current mode; indexOf gives -1 if
						// the mode is not listed, which leaves no row checked.
						final AlertDialog modeDialogRef = new AlertDialog.Builder(activity).setTitle(R.string.count_mode_label)
							.setSingleChoiceItems(adapter, modes.indexOf(activity.countMode),
								new ChoiceClickListener(selection, modes, 1))
							.setNegativeButton(R.string.action_cancel, null)
							.create();
						// Stored before show so the showing check above blocks a second dialog.
						activity.modeDialog = modeDialogRef;
						modeDialogRef.setOnDismissListener(new ModeDismissListener(activity, modeDialogRef, selection));
						modeDialogRef.show();
					}
				}

				return;
			}
			case 1: {
				List icons = activity.icons;
				if (!activity.saving) {
					final Dialog currentDialog = activity.iconDialog;
					// Icons can only be picked for CUSTOM events.
					if ((currentDialog == null || !currentDialog.isShowing()) && activity.type == EventType.CUSTOM) {
						activity.dialogFocus.remember(activity.iconButton);
						// A current icon missing from the offered list is put in front, so it can
						// be shown as checked: list [A, B] with current C becomes [C, A, B] and
						// row 0 is checked.
						if (!icons.contains(activity.icon)) {
							icons = CollectionUtils.plus(CountdownSupportKt.singletonListOf(activity.icon), icons);
						}

						final ArrayList labels = new ArrayList<>(CollectionUtils.sizeOrDefault(icons));
						for (EventIcon icon : (List<EventIcon>) icons) {
							int labelId;
							// Label ids follow the icon ordinals 0 to 11. Any other ordinal
							// reaches noMatch and the method returns, so no dialog appears.
							switch (icon.ordinal()) {
								case 0:
									labelId = R.string.event_icon_airplane;
									break;
								case 1:
									labelId = R.string.event_icon_book;
									break;
								case 2:
									labelId = R.string.event_icon_confetti;
									break;
								case 3:
									labelId = R.string.event_icon_cake;
									break;
								case 4:
									labelId = R.string.event_icon_heart;
									break;
								case 5:
									labelId = R.string.event_icon_music;
									break;
								case 6:
									labelId = R.string.event_icon_hourglass;
									break;
								case 7:
									labelId = R.string.event_icon_calendar;
									break;
								case 8:
									labelId = R.string.event_icon_star;
									break;
								case 9:
									labelId = R.string.event_icon_gift;
									break;
								case 10:
									labelId = R.string.event_icon_flag;
									break;
								case 11:
									labelId = R.string.event_icon_pin;
									break;
								default:
									WidgetStateLambda.fail();
									return;
							}
							labels.add(activity.getString(labelId));
						}
						TypeIconAdapter adapter = new TypeIconAdapter(activity, icons, labels, 0);
						final AlertDialog iconDialogRef = new AlertDialog.Builder(activity).setTitle(R.string.field_icon)
							.setSingleChoiceItems(adapter, icons.indexOf(activity.icon),
								new ChoiceClickListener(icons, activity))
							.setNegativeButton(R.string.action_cancel, null)
							.create();
						activity.iconDialog = iconDialogRef;
						iconDialogRef.setOnDismissListener(new EditorDismissListener(activity, iconDialogRef, 1));
						iconDialogRef.show();
					}
				}

				return;
			}
			case 2: {
				if (!activity.saving) {
					final Dialog currentDialog = activity.dateDialog;
					if (currentDialog == null || !currentDialog.isShowing()) {
						activity.dialogFocus.remember(activity.dateButton);
						// The zone of this moment turns the date bounds into epoch milliseconds at
						// local start of day, which the picker's min and max require.
						ZonedDateTime now = ZonedDateTime.now(Clock.systemDefaultZone());
						ZoneId zoneId = now.getZone();
						DatePickerDialog dateDialogRef =
							new DatePickerDialog(activity, new EditorDateSetListener(activity), activity.date.getYear(),
								activity.date.getMonthValue() - 1, activity.date.getDayOfMonth());
						activity.dateDialog = dateDialogRef;
						dateDialogRef.setOnDismissListener(new DialogDismissListener(activity, dateDialogRef, 2));
						dateDialogRef.getDatePicker().setMinDate(DateBounds.MIN_DATE.atStartOfDay(zoneId).toInstant().toEpochMilli());
						dateDialogRef.getDatePicker().setMaxDate(DateBounds.MAX_DATE.atStartOfDay(zoneId).toInstant().toEpochMilli());
						dateDialogRef.show();
					}
				}

				return;
			}
			case 3: {
				if (!activity.saving) {
					final Dialog currentDialog = activity.timeDialog;
					if (currentDialog == null || !currentDialog.isShowing()) {
						activity.dialogFocus.remember(activity.timeButton);
						final ZonedDateTime openedAt =
							ZonedDateTime.now(Clock.systemDefaultZone());
						// Snapshot of the moment the dialog opened, handed to both the set
						// listener and the confirm listener.
						final TimeSnapshot original =
							new TimeSnapshot(Objects.requireNonNull(openedAt));
						final LocalTime currentTime = activity.time;
						// With no time set yet, the picker starts at the current local time.
						final LocalTime pickerStart =
							currentTime == null ? openedAt.toLocalTime() : currentTime;
						final TimePickerDialog timeDialogRef =
							new TimePickerDialog(activity, new EditorTimeSetListener(activity, original), pickerStart.getHour(),
								pickerStart.getMinute(), DateFormat.is24HourFormat(activity));
						activity.timeDialog = timeDialogRef;
						timeDialogRef.setOnDismissListener(new DialogDismissListener(activity, timeDialogRef, 1));
						timeDialogRef.show();
						// Looked up only after show, because the dialog's views and buttons exist
						// only once it is shown.
						final Window window = timeDialogRef.getWindow();
						if (window != null) {
							final View decorView = window.getDecorView();
							if (decorView != null) {
								timePicker = EditorActivity.findTimePicker(decorView);
							}
						}

						if (timePicker != null) {
							// -1 is the positive button, which getButton returns as null before
							// show.
							final Button okButton = timeDialogRef.getButton(DialogInterface.BUTTON_POSITIVE);
							if (okButton != null) {
								// Focus moves onto OK while updateTime and validateInput run,
								// drawing it off the picker's text fields; touch-mode focusability
								// is switched off again afterwards.
								okButton.setFocusableInTouchMode(true);
							}

							if (okButton != null) {
								okButton.requestFocus();
							}

							timeDialogRef.updateTime(pickerStart.getHour(), pickerStart.getMinute());
							// Sets the starting enabled state of OK, and the same result is also
							// handed to the confirm listener.
							boolean canConfirm = timePicker.validateInput();
							if (okButton != null) {
								okButton.setEnabled(canConfirm);
							}

							BooleanHolder valueInvalid = new BooleanHolder();
							// Resolves the platform's own minute field id; getIdentifier returns 0
							// when no such id exists.
							final int minuteId =
								timePicker.getResources().getIdentifier("input_minute", "id", "android");
							ObjectHolder pendingMinute = new ObjectHolder();
							// valueInvalid and pendingMinute are filled here and read again by the
							// confirm listener, so both must be the same instances.
							EditorActivity.bindMinuteInput(minuteId, valueInvalid, pendingMinute, timePicker);
							if (okButton != null) {
								okButton.setFocusableInTouchMode(false);
							}

							if (okButton != null) {
								// Replaces the button's own click handling with
								// TimePickerConfirmListener.
								okButton.setOnClickListener(new TimePickerConfirmListener(timePicker, minuteId, pendingMinute,
									pickerStart, canConfirm, valueInvalid, timeDialogRef, activity, original));
							}
						}
					}
				}

				return;
			}
			case 4: {
				// Dropping time and zone makes the event date-only, and the date is then reset to
				// today in the default zone.
				activity.time = null;
				activity.zone = null;
				activity.resetTimeFields();
				LocalDate date = ZonedDateTime.now(Clock.systemDefaultZone())
					.toLocalDate();
				EditorActivity.applyDate(activity, date);
				return;
			}
			case 5: {
				// Ignored while a save is running or the activity is busy.
				if (!activity.saving && !activity.busy) {
					final CountdownEvent currentEvent = activity.editingEvent;
					final String currentRevision =
						currentEvent != null ? CountdownSupportKt.fingerprintOf(currentEvent) : null;
					// If the event's current revision no longer matches the one the session
					// started from, the draft is discarded instead of saved.
					if (!CountdownSupportKt.equalsNullable(
						currentRevision, activity.session.originalRevision)) {
						activity.discardDraft();
						return;
					}

					final ZonedDateTime oldZone =
						ZonedDateTime.now(Clock.systemDefaultZone());
					String title = activity.titleText;
					// titleText, when set, is used as it is; otherwise the input content is
					// trimmed.
					if (title == null) {
						title = StringUtils.trim(activity.titleContent()).toString();
					}

					if (title.length() == 0) {
						activity.titleInput.setError(activity.getString(R.string.title_required));
						return;
					}

					String originalTitle;
					CountdownEvent editingEvent = activity.editingEvent;
					String editingTitle;
					if (editingEvent != null && (editingTitle = editingEvent.title) != null) {
						originalTitle = StringUtils.trim(editingTitle).toString();
					} else {
						originalTitle = null;
					}

					// Titles over 256 characters are refused only when they differ from the saved
					// title and from the trimmed titleText. A 300-character title carried over
					// unchanged passes, and a newly typed one gets the length error.
					if (title.length() > 256 && !title.equals(originalTitle)) {
						String rawTitle = activity.titleText;
						if (!title.equals(rawTitle != null ? StringUtils.trim(rawTitle).toString() : null)) {
							activity.titleInput.setError(activity.getString(R.string.title_too_long, Integer.valueOf(256)));
							return;
						}
					}

					LocalTime tt = activity.time;
					ZoneId zone = activity.zone;
					// A local date-time inside a daylight-saving gap has no valid offset, for
					// example a clock time skipped when clocks jump forward, so the save stops
					// with a message.
					if (tt != null && zone != null) {
						Collection validOffsets = zone.getRules()
							.getValidOffsets(LocalDateTime.of(activity.date, tt));
						if (validOffsets.isEmpty()) {
							Toast.makeText(activity, R.string.editor_time_dst_gap, Toast.LENGTH_LONG).show();
							return;
						}
					}

					final LocalDate date = activity.buildDate(oldZone);
					final ReminderMode off = ReminderMode.OFF;
					// Breaking out of this block jumps to the schedule-unavailable toast below it;
					// only reaching the returns inside saves or prompts.
					scheduleCheck: {
						// A count-up event may have neither a reminder nor a repeat rule.
						if (activity.countMode == countUp) {
							if (activity.reminderMode != off || activity.repeatRule != RepeatRule.NONE) {
								break scheduleCheck;
							}
						} else {
							CountdownEvent existing = activity.editingEvent;
							LocalDate eventDate = activity.date;
							ReminderMode reminder = activity.reminderMode;
							RepeatRule repeat = activity.repeatRule;
							// The reminder is checked only for a new event, or when date, reminder
							// or repeat changed and a reminder is on. Unchanged events skip it.
							if ((existing == null || !CountdownSupportKt.equalsNullable(existing.date, eventDate)
								|| existing.reminder != reminder || existing.repeatRule != repeat) && reminder != off) {
								final Integer offset = reminder.offsetDays;
								LocalDate reminderDate;
								if (offset != null) {
									long days = offset.intValue();
									// The reminder date is the found occurrence minus the offset:
									// with a 7-day offset, an occurrence on day D gives a reminder
									// on day D minus 7. A missing occurrence or offset leaves it
									// null and blocks the save.
									LocalDate next = CountdownSupportKt.nextRepeat(eventDate, repeat, date.plusDays(days));
									reminderDate = next != null ? next.minusDays(days) : null;
								} else {
									reminderDate = null;
								}
								if (reminderDate == null) {
									break scheduleCheck;
								}
							}
						}

						String raw =
							activity.goalInput.getText().toString();
						Integer goal = Numbers.toIntOrNull(raw);
						// A goal is only kept for count-up events without a time of day.
						boolean tracksGoal = activity.countMode == countUp && activity.time == null;
						goalCheck: {
							// A non-empty goal must parse, lie between 1 and the range's last
							// value, and land within DateBounds once added to the date. "0" or
							// "abc" fails; an empty field passes with a null goal.
							if (tracksGoal && raw.length() > 0) {
								if (goal != null) {
									IntRange goalRange = new IntRange(1, 36500, 1);
									int value = goal;
									if (1 <= value && value <= goalRange.last) {
										if (DateBounds.isInRange(activity.date.plusDays(goal.intValue()))) {
											break goalCheck;
										}
									}
								}
								activity.goalInput.setError(activity.getString(R.string.progress_invalid));
								activity.goalInput.requestFocus();
								return;
							}
						}

						boolean countsDays =
							activity.recordResets.isChecked();
						CountdownEvent oldEvent =
							activity.editingEvent;
						CountUpProgress oldProgress;
						List oldReminderHours;
						// Earlier history is carried into the new progress, or an empty list when
						// the edited event had none.
						if (oldEvent != null && (oldProgress = oldEvent.progress) != null) {
							oldReminderHours = oldProgress.history;
						} else {
							oldReminderHours = null;
						}
						List history = oldReminderHours == null ? EmptyList.INSTANCE : oldReminderHours;
						CountUpProgress progress = new CountUpProgress(goal, countsDays, history);
						CountdownEvent currentEditing =
							activity.editingEvent;
						String id;
						// An existing event keeps its id, and a new one takes the session's draft
						// id.
						if (currentEditing == null || (id = currentEditing.id) == null) {
							id = activity.session.draftId;
						}
						// When no goal is tracked, the event stores CountUpProgress(null, 7)
						// instead of the progress built above.
						CountUpProgress savedProgress = tracksGoal ? progress : new CountUpProgress(null, 7);
						CountdownEvent createdFrom = activity.editingEvent;
						Instant createdAt;
						// createdAt survives edits, and new events take the session's creation
						// time.
						if (createdFrom == null || (createdAt = createdFrom.createdAt) == null) {
							createdAt = activity.session.created;
						}

						CountdownEvent built =
							new CountdownEvent(id, title, activity.date, activity.type, activity.icon,
								activity.reminderMode, createdAt, activity.repeatRule, activity.countMode,
								activity.time, activity.zone, savedProgress);
						if (!tracksGoal) {
							// Ask before dropping progress that was entered or already saved.
							if (raw.length() <= 0 && !progress.hasData()) {
								CountdownEvent previous = activity.editingEvent;
								if (previous == null) {
									activity.saveEvent(built);
									return;
								}
								CountUpProgress previousProgress = previous.progress;
								if (previousProgress == null || !previousProgress.hasData()) {
									activity.saveEvent(built);
									return;
								}
							}

							new AlertDialog.Builder(activity)
								.setMessage(R.string.progress_remove_warning)
								.setNegativeButton(R.string.action_cancel, null)
								.setPositiveButton(R.string.action_save, new ChoiceClickListener(activity, built, 0))
								.show();
							return;
						}

						activity.saveEvent(built);
						return;
					}

					// Reached only through a break out of scheduleCheck.
					Toast.makeText(activity, R.string.reminder_schedule_unavailable, Toast.LENGTH_LONG).show();
				}

				return;
			}
			case 6: {
				LocalTime tt = activity.time;
				ZoneId zone = activity.zone;
				// The same daylight-saving gap check as the save path.
				if (tt != null && zone != null) {
					Collection validOffsets = zone.getRules().getValidOffsets(LocalDateTime.of(activity.date, tt));
					if (validOffsets.isEmpty()) {
						Toast.makeText(activity, R.string.editor_time_dst_gap, Toast.LENGTH_LONG).show();
						return;
					}
				}

				// Unlike saving, sharing always uses the trimmed input content and ignores
				// titleText.
				String title = StringUtils.trim(activity.titleContent()).toString();
				if (title.length() == 0) {
					activity.titleInput.setError(activity.getString(R.string.title_required));
				} else {
					// Disabled before shareEvent starts, which blocks further clicks on it.
					activity.shareButton.setEnabled(false);
					CountdownSupportKt.shareCountdown(activity, title, activity.date, activity.icon, activity.repeatRule,
						activity.countMode, tt, zone, new ShareCallback(activity, 2));
				}
				return;
			}
			case 7: {
				if (!activity.saving) {
					final CountdownEvent currentEvent = activity.editingEvent;
					// Deleting needs a stored event and a known original revision, and that
					// revision is passed along with the event.
					if (currentEvent != null) {
						final String expected =
							activity.session.originalRevision;
						if (expected != null) {
							final AlertDialog deleteDialog = new AlertDialog.Builder(activity).setTitle(R.string.delete_title)
								.setMessage(activity.getString(R.string.delete_message, currentEvent.title))
								.setNegativeButton(R.string.action_cancel, null)
								.setPositiveButton(R.string.action_delete, new DeleteClickListener(activity, currentEvent, expected, 0))
								.show();
							// Styled after show, since the dialog's buttons exist only then.
							WidgetUpdater.styleDialogButtons(deleteDialog, ActionTone.DANGER);
						}
					}
				}

				return;
			}
			default: {
				// Only acts when titleText is set: it clears the text and input, refreshes the
				// title, then focuses the input.
				if (!activity.saving && activity.titleText != null) {
					activity.titleText = null;
					activity.titleInput.setText("");
					activity.refreshTitleViews();
					activity.titleInput.requestFocus();
				}

				return;
			}
		}
	}

	public EditorClickListener(final EditorActivity activity, int kind) {
		super();
		this.kind = kind;
		this.activity = activity;
	}
}
