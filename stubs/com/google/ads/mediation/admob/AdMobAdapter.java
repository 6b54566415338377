// Stand-in for the ads SDK (not served here): the adapter class that keys a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
