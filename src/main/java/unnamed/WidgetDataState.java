/*
 * What one pass over the countdown widgets read from the events store: a WidgetDataLoaded with the
 * events, or a WidgetDataError with the problem that every widget then shows.
 */
package unnamed;

public interface WidgetDataState {
}
