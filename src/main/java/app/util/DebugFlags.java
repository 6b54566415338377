/*
 * Holds one process-wide debug switch, false by default, read through INSTANCE.
 */
package app.util;

public final class DebugFlags {
    private static boolean enabled;

    public static final DebugFlags INSTANCE = new DebugFlags();

    private DebugFlags() {}

    public final boolean isEnabled() {
        return enabled;
    }
}
