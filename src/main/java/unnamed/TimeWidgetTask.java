/*
 * Callback for the time widget config activity, whose mode selects the work to do. loadData reads
 * the repository state. accept, depending on mode, asks the activity to reload its events, computes the
 * earliest instant over the event options, or refreshes the preview.
 */
package unnamed;

import com.brarito.countaway.widget.TimeWidgetConfigActivity;

import java.time.Instant;
import java.util.List;

public final class TimeWidgetTask implements Producer, ValueCallback {
  public final int mode;
  public final TimeWidgetConfigActivity activity;

  public TimeWidgetTask(TimeWidgetConfigActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public Object produce() {
    CountawayFileStore repository = this.activity.fileStore;
    if (repository == null) {
      CountdownSupportKt.throwUninitialized("repository");
      throw null;
    }
    return repository.readState();
  }

  @Override
  public Object accept(Object state) {
    switch (this.mode) {
      // Mode 1 checks the snapshot only for null, then asks the activity to reload its events.
      case 1:
        TimeSnapshot update = (TimeSnapshot) state;
        TimeWidgetConfigActivity configActivity = this.activity;
        update.getClass();
        configActivity.refreshEvents();
        return Unit.INSTANCE;

      case 2:
        // Smallest instant yielded by the chained sequence over the event options.
        TimeSnapshot optionsSnapshot = (TimeSnapshot) state;
        optionsSnapshot.getClass();
        List events = this.activity.listedEvents;
        events.getClass();
        // The events are wrapped, filtered, mapped and filtered again against the snapshot, then
        // MinFinder picks the smallest. The result is null when nothing passes the filters.
        return (Instant) MinFinder.findMin(new FilteredSequence(
            new CountawayFileStore(
                new FilteredSequence(new IterableWrapper(events), true, new WidgetStateLambda(13)),
                new WidgetStateLambda(14),
                6),
            true,
            new TimeFilter(optionsSnapshot.now, 7)));

      // Mode 3 and every other mode only check that the argument is a non-null Integer, then
      // refresh the preview.
      case 3:
        ((Integer) state).getClass();
        this.activity.updatePreview();
        return Unit.INSTANCE;
      default:
        ((Integer) state).getClass();
        this.activity.updatePreview();
        return Unit.INSTANCE;
    }
  }
}
