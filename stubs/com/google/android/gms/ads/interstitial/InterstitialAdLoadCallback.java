// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is fetched or
// shown. Only what PortraitActivity calls is here.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public abstract void onAdLoaded(InterstitialAd ad);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
