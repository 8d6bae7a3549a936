/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not served): the ad card's
 * callback when an ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
