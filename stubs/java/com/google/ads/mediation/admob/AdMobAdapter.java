// Stand-in for the Google Mobile Ads SDK's AdMob adapter (no ad network here): the class that
// keys an ad request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
