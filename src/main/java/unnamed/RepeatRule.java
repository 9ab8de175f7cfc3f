/*
 * How an event repeats; the ordinal is the step that nextRepeat takes (none, weeks, months, years).
 */
package unnamed;

public enum RepeatRule {
    NONE,
    WEEKLY,
    MONTHLY,
    YEARLY;

    public static final EnumList ENTRIES = new EnumList(values());
}
