// Stand-in for the ads SDK (not served here): the callbacks an AdView gives on a load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}
}
