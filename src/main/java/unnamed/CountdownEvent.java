/*
 * Immutable event record with value equality and hashing over all twelve fields. The main
 * constructor rejects null for eight of them, leaving title, time, zone and progress unchecked.
 * copy rebuilds an event, taking a few fields either from arguments or from the source. The short
 * constructor fills in fixed defaults around a given id, date and counting setup.
 */
package unnamed;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

/// Complete event state.
public final class CountdownEvent {
  public final String id;

  public final String title;

  public final LocalDate date;

  public final EventType type;

  public final EventIcon icon;

  public final ReminderMode reminder;

  public final Instant createdAt;

  public final RepeatRule repeatRule;

  public final CountMode countMode;

  /**
   * May be null; equality and hashing allow that.
   */
  public final LocalTime eventTime;

  /**
   * May be null; equality and hashing allow that.
   */
  public final ZoneId eventZone;

  public final CountUpProgress progress;

  public CountdownEvent(String id, String title, LocalDate date, EventType type, EventIcon icon, ReminderMode reminder, Instant createdAt, RepeatRule repeatRule, CountMode countMode, LocalTime eventTime, ZoneId eventZone, CountUpProgress progress) {
    id.getClass();
    date.getClass();
    type.getClass();
    icon.getClass();
    reminder.getClass();
    createdAt.getClass();
    repeatRule.getClass();
    countMode.getClass();
    this.id = id;
    // Title is not null-checked here, yet hashCode calls title.hashCode(), so a null title throws
    // on hashing.
    this.title = title;
    this.date = date;
    this.type = type;
    this.icon = icon;
    this.reminder = reminder;
    this.createdAt = createdAt;
    this.repeatRule = repeatRule;
    this.countMode = countMode;
    this.eventTime = eventTime;
    this.eventZone = eventZone;
    // Progress is not checked here either, but hashCode also needs it non-null.
    this.progress = progress;
  }

  /// A set bit in mask keeps the source's value, a clear bit takes the given one
  /// (the reminder then falls back to OFF).
  public static CountdownEvent copy(CountdownEvent source, String updatedId, String updatedTitle, LocalDate updatedDate, Instant updatedCreatedAt, CountUpProgress updatedProgress, int mask) {
    // Bits 1, 2, 4, 32, 64 and 2048 are read. Example: mask 2146 (2+32+64+2048) keeps the source's
    // title, reminder, creation time and progress, and takes id and date from the arguments. Type,
    // icon, repeat rule, count mode, time and zone always come from the source.
    String id = (mask & 1) != 0 ? source.id : updatedId;
    String title = (mask & 2) != 0 ? source.title : updatedTitle;
    LocalDate date = (mask & 4) != 0 ? source.date : updatedDate;
    EventType type = source.type;
    EventIcon icon = source.icon;
    // There is no parameter for a new reminder, so a clear bit 32 always gives OFF.
    ReminderMode reminder = (mask & 32) != 0 ? source.reminder : ReminderMode.OFF;
    Instant createdAt = (mask & 64) != 0 ? source.createdAt : updatedCreatedAt;
    RepeatRule repeatRule = source.repeatRule;
    CountMode countMode = source.countMode;
    LocalTime eventTime = source.eventTime;
    ZoneId eventZone = source.eventZone;
    CountUpProgress progress = (mask & 2048) != 0 ? source.progress : updatedProgress;

    // A null source already fails when its first field is read above. The checks after it throw
    // for a null chosen id, title, date, creation time or progress, so copy is stricter than the
    // constructor on title and progress.
    source.getClass();
    id.getClass();
    title.getClass();
    date.getClass();
    type.getClass();
    icon.getClass();
    reminder.getClass();
    createdAt.getClass();
    repeatRule.getClass();
    countMode.getClass();
    progress.getClass();
    return new CountdownEvent(id, title, date, type, icon, reminder, createdAt, repeatRule, countMode, eventTime, eventZone, progress);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof CountdownEvent)) return false;
    CountdownEvent that = (CountdownEvent) other;
    // Id, title, date, creation time, time, zone and progress go through reminderOffsetDays; the
    // other five fields compare by reference.
    if (!CountdownSupportKt.equalsNullable(this.id, that.id)) return false;
    if (!CountdownSupportKt.equalsNullable(this.title, that.title)) return false;
    if (!CountdownSupportKt.equalsNullable(this.date, that.date)) return false;
    if (this.type != that.type) return false;
    if (this.icon != that.icon) return false;
    if (this.reminder != that.reminder) return false;
    if (!CountdownSupportKt.equalsNullable(this.createdAt, that.createdAt)) return false;
    if (this.repeatRule != that.repeatRule) return false;
    if (this.countMode != that.countMode) return false;
    if (!CountdownSupportKt.equalsNullable(this.eventTime, that.eventTime)) return false;
    if (!CountdownSupportKt.equalsNullable(this.eventZone, that.eventZone)) return false;
    return CountdownSupportKt.equalsNullable(this.progress, that.progress);
  }

  @Override
  public int hashCode() {
    int result = this.id.hashCode();
    result = result * 31 + this.title.hashCode();
    result = result * 31 + this.date.hashCode();
    result = result * 31 + this.type.hashCode();
    result = result * 31 + this.icon.hashCode();
    result = result * 31 + this.reminder.hashCode();
    result = result * 31 + this.createdAt.hashCode();
    result = result * 31 + this.repeatRule.hashCode();
    result = result * 31 + this.countMode.hashCode();
    // Only eventTime and eventZone get a null guard; the other fields are hashed directly.
    result = result * 31 + (this.eventTime == null ? 0 : this.eventTime.hashCode());
    result = result * 31 + (this.eventZone == null ? 0 : this.eventZone.hashCode());
    result = result * 31 + this.progress.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "CountdownEvent(id=" + this.id + ", title=" + this.title + ", date=" + this.date + ", type=" + this.type + ", icon=" + this.icon + ", reminder=" + this.reminder + ", createdAt=" + this.createdAt + ", repeatRule=" + this.repeatRule + ", countMode=" + this.countMode + ", eventTime=" + this.eventTime + ", eventZone=" + this.eventZone + ", progress=" + this.progress + ")";
  }

  /// Untitled event with default type, icon and progress; bit 256 of i forces counting down.
  public CountdownEvent(String id, LocalDate date, RepeatRule repeatRule, CountMode countMode, LocalTime eventTime, ZoneId eventZone, int i) {
    // Creation time is fixed at the epoch, not the current time.
    Instant createdAt = Instant.EPOCH;
    EventType eventTypeEvent = EventType.EVENT;
    // The icon is derived from the EVENT type through toEventIcon.
    EventIcon eventIcon = WidgetUpdater.toEventIcon(eventTypeEvent);
    // Example: i = 256 yields COUNT_DOWN whatever mode was passed; i = 0 keeps the argument.
    countMode = (i & 256) != 0 ? CountMode.COUNT_DOWN : (CountMode) countMode;
    CountUpProgress countUpProgress = new CountUpProgress(null, 7);
    // Only these values are null-checked; eventTime and eventZone may be null.
    id.getClass();
    date.getClass();
    repeatRule.getClass();
    countMode.getClass();
    eventTypeEvent.getClass();
    eventIcon.getClass();
    this.id = id;
    this.title = "";
    this.date = date;
    this.type = eventTypeEvent;
    this.icon = eventIcon;
    this.reminder = ReminderMode.OFF;
    this.createdAt = createdAt;
    this.repeatRule = repeatRule;
    this.countMode = countMode;
    this.eventTime = eventTime;
    this.eventZone = eventZone;
    this.progress = countUpProgress;
  }
}
