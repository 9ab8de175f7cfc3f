/*
 * kind picks one of three updates on a backup state. Kinds 0 and 1 hold an expected state and a
 * long value; kind 2 holds a removed copy and an owner id in value. Each case returns the input
 * state unchanged when its match test fails.
 */
package unnamed;

import java.util.ArrayList;

/// Backup state update applied only while the state still belongs to the expected owner.
public final class StateTransform implements ValueCallback {
  public final int kind;
  public final Object target;
  public final long value;

  /**
   * This overload always sets kind 2 and keeps the long as the owner id to match.
   */
  public StateTransform(long j, OwnedCopy ownedCopy) {
    this.kind = 2;
    this.value = j;
    this.target = ownedCopy;
  }

  /**
   * Kind comes from the caller; a value other than 0 or 1 runs the copy-removal case, which casts
   * target to OwnedCopy.
   */
  public StateTransform(BackupConfig backupState, long j, int i) {
    this.kind = i;
    this.target = backupState;
    this.value = j;
  }

  @Override
  public final Object accept(Object previousState) {
    switch (this.kind) {
      case 0: {
        BackupConfig expected = (BackupConfig) this.target;
        BackupConfig current = (BackupConfig) previousState;
        current.getClass();
        // Case 0 needs both the same owner id and a destination that passes reminderOffsetDays
        // against the expected one.
        if (current.lastAttempt == expected.lastAttempt && CountdownSupportKt.equalsNullable(current.destination, expected.destination)) {
          // The failure count is capped at three.
          int count = current.failures + 1;
          // Example: a current count of 2 becomes 3, and a count of 3 also stays 3.
          int capped = count > 3 ? 3 : count;
          current = BackupConfig.copy(current, false, 0L, null, 0L, 0L, this.value, 0L, "DESTINATION_CHANGE_FAILED", null, capped, null, 1375);
        }
        return current;
      }
      case 1: {
        BackupConfig expected = (BackupConfig) this.target;
        BackupConfig current = (BackupConfig) previousState;
        current.getClass();
        // Case 1 checks only the owner id, not the destination.
        return current.lastAttempt == expected.lastAttempt ? BackupConfig.copy(current, false, 0L, null, 0L, 0L, this.value, 0L, null, null, 0, null, 1887) : current;
      }
      default: {
        OwnedCopy removed = (OwnedCopy) this.target;
        BackupConfig state = (BackupConfig) previousState;
        state.getClass();
        if (state.lastAttempt == this.value) {
          Iterable copies = state.owned;
          ArrayList kept = new ArrayList<>();
          for (Object copy : copies) {
            // Every copy whose uri equals the removed one is dropped, duplicates included, and the
            // rest keep their order.
            if (!((OwnedCopy) copy).uri.equals(removed.uri)) {
              kept.add(copy);
            }
          }
          state = BackupConfig.copy(state, false, 0L, null, 0L, 0L, 0L, 0L, null, null, 0, kept, 1023);
        }
        return state;
      }
    }
  }
}
