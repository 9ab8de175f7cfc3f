/*
 * When an arrival reminder is posted: offsetDays before the occurrence, or never for OFF.
 */
package unnamed;

public enum ReminderMode {
    OFF(null),
    SAME_DAY(0),
    DAY_BEFORE(1),
    WEEK_BEFORE(7);

    public static final EnumList ENTRIES = new EnumList(values());

    public final Integer offsetDays;

    ReminderMode(Integer offsetDays) {
        this.offsetDays = offsetDays;
    }
}
