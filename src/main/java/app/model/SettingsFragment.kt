/*
 * Runs the settings screen from the preference XML stored in a named shared-preferences file. At
 * creation it sets up the ads helper, shows a fixed version summary, enables the ad-consent entry
 * and applies the stored night mode. While the screen is resumed it listens for preference
 * changes. A night-mode change updates the summary, saves the entry index, applies the mode and
 * recreates the activity. Taps open the ad consent form or a legal-notice dialog.
 */
package app.model

import android.app.AlertDialog
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.mivalix.trainsity.kualalumpur.R
import com.mivalix.trainsity.kualalumpur.common.App
import app.logging.LogMessage
import app.helper.AdsHelper
import app.util.DebugFlags
import app.util.MapHelper

class SettingsFragment : PreferenceFragmentCompat(),
                         Preference.OnPreferenceClickListener,
                         SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Built on first access by SettingsPrefsProvider. That first access is in onCreatePreferences,
     * where the activity is attached, because requireActivity throws otherwise.
     */
    private val adsHelper: AdsHelper by lazy(SettingsPrefsProvider())

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        adsHelper.initialize(requireActivity())

        // The name is set before the XML is loaded so every preference reads and writes this file.
        // The night-mode index is saved under the same name.
        preferenceManager.sharedPreferencesName = "trainsityPrefs"
        addPreferencesFromResource(R.xml.app_preferences)

        try {
            // Shows fixed text and is disabled, so it can't be tapped.
            setStaticPreference("prefVersion", "2.9.310")
            configureAdPreference("prefAdvertisement")
            configureNightModePref("prefNightMode")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * The ad entry is enabled only when the ads helper reports ads as enabled, and its taps go to
     * onPreferenceClick.
     */
    private fun configureAdPreference(key: String): Unit {
        val adPref: Preference? = findPreference(key)
        if (key == "prefAdvertisement") {
            val enabled = adsHelper.isAdsEnabled()
            adPref?.summary = getString(R.string.modify_ad_preferences)
            adPref?.isEnabled = enabled
        }
        adPref?.onPreferenceClickListener = this
    }

    private fun configureNightModePref(key: String) {
        val modePref: ListPreference? = findPreference(key)

        // With no stored value, the first entry is selected so the index lookup below can find a
        // match.
        if (modePref?.value == null)
            modePref?.setValueIndex(0)

        if (key == "prefNightMode") {
            val modePrefEntryIndex = modePref?.findIndexOfValue(modePref.value)
            // An index of -1 means the stored value matches no entry value; the method then
            // returns without changing the mode or the summary.
            if (modePrefEntryIndex == -1)
                return

            // Entry values are parsed as integers and passed on directly as night-mode constants.
            val mode: Int = modePref?.value?.toInt()!!

            AppCompatDelegate.setDefaultNightMode(mode)

            modePref?.summary = modePref!!.entries[modePrefEntryIndex!!]
        } else {
            if (modePref == null)
                return

            modePref.summary = modePref.value.toString()
        }
    }

    private fun setStaticPreference(key: String, value: String): Unit {
        val pref = findPreference<Preference>(key)
        if (pref != null) {
            pref.isEnabled = false
            pref.summary = value
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key.equals("prefAdvertisement", ignoreCase = true)) {
            adsHelper.showConsentForm(requireActivity(), success = { status: LogMessage? ->
                logMessage(status)
            })
        }
        // Every click routed here is marked as handled.
        return true
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        // The key is compared ignoring case, and the superclass still handles the click
        // afterwards.
        if (preference?.key.equals("prefLegalNotices", ignoreCase = true)) {
            displayLegalNotices()
        }
        return super.onPreferenceTreeClick(preference)
    }

    private fun displayLegalNotices(): Unit {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(resources.getString(R.string.pref_LicenseDisclaimers))
        builder.setMessage("The Software is provided \"as is\" without warranty of any kind, either express or implied, including without limitation any implied warranties of condition, uninterrupted use, merchantability, fitness for a particular purpose, or non-infringement")
        builder.show()
    }

    override fun onPause() {
        super.onPause()
        // The listener is registered only between onResume and onPause, so changes made while the
        // screen is paused are not handled here.
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPrefs: SharedPreferences?, key: String?) {
        val pref = findPreference<Preference>(key.toString())

        if (key == "prefNightMode") {
            val listPref = pref as ListPreference
            // The entry position, not the stored value, decides the mode here, and that position
            // is what gets saved under prefNightModeIdx.
            val modePrefEntryIndex: Int = listPref.findIndexOfValue(listPref.value)
            val newSummary: CharSequence = listPref.entries[modePrefEntryIndex]

            listPref.summary = newSummary

            // Only the second entry turns night mode on; every other entry keeps it off.
            val value: Int = when (modePrefEntryIndex) {
                0 -> AppCompatDelegate.MODE_NIGHT_NO
                1 -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_NO
            }

            MapHelper.Companion!!.savePreference(App.getAppContext(), "trainsityPrefs", "prefNightModeIdx", modePrefEntryIndex)
            AppCompatDelegate.setDefaultNightMode(value)
            // The activity is recreated so the new mode applies to the screen that is open now.
            activity?.recreate()
        }
    }

    companion object {

        private val TAG = SettingsFragment::class.java.simpleName

        private fun logMessage(response: LogMessage?) {
            // A message is logged only when it is non-null and the debug flag is on.
            if (response != null && DebugFlags.INSTANCE.isEnabled()) {
                Log.d(TAG, response.title + ": " + response.message)
            }
        }
    }

    /**
     * A function object that serves as the lazy initializer. It is an inner class so it can call
     * the fragment's requireActivity.
     */
    private inner class SettingsPrefsProvider : () -> AdsHelper {
        override fun invoke(): AdsHelper {
            return AdsHelper.getInstance(requireActivity())
        }
    }
}
