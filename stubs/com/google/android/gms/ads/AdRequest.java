// Stand-in for the ads SDK (not served here): an ad request; with no ad network, its extras go nowhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    /** The network had no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        /**
         * Drops the bundle; the SDK builder attaches it.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
