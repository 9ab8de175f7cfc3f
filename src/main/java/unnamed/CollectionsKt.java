/*
 * Varargs list helpers. listOf returns Arrays.asList, a fixed-size view backed by the passed
 * array, or EmptyList.INSTANCE when there are no elements. listOfNotNull copies the non-null
 * elements into a new ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CollectionsKt extends CountdownSupportKt {
    public static List listOf(Object... elements) {
        return elements.length > 0 ? Arrays.asList(elements) : EmptyList.INSTANCE;
    }

    public static ArrayList listOfNotNull(Object... elements) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : elements) {
            if (obj != null) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
