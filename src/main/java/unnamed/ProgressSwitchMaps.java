/*
 * Switch table for the progress screen's save result: ConflictOutcome ordinal to case number,
 * APPLIED as case 1 and CONFLICT as case 2.
 */
package unnamed;

public abstract class ProgressSwitchMaps {
    public static final int[] $SwitchMap$unnamed$ConflictOutcome = new int[ConflictOutcome.values().length];

    static {
        $SwitchMap$unnamed$ConflictOutcome[ConflictOutcome.APPLIED.ordinal()] = 1;
        $SwitchMap$unnamed$ConflictOutcome[ConflictOutcome.CONFLICT.ordinal()] = 2;
    }
}
