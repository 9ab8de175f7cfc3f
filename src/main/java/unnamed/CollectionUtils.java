/*
 * List helpers the screens and widgets share: joining, sorting, appending and safe lookups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class CollectionUtils {
    /** Size of a collection, or 10 for any other iterable, as a starting capacity. */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }

    public static Object first(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    public static Object getOrNull(List list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** A new list with the elements of both, first then second. */
    public static ArrayList plus(Collection first, Iterable second) {
        ArrayList result = new ArrayList(first);
        for (Object element : second) {
            result.add(element);
        }
        return result;
    }

    /** A new list with the collection's elements followed by one more. */
    public static ArrayList plus(Collection collection, Object element) {
        ArrayList result = new ArrayList(collection);
        result.add(element);
        return result;
    }

    public static List toList(Iterable iterable) {
        ArrayList result = new ArrayList();
        for (Object element : iterable) {
            result.add(element);
        }
        return result;
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        List result = toList(iterable);
        result.sort(comparator);
        return result;
    }

    /** Joins the elements with the separator, each passed through transform when one is given. */
    public static String joinToString(Iterable iterable, CharSequence separator, ValueCallback transform, int unused) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (Object element : iterable) {
            if (count++ > 0) {
                builder.append(separator);
            }
            builder.append(transform != null ? transform.accept(element) : element);
        }
        return builder.toString();
    }

    /** A hash capacity that holds the expected number of entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
    }

    public static ArrayList filterNotNull(Object[] array) {
        ArrayList result = new ArrayList();
        for (Object element : array) {
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }
}
