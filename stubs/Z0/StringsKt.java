// Stand-in: kotlin.text string functions under the short names the app's Java code calls; hands on to kotlin-stdlib.
package Z0;

public final class StringsKt {
    private StringsKt() {}

    /** startsWith(prefix, ignoreCase), in the form that takes a mask of defaulted arguments (bit 2: ignoreCase). */
    public static boolean j(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }

    /** compareTo(other, ignoreCase) */
    public static int d(String text, String other, boolean ignoreCase) {
        return kotlin.text.StringsKt.compareTo(text, other, ignoreCase);
    }
}
