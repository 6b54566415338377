/*
 * Starts the app the way the launcher does. It checks that the first screen loads an SVG into its
 * WebView and that the WebView client intercepts navigations. It also checks that the menu starts
 * the route planner and the settings screen.
 */
package com.mivalix.trainsity.kualalumpur.view

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebResourceRequest
import com.mivalix.trainsity.kualalumpur.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /** Starts the activity that the manifest names for the launcher intent, as Android does. */
    private fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        // Taking the launcher intent from the package manager ties the test to the manifest
        // instead of to a fixed activity class.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    @Test
    fun launcherShowsTheNetworkMap() {
        val activity = launch()
        // Runs the work queued on the main looper before the WebView is inspected.
        shadowOf(activity.mainLooper).idle()

        val webView = activity.findViewById<WebView>(R.id.webView)
        val loaded = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals("image/svg+xml", loaded.mimeType)
        assertTrue(loaded.data.contains("<svg"))
        // A dynamic proxy stands in for a WebResourceRequest whose every method returns null. That
        // is enough to ask the client whether it takes over a navigation, which it is expected to
        // do.
        val link = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null }
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link as WebResourceRequest))
    }

    @Test
    fun menuOpensRoutePlannerAndSettings() {
        val activity = launch()

        shadowOf(activity).clickMenuItem(R.id.menuRoutePlanner)
        // nextStartedActivity removes the intent it returns, so the next check sees only the
        // settings start.
        assertEquals(RouteActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.menuSettings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
