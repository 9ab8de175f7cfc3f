/*
 * Appends every element of an iterable to an ArrayList, using one bulk addAll when the iterable is
 * a Collection and a loop otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public abstract class IterableUtilsKt extends CollectionsKt {
    public static void addAllTo(ArrayList list, Iterable iterable) {
        if (iterable instanceof Collection) {
            list.addAll((Collection) iterable);
            return;
        }
        for (Object element : iterable) {
            list.add(element);
        }
    }
}
