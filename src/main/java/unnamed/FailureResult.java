/*
 * A Result holding the RestoreError behind a failure. Two instances are equal when they hold the
 * same problem reference, the hash comes from the problem, and toString reads
 * Failure(problem=...).
 */
package unnamed;

public final class FailureResult implements EventsResult {
    public final RestoreError problem;

    public FailureResult(RestoreError problem) {
        this.problem = problem;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailureResult)) {
            return false;
        }
        return problem == ((FailureResult) other).problem;
    }

    @Override
    public final int hashCode() {
        return problem.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(problem=" + problem + ")";
    }
}
