// Stand-in: the Kotlin runtime's marker for synthetic constructors, under the name the app's Java code uses.
package S0;

public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {}
}
