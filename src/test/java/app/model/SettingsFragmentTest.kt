/*
 * Drives SettingsActivity under Robolectric and checks the settings screen through its fragment.
 * It covers the version entry, the legal notices dialog and the consent form's stored choice. It
 * also checks night mode, both as applied at once and as reapplied by a RouteActivity started
 * later.
 */
package app.model

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.mivalix.trainsity.kualalumpur.view.RouteActivity
import com.mivalix.trainsity.kualalumpur.view.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * Each test gets a fresh activity taken through resume, so the fragment committed in onCreate
     * is already in place.
     */
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * SettingsActivity places its fragment in android.R.id.content, so it is found there.
     */
    private fun settings() = activity.supportFragmentManager.findFragmentById(android.R.id.content) as SettingsFragment

    private fun preferences() = activity.getSharedPreferences("trainsityPrefs", Context.MODE_PRIVATE)

    @Test
    fun versionIsShownAndNotEditable() {
        val version = settings().findPreference<Preference>("prefVersion")!!
        assertEquals("2.9.310", version.summary)
        assertFalse(version.isEnabled)
    }

    @Test
    fun legalNoticesOpenTheirDialog() {
        settings().findPreference<Preference>("prefLegalNotices")!!.performClick()
        assertEquals("Legal notices", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun darkModeChosenInSettingsIsAppliedByRouteActivity() {
        val nightMode = settings().findPreference<ListPreference>("prefNightMode")!!
        // The value "2" is expected to show as "Dark", set the default night mode to yes and store
        // index 1 under a separate key.
        nightMode.value = "2"

        assertEquals("Dark", nightMode.summary)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(1, preferences().getInt("prefNightModeIdx", -1))

        // Resetting the global mode first proves that RouteActivity reapplies the stored choice
        // itself when it starts.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        val route = Robolectric.buildActivity(RouteActivity::class.java).setup().get()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
            route.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    @Test
    fun consentFormKeepsTheChoice() {
        settings().findPreference<Preference>("prefAdvertisement")!!.performClick()
        // Item 1 is the second choice, which ConsentManager stores as false.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // Runs the work the click queued on the main thread before preferences are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(preferences().getBoolean("prefPersonalizedAds", true))
    }
}
