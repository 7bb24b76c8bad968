/*
 * Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest), which is not
 * served here. It carries nothing; AdView.loadAd takes it and fetches nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
