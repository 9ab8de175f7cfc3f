/*
 * Immutable key made of a background style, a dark flag and a width and height in dp. Equality,
 * hashing and the text form cover all four fields, so two keys built from the same values are
 * treated as one entry wherever the key is stored or compared.
 */
package unnamed;

public final class BackgroundKey {

    public final BackgroundStyle background;
    public final boolean dark;

    public final int widthDp;
    public final int heightDp;

    public BackgroundKey(BackgroundStyle background, boolean dark, int widthDp, int heightDp) {
        super();
        this.background = background;
        this.dark = dark;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BackgroundKey) {
                BackgroundKey key = (BackgroundKey)other;
                // The background is compared by reference, so equal keys must hold the identical
                // BackgroundStyle instance; the dark flag and both sizes are compared by value.
                if (this.background == key.background && this.dark == key.dark && this.widthDp == key.widthDp && this.heightDp == key.heightDp) {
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
        // Folds the fields with multiplier 31 in the order background, dark, widthDp, heightDp,
        // matching the fields equals compares; a null background makes this throw
        // NullPointerException.
        int result = this.background.hashCode() * 31;
        result = (Boolean.hashCode(this.dark) + result) * 31;
        result = (Integer.hashCode(this.widthDp) + result) * 31;
        return Integer.hashCode(this.heightDp) + result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BackgroundKey(background=");
        builder.append(this.background);
        builder.append(", dark=");
        builder.append(this.dark);
        builder.append(", widthDp=");
        builder.append(this.widthDp);
        builder.append(", heightDp=");
        builder.append(this.heightDp);
        builder.append(")");
        return builder.toString();
    }
}
