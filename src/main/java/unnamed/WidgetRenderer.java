/*
 * Turns countdown events into home-screen widget content and share images. eventContent maps an
 * event to an icon, a count and a unit string. layoutFor decides which rows fit for a text style,
 * font scale and height, and bindEvent writes both results into RemoteViews; bindPlaceholder does
 * the same with fixed text. resolveWidgetSize and candidateSizes turn launcher options into a dp
 * size, and backgroundBitmap and monogramBitmap draw art capped at 360 px on the longest side.
 * timedCountdown and timedShareText handle events with a time and zone, and saveShareCard writes a
 * PNG to the cache; every method is static and the class keeps no fields.
 */
package unnamed;

import android.util.TypedValue;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.SizeF;
import android.view.View;
import android.widget.RemoteViews;

import com.brarito.countaway.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public abstract class WidgetRenderer {
    /**
     * Text edges are smoothed; color, size and typeface are applied in that order to a new paint
     * for each call.
     */
    public static TextPaint textPaint(int color, float textSize, Typeface typeface) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        return paint;
    }

    /**
     * Returns normally for any value that is not a Failure, null included; otherwise the
     * stored exception is rethrown unchanged, checked ones included, through sneakyThrow.
     */
    public static final void throwOnFailure(Object result) {
        try {
            if (result instanceof Failure) {
                // The throw is caught just below and passed to sneakyThrow, so the caller receives
                // the original throwable, not a wrapper.
                throw ((Failure) result).exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Uri saveShareCard(Context context, Bitmap bitmap) {
        try {
            File directory = new File(context.getCacheDir(), "share-cards");
            // mkdirs runs only when the folder is missing, so a false result here means the folder
            // could not be made.
            if (!directory.exists() && !directory.mkdirs()) {
                WidgetStateLambda.error("Could not create share cache");
                return null;
            }
            // Cards older than one day are removed before a new one is written.
            long cutoff = System.currentTimeMillis() - 86400000L;
            // listFiles gives null on an I/O error, and old-card cleanup is then skipped without
            // failing the save.
            File[] files = directory.listFiles();
            if (files != null) {
                // Stale files are gathered first and deleted afterwards; directories are skipped
                // by isFile, and a failed delete is ignored so that file simply stays.
                ArrayList stale = new ArrayList<>();
                for (File existing : files) {
                    if (existing.isFile() && existing.lastModified() < cutoff) {
                        stale.add(existing);
                    }
                }
                int size = stale.size();
                for (int index = 0; index < size; index++) {
                    ((File) stale.get(index)).delete();
                }
            }
            // Milliseconds plus a random UUID keep two cards written in the same millisecond from
            // sharing a name.
            File cardFile = new File(directory,
                    "countaway-share-" + System.currentTimeMillis() + "-" + UUID.randomUUID() + ".png");
            FileOutputStream stream;
            // If the stream cannot be opened, the empty path is removed before the error
            // propagates.
            try {
                stream = new FileOutputStream(cardFile);
            } catch (Throwable e) {
                cardFile.delete();
                throw e;
            }
            try {
                // PNG is lossless, so the quality argument of 100 has no effect; a false return
                // from compress becomes an IllegalStateException handled below.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    throw new IllegalStateException("Could not encode share card");
                }
            } catch (Throwable e) {
                // closeFinally receives both the stream and the encoding failure; whichever
                // throwable leaves this block, the partial card is deleted before it propagates.
                try {
                    CountdownSupportKt.closeQuietly(stream, e);
                    throw e;
                } catch (Throwable e2) {
                    cardFile.delete();
                    throw e2;
                }
            }
            // Closing is done on its own so that a failure while closing also removes the file
            // instead of publishing a broken card.
            try {
                stream.close();
            } catch (Throwable e) {
                cardFile.delete();
                throw e;
            }
            return new Uri.Builder().scheme("content").authority(shareAuthority(context)).appendPath("card")
                    .appendPath(cardFile.getName()).build();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Round caps and joins soften line ends. setAlpha runs after setColor, so the clamped alpha
     * replaces the color's own alpha; for example 300 becomes 255 and -4 becomes 0.
     */
    public static Paint strokePaint(int color, int alpha, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAlpha(CountdownSupportKt.coerceIn(alpha, 0, 255));
        return paint;
    }

    /**
     * Uses the larger of 1.1 × scale and 1.8% of the shorter side, so strokes grow with the bitmap
     * but never drop below a density-based floor. Example: a 360 × 180 bitmap at scale 1.2 gives
     * max(1.32, 3.24) = 3.24 px.
     */
    public static float decorationStrokeWidth(float width, float height, float scale) {
        return Math.max(scale * 1.1F, Math.min(width, height) * 0.018F);
    }

    /**
     * Fills the event widget's views from content and the WidgetLayout chosen by layoutFor. The
     * milestone view is always cleared and hidden here.
     */
    public static void bindEvent(Context context, RemoteViews views, WidgetEventContent content, EventTextStyle style,
            float fontScale, int heightDp, int widthDp) {
        String title = content.title;
        // The layout is computed once, and every visibility, the title line limit and the count
        // text below come from it.
        WidgetLayout layout = layoutFor(content, style, fontScale, heightDp);
        int titleMaxLines = layout.titleMaxLines;
        boolean showTitle = layout.showTitle;
        boolean showIcon = layout.showIcon;
        views.setViewVisibility(R.id.widgetIcon, showIcon ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widgetTitle, showTitle ? View.VISIBLE : View.GONE);
        views.setInt(R.id.widgetTitle, "setMaxLines", titleMaxLines);
        views.setImageViewResource(R.id.widgetIcon, content.iconRes);
        views.setTextViewText(R.id.widgetTitle, title);
        // Only compact-style titles that TitleLayoutHelper.needsFitting flags are refitted to
        // widthDp; the fitted line count, size and text override the values set just above.
        if (style == EventTextStyle.COMPACT && showTitle && TitleLayoutHelper.needsFitting(title)) {
            CompactTitleLayout fitted = TitleLayoutHelper.fit(context, title, widthDp, titleMaxLines);
            views.setInt(R.id.widgetTitle, "setMaxLines", fitted.maxLines);
            views.setTextViewTextSize(R.id.widgetTitle, TypedValue.COMPLEX_UNIT_SP, fitted.sizeSp);
            views.setTextViewText(R.id.widgetTitle, fitted.text);
        }
        views.setTextViewText(R.id.widgetCount, layout.countText);
        // unitRes is boxed and unboxed here; a null getString result is shown as an empty string.
        String unit = context.getString(layout.unitRes.intValue());
        views.setTextViewText(R.id.widgetUnit, unit == null ? "" : unit);
        views.setTextViewText(R.id.widgetDate, content.formatDate(context));
        views.setTextViewText(R.id.widgetMilestone, "");
        views.setViewVisibility(R.id.widgetUnit, layout.showUnit ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widgetMilestone, View.GONE);
        views.setViewVisibility(R.id.widgetDate, layout.showDate ? View.VISIBLE : View.GONE);
        // The description goes on the root view, so accessibility services read the whole widget
        // as one item.
        views.setContentDescription(R.id.widgetRoot, content.describe(context));
    }

    /**
     * Binds fixed title, unit and count strings with the calendar icon. The date and milestone
     * rows are always emptied and hidden, and only the icon, title and unit visibility depend on
     * placeholderPresentation.
     */
    public static void bindPlaceholder(RemoteViews views, EventTextStyle style, float fontScale, String title,
            String unit, String count, int heightDp) {
        WidgetPlaceholderPresentation presentation = placeholderPresentation(style, fontScale, heightDp);
        views.setImageViewResource(R.id.widgetIcon, R.drawable.ic_event_calendar);
        views.setTextViewText(R.id.widgetTitle, title);
        views.setTextViewText(R.id.widgetCount, count);
        views.setTextViewText(R.id.widgetUnit, unit);
        views.setTextViewText(R.id.widgetDate, "");
        views.setTextViewText(R.id.widgetMilestone, "");
        views.setInt(R.id.widgetTitle, "setMaxLines", presentation.titleMaxLines);
        views.setViewVisibility(R.id.widgetIcon, presentation.showIcon ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widgetTitle, presentation.showTitle ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widgetUnit, presentation.showUnit ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widgetDate, View.GONE);
        views.setViewVisibility(R.id.widgetMilestone, View.GONE);
    }

    /**
     * Example: package com.example gives authority com.example.share.
     */
    public static String shareAuthority(Context context) {
        return context.getPackageName() + ".share";
    }

    /**
     * Picks the supported language tag that best matches the locale: same language and script first,
     * then a same-language tag without a script.
     */
    public static String pickLocaleTag(Locale locale, ArrayList supportedTags, ValueCallback scriptLookup) {
        // Locale.ROOT keeps lowercasing independent of the device language. A blank language skips
        // all matching and returns null.
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        if (!StringUtils.isBlank(language)) {
            // Each supported tag is parsed in its given order, and that order decides ties, since
            // both passes below return the first hit.
            ArrayList candidates = new ArrayList<>(CollectionUtils.sizeOrDefault(supportedTags));
            int size = supportedTags.size();
            for (int index = 0; index < size; index++) {
                candidates.add(Locale.forLanguageTag((String) supportedTags.get(index)));
            }
            ArrayList sameLanguage = new ArrayList<>();
            int candidateCount = candidates.size();
            for (int index = 0; index < candidateCount; index++) {
                Object candidate = candidates.get(index);
                // A candidate counts as same-language when CountdownSupportKt.equalsNullable
                // reports its language equal to the lowercased one.
                if (CountdownSupportKt.equalsNullable(((Locale) candidate).getLanguage(), language)) {
                    sameLanguage.add(candidate);
                }
            }
            if (!sameLanguage.isEmpty()) {
                // A blank script on the locale is treated as absent, and only then is scriptLookup
                // asked; a blank answer from it is also treated as absent.
                String script = locale.getScript();
                if (StringUtils.isBlank(script)) {
                    script = null;
                }
                if (script == null) {
                    script = (String) scriptLookup.accept(locale);
                    if (script == null || StringUtils.isBlank(script)) {
                        script = null;
                    }
                }
                int matchCount = sameLanguage.size();
                // Script pass example: a locale whose lookup yields Hant, with supported tags
                // zh-Hans, zh-Hant and zh, returns zh-Hant. With no script at all, the second pass
                // returns zh. If only scripted tags share the language and none matches, the
                // result is null.
                if (script != null) {
                    for (int index = 0; index < matchCount; index++) {
                        Locale match = (Locale) sameLanguage.get(index);
                        String matchScript = match.getScript();
                        if (matchScript != null && matchScript.equalsIgnoreCase(script)) {
                            return match.toLanguageTag();
                        }
                    }
                }
                for (int index = 0; index < matchCount; index++) {
                    Locale match = (Locale) sameLanguage.get(index);
                    if (StringUtils.isBlank(match.getScript())) {
                        return match.toLanguageTag();
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Falls back to 150 × 50 dp when shortDefault is set, otherwise to
     * DefaultWidgetSize.INSTANCE. Each option must be present and within 1..2048 to be used,
     * otherwise the fallback stands in.
     */
    public static WidgetPreviewDimensions resolveWidgetSize(Bundle options, boolean landscape, boolean shortDefault,
            float density) {
        WidgetPreviewDimensions fallback;
        if (shortDefault) {
            fallback = new WidgetPreviewDimensions(150, 50);
        } else {
            fallback = DefaultWidgetSize.INSTANCE;
        }
        Integer minWidth = optionalInt(options, "appWidgetMinWidth");
        Integer minHeight = optionalInt(options, "appWidgetMinHeight");
        Integer maxWidth = optionalInt(options, "appWidgetMaxWidth");
        Integer maxHeight = optionalInt(options, "appWidgetMaxHeight");
        int minWidthDp = validDimension(minWidth, fallback.widthDp);
        int minHeightDp = validDimension(minHeight, fallback.heightDp);
        // Portrait pairs the minimum width with the maximum height, and landscape pairs the
        // maximum width with the minimum height.
        int portraitWidth = validDimension(minWidth, minWidthDp);
        int landscapeWidth = validDimension(maxWidth, minWidthDp);
        int landscapeHeight = validDimension(minHeight, minHeightDp);
        int portraitHeight = validDimension(maxHeight, minHeightDp);
        WidgetOrientationDimensions sizes;
        // The pairing is kept only when it is consistent; otherwise both orientations use the
        // minimum size. Example: min 110 × 40 and max 250 × 110 give portrait 110 × 110 and
        // landscape 250 × 40.
        if (landscapeWidth >= portraitWidth && portraitHeight >= landscapeHeight) {
            sizes = new WidgetOrientationDimensions(new WidgetPreviewDimensions(portraitWidth, portraitHeight),
                    new WidgetPreviewDimensions(landscapeWidth, landscapeHeight));
        } else {
            sizes = new WidgetOrientationDimensions(new WidgetPreviewDimensions(minWidthDp, minHeightDp),
                    new WidgetPreviewDimensions(minWidthDp, minHeightDp));
        }
        WidgetPreviewDimensions chosen;
        if (landscape) {
            chosen = sizes.landscape;
        } else {
            chosen = sizes.portrait;
        }
        int chosenWidth = chosen.widthDp;
        // From API 31 the host can report exact sizes as SizeF entries under appWidgetSizes; a
        // missing list is treated as empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Iterable reported = options.getParcelableArrayList("appWidgetSizes");
            if (reported == null) {
                reported = EmptyList.INSTANCE;
            }
            ArrayList list = new ArrayList<>(CollectionUtils.sizeOrDefault(reported));
            for (SizeF size : (Iterable<SizeF>) reported) {
                list.add(new FloatSizeDp(size.getWidth(), size.getHeight()));
            }
            // The reported size closest to the chosen one wins.
            Iterator iterator = candidateSizes(list, density).iterator();
            FloatSizeDp nearest = null;
            // Distance is squared and in dp. Only a strictly smaller distance replaces the current
            // best, so ties keep the earlier candidate. Example: with chosen 110 × 110, a
            // candidate of 100 × 100 scores 200 and one of 120 × 105 scores 125, so 120 × 105
            // wins.
            if (iterator.hasNext()) {
                nearest = (FloatSizeDp) iterator.next();
                float chosenHeight = chosen.heightDp;
                float dx = nearest.width - chosenWidth;
                float dy = nearest.height - chosenHeight;
                float best = dy * dy + dx * dx;
                while (iterator.hasNext()) {
                    FloatSizeDp candidate = (FloatSizeDp) iterator.next();
                    float cx = candidate.width - chosenWidth;
                    float cy = candidate.height - chosenHeight;
                    float distance = cy * cy + cx * cx;
                    if (Float.compare(best, distance) > 0) {
                        nearest = candidate;
                        best = distance;
                    }
                }
            }
            if (nearest != null) {
                // The nearest size is rounded to whole dp and floored at 1 in each dimension.
                int width = CountdownSupportKt.roundFloat(nearest.width);
                int height = CountdownSupportKt.roundFloat(nearest.height);
                return new WidgetPreviewDimensions(width < 1 ? 1 : width, height < 1 ? 1 : height);
            }
        }
        // Below API 31, or when candidateSizes returns nothing usable, the orientation size from
        // the options is returned.
        return chosen;
    }

    /**
     * containsKey separates a missing key from a stored 0. A present key holding a non-int value
     * makes getInt return 0, which validDimension then rejects.
     */
    public static final Integer optionalInt(Bundle bundle, String key) {
        if (bundle.containsKey(key)) {
            return bundle.getInt(key);
        }
        return null;
    }

    /**
     * Returns CHECK_NOTIFICATIONS when reminders are off or a reminder date can be computed. The
     * reminder date is the next occurrence searched from today plus the reminder offset, minus
     * that offset again. With no offset or no occurrence, an unchanged existing event (same date,
     * reminder and repeat) gives NONE, and anything else gives SHOW_SCHEDULE_UNAVAILABLE.
     */
    public static StartupAction startupAction(CountdownEvent existing, LocalDate date, ReminderMode reminder,
            RepeatRule repeat, LocalDate today) {
        if (reminder != ReminderMode.OFF) {
            Integer offsetDays = reminder.offsetDays;
            LocalDate reminderDate = null;
            if (offsetDays != null) {
                long offset = offsetDays.intValue();
                LocalDate next = CountdownSupportKt.nextRepeat(date, repeat, today.plusDays(offset));
                if (next != null) {
                    reminderDate = next.minusDays(offset);
                }
            }
            if (reminderDate == null) {
                if (existing != null && CountdownSupportKt.equalsNullable(existing.date, date)
                        && existing.reminder == reminder && existing.repeatRule == repeat) {
                    return StartupAction.NONE;
                }
                return StartupAction.SHOW_SCHEDULE_UNAVAILABLE;
            }
        }
        return StartupAction.CHECK_NOTIFICATIONS;
    }

    /**
     * Alpha is clamped to 0..255 and replaces the color's own alpha, because setAlpha runs after
     * setColor.
     */
    public static Paint fillPaint(int color, int alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(CountdownSupportKt.coerceIn(alpha, 0, 255));
        return paint;
    }

    /**
     * A count-up phase takes priority over status when choosing the unit string, and the singular
     * form is used only when days is exactly 1. Ordinals without a case reach
     * WidgetStateLambda.fail, and null is returned after it.
     */
    public static WidgetEventContent eventContent(CountdownEvent event, LocalDate today) {
        EventCountValue result = CountdownSupportKt.countdownStatusOf(event, today);
        long days = result.magnitude;
        CountDirection phase = result.countUpState;
        int unitRes;
        if (phase != null) {
            switch (phase.ordinal()) {
                case 0:
                    unitRes = days == 1L ? R.string.count_up_day_elapsed : R.string.count_up_days_elapsed;
                    break;
                case 1:
                    unitRes = days == 1L ? R.string.count_up_day_until_start : R.string.count_up_days_until_start;
                    break;
                default:
                    WidgetStateLambda.fail();
                    return null;
            }
        } else {
            // A result with neither a phase nor a status is reported through
            // WidgetStateLambda.error and yields null.
            CountdownStatus status = result.countdownStatus;
            if (status == null) {
                WidgetStateLambda.error("Required value was null.");
                return null;
            }
            // Status ordinals 0 to 2 share the days-left unit, while 3 and 4 use the tomorrow and
            // today strings no matter what the count is.
            switch (status.ordinal()) {
                case 0:
                case 1:
                case 2:
                    unitRes = R.string.widget_days_left;
                    break;
                case 3:
                    unitRes = R.string.status_tomorrow;
                    break;
                case 4:
                    unitRes = R.string.status_today;
                    break;
                case 5:
                    unitRes = days == 1L ? R.string.widget_day_ago : R.string.widget_days_ago;
                    break;
                default:
                    WidgetStateLambda.fail();
                    return null;
            }
        }
        EventIcon icon = event.icon;
        int iconRes;
        // Icons are chosen by enum ordinal, so reordering EventIcon constants would silently
        // change which drawable each event shows.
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
        // The count text is the plain decimal day count; for example 12 days gives 12.
        return new WidgetEventContent(iconRes, event.title, result.displayDate, String.valueOf(days), unitRes,
                result.countdownStatus, result.countUpState);
    }

    /** Returns the value when it lies in 1..2048, otherwise the fallback. */
    public static final int validDimension(Integer value, int fallback) {
        // Example: null, 0, -5 and 4000 all give the fallback, while 2048 is kept.
        if (value != null) {
            int intValue = value.intValue();
            if (intValue > 0 && intValue <= 2048) {
                return intValue;
            }
        }
        return fallback;
    }

    /**
     * Each color is ORed in long arithmetic with full alpha and then narrowed to int. Example:
     * 0x102030 becomes 0xFF102030, a negative int holding an opaque ARGB color.
     */
    public static WidgetPalette opaquePalette(int primary, int secondary, int accent) {
        return new WidgetPalette((int) (primary | 0xff000000L), (int) (secondary | 0xff000000L),
                (int) (accent | 0xff000000L));
    }

    /**
     * Uses the same 1.3 and 1.75 font-scale thresholds as layoutFor. The unit shows for ordinal 2
     * below scale 1.3, for ordinal 3 below 1.75, and never for other styles. SHORT titles get
     * (height - 6) / ceil(14 × scale) lines, clamped to 1..2; for example height 40 at scale 1
     * gives 34 / 14 = 2, and height 18 gives 0, raised to 1.
     */
    public static WidgetPlaceholderPresentation placeholderPresentation(EventTextStyle style, float fontScale,
            int heightDp) {
        boolean showIcon = style == EventTextStyle.SHORT || style == EventTextStyle.LARGE && fontScale < 1.3F;
        boolean showTitle = style != EventTextStyle.COMPACT || fontScale < 1.3F;
        int ordinal = style.ordinal();
        boolean showUnit = ordinal != 2 ? ordinal == 3 && fontScale < 1.75F : fontScale < 1.3F;
        int titleMaxLines = style == EventTextStyle.SHORT
                ? CountdownSupportKt.coerceIn((heightDp - 6) / (int) (float) Math.ceil(14.0F * fontScale), 1, 2)
                : 1;
        return new WidgetPlaceholderPresentation(showIcon, showTitle, showUnit, titleMaxLines);
    }

    /**
     * Wraps the arguments in a throwaway CountdownEvent so timedCountdown can find the target
     * moment. It then formats the gap as a headline, a minute line, a full sentence and a when
     * string. A null countdown, which happens when time or zone is missing, ends in
     * WidgetStateLambda.error.
     */
    public static TimedShareParts timedShareText(Context context, LocalDate date, RepeatRule repeat,
            CountMode direction, LocalTime time, ZoneId zone, ZonedDateTime now) {
        TimedEventCount countdown = timedCountdown(
                new CountdownEvent("share", date, repeat, direction, time, zone, 2096), now);
        if (countdown != null) {
            CountdownPhase phase = countdown.direction;
            ZonedDateTime target = countdown.target;
            Duration duration;
            // The order of the two instants follows the phase, so the duration is not negative.
            if (phase == CountdownPhase.ELAPSED) {
                duration = Duration.between(target.toInstant(), now.toInstant());
            } else {
                duration = Duration.between(now.toInstant(), target.toInstant());
            }
            // Whole minutes are split with truncation. Example: 1565 minutes gives 1565 / 1440 = 1
            // d, 125 / 60 = 2 h and 1565 % 60 = 5 min.
            long totalMinutes = duration.toMinutes();
            long days = totalMinutes / 1440L;
            long hours = totalMinutes % 1440L / 60L;
            long minutes = totalMinutes % 60L;
            int labelRes;
            // Phase ordinals 0, 1 and 2 pick the remaining, starts-in and elapsed labels; any
            // other ordinal reaches fail.
            switch (phase.ordinal()) {
                case 0:
                    labelRes = R.string.timed_remaining;
                    break;
                case 1:
                    labelRes = R.string.timed_starts_in;
                    break;
                case 2:
                    labelRes = R.string.timed_elapsed;
                    break;
                default:
                    WidgetStateLambda.fail();
                    return null;
            }
            String detail;
            // An exact zero uses the now string, and under one minute uses the less-than-a-minute
            // string. Otherwise the detail reads like 1 d · 2 h · 5 min.
            if (duration.isZero()) {
                detail = context.getString(R.string.share_timed_now);
            } else if (totalMinutes == 0L) {
                detail = context.getString(R.string.share_timed_less_than_minute);
            } else {
                detail = days + " d \u00b7 " + hours + " h \u00b7 " + minutes + " min";
            }
            String sentence;
            if (duration.isZero()) {
                sentence = detail;
            } else {
                // Every non-zero sentence gets the approximation sign and a space in front of the
                // detail inside the label.
                sentence = context.getString(labelRes, "\u2248 ".concat(detail));
            }
            // Example: 1565 minutes gives the headline ≈ 1 d · 2 h and the minute line label with
            // 5 min. Under a minute, the headline is the detail string and the minute argument is
            // empty.
            String headline = totalMinutes == 0L ? detail : "\u2248 " + days + " d \u00b7 " + hours + " h";
            String minuteLine = context.getString(labelRes, totalMinutes == 0L ? "" : minutes + " min");
            // Trailing spaces and middle dots are trimmed from the minute line.
            CharSequence trimmed = "";
            // The scan starts at the end and keeps everything up to the first character that is
            // neither a space nor a middle dot. If every character is trimmable, the subtitle
            // stays empty.
            char[] trailing = {' ', '\u00b7'};
            for (int index = minuteLine.length() - 1; index >= 0; index--) {
                char charAt = minuteLine.charAt(index);
                boolean trimmable = false;
                for (char candidate : trailing) {
                    if (charAt == candidate) {
                        trimmable = true;
                        break;
                    }
                }
                if (!trimmable) {
                    trimmed = minuteLine.subSequence(0, index + 1);
                    break;
                }
            }
            String subtitle = trimmed.toString();
            String when = CountdownSupportKt.formatDateTime(context, target);
            // More than one valid offset means the local time falls in a daylight-saving overlap,
            // so the offset is needed to tell which moment is meant.
            boolean ambiguous = zone.getRules().getValidOffsets(target.toLocalDateTime()).size() > 1;
            // Example suffix: · Europe/Paris (+02:00), added when the event zone differs from the
            // viewer's zone or the time is ambiguous.
            if (!zone.equals(now.getZone()) || ambiguous) {
                String zoneId = zone.getId();
                ZoneOffset offset = target.getOffset();
                when = new StringBuilder(when).append(" \u00b7 ").append(zoneId).append(" (").append(offset).append(")")
                        .toString();
            }
            return new TimedShareParts(countdown.occurrenceDate, headline, subtitle, sentence, when);
        }
        WidgetStateLambda.error("Required value was null.");
        return null;
    }

    /**
     * Converts the dp size, floored at 1, to pixels, then scales it down so the longest side is at
     * most 360 px. Example: 300 × 150 dp at density 3 gives 900 × 450 px, a downscale of 0.4, a
     * 360 × 180 bitmap and scale 1.2. scale converts dp to bitmap pixels for the radius and
     * strokes.
     */
    public static Bitmap backgroundBitmap(Context context, BackgroundStyle style, boolean dark, int widthDp,
            int heightDp, boolean omitOrb) {
        float density = context.getResources().getDisplayMetrics().density;
        int fullWidth = CountdownSupportKt.roundFloat((widthDp < 1 ? 1 : widthDp) * density);
        if (fullWidth < 1) {
            fullWidth = 1;
        }
        int fullHeight = CountdownSupportKt.roundFloat((heightDp < 1 ? 1 : heightDp) * density);
        if (fullHeight < 1) {
            fullHeight = 1;
        }
        // Bitmaps are capped at 360 px on their longest side.
        int largest = Math.max(fullWidth, fullHeight);
        float downscale;
        if (largest > 360) {
            downscale = 360.0F / largest;
        } else {
            downscale = 1.0F;
        }
        int bitmapWidth = CountdownSupportKt.roundFloat(fullWidth * downscale);
        if (bitmapWidth < 1) {
            bitmapWidth = 1;
        }
        int bitmapHeight = CountdownSupportKt.roundFloat(fullHeight * downscale);
        if (bitmapHeight < 1) {
            bitmapHeight = 1;
        }
        float scale = density * downscale;
        // The monogram style is drawn entirely in code without bottom waves; no drawable is loaded
        // for it.
        if (style == BackgroundStyle.MONOGRAM) {
            return monogramBitmap(bitmapWidth, bitmapHeight, scale, dark, false);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Night-mode bits are replaced with UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO. The drawable
        // then resolves its dark or light variant no matter what the system setting is.
        configuration.uiMode = (dark ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO)
                | configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
        Drawable drawable = context.createConfigurationContext(configuration).getDrawable(style.drawableRes(dark));
        if (drawable == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // mutate gives a drawable whose state is not shared with other users of the same resource
        // before setBounds is called on it.
        Drawable artwork = drawable.mutate();
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // The artwork is laid out at full pixel size and shrunk by the canvas, so it looks as it
        // would unscaled; restore drops that scale before the decorations are drawn.
        canvas.scale(downscale, downscale);
        artwork.setBounds(0, 0, fullWidth, fullHeight);
        artwork.draw(canvas);
        canvas.restore();
        canvas.save();
        float width = bitmapWidth;
        float height = bitmapHeight;
        // The 20 dp corner radius is in bitmap pixels, and the clip keeps every decoration inside
        // the rounded card until the final restore.
        float radius = 20.0F * scale;
        Path clip = new Path();
        clip.addRoundRect(new RectF(0.0F, 0.0F, width, height), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        // Decorations are chosen by BackgroundStyle ordinal. Ordinals without a case, 0 among
        // them, get only the artwork.
        switch (style.ordinal()) {
            case 1:
                {
                    int lineColor = dark ? Color.rgb(203, 226, 238) : Color.rgb(93, 126, 145);
                    float stroke = decorationStrokeWidth(width, height, scale);
                    // Each row holds start x, start y, end x and end y as fractions of the bitmap,
                    // then a base alpha. Dark mode adds 2 to the alpha, capped at 24, and stroke
                    // factors shrink by 0.18 per line (1.5, 1.32, 1.14).
                    float[][] lines = {{0.1F, 0.57F, 0.86F, 0.57F, 18.0F}, {-0.04F, 0.7F, 0.7F, 0.7F, 13.0F},
                            {0.22F, 0.82F, 1.05F, 0.82F, 10.0F}};
                    for (int index = 0; index < 3; index++) {
                        float[] line = lines[index];
                        Path path = new Path();
                        path.moveTo(line[0] * width, height * line[1]);
                        float y = line[1];
                        path.cubicTo(width * 0.32F, (y - 0.035F) * height, width * 0.55F, (y + 0.025F) * height,
                                width * line[2], height * line[3]);
                        int alpha = (int) line[4] + (dark ? 2 : 0);
                        if (alpha > 24) {
                            alpha = 24;
                        }
                        canvas.drawPath(path, strokePaint(lineColor, alpha, (1.5F - index * 0.18F) * stroke));
                    }
                    break;
                }
            case 2:
                {
                    int lineColor = dark ? Color.rgb(173, 211, 238) : Color.rgb(102, 145, 173);
                    int orbColor = dark ? Color.rgb(220, 234, 255) : Color.rgb(236, 166, 78);
                    float stroke = decorationStrokeWidth(width, height, scale);
                    float horizon = height * 0.76F;
                    float orbRadius = Math.min(width, height) * (dark ? 0.105F : 0.085F);
                    float orbX = (dark ? 0.79F : 0.73F) * width;
                    float orbY = (dark ? 0.63F : 0.72F) * height;
                    if (!omitOrb) {
                        // The orb is skipped when omitOrb is set, and its size and position differ
                        // between dark and light.
                        canvas.drawCircle(orbX, orbY, orbRadius, fillPaint(orbColor, !dark ? 20 : 26));
                    }
                    // left is the negative width, so left × 0.03 starts the horizon 3% beyond the
                    // left edge, and 1.03 × width ends it past the right. Line caps therefore
                    // never show inside the card.
                    float left = -width;
                    canvas.drawLine(left * 0.03F, horizon, width * 1.03F, horizon,
                            strokePaint(lineColor, dark ? 29 : 18, 1.12F * stroke));
                    Path path = new Path();
                    path.moveTo(left * 0.04F, 0.85F * height);
                    path.cubicTo(width * 0.2F, height * 0.8F, width * 0.38F, height * 0.88F, width * 0.58F,
                            height * 0.83F);
                    path.cubicTo(width * 0.76F, height * 0.79F, width * 0.92F, height * 0.86F, width * 1.04F,
                            height * 0.82F);
                    canvas.drawPath(path, strokePaint(lineColor, dark ? 17 : 12, stroke * 0.78F));
                    break;
                }
            case 3:
                {
                    int lineColor = dark ? Color.rgb(168, 230, 196) : Color.rgb(11, 82, 62);
                    float stroke = decorationStrokeWidth(width, height, scale);
                    // Three double-curve ridges. Alpha is 21, 26, 31 in dark and 16, 20, 24 in
                    // light, with stroke factors 0.84, 0.94 and 1.04.
                    float[] levels = {0.64F, 0.75F, 0.86F};
                    for (int index = 0; index < 3; index++) {
                        float y = levels[index];
                        Path path = new Path();
                        path.moveTo(-width * 0.05F, height * y);
                        path.cubicTo(width * 0.12F, (y - 0.15F) * height, width * 0.26F, (0.07F + y) * height,
                                width * 0.43F, (y - 0.04F) * height);
                        path.cubicTo(width * 0.61F, (y - 0.14F) * height, width * 0.76F, (y + 0.06F) * height,
                                width * 1.05F, (y - 0.08F) * height);
                        canvas.drawPath(path, strokePaint(lineColor, dark ? index * 5 + 21 : index * 4 + 16,
                                (index * 0.1F + 0.84F) * stroke));
                    }
                    break;
                }
            case 4:
                {
                    // A translucent sun sits behind three horizontal lines. Each line is inset by
                    // 6%, 11% or 16% of the width and ends at width minus 0.55 × inset, with alpha
                    // 14, 12, 10 in dark and 15, 13, 11 in light.
                    int sunColor = dark ? Color.rgb(255, 174, 96) : Color.rgb(224, 112, 48);
                    int lineColor = dark ? Color.rgb(238, 126, 112) : Color.rgb(161, 69, 99);
                    float stroke = decorationStrokeWidth(width, height, scale);
                    float horizon = height * 0.78F;
                    canvas.drawCircle(width * (dark ? 0.72F : 0.78F), height * (dark ? 0.765F : 0.86F),
                            Math.min(width, height) * (dark ? 0.12F : 0.16F), fillPaint(sunColor, 24));
                    float[] levels = {0.7F, 0.78F, 0.86F};
                    for (int index = 0; index < 3; index++) {
                        float level = levels[index];
                        float position = index;
                        float inset = (position * 0.05F + 0.06F) * width;
                        float y = height * level;
                        int fade = index * 2;
                        canvas.drawLine(inset, y, width - inset * 0.55F, y,
                                strokePaint(lineColor, dark ? 14 - fade : 15 - fade, (1.1F - position * 0.12F) * stroke));
                    }
                    canvas.drawLine(-width * 0.03F, horizon, width * 1.03F, horizon,
                            strokePaint(sunColor, 18, stroke * 0.9F));
                    break;
                }
            case 5:
                {
                    // Three partial rings centered near the top right have radii of 1, 1.65 and
                    // 2.35 × 17% of the shorter side. Each sweeps 205° from 96° and fades by
                    // index; a small dot marks the center.
                    int ringColor = dark ? Color.rgb(233, 197, 255) : Color.rgb(55, 42, 66);
                    float stroke = decorationStrokeWidth(width, height, scale);
                    float centerX = width * 0.88F;
                    float centerY = 0.22F * height;
                    float unit = Math.min(width, height) * 0.17F;
                    float[] radii = {1.0F, 1.65F, 2.35F};
                    for (int index = 0; index < 3; index++) {
                        float ringRadius = radii[index] * unit;
                        canvas.drawArc(new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius,
                                centerY + ringRadius), 96.0F, 205.0F, false,
                                strokePaint(ringColor, dark ? 34 - index * 5 : 26 - index * 4, stroke));
                    }
                    canvas.drawCircle(centerX, centerY, Math.max(scale * 1.7F, Math.min(width, height) * 0.017F),
                            fillPaint(ringColor, dark ? 39 : 31));
                    break;
                }
            case 6:
                {
                    int waveColor = dark ? Color.rgb(169, 231, 255) : Color.rgb(7, 88, 117);
                    float stroke = decorationStrokeWidth(width, height, scale);
                    // Four waves are drawn, and the second (index 1) is the thick one at 1.65 ×
                    // stroke. Alpha is index × 3 plus 19 in dark or 14 in light.
                    float[] levels = {0.45F, 0.56F, 0.68F, 0.8F};
                    for (int index = 0; index < 4; index++) {
                        float y = levels[index];
                        Path path = new Path();
                        path.moveTo(-width * 0.04F, height * y);
                        path.cubicTo(width * 0.2F, (y - 0.18F) * height, width * 0.42F, (0.13F + y) * height,
                                width * 0.64F, (y - 0.01F) * height);
                        path.cubicTo(width * 0.79F, (y - 0.11F) * height, width * 0.91F, (y + 0.04F) * height,
                                width * 1.04F, (y - 0.08F) * height);
                        int alpha = index * 3;
                        if (dark) {
                            alpha += 19;
                        } else {
                            alpha += 14;
                        }
                        canvas.drawPath(path, strokePaint(waveColor, alpha, (index == 1 ? 1.65F : 0.86F) * stroke));
                    }
                    break;
                }
            case 7:
                {
                    // A trail and a thinner branch rise from below the bottom edge toward the top
                    // right, with four dots along the trail that grow slightly with index.
                    int trailColor = dark ? Color.rgb(255, 217, 160) : Color.rgb(124, 65, 0);
                    float stroke = decorationStrokeWidth(width, height, scale);
                    Path trail = new Path();
                    trail.moveTo(0.46F * width, height * 1.04F);
                    float bendX = width * 0.68F;
                    trail.cubicTo(bendX, height * 0.89F, width * 0.76F, height * 0.62F, width * 0.89F, height * 0.47F);
                    trail.cubicTo(width * 0.97F, height * 0.38F, width * 0.96F, height * 0.23F, width * 0.9F,
                            height * 0.06F);
                    canvas.drawPath(trail, strokePaint(trailColor, dark ? 32 : 24, stroke));
                    Path branch = new Path();
                    branch.moveTo(0.57F * width, height * 1.03F);
                    branch.cubicTo(width * 0.7F, height * 0.82F, bendX, height * 0.69F, width * 0.78F, height * 0.53F);
                    canvas.drawPath(branch, strokePaint(trailColor, dark ? 23 : 18, stroke * 0.76F));
                    Pair[] dots = new Pair[4];
                    dots[0] = new Pair(0.69F, 0.74F);
                    dots[1] = new Pair(0.79F, 0.58F);
                    dots[2] = new Pair(0.86F, 0.43F);
                    dots[3] = new Pair(0.91F, 0.27F);
                    for (int index = 0; index < 4; index++) {
                        Pair dot = dots[index];
                        canvas.drawCircle(((Number) dot.first).floatValue() * width,
                                ((Number) dot.second).floatValue() * height,
                                Math.max(1.2F * scale, (index * 0.0015F + 0.009F) * Math.min(width, height)),
                                fillPaint(trailColor, dark ? 27 : 21));
                    }
                    // Four-pointed sparkle near the top right.
                    float sparkleX = width * 0.86F;
                    // The control points sit within 15% and 18% of the radius from the center,
                    // which pinches the four curves into thin sharp points.
                    float sparkleY = height * 0.19F;
                    float sparkleRadius = Math.min(width, height) * 0.037F;
                    int sparkleAlpha = dark ? 31 : 23;
                    Path sparkle = new Path();
                    float top = sparkleY - sparkleRadius;
                    sparkle.moveTo(sparkleX, top);
                    float tight = 0.15F * sparkleRadius;
                    float rightTight = sparkleX + tight;
                    float wide = 0.18F * sparkleRadius;
                    float upperWide = sparkleY - wide;
                    float rightWide = sparkleX + wide;
                    float upperTight = sparkleY - tight;
                    sparkle.cubicTo(rightTight, upperWide, rightWide, upperTight, sparkleX + sparkleRadius, sparkleY);
                    float lowerTight = sparkleY + tight;
                    float lowerWide = sparkleY + wide;
                    sparkle.cubicTo(rightWide, lowerTight, rightTight, lowerWide, sparkleX, sparkleY + sparkleRadius);
                    float leftTight = sparkleX - tight;
                    float leftWide = sparkleX - wide;
                    sparkle.cubicTo(leftTight, lowerWide, leftWide, lowerTight, sparkleX - sparkleRadius, sparkleY);
                    sparkle.cubicTo(leftWide, upperTight, leftTight, upperWide, sparkleX, top);
                    sparkle.close();
                    canvas.drawPath(sparkle, fillPaint(trailColor, sparkleAlpha));
                    break;
                }
            default:
                break;
        }
        // Restoring removes the rounded clip so the canvas is left as it was created.
        canvas.restore();
        return bitmap;
    }

    /**
     * Draws an opaque rounded card with a one-pixel-or-wider border and three wave strokes. The
     * card rectangle is inset by half the border so the stroke stays inside the bitmap.
     * bottomWaves moves the waves from the middle of the card to its lower edge.
     */
    public static Bitmap monogramBitmap(int width, int height, float scale, boolean dark, boolean bottomWaves) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float radius = 20.0F * scale;
        float border = Math.max(1.0F, scale);
        float inset = border / 2.0F;
        float widthF = width;
        float heightF = height;
        RectF bounds = new RectF(inset, inset, widthF - inset, heightF - inset);
        int fillColor = dark ? Color.rgb(7, 22, 47) : Color.rgb(248, 251, 255);
        int borderColor = dark ? Color.rgb(36, 69, 102) : Color.rgb(213, 224, 236);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint(fillColor, 255));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(borderColor);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(new RectF(0.0F, 0.0F, widthF, heightF), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        // The stroke is 5.5% of the shorter side, clamped to 3.2..10 × scale. Example: 360 × 180
        // at scale 1 gives 9.9, inside the range. The exception below can only occur for a
        // negative scale, where 3.2 × scale exceeds 10 × scale.
        float stroke = Math.min(width, height) * 0.055F;
        float minStroke = 3.2F * scale;
        float maxStroke = scale * 10.0F;
        if (minStroke > maxStroke) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maxStroke
                    + " is less than minimum " + minStroke + ".");
        }
        if (stroke < minStroke) {
            stroke = minStroke;
        } else if (stroke > maxStroke) {
            stroke = maxStroke;
        }
        int[] colors = dark ? new int[]{Color.rgb(248, 251, 255), Color.rgb(73, 145, 255), Color.rgb(159, 197, 255)}
                : new int[]{Color.rgb(255, 255, 255), Color.rgb(50, 132, 238), Color.rgb(20, 55, 112)};
        float[] starts;
        if (bottomWaves) {
            starts = new float[]{0.79F, 0.86F, 0.93F};
        } else {
            starts = new float[]{0.39F, 0.5F, 0.61F};
        }
        float[] middles;
        if (bottomWaves) {
            middles = new float[]{0.91F, 0.96F, 1.0F};
        } else {
            middles = new float[]{0.72F, 0.81F, 0.89F};
        }
        int length = starts.length;
        for (int index = 0; index < length; index++) {
            float start = starts[index];
            Path wave = new Path();
            float startY = heightF * start;
            // Each wave starts just left of the card, dips to its middle fraction at the center
            // and climbs back to the start height past the right edge. The control points mirror
            // each other, so the shape is symmetric.
            wave.moveTo(-width * 0.02F, startY);
            float controlY = (start + 0.03F) * heightF;
            float middle = middles[index];
            wave.cubicTo(widthF * 0.18F, controlY, widthF * 0.34F, (middle - 0.08F) * heightF, widthF * 0.5F,
                    heightF * middle);
            wave.cubicTo(widthF * 0.66F, (middles[index] - 0.08F) * heightF, widthF * 0.82F, controlY,
                    widthF * 1.02F, startY);
            // Alpha is 42, 38, 34 in dark and 36, 33, 30 in light. The middle wave is drawn
            // thicker at 1.15 × stroke.
            canvas.drawPath(wave, strokePaint(colors[index], dark ? 42 - index * 4 : 36 - index * 3,
                    (index == 1 ? 1.15F : 0.84F) * stroke));
        }
        canvas.restore();
        return bitmap;
    }

    /**
     * Ordinal 0 has no label and returns null; ordinals 1 to 3 map to the weekly, monthly and
     * yearly strings.
     */
    public static Integer repeatLabel(RepeatRule repeat) {
        switch (repeat.ordinal()) {
            case 0:
                return null;
            case 1:
                return R.string.repeat_weekly;
            case 2:
                return R.string.repeat_monthly;
            case 3:
                return R.string.repeat_yearly;
            default:
                WidgetStateLambda.fail();
                return null;
        }
    }

    /**
     * Needs both a time and a zone, otherwise it returns null. Today is taken in the event's zone,
     * so the date used can differ from the device's date near midnight. Count-down events use
     * targetDate, while count-up events keep their start date.
     */
    public static TimedEventCount timedCountdown(CountdownEvent event, ZonedDateTime now) {
        RepeatRule repeat = event.repeatRule;
        LocalDate startDate = event.date;
        CountMode direction = event.countMode;
        LocalTime time = event.eventTime;
        if (time != null) {
            ZoneId zone = event.eventZone;
            if (zone != null) {
                LocalDate localToday = now.withZoneSameInstant(zone).toLocalDate();
                LocalDate baseDate;
                if (direction == CountMode.COUNT_DOWN) {
                    baseDate = CountdownSupportKt.nextOccurrence(event, localToday);
                } else {
                    baseDate = startDate;
                }
                ZonedDateTime target = baseDate.atTime(time).atZone(zone);
                LocalDate resultDate;
                // A repeating countdown whose moment has passed today moves on to the next occurrence.
                if (direction == CountMode.COUNT_DOWN && repeat != RepeatRule.NONE
                        && target.toInstant().isBefore(now.toInstant())) {
                    // A failure in nextOccurrence is caught and treated like no next date, so the
                    // target stays at the passed moment and the countdown reads as elapsed.
                    Object next;
                    try {
                        next = CountdownSupportKt.nextRepeat(startDate, repeat, baseDate.plusDays(1L));
                    } catch (Throwable e) {
                        next = new Failure(e);
                    }
                    resultDate = (LocalDate) (!(next instanceof Failure) ? next : null);
                    if (resultDate != null) {
                        target = resultDate.atTime(time).atZone(zone);
                    } else {
                        resultDate = baseDate;
                    }
                } else {
                    resultDate = baseDate;
                }
                // A moment exactly equal to now is not in the future and so counts as ELAPSED. A
                // future count-up reads as STARTS_IN, and a future count-down as REMAINING.
                boolean future = target.toInstant().isAfter(now.toInstant());
                CountdownPhase phase = direction == CountMode.COUNT_UP && future ? CountdownPhase.STARTS_IN
                        : future ? CountdownPhase.REMAINING : CountdownPhase.ELAPSED;
                long millis;
                if (future) {
                    millis = Duration.between(now.toInstant(), target.toInstant()).toMillis();
                } else {
                    millis = Duration.between(target.toInstant(), now.toInstant()).toMillis();
                }
                // Remaining time is rounded up to whole seconds.
                long seconds = (future ? millis + 999L : millis) / 1000L;
                // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second. For a future
                // target, 1500 ms rounds up to 2 s; for a past one it truncates to 1 s.
                return new TimedEventCount(resultDate, target, phase, seconds / 86400L, seconds % 86400L / 3600L,
                        seconds % 3600L / 60L, seconds % 60L);
            }
        }
        return null;
    }

    /**
     * Each BackgroundStyle ordinal maps to a fixed primary, secondary and accent RGB triple, one
     * set for dark and one for light. opaquePalette adds full alpha. Reordering the enum changes
     * the colors, and ordinals past 8 reach fail.
     */
    public static WidgetPalette palette(BackgroundStyle style, boolean dark) {
        if (dark) {
            switch (style.ordinal()) {
                case 0:
                    return opaquePalette(16251647, 13687784, 10154477);
                case 1:
                    return opaquePalette(16251647, 13687784, 10344703);
                case 2:
                    return opaquePalette(16251647, 13687784, 9429984);
                case 3:
                    return opaquePalette(16251647, 13687784, 11069124);
                case 4:
                    return opaquePalette(16775162, 15127516, 16758736);
                case 5:
                    return opaquePalette(16775162, 15062760, 15320575);
                case 6:
                    return opaquePalette(16251647, 13687784, 11134975);
                case 7:
                    return opaquePalette(16775664, 15785416, 16767392);
                case 8:
                    return opaquePalette(16317439, 14477301, 16777215);
                default:
                    WidgetStateLambda.fail();
                    return null;
            }
        }
        switch (style.ordinal()) {
            case 0:
                return opaquePalette(792624, 4740715, 745308);
            case 1:
                return opaquePalette(1059395, 3362408, 741228);
            case 2:
                return opaquePalette(1059395, 3362408, 482920);
            case 3:
                return opaquePalette(1059370, 3100486, 741950);
            case 4:
                return opaquePalette(3874602, 5911619, 7283524);
            case 5:
                return opaquePalette(2431797, 4930133, 5579870);
            case 6:
                return opaquePalette(1454671, 3362408, 481397);
            case 7:
                return opaquePalette(3810322, 6044192, 6502400);
            case 8:
                return opaquePalette(928338, 3428464, 1326972);
            default:
                WidgetStateLambda.fail();
                return null;
        }
    }

    /**
     * Decides what the event widget shows for a style, font scale and height in dp. hugeFont
     * starts at scale 1.75. Emoji are chosen only for status ordinals 1 to 4, so a null status
     * (count-up) never gets one.
     */
    public static WidgetLayout layoutFor(WidgetEventContent content, EventTextStyle style, float fontScale,
            int heightDp) {
        boolean hugeFont = fontScale >= 1.75F;
        CountdownStatus status = content.status;
        String emoji;
        if (status != null) {
            switch (status.ordinal()) {
                case 0:
                case 5:
                    emoji = null;
                    break;
                case 1:
                    emoji = "\ud83d\ude42";
                    break;
                case 2:
                    emoji = "\ud83d\ude2c";
                    break;
                case 3:
                    emoji = "\ud83d\ude31";
                    break;
                case 4:
                    emoji = "\ud83c\udf89";
                    break;
                default:
                    WidgetStateLambda.fail();
                    return null;
            }
        } else {
            emoji = null;
        }
        // The unit needs ordinal 2 or 3 (STANDARD or LARGE) and a scale below 1.75. LARGE
        // additionally needs 130 dp of height, or 165 dp from scale 1.3.
        boolean showUnit = (style == EventTextStyle.STANDARD || style == EventTextStyle.LARGE) && !hugeFont
                && (style != EventTextStyle.LARGE || heightDp >= (fontScale >= 1.3F ? 165 : 130));
        boolean showEmojiRow = emoji != null && style != EventTextStyle.SHORT && style != EventTextStyle.COMPACT
                && fontScale < 1.3F;
        // Only LARGE below scale 1.5 shows the date, with at least 155 dp of height, or 210 dp
        // from scale 1.3.
        boolean showDate = style == EventTextStyle.LARGE && fontScale < 1.5F
                && heightDp >= (fontScale >= 1.3F ? 210 : 155);
        int countHeight = (int) (float) Math.ceil(28.0F * fontScale);
        double lineHeightRaw = 14.0F * fontScale;
        int lineHeight = (int) (float) Math.ceil(lineHeightRaw);
        // The icon fits when height covers the count, 8 dp of padding, one text line (dropped at
        // hugeFont) and 16 dp for the icon. Example at scale 1: 28 + 8 + 14 + 16 = 66 dp. With 80
        // dp, the compact title gets (80 - 8 - 28 - 16) / 14 = 2 lines.
        boolean showIcon = heightDp >= countHeight + 8 + (hugeFont ? 0 : lineHeight) + 16;
        int compactTitleLines = CountdownSupportKt.coerceIn(
                (heightDp - 8 - countHeight - (showIcon ? 16 : 0)) / lineHeight, 0, 3);
        int ordinal = style.ordinal();
        // The icon rule depends on the style. Ordinal 1 keeps the icon unless the scale is at
        // least 1.75 and the SHORT count text is longer than 5 characters. Ordinal 3 needs no
        // emoji and either a scale below 1.3, or below 1.6 with at least 205 dp. Ordinal 2 needs
        // no emoji and a scale below 1.3.
        if (ordinal != 0) {
            showIcon = !(ordinal != 1
                    ? ordinal != 3 ? !(fontScale < 1.3F) || emoji != null
                            : emoji != null || !(fontScale < 1.3F) && (!(fontScale < 1.6F) || heightDp < 205)
                    : !(fontScale < 1.75F) && content.formatCountText(EventTextStyle.SHORT, false).length() > 5);
        }
        int titleMaxLines;
        // Title lines come from the height left after the other rows. Example for ordinal 3 at
        // scale 1 and 200 dp with unit and date: 200 - 24 - 22 - 40 - 44 = 70, and 70 / 22 = 3,
        // clamped to 2.
        switch (style.ordinal()) {
            case 0:
                titleMaxLines = compactTitleLines < 1 ? 1 : compactTitleLines;
                break;
            case 1:
                titleMaxLines = CountdownSupportKt.coerceIn((heightDp - 6) / (int) (float) Math.ceil(lineHeightRaw),
                        1, 2);
                break;
            case 2:
            case 3:
                {
                    boolean large = style == EventTextStyle.LARGE;
                    int padding = large ? 24 : 20;
                    int countRow = (int) (float) Math.ceil((large ? 22 : 20) * fontScale);
                    int iconRow = showIcon && !large ? 25 : 0;
                    int unitRows = showUnit ? (int) (float) Math.ceil((large ? 20 : 16) * fontScale) * 2 : 0;
                    int emojiRow = showEmojiRow ? (int) (float) Math.ceil((large ? 17 : 14) * fontScale) : 0;
                    int dateRows = showDate ? (int) (float) Math.ceil(20.0F * fontScale) * 2 + 4 : 0;
                    titleMaxLines = CountdownSupportKt.coerceIn(
                            (heightDp - padding - countRow - iconRow - unitRows - emojiRow - dateRows)
                                    / (int) (float) Math.ceil((large ? 22 : 18) * fontScale),
                            1, 2);
                    break;
                }
            default:
                WidgetStateLambda.fail();
                return null;
        }
        // When the emoji row fits under the title lines and the other rows plus 35 dp (LARGE) or
        // 25 dp, the icon slot is shown even if the icon rule above hid it.
        boolean emojiFits = false;
        if (showEmojiRow) {
            boolean large = style == EventTextStyle.LARGE;
            int used = (large ? 28 : 20) + (int) (float) Math.ceil((large ? 22 : 20) * fontScale)
                    + (showUnit ? (int) (float) Math.ceil((large ? 20 : 16) * fontScale) * 2 : 0)
                    + (showDate ? (int) (float) Math.ceil(20.0F * fontScale) * 2 + 4 : 0);
            emojiFits = heightDp >= (int) (float) Math.ceil((large ? 22 : 18) * fontScale) * titleMaxLines + used
                    + (large ? 35 : 25);
        }
        // The title is hidden only for COMPACT when no full line fits below the count.
        return new WidgetLayout(content.formatCountText(style, showUnit), content.unitRes, showUnit, showDate,
                showIcon || emojiFits, style != EventTextStyle.COMPACT || compactTitleLines > 0, titleMaxLines);
    }

    /**
     * Reads the night bits from the application context's configuration. Mode ordinal 0 follows
     * the system, 1 stays light and 2 is always dark. The palette then comes from the background
     * style for that darkness.
     */
    public static WidgetTheme theme(Context context, ThemeMode mode, BackgroundStyle background) {
        int nightMode = context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean dark = false;
        boolean systemDark = nightMode == Configuration.UI_MODE_NIGHT_YES;
        switch (mode.ordinal()) {
            case 0:
                dark = systemDark;
                break;
            case 1:
                break;
            case 2:
                dark = true;
                break;
            default:
                WidgetStateLambda.fail();
                return null;
        }
        WidgetPalette colors = palette(background, dark);
        return new WidgetTheme(dark, colors.primaryTextColor, colors.secondaryTextColor, colors.accentTextColor);
    }

    /**
     * Keeps only count-down events, sorts them with WidgetUpdater.orderEventsForDisplay for today and returns the first
     * whose target date is today or later. It returns null when none qualify.
     */
    public static CountdownEvent nextCountdown(List events, LocalDate today) {
        ArrayList countdowns = new ArrayList<>();
        Iterator iterator = events.iterator();
        while (iterator.hasNext()) {
            Object event = iterator.next();
            if (((CountdownEvent) event).countMode == CountMode.COUNT_DOWN) {
                countdowns.add(event);
            }
        }
        Object found = null;
        ArrayList sorted = WidgetUpdater.orderEventsForDisplay(countdowns, today, null);
        int size = sorted.size();
        for (int index = 0; index < size; index++) {
            Object event = sorted.get(index);
            if (!CountdownSupportKt.nextOccurrence((CountdownEvent) event, today).isBefore(today)) {
                found = event;
                break;
            }
        }
        return (CountdownEvent) found;
    }

    /**
     * Keeps the valid reported sizes, extremes first, as long as the rendered bitmaps stay within
     * 16 entries and about 2.5 MB in total.
     */
    public static List candidateSizes(ArrayList sizes, float density) {
        // Math.abs(x) <= Float.MAX_VALUE rejects NaN and infinities. The density must also be
        // above 0 and at most 8, otherwise an empty list is returned.
        if (Math.abs(density) <= Float.MAX_VALUE && !(density <= 0.0F) && !(density > 8.0F)) {
            ArrayList valid = new ArrayList<>();
            int size = sizes.size();
            for (int index = 0; index < size; index++) {
                Object entry = sizes.get(index);
                FloatSizeDp candidate = (FloatSizeDp) entry;
                float width = candidate.width;
                // Each dimension must be finite and within 1..2048 dp; entries that fail either
                // check are dropped.
                if (Math.abs(width) <= Float.MAX_VALUE && width >= 1.0F && width <= 2048.0F) {
                    float height = candidate.height;
                    if (Math.abs(height) <= Float.MAX_VALUE && height >= 1.0F && height <= 2048.0F) {
                        valid.add(entry);
                    }
                }
            }
            List unique = new ArrayList<>(new LinkedHashSet<>(valid));
            if (!unique.isEmpty()) {
                Iterator iterator = unique.iterator();
                FloatSizeDp first = (FloatSizeDp) iterator.next();
                FloatSizeDp smallestArea = first;
                FloatSizeDp largestArea = first;
                FloatSizeDp narrowest = first;
                FloatSizeDp widest = first;
                FloatSizeDp shortest = first;
                FloatSizeDp tallest = first;
                // Only strictly better values replace a current extreme, so on ties the earlier
                // size is kept.
                while (iterator.hasNext()) {
                    FloatSizeDp candidate = (FloatSizeDp) iterator.next();
                    float area = candidate.width * candidate.height;
                    if (Float.compare(smallestArea.width * smallestArea.height, area) > 0) {
                        smallestArea = candidate;
                    }
                    if (Float.compare(largestArea.width * largestArea.height, area) < 0) {
                        largestArea = candidate;
                    }
                    if (Float.compare(narrowest.width, candidate.width) > 0) {
                        narrowest = candidate;
                    }
                    if (Float.compare(widest.width, candidate.width) < 0) {
                        widest = candidate;
                    }
                    if (Float.compare(shortest.height, candidate.height) > 0) {
                        shortest = candidate;
                    }
                    if (Float.compare(tallest.height, candidate.height) < 0) {
                        tallest = candidate;
                    }
                }
                // The six extremes go first, then the remaining unique sizes, and duplicates are
                // removed. Under the 16-entry and byte budget, the extremes therefore win places
                // before ordinary sizes.
                FloatSizeDp[] extremes = {smallestArea, largestArea, narrowest, widest, shortest, tallest};
                ArrayList extremeList = CollectionUtils.filterNotNull(extremes);
                ArrayList chosen = new ArrayList<>();
                long totalBytes = 0L;
                for (FloatSizeDp candidate : (List<FloatSizeDp>) new ArrayList<>(new LinkedHashSet<>(
                        CollectionUtils.plus(extremeList, unique)))) {
                    if (chosen.size() >= 16) {
                        break;
                    }
                    int pixelWidth = CountdownSupportKt.roundFloat(candidate.width * density);
                    if (pixelWidth < 1) {
                        pixelWidth = 1;
                    }
                    int pixelHeight = CountdownSupportKt.roundFloat(candidate.height * density);
                    if (pixelHeight < 1) {
                        pixelHeight = 1;
                    }
                    // The estimate repeats the 360 px cap used by backgroundBitmap and counts 4
                    // bytes per pixel for ARGB_8888. Example: 360 × 180 costs 259,200 bytes. A
                    // size that would break the budget is skipped, but later smaller ones may
                    // still fit.
                    float downscale = Math.min(1.0F, 360.0F / Math.max(pixelWidth, pixelHeight));
                    int bitmapWidth = CountdownSupportKt.roundFloat(pixelWidth * downscale);
                    if (bitmapWidth < 1) {
                        bitmapWidth = 1;
                    }
                    int bitmapHeight = CountdownSupportKt.roundFloat(pixelHeight * downscale);
                    if (bitmapHeight < 1) {
                        bitmapHeight = 1;
                    }
                    long nextTotal = (long) bitmapWidth * bitmapHeight * 4L + totalBytes;
                    if (nextTotal <= 2500000L) {
                        chosen.add(candidate);
                        totalBytes = nextTotal;
                    }
                }
                // The kept sizes are re-sorted with an OrderComparator built from the unique
                // list before being returned.
                return CollectionUtils.sortedWith(chosen, new OrderComparator(9, unique));
            }
        }
        return EmptyList.INSTANCE;
    }

    /**
     * Each name is matched against the enum constants with CountdownSupportKt.equalsNullable, and
     * the first match wins. Theme and background fall back to the fallback appearance independently,
     * so one bad name does not reset the other.
     */
    public static WidgetStyleSelection parseAppearance(WidgetStyleSelection fallback, String themeName,
            String backgroundName) {
        EnumList themes = ThemeMode.ENTRIES;
        SequenceIterator themeIterator = Helpers.createHolder(themes, themes);
        ThemeMode theme = null;
        while (themeIterator.hasNext()) {
            Object candidate = themeIterator.next();
            if (CountdownSupportKt.equalsNullable(((ThemeMode) candidate).name(), themeName)) {
                theme = (ThemeMode) candidate;
                break;
            }
        }
        if (theme == null) {
            theme = fallback.appearance;
        }
        EnumList backgrounds = BackgroundStyle.ENTRIES;
        SequenceIterator backgroundIterator = Helpers.createHolder(backgrounds, backgrounds);
        BackgroundStyle background = null;
        while (backgroundIterator.hasNext()) {
            Object candidate = backgroundIterator.next();
            if (CountdownSupportKt.equalsNullable(((BackgroundStyle) candidate).name(), backgroundName)) {
                background = (BackgroundStyle) candidate;
                break;
            }
        }
        if (background == null) {
            background = fallback.background;
        }
        return new WidgetStyleSelection(theme, background);
    }

    /**
     * Zero values give Collections.emptySet, one value gives Collections.singleton and more give a
     * LinkedHashSet. The LinkedHashSet keeps first-insertion order, and duplicates collapse. Only
     * the last form can be changed by callers.
     */
    public static Set setOf(Object... values) {
        int length = values.length;
        if (length != 0) {
            if (length != 1) {
                LinkedHashSet set = new LinkedHashSet<>(CollectionUtils.mapCapacity(values.length));
                for (int index = 0; index < length; index++) {
                    set.add(values[index]);
                }
                return set;
            }
            return Collections.singleton(values[0]);
        }
        return Collections.emptySet();
    }

    /**
     * The cast to T is erased at run time, so any throwable, checked ones included, is thrown
     * without a throws clause. It never returns, and the return type lets callers write throw
     * sneakyThrow(e) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
