/*
 * List adapter for a choice dialog in which each position is a ChoiceItem drawn into a
 * CheckedTextView row. A row shows the label, an optional smaller subtitle in the secondary color
 * on a second line, and a leading icon. Item ids are the positions and are reported as stable, so
 * the list should keep its order while it is shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brarito.countaway.R;

import java.util.List;

public final class ChoiceAdapter extends BaseAdapter {
  public final Context context;
  public final List choices;

  public ChoiceAdapter(Context context, List choices) {
    this.context = context;
    this.choices = choices;
  }

  @Override
  public final int getCount() {
    return this.choices.size();
  }

  @Override
  public final Object getItem(int position) {
    return this.choices.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final boolean hasStableIds() {
    return true;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    parent.getClass();
    // A recycled view is reused only when it is a CheckedTextView; any other view is ignored and a
    // fresh row is inflated.
    TextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : null;
    if (row == null) {
      View inflated = LayoutInflater.from(this.context)
          .inflate(R.layout.dialog_choice_row, parent, false);
      inflated.getClass();
      row = (CheckedTextView) inflated;
    }
    ChoiceItem choice = (ChoiceItem) this.choices.get(position);
    String subtitle = choice.subtitle;
    CharSequence label = choice.label;
    boolean spacing = choice.wideIcon;
    // The subtitle spans run from just after the newline to the end of the text, scaled to 0.85
    // and tinted, exclusive at both ends. E.g. label "Red" and subtitle "Warm" give
    // "Red\nWarm" with both spans covering indices 4 to 8.
    if (subtitle != null) {
      SpannableStringBuilder spannable = new SpannableStringBuilder(label);
      spannable.append('\n');
      int subtitleStart = spannable.length();
      spannable.append(subtitle);
      RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.85F);
      spannable.setSpan(sizeSpan, subtitleStart, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(
          this.context.getColor(R.color.secondary_text));
      spannable.setSpan(colorSpan, subtitleStart, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      row.setText(spannable);
    } else {
      row.setText(label);
    }
    Drawable icon = this.context.getDrawable(choice.iconRes);
    if (icon != null) {
      // mutate gives this drawable its own state, so the tint and bounds set below do not spread
      // to other users of the same resource.
      Drawable mutable = icon.mutate();
      if (mutable != null) {
        icon = mutable;
        // Wide icons keep their own colors and get a 30x20 dp box; normal icons are tinted and
        // sized 24x24 dp.
        if (!spacing) {
          icon.setTint(this.context.getColor(R.color.secondary_text));
        }
        // dp is converted to pixels with the display density and truncated toward zero; e.g.
        // density 2.0 gives 60x40 px for a wide icon.
        int width = (int) ((spacing ? 30.0f : 24.0f) * this.context.getResources().getDisplayMetrics().density);
        int height = (int) ((spacing ? 20.0f : 24.0f) * this.context.getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, width, height);
      } else {
        icon = null;
      }
    }
    // This is set on every bind, so a recycled row never keeps the previous item's icon, and a
    // null icon clears it.
    row.setCompoundDrawablesRelative(icon, null, null, null);
    return row;
  }
}
