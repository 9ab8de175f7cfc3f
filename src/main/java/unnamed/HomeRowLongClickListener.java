/*
 * Long-click handler for a home event row that passes the row's event to a callback, but only
 * while the row's view chain is enabled.
 */
package unnamed;

import android.view.View;

import com.brarito.countaway.ui.HomeEventRow;

public final class HomeRowLongClickListener implements View.OnLongClickListener {
  public final HomeEventRow row;
  public final CallableReference callback;
  public final CountdownEvent item;

  public HomeRowLongClickListener(HomeEventAdapter adapter, HomeEventRow row, CallableReference callback, CountdownEvent item) {
    this.row = row;
    this.callback = callback;
    this.item = item;
  }

  @Override
  public final boolean onLongClick(View view) {
    boolean isClickable;
    isClickable = HomeEventAdapter.isViewChainEnabled(this.row);
    // Returning false leaves the long click unconsumed on a disabled row; true marks it handled
    // after the callback runs.
    if (!isClickable) {
      return false;
    }

    this.callback.accept(this.item);
    return true;
  }
}
