/*
 * What reading the events store gives: a SuccessResult with the events or a FailureResult with
 * the problem.
 */
package unnamed;

public interface EventsResult {
}
