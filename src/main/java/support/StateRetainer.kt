/*
 * Stores values by key in a ViewModel, which outlives configuration changes of the screen that
 * owns it.
 */
package support

import androidx.lifecycle.ViewModel

/**
 * Values that a screen keeps while it is recreated (rotation, night-mode change).
 */
class StateRetainer : ViewModel() {
    private val values = HashMap<String, Any>()

    fun put(key: String, value: Any) {
        // A second put with the same key replaces the earlier value.
        values[key] = value
    }

    fun get(key: String): Any? = values[key]

    /**
     * True while nothing is retained yet, that is on a first start; false once values are held.
     */
    fun isRestored(): Boolean = values.isEmpty()
}
