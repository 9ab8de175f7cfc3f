/*
 * Builds, once when the class loads, a table that turns a SixWayKind ordinal into the case number
 * used by a switch on that enum, so ordinal 3 reads as case 1 and ordinal 5 as case 6. A second
 * table of the same shape is then filled for FourWayKind.
 */
package unnamed;

/** Switch tables mapping enum ordinals to case labels. */
public abstract class SwitchMaps {
    public static final int[] $SwitchMap$unnamed$SixWayKind;

    static {
        // The table is sized by the enum's current value count, and any ordinal not assigned below
        // stays 0, which matches no case label.
        int[] mapping = new int[SixWayKind.values().length];
        try {
            mapping[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[5] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$SixWayKind = mapping;
        // Built for the second enum but not stored.
        int[] secondMapping = new int[FourWayKind.values().length];
        try {
            secondMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            secondMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            secondMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            secondMapping[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
