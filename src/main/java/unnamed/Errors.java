/*
 * Throws the errors that the list views and backup steps report.
 */
package unnamed;

public abstract class Errors {
    public static void indexOutOfBounds(String prefix, int index, String middle, int size) {
        throw new IndexOutOfBoundsException(prefix + index + middle + size);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
