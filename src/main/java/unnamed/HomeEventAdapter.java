/*
 * Adapts a list of countdown events into HomeEventRow views for the home screen. submit replaces
 * the list, running it through WidgetUpdater.orderEventsForDisplay when any event has a clock time,
 * stores the today and now values, derives nextChange and hasRepeats, and then notifies observers.
 * getView reads that shared state for every row: it builds the icon, title, date and repeat line,
 * day status, arrival icon, section header and one combined accessibility text, and binds fresh
 * listeners. sectionOf, formatTimedStatus and formatDaysMagnitude are helpers that getView also
 * calls; each uses WidgetRenderer.timedCountdown to tell whether an event counts by time or only
 * by date.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.HomeEventRow;
import com.brarito.countaway.ui.MainActivity;

import java.text.NumberFormat;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class HomeEventAdapter extends BaseAdapter {
    /**
     * Set by submit: true when the section sequence built there yields more than one element;
     * getView draws section headers only while it is true.
     */
    public boolean hasRepeats;
    /**
     * The earliest Instant produced by the mapping and filtering chain in submit, or null when
     * that chain yields nothing; this class only writes it.
     */
    public Instant nextChange;
    public final MainActivity activity;
    public final CallableReference accessibilityListener;
    public final CallableReference clickListener;
    public final CallableReference longClickListener;
    public final LayoutInflater inflater;
    /**
     * A raw list whose elements are read as CountdownEvent; submit replaces it as a whole, and it
     * is never changed in place here.
     */
    public List items;
    /**
     * The date used for date-based status and progress; sectionOf and getView read this field
     * rather than deriving a date from a passed time.
     */
    public LocalDate today;
    /**
     * The time used for timed counts; getView also compares its zone with each event's target
     * zone.
     */
    public ZonedDateTime now;

    public HomeEventAdapter(MainActivity activity, CallableReference accessibilityListener,
            CallableReference clickListener, CallableReference longClickListener) {
        this.activity = activity;
        this.accessibilityListener = accessibilityListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        inflater = LayoutInflater.from(activity);
        // Starts as the shared EmptyList instance until the first submit.
        items = EmptyList.INSTANCE;
        // today and now come from two separate clock reads; submit later replaces both with values
        // from the caller.
        Clock clock = Clock.systemDefaultZone();
        ZonedDateTime time = ZonedDateTime.now(clock);
        LocalDate date = time.toLocalDate();
        today = date;
        now = ZonedDateTime.now(Clock.systemDefaultZone());
    }

    // True when the view and all of its parents are enabled.
    public static boolean isEnabledInHierarchy(View view) {
        while (view != null) {
            if (!view.isEnabled()) {
                return false;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
                continue;
            }
            view = null;
        }
        return true;
    }

    @Override
    public final CountdownEvent getItem(int position) {
        // A position outside the list fails in List.get, and an element that is not a
        // CountdownEvent fails the cast.
        return (CountdownEvent) items.get(position);
    }

    /**
     * Returns true as soon as one event has a clock time; an empty list gives false.
     */
    public final boolean hasTimedEvents() {
        List items = this.items;
        if (!items.isEmpty()) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                if (((CountdownEvent) iterator.next()).eventTime != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order. COUNT_UP mode always wins. Next, an event with a timed count is
     * PAST once elapsed and UPCOMING otherwise. Only after that is the date-based status from
     * today used. The time argument affects only the timed step.
     */
    public final EventPhase sectionOf(CountdownEvent event, ZonedDateTime time) {
        CountMode countMode = event.countMode;
        EventPhase countUp = EventPhase.COUNT_UP;
        if (countMode == CountMode.COUNT_UP) {
            return countUp;
        }
        TimedEventCount timed = WidgetRenderer.timedCountdown(event, time);
        EventPhase upcoming = EventPhase.UPCOMING;
        EventPhase past = EventPhase.PAST;
        if (timed != null) {
            if (timed.direction == CountdownPhase.ELAPSED) {
                return past;
            }
            return upcoming;
        }
        // Example: a COUNT_DOWN event without a timed count whose date status is DONE lands in
        // PAST, while one with a count-up state lands in COUNT_UP.
        EventCountValue result = CountdownSupportKt.countdownStatusOf(event, today);
        if (result.countUpState != null) {
            return countUp;
        }
        if (result.countdownStatus == CountdownStatus.DONE) {
            return past;
        }
        return upcoming;
    }

    /**
     * Callers pass the full replacement list plus the matching date and time. The fields are
     * assigned before the derived values are built because the section chain reads this.items and
     * is given the adapter itself.
     */
    public final void submit(List items, LocalDate today, ZonedDateTime now) {
        // Reordering happens only when at least one event has a clock time; otherwise the list
        // keeps the caller's order.
        if (!items.isEmpty()) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                if (((CountdownEvent) iterator.next()).eventTime != null) {
                    items = WidgetUpdater.orderEventsForDisplay(items, today, now);
                    break;
                }
            }
        }
        this.items = items;
        this.today = today;
        this.now = now;
        // For nextChange, events are mapped with now, filtered twice, mapped again and filtered
        // with now once more; the smallest remaining Instant is kept.
        IterableWrapper events = new IterableWrapper(items);
        TimeFilter firstTime = new TimeFilter(now, 0);
        CountawayFileStore mapped = new CountawayFileStore(events, firstTime, 6);
        WidgetStateLambda first = new WidgetStateLambda(11);
        FilteredSequence filtered = new FilteredSequence(mapped, false, first);
        WidgetStateLambda second = new WidgetStateLambda(4);
        FilteredSequence refiltered = new FilteredSequence(filtered, true, second);
        WidgetStateLambda third = new WidgetStateLambda(5);
        CountawayFileStore remapped = new CountawayFileStore(refiltered, third, 6);
        TimeFilter secondTime = new TimeFilter(now, 1);
        nextChange = (Instant) MinFinder.findMin(new FilteredSequence(remapped, true, secondTime));
        List currentItems = this.items;
        // The second chain maps each current item through the adapter-bound step and one more
        // mapping; only the number of elements that come out matters.
        IterableWrapper sections = new IterableWrapper(currentItems);
        BackupWorker toSection = new BackupWorker(this, now, 6);
        CountawayFileStore sectionSequence = new CountawayFileStore(sections, toSection, 6);
        WidgetStateLambda fourth = new WidgetStateLambda(12);
        CountawayFileStore sectionRows = new CountawayFileStore(sectionSequence, fourth, 4);
        Iterator iterator = sectionRows.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            iterator.next();
            // The counter is an int, so more than Integer.MAX_VALUE elements would wrap negative;
            // that case is raised as an ArithmeticException instead.
            if (++count < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        this.hasRepeats = count > 1;
        // Tells the attached list to rebind its rows, which re-runs getView against the new
        // fields.
        notifyDataSetChanged();
    }

    /**
     * Returns an empty string for events without a timed count. Otherwise it picks the string by
     * direction ordinal (0 remaining, 1 starts in, 2 elapsed) and fills it with the count's
     * formatted duration.
     */
    public final String formatTimedStatus(CountdownEvent event, ZonedDateTime time) {
        TimedEventCount timed = WidgetRenderer.timedCountdown(event, time);
        if (timed == null) {
            return "";
        }
        int ordinal = timed.direction.ordinal();
        int resId;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    WidgetStateLambda.fail();
                    return null;
                }
                resId = R.string.timed_elapsed;
            } else {
                resId = R.string.timed_starts_in;
            }
        } else {
            resId = R.string.timed_remaining;
        }
        Object[] args = {timed.formatDuration()};
        return activity.getString(resId, args);
    }

    /**
     * Returns an empty string for events without a timed count. The day count is shown in the
     * first configured locale's integer format. The plural form is chosen from the same count
     * passed through coerceAtMost with Integer.MAX_VALUE, so the int cast cannot wrap for very
     * large counts.
     */
    public final String formatDaysMagnitude(CountdownEvent event, ZonedDateTime time) {
        TimedEventCount timed = WidgetRenderer.timedCountdown(event, time);
        if (timed == null) {
            return "";
        }
        Object[] args = new Object[1];
        long days = timed.days;
        int quantity = (int) CountdownSupportKt.coerceInLong(days, 2147483647L);
        Context context = this.activity;
        args[0] = NumberFormat.getIntegerInstance(context.getResources().getConfiguration().getLocales().get(0)).format(days);
        return context.getResources().getQuantityString(R.plurals.timed_days_magnitude, quantity, args);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the event id's hash code, widened to long.
        return getItem(position).id.hashCode();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HomeEventRow row;
        // Only a HomeEventRow can be reused; any other convertView is ignored. A fresh row is
        // inflated without attaching it to the parent, since the list attaches it.
        if (convertView instanceof HomeEventRow) {
            row = (HomeEventRow) convertView;
        } else {
            row = null;
        }
        if (row == null) {
            row = (HomeEventRow) this.inflater.inflate(R.layout.item_countdown, parent, false);
        }
        CountdownEvent event = getItem(position);
        TimedEventCount timed = WidgetRenderer.timedCountdown(event, this.now);
        EventIcon icon = event.icon;
        String title = event.title;
        boolean isTimed = timed != null;
        // hasSection follows whether the event is timed. requestLayout runs only when that value
        // changes, so rebinding with the same value costs no layout pass.
        if (row.hasSection != isTimed) {
            row.hasSection = isTimed;
            row.requestLayout();
        }
        EventCountValue result = CountdownSupportKt.countdownStatusOf(event, today);
        CountDirection elapsed = CountDirection.ELAPSED;
        CountdownStatus todayStatus = CountdownStatus.TODAY;
        CountdownStatus done = CountdownStatus.DONE;
        CountDirection startsIn = CountDirection.STARTS_IN;
        // For timed events the date-based result is rebuilt from the timed count, so the status
        // line follows the exact target time.
        if (timed != null) {
            CountdownPhase direction = timed.direction;
            CountMode countMode = event.countMode;
            LocalDate occurrenceDate = timed.occurrenceDate;
            // In countdown mode the status comes from the occurrence date treated as a one-off.
            // ELAPSED forces DONE, and a date-based DONE while the timed count has not elapsed is
            // shown as TODAY.
            if (countMode == CountMode.COUNT_DOWN) {
                EventCountValue base = CountdownSupportKt.computeCountdownStatus(occurrenceDate, RepeatRule.NONE, countMode, today);
                long days = timed.days;
                CountdownStatus status;
                if (direction == CountdownPhase.ELAPSED) {
                    status = done;
                } else {
                    CountdownStatus baseStatus = base.countdownStatus;
                    status = baseStatus == done ? todayStatus : baseStatus;
                }
                result = EventCountValue.copy(base, null, days, status, null, 19);
            } else {
                // Other modes keep the date result but take the occurrence date and day count from
                // the timed count, with STARTS_IN or ELAPSED following the direction.
                result = EventCountValue.copy(result, occurrenceDate, timed.days, null,
                        direction == CountdownPhase.STARTS_IN ? startsIn : elapsed, 9);
            }
        }
        long magnitude = result.magnitude;
        CountdownStatus status = result.countdownStatus;
        LocalDate displayDate = result.displayDate;
        CountDirection countUpState = result.countUpState;
        // Clears any foreground a recycled row may still carry.
        row.setForeground(null);
        Context context = this.activity;
        // All localized text here uses the first locale of the current configuration, with the
        // medium date style.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        FormatStyle style = FormatStyle.MEDIUM;
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDate(style).withLocale(locale);
        ImageView iconView = (ImageView) row.findViewById(R.id.eventIcon);
        int iconRes;
        // The icon switches and the type switch map enum ordinals by position, so reordering
        // EventIcon or EventType constants changes which drawable and label appear. An unmatched
        // ordinal makes getView return null.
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
        Context iconContext = iconView.getContext();
        int iconLabel;
        switch (icon.ordinal()) {
            case 0:
                iconLabel = R.string.event_icon_airplane;
                break;
            case 1:
                iconLabel = R.string.event_icon_book;
                break;
            case 2:
                iconLabel = R.string.event_icon_confetti;
                break;
            case 3:
                iconLabel = R.string.event_icon_cake;
                break;
            case 4:
                iconLabel = R.string.event_icon_heart;
                break;
            case 5:
                iconLabel = R.string.event_icon_music;
                break;
            case 6:
                iconLabel = R.string.event_icon_hourglass;
                break;
            case 7:
                iconLabel = R.string.event_icon_calendar;
                break;
            case 8:
                iconLabel = R.string.event_icon_star;
                break;
            case 9:
                iconLabel = R.string.event_icon_gift;
                break;
            case 10:
                iconLabel = R.string.event_icon_flag;
                break;
            case 11:
                iconLabel = R.string.event_icon_pin;
                break;
            default:
                WidgetStateLambda.fail();
                return null;
        }
        iconView.setContentDescription(iconContext.getString(iconLabel));
        TextView titleView = (TextView) row.findViewById(R.id.eventTitle);
        // Titles are cut to 512 characters with an ellipsis. Timed rows also cap the title at two
        // lines ending in an ellipsis, while date-only rows show every line.
        titleView.setText(TextDigests.truncateWithEllipsis(title, 512));
        titleView.setMaxLines(timed == null ? Integer.MAX_VALUE : 2);
        titleView.setEllipsize(timed == null ? null : TextUtils.TruncateAt.END);
        titleView.setContentDescription(TextDigests.truncateWithEllipsis(title, 512));
        EventType type = event.type;
        int typeLabel;
        switch (type.ordinal()) {
            case 0:
                typeLabel = R.string.event_type_trip;
                break;
            case 1:
                typeLabel = R.string.event_type_exam;
                break;
            case 2:
                typeLabel = R.string.event_type_party;
                break;
            case 3:
                typeLabel = R.string.event_type_birthday;
                break;
            case 4:
                typeLabel = R.string.event_type_anniversary;
                break;
            case 5:
                typeLabel = R.string.event_type_concert;
                break;
            case 6:
                typeLabel = R.string.event_type_deadline;
                break;
            case 7:
                typeLabel = R.string.event_type_event;
                break;
            case 8:
                typeLabel = R.string.event_type_custom;
                break;
            default:
                WidgetStateLambda.fail();
                return null;
        }
        String typeName = context.getString(typeLabel);
        String dateText = displayDate.format(dateFormatter);
        // Only events with both a timed count and a clock time get the time appended, giving date
        // · time with an optional zone part.
        if (timed != null) {
            ZonedDateTime target = timed.target;
            if (event.eventTime != null) {
                Locale timeLocale = context.getResources().getConfiguration().getLocales().get(0);
                // The 12- or 24-hour skeleton follows the device setting, and
                // getBestDateTimePattern orders the fields for the locale.
                String timeText = DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(timeLocale,
                        DateFormat.is24HourFormat(context) ? "Hm" : "hm"), timeLocale).format(target);
                // A local time with several valid offsets falls into a DST overlap.
                boolean ambiguous = target.getZone().getRules().getValidOffsets(target.toLocalDateTime()).size() > 1;
                String zoneText;
                // The zone part is left out only when the target shares now's zone and its local
                // time is unambiguous. Otherwise it shows the zone name, and in an overlap it adds
                // the offset in parentheses so the two possible times can be told apart.
                if (CountdownSupportKt.equalsNullable(target.getZone(), this.now.getZone()) && !ambiguous) {
                    zoneText = "";
                } else {
                    String zoneName = target.format(DateTimeFormatter.ofPattern("z", locale));
                    String offsetText;
                    if (ambiguous) {
                        offsetText = " (" + target.getOffset() + ")";
                    } else {
                        offsetText = "";
                    }
                    zoneText = " \u00b7 " + zoneName + offsetText;
                }
                dateText = dateText + " \u00b7 " + timeText + zoneText;
            }
        }
        int sinceDate = R.string.home_since_date;
        String meta;
        // Count-up rows show a start or since line. Timed rows reuse dateText with its time;
        // date-only rows format displayDate alone.
        if (countUpState != null && timed != null) {
            meta = context.getString(countUpState == startsIn ? R.string.home_start_date : sinceDate, dateText);
        } else if (countUpState != null) {
            meta = context.getString(countUpState == startsIn ? R.string.home_start_date : sinceDate,
                    displayDate.format(DateTimeFormatter.ofLocalizedDate(style)
                    .withLocale(context.getResources().getConfiguration().getLocales().get(0))));
        } else {
            // Countdown rows show the type and the date, and repeating events add a repeat label
            // chosen by ordinal.
            RepeatRule repeatRule = event.repeatRule;
            if (repeatRule == RepeatRule.NONE) {
                meta = context.getString(R.string.event_meta, typeName, dateText);
            } else {
                int ordinal = repeatRule.ordinal();
                int repeatLabel;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                WidgetStateLambda.fail();
                                return null;
                            }
                            repeatLabel = R.string.repeat_yearly;
                        } else {
                            repeatLabel = R.string.repeat_monthly;
                        }
                    } else {
                        repeatLabel = R.string.repeat_weekly;
                    }
                } else {
                    repeatLabel = R.string.repeat_never;
                }
                meta = context.getString(R.string.event_meta_repeating, typeName, dateText, context.getString(repeatLabel));
            }
        }
        CountUpProgress progress = event.progress;
        LocalDate eventDate = event.date;
        Number goalDays = progress.goalDays;
        LocalDate targetDate;
        // With a goal, the target is event.date plus goalDays. For example, a 30-day goal shows
        // the target date on a second line until today reaches date + 30, and shows the reached
        // text from then on.
        if (goalDays != null) {
            targetDate = eventDate.plusDays(goalDays.intValue());
        } else {
            targetDate = null;
        }
        TextView metaView = (TextView) row.findViewById(R.id.eventMeta);
        String metaText;
        if (targetDate == null) {
            metaText = meta;
        } else {
            String progressText;
            if (!today.isBefore(targetDate)) {
                progressText = context.getString(R.string.progress_reached);
            } else {
                progressText = context.getString(R.string.progress_target_date,
                        targetDate.format(DateTimeFormatter.ofLocalizedDate(style).withLocale(locale)));
            }
            metaText = new StringBuilder(meta).append("\n").append(progressText).toString();
        }
        metaView.setText(metaText);
        TextView timeDetailView = (TextView) row.findViewById(R.id.eventTimeDetail);
        // The detail line appears only for timed rows, and its text recomputes the count from now.
        timeDetailView.setVisibility(timed == null ? View.GONE : View.VISIBLE);
        String detailText;
        TimedEventCount current;
        if (timed != null && (current = WidgetRenderer.timedCountdown(event, this.now)) != null) {
            detailText = current.formatDuration();
        } else {
            detailText = "";
        }
        timeDetailView.setText(detailText);
        // Marked as not a live region, so its text changes are not announced automatically.
        timeDetailView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_NONE);
        TextView statusView = (TextView) row.findViewById(R.id.eventStatus);
        // Cancels any running status animation and drops its end action; the lines below reset
        // weight, scale and alpha, so a recycled row never keeps a half-finished animation.
        statusView.animate().withEndAction(null).cancel();
        String statusText;
        if (timed == null) {
            Context statusContext = statusView.getContext();
            // On date-only rows TODAY has its own text. Otherwise the plural is chosen in this
            // order: start, since, ago, the three nearest days, then plain days. It is filled with
            // the locale-formatted magnitude, with the quantity capped as in formatDaysMagnitude.
            if (status == todayStatus) {
                statusText = statusContext.getString(R.string.status_today);
            } else {
                int plural = countUpState == startsIn ? R.plurals.home_days_until_start
                        : countUpState == elapsed ? R.plurals.home_days_since
                        : status == done ? R.plurals.home_days_ago
                        : status != CountdownStatus.THREE_DAYS && status != CountdownStatus.TWO_DAYS
                                && status != CountdownStatus.TOMORROW ? R.plurals.home_days
                        : R.plurals.home_days_arrival;
                Object[] args = new Object[1];
                args[0] = NumberFormat.getIntegerInstance(statusContext.getResources().getConfiguration().getLocales().get(0))
                        .format(magnitude);
                statusText = statusContext.getResources().getQuantityString(plural,
                        (int) CountdownSupportKt.coerceInLong(magnitude, 2147483647L), args);
            }
        } else {
            // Timed rows use the day magnitude for both the text and the description.
            statusText = formatDaysMagnitude(event, this.now);
        }
        statusView.setText(statusText);
        String statusDescription;
        if (timed == null) {
            Context statusContext = statusView.getContext();
            statusDescription = WidgetUpdater.formatEventStatus(statusContext, result);
        } else {
            statusDescription = formatDaysMagnitude(event, this.now);
        }
        statusView.setContentDescription(statusDescription);
        statusView.setTypeface(statusView.getTypeface(), Typeface.BOLD);
        statusView.setScaleX(1.0F);
        statusView.setScaleY(1.0F);
        statusView.setAlpha(1.0F);
        ImageView arrivalView = (ImageView) row.findViewById(R.id.eventArrival);
        ArrivalCheck arrival;
        // Only THREE_DAYS, TWO_DAYS, TOMORROW and TODAY map to an arrival state; every other
        // status, and a null one, gives NONE.
        if (status == null) {
            arrival = ArrivalCheck.NONE;
        } else {
            switch (status) {
                case THREE_DAYS:
                    arrival = ArrivalCheck.THREE_DAYS;
                    break;
                case TWO_DAYS:
                    arrival = ArrivalCheck.TWO_DAYS;
                    break;
                case TOMORROW:
                    arrival = ArrivalCheck.TOMORROW;
                    break;
                case TODAY:
                    arrival = ArrivalCheck.TODAY;
                    break;
                default:
                    arrival = ArrivalCheck.NONE;
                    break;
            }
        }
        int arrivalRes;
        // The arrival icon is hidden at large font scales.
        if (context.getResources().getConfiguration().fontScale <= 1.3F) {
            // The first ArrivalCheck ordinal gets no drawable; each of the next four gets its own.
            int ordinal = arrival.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            if (ordinal != 4) {
                                WidgetStateLambda.fail();
                                return null;
                            }
                            arrivalRes = R.drawable.ic_arrival_party;
                        } else {
                            arrivalRes = R.drawable.ic_arrival_excited;
                        }
                    } else {
                        arrivalRes = R.drawable.ic_arrival_grin;
                    }
                } else {
                    arrivalRes = R.drawable.ic_arrival_smile;
                }
            } else {
                arrivalRes = 0;
            }
        } else {
            arrivalRes = 0;
        }
        // The tag holds the drawable id that is shown, or 0 when the icon is hidden.
        arrivalView.setTag(Integer.valueOf(arrivalRes));
        if (arrivalRes == 0) {
            arrivalView.setImageDrawable(null);
            arrivalView.setVisibility(View.GONE);
        } else {
            arrivalView.setImageResource(arrivalRes);
            arrivalView.setVisibility(View.VISIBLE);
        }
        EventPhase section = sectionOf(event, this.now);
        // The first row has no previous section, so its section always counts as a change.
        EventPhase previousSection = position > 0 ? sectionOf((CountdownEvent) items.get(position - 1), this.now) : null;
        String sectionDescription;
        // A header is drawn where the section changes from the row above, and only while
        // hasRepeats is set. For example, sections upcoming, upcoming, past put headers on rows 0
        // and 2. Section ordinals map 0 to upcoming, 1 to count-up and 2 to past.
        if (this.hasRepeats && previousSection != section) {
            int ordinal = section.ordinal();
            Pair labels;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        WidgetStateLambda.fail();
                        return null;
                    }
                    Integer label = R.string.home_section_past;
                    Integer accessibilityLabel = R.string.home_section_past_accessibility;
                    labels = new Pair(label, accessibilityLabel);
                } else {
                    Integer label = R.string.home_section_count_up;
                    Integer accessibilityLabel = R.string.home_section_count_up_accessibility;
                    labels = new Pair(label, accessibilityLabel);
                }
            } else {
                Integer label = R.string.home_section_upcoming;
                Integer accessibilityLabel = R.string.home_section_upcoming_accessibility;
                labels = new Pair(label, accessibilityLabel);
            }
            int labelRes = ((Number) labels.first).intValue();
            int accessibilityRes = ((Number) labels.second).intValue();
            String sectionTitle = context.getString(labelRes);
            sectionDescription = context.getString(accessibilityRes);
            row.setSection(sectionTitle, sectionDescription);
        } else {
            // A recycled row must lose any header left from its previous binding.
            row.setSection(null, null);
            sectionDescription = null;
        }
        // The row is announced as one text joined with commas: section, title, meta line, timed
        // status and status description, with null parts dropped.
        row.setContentDescription(CollectionUtils.joinToString(CollectionUtils.filterNotNull(new CharSequence[]{sectionDescription,
                TextDigests.truncateWithEllipsis(title, 512), meta,
                timed != null ? formatTimedStatus(event, this.now) : null, statusView.getContentDescription()}), ", ", null, 62));
        // Listeners are created on every bind, so each holds the event this row now shows.
        row.setAccessibilityDelegate(new WidgetAccessibilityDelegate(this, this.accessibilityListener, event));
        row.setOnClickListener(new EventClickListener(this, row, this.clickListener, event));
        row.setFocusable(true);
        row.setOnLongClickListener(new HomeRowLongClickListener(this, row, this.accessibilityListener, event));
        View actionsView = row.findViewById(R.id.eventActions);
        // The actions button carries the event id as its tag.
        actionsView.setTag(event.id);
        actionsView.setVisibility(View.VISIBLE);
        actionsView.setContentDescription(actionsView.getContext().getString(R.string.event_actions_description,
                TextDigests.truncateWithEllipsis(title, 512)));
        actionsView.setOnClickListener(new EventClickListener(this, actionsView, event));
        return row;
    }

    /** True when the view and every view above it are enabled. */
    public static boolean isViewChainEnabled(View view) {
        for (Object current = view; current instanceof View; current = ((View) current).getParent()) {
            if (!((View) current).isEnabled()) {
                return false;
            }
        }
        return true;
    }
}
