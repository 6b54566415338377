/*
 * Keeps one consent state for the whole process. load reads the stored flag, caches it and
 * notifies the listener. showConsentForm writes a new choice and then calls load, so the cache and
 * the listener follow. isReady and isAdsEnabled stay false until load or initialize has run once.
 */
package support

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import app.logging.LogMessage
import com.mivalix.trainsity.kualalumpur.R
import consent.ConsentInfo

/**
 * The user's choice between personalised and non-personalised ads, asked in a plain dialog and
 * kept in "trainsityPrefs". Personalised until the user chooses.
 */
class ConsentManager private constructor() {
    interface Listener {
        fun onConsentUpdated(consentInformation: ConsentInfo)
    }

    /**
     * Only one listener is held; setting another replaces it. load calls it synchronously.
     */
    var listener: Listener? = null

    private var consentInfo: ConsentInfo? = null

    /**
     * Reads the stored choice and tells the listener.
     */
    fun load(context: Context) {
        // Each call rereads the preferences, so a value written elsewhere is picked up by the next
        // load.
        val info = ConsentInfo(preferences(context).getBoolean(KEY_PERSONALIZED_ADS, true))
        consentInfo = info
        listener?.onConsentUpdated(info)
    }

    fun isReady(): Boolean = consentInfo != null

    fun initialize(activity: Activity) {
        load(activity)
    }

    fun isAdsEnabled(): Boolean = isReady()

    /**
     * Asks for the choice, keeps it, reloads the consent and reports the choice to success.
     */
    fun showConsentForm(activity: Activity, success: (LogMessage?) -> Unit) {
        val choices = activity.resources.getStringArray(R.array.consent_choices)
        // Item 0 stores true and any other item stores false, so the order of
        // R.array.consent_choices decides the meaning.
        AlertDialog.Builder(activity)
            .setTitle(R.string.consent_title)
            .setItems(choices) { _, which ->
                preferences(activity).edit().putBoolean(KEY_PERSONALIZED_ADS, which == 0).apply()
                // apply() updates the in-memory preferences at once, so this load already sees the
                // new value.
                load(activity)
                success(LogMessage(activity.getString(R.string.consent_title), choices[which]))
            }
            .show()
    }

    companion object {
        private const val KEY_PERSONALIZED_ADS = "prefPersonalizedAds"

        private val instance = ConsentManager()

        /**
         * The context is ignored, and every caller gets the same instance.
         */
        fun getInstance(context: Context): ConsentManager = instance

        private fun preferences(context: Context) =
            context.getSharedPreferences("trainsityPrefs", Context.MODE_PRIVATE)
    }
}
