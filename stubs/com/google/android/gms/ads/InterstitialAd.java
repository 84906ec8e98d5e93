// Stand-in for the Google Mobile Ads library, which no registry here serves: no ad service is
// asked. An ad "loads" on the main looper after loadAd, and show() logs its ad unit id once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Always succeeds without a network request, unlike the library, which can fail to load.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Only logs here, where the library's show() opens a full-screen ad.
            Log.i("InterstitialAd", "showing interstitial " + adUnitId);
        }
    }
}
