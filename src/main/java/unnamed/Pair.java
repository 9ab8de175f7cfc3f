/*
 * Holds two objects with value equality: pairs are equal when both parts are equal, nulls
 * included. The hash is first's hash times 31 plus second's, with null counting as 0.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;
        Pair pair = (Pair) o;
        if (!CountdownSupportKt.equalsNullable(first, pair.first)) return false;
        if (!CountdownSupportKt.equalsNullable(second, pair.second)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = (first == null ? 0 : first.hashCode()) * 31;
        result += second != null ? second.hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        // Prints as (first, second), for example (1, null).
        return "(" + first + ", " + second + ")";
    }
}
