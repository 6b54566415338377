/*
 * Shows or hides the banner view depending on the ad load result.
 */
package support

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

/**
 * The banner's listener: shows the banner when an ad loads and hides it when none is available.
 */
class ConsentAdListener(private val activity: Activity, private val adView: AdView) : AdListener() {
    override fun onAdLoaded() {
        // Posted through runOnUiThread, so the visibility change runs on the main thread whichever
        // thread delivers the callback.
        activity.runOnUiThread { adView.visibility = View.VISIBLE }
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        activity.runOnUiThread { adView.visibility = View.GONE }
    }
}
