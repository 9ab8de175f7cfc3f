/*
 * Builds editor list rows on the platform single-choice layout, adding a drawable per row. Row
 * labels come from the array passed to the superclass, and the value behind each row comes from
 * items at the same index. getView takes the row from the superclass, casts it to a TextView, and
 * picks a drawable from the row's value according to kind. It then applies the drawable with
 * applyCompoundDrawables and returns the same view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.EditorActivity;

import java.util.ArrayList;
import java.util.List;

/// Single-choice list adapter that shows an icon beside each event icon (kind 0) or count mode entry.
public final class TypeIconAdapter extends ArrayAdapter {
  public final int kind;
  public final List items;

  /**
   * list holds the row values and arrayList the labels shown. They must be in the same order, with
   * list at least as long, since getView reads list by row position.
   */
  public TypeIconAdapter(EditorActivity editorActivity, List list, ArrayList arrayList, int i) {
    super(editorActivity, android.R.layout.simple_list_item_single_choice, arrayList);
    this.kind = i;
    this.items = list;
  }

  @Override
  public View getView(int index, View convertView, ViewGroup parent) {
    int iconResource;
    View view;
    TextView textView;
    parent.getClass();
    switch (this.kind) {
      case 0:
        // simple_list_item_single_choice has a CheckedTextView as its root, so the cast to
        // TextView holds for this layout.
        view = super.getView(index, convertView, parent);
        view.getClass();
        textView = (TextView) view;
        EventIcon eventIcon = (EventIcon) items.get(index);
        eventIcon.getClass();
        // Mapping goes by ordinal, covering 0 to 11, so reordering the icon enum changes which
        // drawable each entry shows.
        switch (eventIcon.ordinal()) {
          case 0:
            iconResource = R.drawable.ic_event_airplane;
            break;
          case 1:
            iconResource = R.drawable.ic_event_book;
            break;
          case 2:
            iconResource = R.drawable.ic_event_confetti;
            break;
          case 3:
            iconResource = R.drawable.ic_event_cake;
            break;
          case 4:
            iconResource = R.drawable.ic_event_heart;
            break;
          case 5:
            iconResource = R.drawable.ic_event_music;
            break;
          case 6:
            iconResource = R.drawable.ic_event_hourglass;
            break;
          case 7:
            iconResource = R.drawable.ic_event_calendar;
            break;
          case 8:
            iconResource = R.drawable.ic_event_star;
            break;
          case 9:
            iconResource = R.drawable.ic_event_gift;
            break;
          case 10:
            iconResource = R.drawable.ic_event_flag;
            break;
          case 11:
            iconResource = R.drawable.ic_event_pin;
            break;
          default:
            // An ordinal above 11 reaches fail(), and null is returned after it.
            WidgetStateLambda.fail();
            return null;
        }
        CompoundDrawableHelper.applyCompoundDrawables(textView, iconResource, false);
        return textView;
      default:
        view = super.getView(index, convertView, parent);
        view.getClass();
        textView = (TextView) view;
        // For any kind other than 0, items must be an EnumList, or this cast throws
        // ClassCastException.
        EnumList modes = (EnumList) items;
        Object countMode = modes.get(index);
        // COUNT_UP gets the count-up drawable; every other value, null included, gets count-down.
        iconResource = R.drawable.editor_count_down;
        if (countMode == CountMode.COUNT_UP) {
          iconResource = R.drawable.editor_count_up;
        }
        CompoundDrawableHelper.applyCompoundDrawables(textView, iconResource, false);
        return textView;
    }
  }
}
