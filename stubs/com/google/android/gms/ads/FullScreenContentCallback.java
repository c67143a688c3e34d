// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is fetched or
// shown. Only what PortraitActivity calls is here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
