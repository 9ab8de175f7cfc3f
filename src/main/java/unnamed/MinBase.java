/*
 * Abstract extension of WidgetRenderer that declares no members of its own.
 */
package unnamed;

public abstract class MinBase extends WidgetRenderer {
}
