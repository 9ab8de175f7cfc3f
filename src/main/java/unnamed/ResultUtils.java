/*
 * Reads the outcome of a try that gives either its value or a Failure.
 */
package unnamed;

public final class ResultUtils {
    private ResultUtils() {
    }

    /** The exception a Failure holds, or null for any other result. */
    public static Throwable exceptionOf(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
