// Stand-in for the Google Mobile Ads library, which no registry here serves: an ad request that asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
