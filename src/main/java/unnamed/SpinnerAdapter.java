/*
 * Spinner adapter that inflates editor_spinner_item for the closed spinner and
 * editor_spinner_dropdown_item for dropdown rows. For the closed view it adds compound drawables
 * chosen by variant.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarito.countaway.R;

import java.util.ArrayList;

public final class SpinnerAdapter extends ArrayAdapter {
    public final int variant;

    public SpinnerAdapter(Context context, ArrayList arrayList, int i) {
        super(context, R.layout.editor_spinner_item, arrayList);
        this.variant = i;
        setDropDownViewResource(R.layout.editor_spinner_dropdown_item);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = super.getView(i, view, viewGroup);
        // The cast assumes the root of editor_spinner_item is a TextView. Dropdown rows go through
        // the inherited getDropDownView and get no drawables from here.
        TextView textView = (TextView) rowView;
        CompoundDrawableHelper.applyCompoundDrawables(textView, this.variant, true);
        return textView;
    }
}
