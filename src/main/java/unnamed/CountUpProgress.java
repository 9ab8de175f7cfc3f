/*
 * Holds count-up tracking data: an optional goal in days, a recording flag and a history list.
 * copy rebuilds an instance and keeps or replaces fields according to a bit mask. The two-argument
 * constructor makes an instance that is not recording and has an empty history.
 */
package unnamed;

import java.util.List;

public final class CountUpProgress {

    public final Integer goalDays;

    public final boolean recording;

    public final List history;

    public CountUpProgress(Integer goalDays, boolean recording, List history) {
        // Rejects a null history up front; goalDays alone may be null.
        history.getClass();
        this.goalDays = goalDays;
        this.recording = recording;
        this.history = history;
    }

    // Bit 1 keeps the current goalDays, bit 4 keeps the current history
    public static CountUpProgress copy(CountUpProgress countUpProgress, List history, int mask) {
        // The recording flag is always carried over. Mask 5 gives an equal copy, while mask 0
        // clears the goal and takes the passed history.
        Integer goalDays = (mask & 1) != 0 ? countUpProgress.goalDays : null;
        boolean recording = countUpProgress.recording;
        if ((mask & 4) != 0) {
            history = countUpProgress.history;
        }
        countUpProgress.getClass();
        // The null check comes after the mask is applied, so the passed list may be null only when
        // bit 4 keeps the current history.
        history.getClass();
        return new CountUpProgress(goalDays, recording, history);
    }

    public final boolean hasData() {
        // True when any one field holds something: a goal, active recording, or at least one
        // history entry.
        return this.goalDays != null || this.recording || !this.history.isEmpty();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CountUpProgress)) {
            return false;
        }
        CountUpProgress countUpProgress = (CountUpProgress) other;
        if (!CountdownSupportKt.equalsNullable(this.goalDays, countUpProgress.goalDays)) {
            return false;
        }
        if (this.recording != countUpProgress.recording) {
            return false;
        }
        return CountdownSupportKt.equalsNullable(this.history, countUpProgress.history);
    }

    public final int hashCode() {
        Integer goalDays = this.goalDays;
        return this.history.hashCode() + ((Boolean.hashCode(this.recording) + ((goalDays == null ? 0 : goalDays.hashCode()) * 31)) * 31);
    }

    public final String toString() {
        return "CountUpProgress(goalDays=" + this.goalDays + ", recording=" + this.recording + ", history=" + this.history + ")";
    }

    public CountUpProgress(Integer goalDays, int mask) {
        // Here bit 1 drops the given goal, the opposite of copy, where bit 1 keeps it.
        this((mask & 1) != 0 ? null : goalDays, false, EmptyList.INSTANCE);
    }
}
