/*
 * Groups helpers that throw right away with one callback whose behaviour is chosen by kind. fail
 * throws AppRuntimeException, error throws IllegalStateException with the message, and
 * indexFailure throws IndexOutOfBoundsException with its four arguments joined into one message.
 * accept casts its argument to the type its kind expects. Depending on kind, it returns an updated
 * BackupConfig copy, a boolean test, an Instant, a string, or the argument itself.
 */
package unnamed;

import java.time.LocalDate;
import java.util.Objects;

public final class WidgetStateLambda implements unnamed.ValueCallback {
    public final int kind;

    public WidgetStateLambda(int kind) {
        this.kind = kind;
    }

    public static void fail() {
        throw new unnamed.AppRuntimeException();
    }

    public static void error(String message) {
        throw new IllegalStateException(message);
    }

    public static void indexFailure(String prefix, int index1, Object list, int index2) {
        throw new IndexOutOfBoundsException(prefix + index1 + list + index2);
    }

    @Override
    public Object accept(Object p) {
        switch (kind) {
            case 0: {
                BackupConfig s = (BackupConfig) p;
                Objects.requireNonNull(s);
                // Returns a copy with revision raised by one; the other values are passed straight
                // to BackupConfig.copy.
                return unnamed.BackupConfig.copy(s, false, s.generation + 1, null, 0L, 0L, 0L, 0L, null, null, 0, null, 1916);
            }
            case 1: {
                Result result = (Result) p;
                return Unit.INSTANCE;
            }

            case 2: {
                BackupConfig s = (BackupConfig) p;
                Objects.requireNonNull(s);
                // A disabled config comes back as the same instance. An enabled one is copied with
                // counter raised by one.
                return s.enabled ? unnamed.BackupConfig.copy(s, false, 0L, null, s.dirtyRevision + 1, 0L, 0L, 0L, null, null, 0, null, 1527) : s;
            }
            case 4: {
                TimedEventCount it = (TimedEventCount) p;
                Objects.requireNonNull(it);
                // True for every direction except ELAPSED.
                return it.direction != CountdownPhase.ELAPSED;
            }
            case 5: {
                TimedEventCount it = (TimedEventCount) p;
                Objects.requireNonNull(it);
                return it.target.toInstant();
            }
            case 6: {
                CountdownEvent it = (CountdownEvent) p;
                Objects.requireNonNull(it);
                return it.countMode == CountMode.COUNT_DOWN;
            }
            case 7: {
                CountdownEvent it = (CountdownEvent) p;
                Objects.requireNonNull(it);
                return it.countMode == CountMode.COUNT_DOWN;
            }
            case 9: {
                DateRange it = (DateRange) p;
                Objects.requireNonNull(it);
                LocalDate start = it.start;
                LocalDate end = it.end;
                // Joins the two LocalDate.toString values with a slash.
                return start + "/" + end;
            }
            case 11: {
                return p == null;
            }
            case 12: {
                return p;
            }
            case 13: {
                EventOccurrence it = (EventOccurrence) p;
                Objects.requireNonNull(it);
                CountdownEvent event = it.event;
                return event.countMode == CountMode.COUNT_DOWN && event.repeatRule != RepeatRule.NONE;
            }
            // Every kind not listed above, such as 3, 8 or 10, ends up here and must be given an
            // EventOccurrence. It returns one second after that occurrence's time.
            default: {
                EventOccurrence it = (EventOccurrence) p;
                Objects.requireNonNull(it);
                return it.time.toInstant().plusSeconds(1);
            }
        }
    }
}
