package app.model

import android.app.Activity

/**
 * The object that the map page's scripts reach as "Android".
 */
class JavascriptBridge(private val activity: Activity)
