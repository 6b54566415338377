// Stand-in: kotlin.collections.asList under the short name the app's Java code calls; hands on to kotlin-stdlib.
package I0;

import java.util.List;

public final class e_2 {
    private e_2() {}

    /** asList */
    public static <T> List<T> b(T[] array) {
        return kotlin.collections.ArraysKt.asList(array);
    }
}
