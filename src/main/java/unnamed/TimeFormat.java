/*
 * How a time widget shows the time to its target; key is the stored name. LEGACY is offered only
 * to widgets that already use it, so SELECTABLE leaves it out.
 */
package unnamed;

import com.brarito.countaway.R;

import java.util.List;

public enum TimeFormat {
    LEGACY("legacy", R.string.time_format_legacy, R.string.time_format_legacy_info),
    DAYS_HOURS("days_hours", R.string.time_format_days_hours, R.string.time_format_days_hours_info),
    LIVE_CLOCK("live_clock", R.string.time_format_live_clock, R.string.time_format_live_clock_info),
    FULL_COUNTER("full_counter", R.string.time_format_full_counter, R.string.time_format_full_counter_info);

    public static final EnumList ENTRIES = new EnumList(values());
    public static final List SELECTABLE = List.of(DAYS_HOURS, LIVE_CLOCK, FULL_COUNTER);

    public final String key;
    public final int labelRes;
    public final int messageRes;

    TimeFormat(String key, int labelRes, int messageRes) {
        this.key = key;
        this.labelRes = labelRes;
        this.messageRes = messageRes;
    }
}
