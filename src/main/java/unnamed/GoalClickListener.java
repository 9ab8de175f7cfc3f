/*
 * On click, writes the fixed goalValue as decimal text into the activity's goal view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.brarito.countaway.ui.ProgressActivity;

public final class GoalClickListener implements View.OnClickListener {
    public final ProgressActivity activity;
    public final int goalValue;

    public GoalClickListener(ProgressActivity progressActivity, int i) {
        this.activity = progressActivity;
        this.goalValue = i;
    }

    @Override
    public final void onClick(View view) {
        // The goal view may not be assigned yet, in which case the helper reports the
        // uninitialized "goal" property instead of setting text.
        TextView textView = this.activity.goal;
        if (textView == null) {
            CountdownSupportKt.throwUninitialized("goal");
            throw null;
        }
        textView.setText(String.valueOf(this.goalValue));
    }
}
