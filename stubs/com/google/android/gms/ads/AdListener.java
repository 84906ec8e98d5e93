// Stand-in for the Google Mobile Ads library, which no registry here serves: hears when an ad has loaded.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; the library's listener also has onAdFailedToLoad, onAdOpened and
 * onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
