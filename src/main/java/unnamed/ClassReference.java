/*
 * Wraps a Class and gives it value semantics: equality and hash both go through
 * CountdownSupportKt.r applied to each instance, and toString prints the class with a note that
 * Kotlin reflection is not available. When the class loads, the static block pairs each of the 23
 * listed types with its zero-based position.
 */
package unnamed;

import java.util.ArrayList;

public final class ClassReference implements b1 {
    public final Class jClass;

    static {
        Iterable types = e1.b0(new Class[]{r4.class, Function1.class, g5.class, h5.class, i5.class, j5.class, k5.class,
                l5.class, m5.class, n5.class, s4.class, t4.class, u4.class, v4.class, w4.class, x4.class, y4.class,
                z4.class, a5.class, b5.class, d5.class, e5.class, f5.class});
        ArrayList bindings = new ArrayList(f1.d0(types));
        int i = 0;
        for (Object value : types) {
            int next = i + 1;
            // The index is checked before use, so a count that wrapped past Integer.MAX_VALUE to a
            // negative value throws instead of being paired.
            if (i < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Class type = (Class) value;
            Integer index = i;
            // Positions follow list order: r4 gets 0, Function1 gets 1 and f5 gets 22.
            bindings.add(new a7(type, index));
            i = next;
        }
        // Pairs each listed class with its position; the resulting map is not kept.
        x6.c0(bindings);
    }

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof ClassReference && CountdownSupportKt.r(this).equals(CountdownSupportKt.r((ClassReference)o));
    }

    @Override
    public final int hashCode() {
        return CountdownSupportKt.r(this).hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass + " (Kotlin reflection is not available)";
    }
}
