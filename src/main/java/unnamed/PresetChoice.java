/*
 * Immutable description of one preset option: a key, event type, icon, label and glyph resource
 * ids, and an optional preset kind. Equality, hashing and the text form cover all six fields, so
 * matching options compare equal.
 */
package unnamed;

public final class PresetChoice {

    public final String key;
    public final EventType type;
    public final EventIcon icon;
    public final int labelRes;
    public final int glyphRes;
    public final EventKind preset;

    public PresetChoice(String key, EventType type, EventIcon icon, int labelRes, int glyphRes, EventKind preset) {
        super();
        this.key = key;
        this.type = type;
        this.icon = icon;
        this.labelRes = labelRes;
        this.glyphRes = glyphRes;
        this.preset = preset;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PresetChoice) {
                PresetChoice choice = (PresetChoice)other;
                // The key is compared by value and the enum fields by identity; a null preset
                // equals only another null preset.
                if (this.key.equals(choice.key) && this.type == choice.type && this.icon == choice.icon && this.labelRes == choice.labelRes && this.glyphRes == choice.glyphRes && this.preset == choice.preset) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // The key, type and icon must be non-null or hashing throws; only preset is null-tolerant
        // and contributes 0 when absent.
        int result = this.key.hashCode() * 31;
        result = (this.type.hashCode() + result) * 31;
        result = (this.icon.hashCode() + result) * 31;
        result = (Integer.hashCode(this.labelRes) + result) * 31;
        result = (Integer.hashCode(this.glyphRes) + result) * 31;
        EventKind preset = this.preset;
        return result + (preset == null ? 0 : preset.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PresetChoice(key=");
        builder.append(this.key);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", icon=");
        builder.append(this.icon);
        builder.append(", labelRes=");
        builder.append(this.labelRes);
        builder.append(", glyphRes=");
        builder.append(this.glyphRes);
        builder.append(", preset=");
        builder.append(this.preset);
        builder.append(")");
        return builder.toString();
    }
}
