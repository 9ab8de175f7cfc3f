/*
 * Parses user-typed whole numbers without throwing.
 */
package unnamed;

public final class Numbers {
    /** The decimal int in text, or null when text is not one or does not fit in an int. */
    public static Integer toIntOrNull(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
