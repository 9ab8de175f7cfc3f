/*
 * Wraps a value that is either a success value or a Failure. equals and hashCode go by the wrapped
 * value alone, and toString prints a Failure through its own toString and anything else as
 * Success(value).
 */
package unnamed;

import java.io.Serializable;

public final class Result implements Serializable {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    /**
     * Takes the raw wrapped value, not a Result, and returns null for any value that is not a
     * Failure.
     */
    public static final Throwable exceptionOrNull(Object value) {
        if (value instanceof Failure) {
            return ((Failure) value).exception;
        }
        return null;
    }

    public final boolean equals(Object other) {
        return (other instanceof Result) && CountdownSupportKt.equalsNullable(this.value, ((Result) other).value);
    }

    public final int hashCode() {
        Object value = this.value;
        if (value == null) {
            return 0;
        }
        return value.hashCode();
    }

    public final String toString() {
        Object value = this.value;
        if (value instanceof Failure) {
            return ((Failure) value).toString();
        }
        return "Success(" + value + ")";
    }
}
