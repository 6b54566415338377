// Stand-in for the ads SDK (not served here, and no ad network is reachable): a banner view whose
// every load is answered, on the main thread, that no ad is available.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Empty here; in the SDK, these pause, resume and release the ad.
     */
    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
