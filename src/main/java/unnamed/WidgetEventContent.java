/*
 * Holds what one widget shows for an event: icon resource, title, date, count text, unit resource,
 * and either a countdown phase or a count-up direction. formatCountText adds a sign or a check
 * mark to the count, depending on the text style and urgency. formatDate hands the date to
 * WidgetUpdater.formatDate in count-up or count-down mode, chosen by whether countUpState is set.
 * describe turns the count text back into a number, picks a status phrase, and joins title,
 * status, date and an open-event label into one string. equals, hashCode and toString cover all
 * seven fields.
 */
package unnamed;

import android.content.Context;

import com.brarito.countaway.R;

import java.time.LocalDate;
import java.time.format.FormatStyle;
import java.util.List;
import java.util.Objects;

public final class WidgetEventContent {
    public final int iconRes;
    public final String title;
    public final LocalDate date;
    public final String countText;
    /**
     * May be null, since the constructor does not check it, unlike title, date and countText.
     */
    public final Integer unitRes;
    public final CountdownStatus status;
    /**
     * When set, this marks a count-up event and takes priority over status in formatDate and
     * describe.
     */
    public final CountDirection countUpState;

    public WidgetEventContent(int iconRes, String title, LocalDate date, String countText, Integer unitRes, CountdownStatus status, CountDirection countUpState) {
        this.iconRes = iconRes;
        this.title = Objects.requireNonNull(title);
        this.date = Objects.requireNonNull(date);
        this.countText = Objects.requireNonNull(countText);
        this.unitRes = unitRes;
        this.status = status;
        this.countUpState = countUpState;
    }

    public final String formatCountText(EventTextStyle style, boolean isUrgent) {
        Objects.requireNonNull(style);
        // A sign is shown only for count-up events, and only when the style is COMPACT or SHORT or
        // the event is not urgent; for example STANDARD with isUrgent true gives the bare text.
        boolean counts = (style == EventTextStyle.COMPACT || style == EventTextStyle.SHORT || !isUrgent) && this.countUpState != null;
        // ELAPSED gets "+"; any other direction gets the Unicode minus sign. Without a sign,
        // COMPACT text for a DONE phase gets a check mark and a space.
        return counts ? (this.countUpState == CountDirection.ELAPSED ? "+" + this.countText : "\u2212" + this.countText) :
                style == EventTextStyle.COMPACT && this.status == CountdownStatus.DONE ? "\u2713 " + this.countText :
                        this.countText;
    }

    public final String formatDate(Context context) {
        return WidgetUpdater.formatDate(context, this.date, this.countUpState == null ?
                CountMode.COUNT_DOWN : CountMode.COUNT_UP, FormatStyle.MEDIUM);
    }

    public final String describe(Context context) {
        String statusLabel;
        String text = this.countText;
        Objects.requireNonNull(text);

        // Parses the count text as a base-10 long, leaving null on any malformed or overflowing input
        Long parsed = null;
        // An empty string skips parsing, so parsed stays null and the count becomes 0.
        int length = text.length();
        if (length != 0) {
            boolean valid = true;
            int index = 0;
            boolean negative = false;
            // The value is built as a negative number so that Long.MIN_VALUE fits. The bound is
            // -Long.MAX_VALUE for positive input and Long.MIN_VALUE after a leading '-'.
            long limit = -Long.MAX_VALUE;
            char first = text.charAt(0);
            // Characters below '0' include '+' and '-'. A lone sign, or any other such leading
            // character, is invalid.
            if (first < '0') {
                if (length == 1) {
                    valid = false;
                } else if (first == '+') {
                    index = 1;
                } else if (first == '-') {
                    negative = true;
                    limit = Long.MIN_VALUE;
                    index = 1;
                } else {
                    valid = false;
                }
            }
            // -Long.MAX_VALUE / 36, the initial overflow guard before multiplying
            long maxRadixLimit = -256204778801521550L;
            long limitBeforeMul = maxRadixLimit;
            long result = 0L;
            while (valid && index < length) {
                int digit = Character.digit((int) text.charAt(index), 10);
                if (digit < 0) {
                    valid = false;
                    break;
                }
                // The first time the running value drops below the coarse guard, the guard is
                // tightened once to limit / 10. A second breach means the next multiply would
                // overflow.
                if (result < limitBeforeMul) {
                    if (limitBeforeMul != maxRadixLimit) {
                        valid = false;
                        break;
                    }
                    limitBeforeMul = limit / 10L;
                    if (result < limitBeforeMul) {
                        valid = false;
                        break;
                    }
                }
                result *= 10L;
                // This fails when subtracting the digit would pass the limit. For example, "42"
                // runs 0, -4, -42 and is then negated to 42.
                if (result < limit + digit) {
                    valid = false;
                    break;
                }
                result -= digit;
                index++;
            }
            if (valid) {
                parsed = negative ? result : -result;
            }
        }
        // Any text that is not a number counts as 0 days.
        Long daysFor = Long.valueOf(parsed != null ? parsed : 0L);

        CountDirection direction = this.countUpState;
        if (direction != null) {
            int res = direction == CountDirection.ELAPSED ? R.plurals.count_up_elapsed : R.plurals.count_up_starts_in;
            statusLabel = Objects.requireNonNull(
                    context.getResources().getQuantityString(res, (int) CountdownSupportKt.coerceInLong(daysFor, 2_147_483_647), daysFor)
            );
        } else {
            CountdownStatus phase = this.status;
            if (phase == null) {
                // Throws IllegalStateException when neither countUpState nor status is set.
                WidgetStateLambda.error("Required value was null.");
                return null;
            }
            // Ordinals 0 to 2 share the plain day count, 3 means tomorrow, 4 means today, and 5
            // uses the days-ago plural.
            switch (phase.ordinal()) {
                case 0:
                case 1:
                case 2:
                    statusLabel = Objects.requireNonNull(context.getString(R.string.status_days, daysFor));
                    break;
                case 3:
                    statusLabel = Objects.requireNonNull(context.getString(R.string.status_tomorrow));
                    break;
                case 4:
                    statusLabel = Objects.requireNonNull(context.getString(R.string.status_today));
                    break;
                case 5:
                    statusLabel = Objects.requireNonNull(context
                            .getResources()
                            .getQuantityString(R.plurals.status_days_ago, (int) CountdownSupportKt.coerceInLong(daysFor, 2_147_483_647), daysFor));
                    break;
                default:
                    // Any other ordinal throws AppRuntimeException.
                    WidgetStateLambda.fail();
                    return null;
            }
        }

        String dateText = formatDate(context);
        String openEvent = Objects.requireNonNull(context.getString(R.string.widget_open_event));

        // The parts keep this order in the joined text and are separated by ", ".
        List<String> items = CollectionsKt.listOf(new String[]{this.title, statusLabel, dateText, openEvent});
        return CollectionUtils.joinToString(items, ", ", null, 62);
    }

    @Override
    public boolean equals(Object other) {
        // title, date, countText and the nullable unitRes are compared through
        // CountdownSupportKt.equalsNullable; status and countUpState are compared by identity.
        return this == other || other instanceof WidgetEventContent && this.iconRes == ((WidgetEventContent) other).iconRes &&
                CountdownSupportKt.equalsNullable(this.title, ((WidgetEventContent) other).title) &&
                CountdownSupportKt.equalsNullable(this.date, ((WidgetEventContent) other).date) &&
                CountdownSupportKt.equalsNullable(this.countText, ((WidgetEventContent) other).countText) &&
                CountdownSupportKt.equalsNullable(this.unitRes, ((WidgetEventContent) other).unitRes) &&
                this.status == ((WidgetEventContent) other).status &&
                this.countUpState == ((WidgetEventContent) other).countUpState;
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(this.iconRes);
        hash = 31 * hash + this.title.hashCode();
        hash = 31 * hash + this.date.hashCode();
        hash = 31 * hash + this.countText.hashCode();
        hash = 31 * hash + (this.unitRes == null ? 0 : this.unitRes.hashCode());
        // The nullable unitRes, status and countUpState add 0 when null, so the hash stays
        // consistent with equals for those fields.
        hash = 31 * hash + (this.status == null ? 0 : this.status.hashCode());
        return 31 * hash + (this.countUpState != null ? this.countUpState.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "WidgetEventContent(iconRes=" + this.iconRes +
                ", title=" + this.title +
                ", date=" + this.date +
                ", countText=" + this.countText +
                ", unitRes=" + this.unitRes +
                ", status=" + this.status +
                ", countUpState=" + this.countUpState + ")";
    }
}
