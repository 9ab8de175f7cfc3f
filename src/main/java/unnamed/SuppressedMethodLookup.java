/*
 * Finds Throwable's public addSuppressed(Throwable) method once, by reflection in a static
 * initializer, and exposes it as addSuppressedMethod, which stays null when no match is found.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedMethodLookup {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method add = null;
        // Only the single-parameter Throwable overload is accepted, and the first match ends the
        // search.
        for (Method method : methods) {
            if ("addSuppressed".equals(method.getName())) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 1 && params[0].equals(Throwable.class)) {
                    add = method;
                    break;
                }
            }
        }
        addSuppressedMethod = add;
        // getSuppressed is searched for but not kept.
        int i = 0;
        while (i < methods.length && !"getSuppressed".equals(methods[i].getName())) {
            i++;
        }
    }
}
