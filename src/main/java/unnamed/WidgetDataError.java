/*
 * The events store could not be read for a widget pass; problem says why.
 */
package unnamed;

public final class WidgetDataError implements WidgetDataState {
    public final RestoreError problem;

    public WidgetDataError(RestoreError problem) {
        this.problem = problem;
    }
}
