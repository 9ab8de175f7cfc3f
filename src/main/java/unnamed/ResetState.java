/*
 * What the home screen's reset and delete actions share: one result stream for deletes and one for
 * date changes (each busy while its store call runs), the date change waiting for its result, and
 * the applied change that the undo bar offers to revert.
 */
package unnamed;

public final class ResetState {
    public final FilteredSequence deleteResults = new FilteredSequence();
    public final FilteredSequence dateResults = new FilteredSequence();
    public DateTransition pendingUndo;
    public DateTransition activeUndo;
}
