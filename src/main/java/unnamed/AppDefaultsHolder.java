/*
 * Exposes one shared AppDefaultsHolder instance of WidgetRenderer, adding no members.
 */
package unnamed;

public final class AppDefaultsHolder extends WidgetRenderer {
    public static final AppDefaultsHolder instance = new AppDefaultsHolder();

}
