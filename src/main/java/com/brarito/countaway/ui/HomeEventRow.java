/*
 * Lays out and draws one home-screen event row as a custom ViewGroup whose children are found by
 * id rather than by layout params. onMeasure sizes every child and stores its layout decisions in
 * public fields: whether the tile drops below the text, whether the text drops below the icon, and
 * whether the meta and time detail get their own full-width lines. It also stores the block
 * heights. onLayout reads those fields, so it relies on a prior measure pass. It places children
 * through layoutChild, which mirrors offsets for RTL. It then rebuilds the notch paths and touch
 * delegate that dispatchDraw and touch handling use.
 */
package com.brarito.countaway.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarito.countaway.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CountdownSupportKt;

/**
 * Home event row: icon, title, meta line and optional time detail beside a count tile, with an
 * optional section header above and an optional action at the end edge. Narrow widths move the
 * text below the icon and the tile below the text. Positions are mirrored for RTL layouts.
 */
public final class HomeEventRow extends ViewGroup {
    /**
     * Fill and stroke for the end-edge notch. Both are built once in the constructor and drawn in
     * dispatchDraw.
     */
    public final Paint fillPaint;
    public final Paint strokePaint;
    /**
     * Rebuilt on every onLayout and left empty when the action is hidden. dispatchDraw skips
     * drawing when fillPath is empty.
     */
    public final Path fillPath = new Path();
    public final Path strokePath = new Path();
    /**
     * Height of the icon, text and tile area, without the full-width meta or time-detail lines.
     * Written by onMeasure and read by onLayout to place those lines and the tile.
     */
    public int contentHeight;
    /**
     * True while setSection shows a header. It reserves the 20dp section band and selects the
     * sectioned background and padding.
     */
    public boolean largeFont;
    /**
     * Layout flags computed in onMeasure and consumed by onLayout. hasSection is only read here:
     * it puts the status in compact mode and enables the sectioned-row rules.
     */
    public boolean tileBelow;
    public boolean hasSection;
    public boolean textBelowIcon;
    public boolean hasArrival;
    public boolean metaWrapped;
    public boolean timeDetailOwnRow;
    /**
     * textBlockHeight covers the icon and text column. metaBlockHeight is the extra height of a
     * full-width meta line, or 0. totalContentHeight adds that and any own-row time detail to
     * contentHeight.
     */
    public int textBlockHeight;
    public int metaBlockHeight;
    public int totalContentHeight;

    public HomeEventRow(Context context) {
        this(context, null);
    }

    public HomeEventRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(context.getColor(R.color.surface_secondary));
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(context.getColor(R.color.outline));
        strokePaint.setStyle(Paint.Style.STROKE);
        // A 1dp outline for the notch stroke, so the edge stays one density-independent pixel
        // thick on every screen.
        strokePaint.setStrokeWidth(dpToPx(1));
    }

    /**
     * Each child is looked up by id on every call. The inflated content must therefore contain all
     * ten ids, or the measure and layout calls on the result would fail.
     */
    private View getActions() {
        return findViewById(R.id.eventActions);
    }

    private View getArrival() {
        return findViewById(R.id.eventArrival);
    }

    private View getIcon() {
        return findViewById(R.id.eventIcon);
    }

    private TextView getMeta() {
        return findViewById(R.id.eventMeta);
    }

    private TextView getSectionLabel() {
        return findViewById(R.id.eventSectionLabel);
    }

    private View getSectionLine() {
        return findViewById(R.id.eventSectionLine);
    }

    private HomeCountTextView getStatus() {
        return findViewById(R.id.eventStatus);
    }

    private View getTile() {
        return findViewById(R.id.eventCountTile);
    }

    private TextView getTimeDetail() {
        return findViewById(R.id.eventTimeDetail);
    }

    private TextView getTitle() {
        return findViewById(R.id.eventTitle);
    }

    /** Shows the section header above the row, or removes it when the label is null. */
    public final void setSection(String state, String description) {
        // A null state both hides the header views and clears largeFont. An empty string still
        // counts as sectioned.
        final boolean sectioned = state != null;
        getSectionLabel().setText(sectioned ? state : "");
        getSectionLabel().setContentDescription(description);
        getSectionLabel().setVisibility(sectioned ? View.VISIBLE : View.GONE);
        getSectionLine().setVisibility(sectioned ? View.VISIBLE : View.GONE);
        // Background and padding change only on a real switch, so repeated calls with the same
        // mode do not reset them. The 30dp top padding leaves room for the 20dp section band plus
        // the usual 10dp.
        if (sectioned != largeFont) {
            largeFont = sectioned;
            setBackgroundResource(sectioned
                    ? R.drawable.surface_card_clickable_sectioned
                    : R.drawable.surface_card_clickable);
            setPaddingRelative(dpToPx(16), dpToPx(sectioned ? 30 : 10),
                    dpToPx(16), dpToPx(10));
        }
        // Requested every time, because a new label can change the measured label and line widths
        // even when the mode is unchanged.
        requestLayout();
    }

    public final int dpToPx(int value) {
        // Scales by display density and rounds through CountdownSupportKt.roundFloat. At density 2.0,
        // dpToPx(16) is 32 before rounding.
        return CountdownSupportKt.roundFloat(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The notch is painted before the children so the action view draws on top of it. The clip
        // keeps the stroke inside the row bounds.
        if (!fillPath.isEmpty() && getActions().getVisibility() == View.VISIBLE) {
            int restore = canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            // The paths are always built in LTR coordinates. Translating by the width and flipping
            // x moves them to the left edge for RTL.
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                canvas.translate(getWidth(), 0f);
                canvas.scale(-1f, 1f);
            }
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawPath(strokePath, strokePaint);
            canvas.restoreToCount(restore);
        }
        super.dispatchDraw(canvas);
    }

    public final int availableTextWidth(int row) {
        // With a visible action, at least 22dp is reserved at the end for the 20dp action strip.
        // Example at density 2 with 32px padding on each side: 1080 - 32 - max(32, 44) = 1004. The
        // result never drops below 1.
        int trailing = getActions().getVisibility() == GONE
                ? getPaddingEnd() : Math.max(getPaddingEnd(), dpToPx(22));
        int width = row - getPaddingStart() - trailing;
        return Math.max(1, width);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width falls back to 320dp.
        final int rowWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dpToPx(320) : MeasureSpec.getSize(widthMeasureSpec);
        final int textWidth = availableTextWidth(rowWidth);

        // Section label and line share a band above the content.
        if (largeFont) {
            // The label may take the row width minus 24dp of margins. The line gets whatever
            // remains after the label and another 8dp, but never less than 24dp.
            getSectionLabel().measure(
                    MeasureSpec.makeMeasureSpec(Math.max(1, rowWidth - dpToPx(24)),
                            MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            final int labelLineWidth = Math.max(dpToPx(24),
                    rowWidth - dpToPx(24) - getSectionLabel().getMeasuredWidth() - dpToPx(8));
            getSectionLine().measure(exactSpec(labelLineWidth), exactSpec(dpToPx(1)));
        } else {
            // A zero size keeps the hidden header views from contributing to layout.
            getSectionLabel().measure(exactSpec(0), exactSpec(0));
            getSectionLine().measure(exactSpec(0), exactSpec(0));
        }
        getIcon().measure(exactSpec(dpToPx(48)), exactSpec(dpToPx(48)));
        getArrival().measure(exactSpec(dpToPx(18)), exactSpec(dpToPx(18)));
        // The action strip is measured 20dp wide and 48dp tall when shown, and 0 by 0 when GONE.
        final int actionSize = getActions().getVisibility() == GONE ? 0 : dpToPx(48);
        final int actionClearance = getActions().getVisibility() == GONE ? 0 : dpToPx(20);
        getActions().measure(exactSpec(actionClearance), exactSpec(actionSize));

        // The count tile grows with the font scale (up to 2x), capped at the available width;
        // its height fits the count and one or two label lines.
        final HomeCountTextView status = getStatus();
        // The status's compact flag follows hasSection. A change triggers a relayout of the
        // status, since compact mode means one label line instead of two.
        if (status.compact != hasSection) {
            status.compact = hasSection;
            status.requestLayout();
        }
        final float countScale = Math.min(2f, Math.max(1f,
                getStatus().getResources().getConfiguration().fontScale));
        // Only a quarter of the extra font scale widens the tile. Example: fontScale 1.3 at
        // density 2 gives growth 1.075 and 64 × 2 × 1.075 = 137.6px before rounding.
        final float countGrowth = 1f + 0.25f * (countScale - 1f);
        final float calmCountWidth = getStatus().getResources().getDisplayMetrics().density * 64f
                * countGrowth;
        final int countTileWidth = CountdownSupportKt.roundFloat(calmCountWidth);
        final int fittedTileWidth = Math.min(countTileWidth, textWidth);
        final int countUnits = getStatus().compact ? 1 : 2;
        final int baseTileHeight = CountdownSupportKt.roundFloat(60f * getStatus().getResources()
                .getDisplayMetrics().density);
        // A copy of the status paint, so changing its text size to 24sp and then 10sp to read font
        // metrics leaves the view's own paint untouched.
        final Paint statusTextPaint = new Paint(getStatus().getPaint());
        statusTextPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 24f, getStatus().getResources().getDisplayMetrics()));
        final Paint.FontMetrics statusMetrics = statusTextPaint.getFontMetrics();
        final float statusTextHeight = statusMetrics.bottom - statusMetrics.top;
        statusTextPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 10f, getStatus().getResources().getDisplayMetrics()));
        final Paint.FontMetrics labelMetrics = statusTextPaint.getFontMetrics();
        // The height is one 24sp count line plus one or two 10sp label lines. Example: if those
        // lines measure 64px and 27px, two labels give 64 + 54 = 118px, and 118 plus 16px of 8dp
        // padding is 134px. That beats the 120px 60dp minimum at density 2.
        final float statusBlockHeight = (labelMetrics.bottom - labelMetrics.top) * countUnits
                + statusTextHeight;
        final int calmTileHeight = CountdownSupportKt.roundFloat(getStatus().getResources()
                .getDisplayMetrics().density * 8f + statusBlockHeight);
        final int fittedTileHeight = Math.max(baseTileHeight, calmTileHeight);
        getTile().measure(exactSpec(fittedTileWidth), exactSpec(fittedTileHeight));

        // The arrival indicator counts only when visible and tagged with a nonzero Integer.
        hasArrival = getArrival().getVisibility() == VISIBLE
                && getArrival().getTag() instanceof Integer
                && (Integer) getArrival().getTag() != 0;

        // The count text is refitted whenever the tile's inner width changes.
        final HomeCountTextView countView = getStatus();
        // fitWidth is the tile width minus the status's compound padding, at least 1. After
        // changing it, the current text is set again.
        final int countWidth = Math.max(1, fittedTileWidth - countView.getCompoundPaddingLeft()
                - countView.getCompoundPaddingRight());
        if (countWidth != countView.fitWidth) {
            countView.fitWidth = countWidth;
            countView.setText(countView.getText().toString(), TextView.BufferType.NORMAL);
        }
        // forceLayout makes measure run again even when the specs match the previous pass. The
        // 20dp taken from the height leaves room for the arrival indicator that onLayout places
        // above the count.
        getStatus().forceLayout();
        getStatus().measure(exactSpec(fittedTileWidth),
                exactSpec(fittedTileHeight - (hasArrival ? dpToPx(20) : 0)));

        // The text column is what remains beside the tile; when it is too narrow or a word does
        // not fit, the tile moves below the text.
        final int textColumn = Math.max(1, textWidth - fittedTileWidth - dpToPx(8));
        // Sectioned rows skip the longest-word check.
        final int preferredLineWidth = hasSection ? 0 : Math.max(maxLineWidth(getTitle()),
                maxLineWidth(getMeta()));
        // The tile drops below when the column beside it is under 80dp. It also drops when the
        // longest word misses the column but would fit the full text width, since a word wider
        // even than that gains nothing from moving the tile. Example: width 1004 and tile 138 at
        // density 2 leave 1004 - 138 - 16 = 850.
        tileBelow = textColumn < dpToPx(80) || (preferredLineWidth > textColumn
                && preferredLineWidth <= textWidth);
        final int textWidthBase = tileBelow ? textWidth : textColumn;
        // 60dp is the 48dp icon plus a 12dp gap. Text drops below the icon when that column is
        // under 64dp or the longest word still does not fit.
        final int iconTextColumn = Math.max(1, textWidthBase - dpToPx(60));
        textBelowIcon = iconTextColumn < dpToPx(64) || preferredLineWidth > iconTextColumn;
        final int secondaryColumn = textBelowIcon ? textWidthBase : iconTextColumn;
        // Title and meta are measured at the same width so they align in one column.
        measureWithWidth(getTitle(), secondaryColumn);
        measureWithWidth(getMeta(), secondaryColumn);
        // At font scales of 1.6 and above, a sectioned row moves the meta line to its own
        // full-width line when the column is narrow or the meta wraps past two lines.
        metaWrapped = hasSection && getResources().getConfiguration().fontScale >= 1.6f
                && (secondaryColumn < dpToPx(200)
                        || getMeta().getLayout() != null && getMeta().getLayout()
                                        .getLineCount() > 2);
        if (metaWrapped) {
            // The meta is remeasured at full text width, because onLayout places it at the start
            // offset 0 below the content.
            measureWithWidth(getMeta(), textWidth);
        }
        // A sectioned row gives the time detail its own full-width line when the meta moved,
        // the text sits below the icon, or the detail does not fit the column.
        if (getTimeDetail().getVisibility() == VISIBLE) {
            // The width is the raw text width plus compound padding, used only to decide whether
            // the detail fits the column.
            final float timeWidth = getTimeDetail().getPaint()
                    .measureText(getTimeDetail().getText().toString()) + getTimeDetail()
                    .getCompoundPaddingLeft() + getTimeDetail().getCompoundPaddingRight();
            timeDetailOwnRow = hasSection
                    && (metaWrapped || textBelowIcon || timeWidth > secondaryColumn);
            measureWithWidth(getTimeDetail(), timeDetailOwnRow ? textWidth : secondaryColumn);
        } else {
            timeDetailOwnRow = false;
            // A hidden detail is measured 0 by 0 here and laid out 0 by 0 in onLayout.
            getTimeDetail().measure(exactSpec(0), exactSpec(0));
        }

        // Only a detail that stays in the column adds its 3dp gap and height to the text block.
        final int glanceHeight = (timeDetailOwnRow || getTimeDetail().getVisibility() != VISIBLE)
                ? 0 : dpToPx(3) + getTimeDetail().getMeasuredHeight();
        final int measuredTextHeight = getTitle().getMeasuredHeight() + dpToPx(3)
                + (metaWrapped ? 0 : getMeta().getMeasuredHeight()) + glanceHeight;
        // Below the icon, the text starts 56dp down, which is the 48dp icon plus 8dp. Beside it,
        // the block is at least as tall as the icon.
        textBlockHeight = textBelowIcon ? dpToPx(56) + measuredTextHeight
                : Math.max(dpToPx(48), measuredTextHeight);
        // A stacked tile adds an 8dp gap below the text block. A tile beside the text just takes
        // the taller of the two.
        contentHeight = tileBelow ? dpToPx(8) + textBlockHeight + fittedTileHeight
                : Math.max(textBlockHeight, fittedTileHeight);
        metaBlockHeight = metaWrapped ? dpToPx(3) + getMeta().getMeasuredHeight() : 0;
        final int ownDetailHeight = timeDetailOwnRow
                && getTimeDetail().getVisibility() == VISIBLE
                ? dpToPx(3) + getTimeDetail().getMeasuredHeight() : 0;
        totalContentHeight = contentHeight + metaBlockHeight + ownDetailHeight;

        // The row is at least the suggested height plus the section band, and tall enough for
        // its padded content.
        final int sectionHeight = largeFont ? dpToPx(20) : 0;
        final int contentHeight = this.totalContentHeight;
        // contentHeight here is a local copy of totalContentHeight, which shadows the field of the
        // same name.
        final int contentOnlyHeight = getPaddingTop() + contentHeight + getPaddingBottom();
        final int suggestedHeight = getSuggestedMinimumHeight() + sectionHeight;
        setMeasuredDimension(
                resolveSize(rowWidth, widthMeasureSpec),
                resolveSize(Math.max(suggestedHeight, contentOnlyHeight), heightMeasureSpec));
    }

    /** The width of the widest whitespace-separated word, rounded up. */
    public static int maxLineWidth(TextView text) {
        // Words are the pieces between runs of whitespace. Leading or trailing whitespace yields
        // empty pieces that measure 0. Text without whitespace is measured as a single word, so
        // empty text returns 0.
        final CharSequence content = text.getText().toString();
        final Matcher matcher = Pattern.compile("\\s+").matcher(content);
        final Iterable<String> words;
        if (!matcher.find()) {
            words = CountdownSupportKt.singletonListOf(content.toString());
        } else {
            final ArrayList<String> parts = new ArrayList<>(10);
            int start = 0;
            do {
                parts.add(content.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            parts.add(content.subSequence(start, content.length()).toString());
            words = parts;
        }
        final Iterator<String> iterator = words.iterator();
        final Double longest;
        if (!iterator.hasNext()) {
            longest = null;
        } else {
            double widest = text.getPaint().measureText(iterator.next());
            while (iterator.hasNext()) {
                widest = Math.max(widest, text.getPaint().measureText(iterator.next()));
            }
            longest = widest;
        }
        // Rounded up so a word measured at 120.2px asks for 121px and is not clipped.
        return (int) Math.ceil(longest != null ? longest : 0.0);
    }

    public static void measureWithWidth(TextView child, int width) {
        // forceLayout makes the TextView lay out its text again at the new width even if an
        // identical spec was cached. The UNSPECIFIED height lets it report as many lines as it
        // needs.
        child.forceLayout();
        child.measure(exactSpec(width), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public static int exactSpec(int value) {
        // Negative sizes are clamped to 0 so that a tight width never produces an invalid spec.
        return MeasureSpec.makeMeasureSpec(Math.max(0, value), MeasureSpec.EXACTLY);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!largeFont) {
            getSectionLabel().layout(0, 0, 0, 0);
            getSectionLine().layout(0, 0, 0, 0);
        } else {
            final int sectionHeight = dpToPx(20);
            final int labelMargin = dpToPx(8);
            final int labelGap = dpToPx(8);
            // Label and line are each vertically centered in the 20dp band above the padding. Only
            // the label's top is kept from going negative.
            int labelTop = (sectionHeight - getSectionLabel().getMeasuredHeight()) / 2;
            if (labelTop < 0) labelTop = 0;
            int lineTop = (sectionHeight - getSectionLine().getMeasuredHeight()) / 2;
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                final int labelRight = getWidth() - labelMargin;
                final int labelLeft = labelRight - getSectionLabel().getMeasuredWidth();
                getSectionLabel().layout(labelLeft, labelTop, labelRight,
                        labelTop + getSectionLabel().getMeasuredHeight());
                // In RTL the label sits at the right edge and the line runs left of it to the 8dp
                // margin. The line's right edge is never placed before that margin.
                final int lineRight = labelLeft - labelGap;
                getSectionLine().layout(labelMargin, lineTop,
                        lineRight < labelMargin ? labelMargin : lineRight,
                        lineTop + getSectionLine().getMeasuredHeight());
            } else {
                final int labelLeft = labelMargin;
                final int labelRight = labelLeft + getSectionLabel().getMeasuredWidth();
                getSectionLabel().layout(labelLeft, labelTop, labelRight,
                        labelTop + getSectionLabel().getMeasuredHeight());
                final int lineLeft = labelRight + labelGap;
                getSectionLine().layout(lineLeft, lineTop, getWidth() - labelMargin,
                        lineTop + getSectionLine().getMeasuredHeight());
            }
        }
        final int textWidth = availableTextWidth(getWidth());
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        final int rowHeight = getHeight();
        // Extra height from a taller parent spec is split evenly above and below the content. When
        // content overflows, it starts at the top padding.
        final int contentSpace = rowHeight - verticalPadding - totalContentHeight;
        final int contentTop = getPaddingTop() + (contentSpace < 0 ? 0 : contentSpace / 2);
        // Beside the tile, the text block is centered within contentHeight, which may be taller
        // because of the tile.
        final int textTop = tileBelow ? contentTop
                : contentTop + (contentHeight - textBlockHeight) / 2;
        final int startX = 0;

        // Icon first; title, meta and time detail beside it or below it.
        final int iconTop = textBelowIcon ? textTop : textTop + (textBlockHeight - getIcon().getMeasuredHeight()) / 2;
        layoutChild(getIcon(), startX, iconTop);
        final int textStartX = textBelowIcon ? 0 : dpToPx(60);
        // In the side-by-side case, this recomputes the column's height the same way onMeasure
        // built measuredTextHeight and centers it within textBlockHeight.
        final int secondaryTop = textBelowIcon ? textTop + dpToPx(56)
                : textTop + (textBlockHeight - (getTitle().getMeasuredHeight() + dpToPx(3)
                        + (metaWrapped ? 0 : getMeta().getMeasuredHeight())
                        + (timeDetailOwnRow || getTimeDetail().getVisibility() != VISIBLE
                                ? 0 : dpToPx(3) + getTimeDetail().getMeasuredHeight()))) / 2;
        layoutChild(getTitle(), textStartX, secondaryTop);
        if (metaWrapped) {
            // A wrapped meta starts at the row's start padding, 3dp below the icon, text and tile
            // area.
            layoutChild(getMeta(), 0, contentTop + contentHeight + dpToPx(3));
        } else {
            layoutChild(getMeta(),
                    textStartX,
                    secondaryTop + getTitle().getMeasuredHeight() + dpToPx(3));
        }
        // The time detail goes on its own full-width line below the content, or follows the
        // meta line in the text column.
        if (getTimeDetail().getVisibility() == VISIBLE) {
            if (timeDetailOwnRow) {
                // An own-row detail also clears the full-width meta line if there is one, through
                // metaBlockHeight.
                layoutChild(getTimeDetail(), 0,
                        contentTop + contentHeight + metaBlockHeight + dpToPx(3));
            } else {
                layoutChild(getTimeDetail(), textStartX,
                        secondaryTop + getTitle().getMeasuredHeight() + dpToPx(3)
                                + getMeta().getMeasuredHeight() + dpToPx(3));
            }
        } else {
            getTimeDetail().layout(0, 0, 0, 0);
        }

        // The tile sits below the text block, or vertically centered beside it at the end.
        final int tileTop = contentTop
                + (tileBelow ? textBlockHeight + dpToPx(8)
                        : (contentHeight - getTile().getMeasuredHeight()) / 2);
        // The tile's end edge lines up with the end of the text area, so it stays clear of the
        // reserved action strip.
        final int tileStartX = textWidth - getTile().getMeasuredWidth();
        layoutChild(getTile(), tileStartX, tileTop);

        // Arrival indicator at the top center of the tile.
        if (hasArrival) {
            // The 18dp indicator is centered across the tile 2dp from its top. The status below it
            // was measured 20dp shorter to match.
            layoutChild(getArrival(), tileStartX
                    + (getTile().getMeasuredWidth() - getArrival().getMeasuredWidth()) / 2,
                    tileTop + dpToPx(2));
            // The count moves down below the indicator.
            layoutChild(getStatus(), tileStartX, tileTop + dpToPx(20));
        } else {
            getArrival().layout(0, 0, 0, 0);
            layoutChild(getStatus(), tileStartX, tileTop);
        }

        if (getActions().getVisibility() != View.GONE) {
            // The action strip ignores padding and sits flush with the physical end edge: left in
            // RTL, right otherwise. It is vertically centered on the tile.
            final int actionStart = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? 0 : getWidth() - getActions().getMeasuredWidth();
            final int actionTop = tileTop + (getTile().getMeasuredHeight()
                    - getActions().getMeasuredHeight()) / 2;
            getActions().layout(actionStart, actionTop,
                    actionStart + getActions().getMeasuredWidth(),
                    actionTop + getActions().getMeasuredHeight());
        } else {
            getActions().layout(0, 0, 0, 0);
        }
        // The touch delegate runs after the action is laid out, because it reads the action's
        // final bounds.
        updateTouchTarget();
        final Path strokePath = this.strokePath;
        strokePath.rewind();
        final Path fillPath = this.fillPath;
        fillPath.rewind();
        // Curved notch at the end edge behind the action, drawn in LTR and mirrored for RTL.
        if (getActions().getVisibility() == View.VISIBLE && getActions().getWidth() != 0) {
            // Inset by half the stroke width, so the 1dp line is not half clipped at the row edge.
            final float outerX = getWidth() - strokePaint.getStrokeWidth() / 2f;
            final float innerX = getWidth() - dpToPx(14);
            // The notch is 32dp tall, centered on the action. It bulges 14dp in from the edge
            // through two cubic curves whose 7dp control offsets round off the ends.
            final float centerY = (getActions().getTop() + getActions().getBottom()) / 2f;
            final float centerTop = centerY - dpToPx(16);
            final float centerBottom = centerY + dpToPx(16);
            final float curve = dpToPx(7);
            strokePath.moveTo(outerX, centerTop);
            strokePath.cubicTo(outerX, centerTop + curve, innerX, centerTop + curve,
                    innerX, centerY);
            strokePath.cubicTo(innerX, centerBottom - curve, outerX, centerBottom - curve,
                    outerX, centerBottom);
            // The fill reuses the stroke curve and closes it along the row edge, so only the area
            // between the curve and the edge is filled.
            fillPath.set(strokePath);
            fillPath.lineTo(getWidth(), centerBottom);
            fillPath.lineTo(getWidth(), centerTop);
            fillPath.close();
        }
    }

    /** Expands the action's touch area to 48dp inside the row. */
    private void updateTouchTarget() {
        // A hidden or zero-width action removes any delegate, so taps near the edge reach the row
        // itself.
        if (getActions().getVisibility() != VISIBLE || getActions().getWidth() == 0) {
            setTouchDelegate(null);
            return;
        }
        final Rect target = new Rect(getActions().getLeft(), getActions().getTop(),
                getActions().getRight(), getActions().getBottom());
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            // The 20dp-wide action gets a 48dp-wide target that grows toward the content and is
            // clamped to the row. The top and bottom stay at the action's own 48dp height.
            target.right = Math.min(getWidth(), target.left + dpToPx(48));
        } else {
            target.left = Math.max(0, target.right - dpToPx(48));
        }
        setTouchDelegate(new TouchDelegate(target, getActions()));
    }

    /** Places a child at an offset from the start padding, mirrored for RTL. */
    public final void layoutChild(View child, int x, int y) {
        // In RTL, x is measured from the right padding, so the child's right edge sits x pixels
        // from it. Example: width 1080, padding 32, x 120 and child width 200 give left 1080 - 32
        // - 120 - 200 = 728.
        final int left = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                ? getWidth() - getPaddingRight() - x - child.getMeasuredWidth()
                : getPaddingLeft() + x;
        child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        // Children do not use their layout params for sizing, since onMeasure sets every size with
        // explicit specs.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
