/*
 * Renders a share card into a 768 by 768 monogram bitmap and saves it. Drawing uses a 1080-unit
 * layout scaled by 0.7111111, since 1080 × 0.7111111 ≈ 768. The logo, tinted icon, title, main and
 * secondary text, date and optional recurrence are each fitted to a 900-unit width by shrinking,
 * wrapping or ellipsizing. The bitmap is recycled after saving.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brarito.countaway.R;

import java.text.Bidi;

public final class ShareImageRenderer implements Producer {
    public final Context context;
    public final ShareCardContent content;
    public final boolean dark;
    public final Context appContext;

    public ShareImageRenderer(Context context, ShareCardContent content, boolean dark, Context appContext) {
        this.context = context;
        this.content = content;
        this.dark = dark;
        this.appContext = appContext;
    }

    @Override
    public final Object produce() {
        Context appContext = this.appContext;
        ShareCardContent content = this.content;
        String primaryText = content.primaryText;
        String secondaryText = content.secondaryText;
        boolean dark = this.dark;
        Bitmap bitmap = WidgetRenderer.monogramBitmap(768, 768, 2.1333334F, dark, true);
        Canvas canvas = new Canvas(bitmap);
        WidgetPalette palette = WidgetRenderer.palette(BackgroundStyle.MONOGRAM, dark);
        int secondaryTextColor = palette.secondaryTextColor;
        int primaryTextColor = palette.primaryTextColor;
        int accentTextColor = palette.accentTextColor;
        Typeface typefaceMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        Typeface typefaceBold = Typeface.create("sans-serif", Typeface.BOLD);

        // All coordinates below are in the 1080 space, so the icon's right edge at 1004 lands near
        // pixel 714.
        float overlayScale = 0.7111111f;
        canvas.save();
        canvas.scale(overlayScale, overlayScale);

        Context context = this.context;
        Drawable logoDrawable = context.getDrawable(R.drawable.brand_logo);
        if (logoDrawable != null) {
            Drawable mutableDrawable = logoDrawable.mutate();
            if (mutableDrawable != null) {
                mutableDrawable.setBounds(28, 0, 348, 200);
                mutableDrawable.draw(canvas);
            }
        }
        Drawable iconDrawable = context.getDrawable(content.iconRes);
        if (iconDrawable != null) {
            Drawable mutableIcon = iconDrawable.mutate();
            if (mutableIcon != null) {
                mutableIcon.setTint(accentTextColor);
                // The event icon is a 122-unit square tinted with the palette's accent color.
                mutableIcon.setBounds(882, 54, 1004, 176);
                mutableIcon.draw(canvas);
            }
        }

        TextPaint titlePaint = WidgetRenderer.textPaint(primaryTextColor, 70f, typefaceMedium);
        String title = content.title;
        // Single-line left-to-right titles are drawn directly; anything else goes through a two-line layout.
        if (title.indexOf('\n') < 0 && title.indexOf('\r') < 0
                && !Bidi.requiresBidi(title.toCharArray(), 0, title.length()) && titlePaint.measureText(title) <= 900f) {
            canvas.drawText(title, 76f, 226f, titlePaint);
        } else {
            StaticLayout layout = StaticLayout.Builder.obtain(title, 0, title.length(), titlePaint, 900)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR).setIncludePad(false)
                    .setLineSpacing(82f - titlePaint.getFontSpacing(), 1.0F).setHyphenationFrequency(0).setMaxLines(2)
                    .setEllipsize(TextUtils.TruncateAt.END).setEllipsizedWidth(900).build();
            canvas.save();
            // Shifts the layout so its first baseline lands at y 226, the same baseline the
            // single-line path uses.
            canvas.translate(76f, 226f - (float) layout.getLineBaseline(0));
            layout.draw(canvas);
            canvas.restore();
        }
        // The main text starts larger, 270, when secondary text follows, and at 166 otherwise.
        float textSizeValue = secondaryText != null ? 270f : 166f;
        Paint primaryTextPaint = WidgetRenderer.textPaint(accentTextColor, textSizeValue, typefaceBold);

        // Shrinks in steps of 4 until the text fits 900 units or the size drops to 92 or below.
        // Both starting sizes step past 94 to end at 90, and text may still overflow at that size.
        while (primaryTextPaint.getTextSize() > 92f && primaryTextPaint.measureText(primaryText) > 900f) {
            primaryTextPaint.setTextSize(primaryTextPaint.getTextSize() - 4f);
        }

        canvas.drawText(primaryText, 76f, 590f, primaryTextPaint);

        if (secondaryText != null) {
            Paint timePaint = WidgetRenderer.textPaint(secondaryTextColor, 58f, typefaceMedium);
            // Same fitting with a floor near 32: from 58 the size can go down to 30.
            while (timePaint.getTextSize() > 32f && timePaint.measureText(secondaryText) > 900f) {
                timePaint.setTextSize(timePaint.getTextSize() - 4f);
            }
            canvas.drawText(secondaryText, 84f, 666f, timePaint);
        }

        TextPaint datePaint = WidgetRenderer.textPaint(primaryTextColor, 50f, typefaceMedium);
        // The date is ellipsized to 900 units and the recurrence line to 760.
        CharSequence dateText = TextUtils.ellipsize(content.dateText, datePaint, 900f, TextUtils.TruncateAt.END);
        canvas.drawText(dateText.toString(), 76f, 770f, datePaint);
        if (content.recurrenceText != null) {
            TextPaint recurrencePaint = WidgetRenderer.textPaint(secondaryTextColor, 39f, typefaceMedium);
            CharSequence recurrenceText = TextUtils.ellipsize(content.recurrenceText, recurrencePaint, 760f, TextUtils.TruncateAt.END);
            canvas.drawText(recurrenceText.toString(), 78f, 828f, recurrencePaint);
        }
        canvas.restore();

        // The finally recycles the bitmap whether saving succeeds or throws; the result is
        // whatever saveShareCard returns.
        try {
            return WidgetRenderer.saveShareCard(appContext, bitmap);
        } finally {
            bitmap.recycle();
        }
    }
}
