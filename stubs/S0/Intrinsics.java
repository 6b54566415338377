// Stand-in: the Kotlin runtime's null checks under the short name the app's Java code calls; hands on to kotlin-stdlib.
package S0;

public final class Intrinsics {
    private Intrinsics() {}

    /** checkNotNullParameter */
    public static void f(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** checkNotNullExpressionValue */
    public static void e(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
