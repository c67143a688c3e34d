// Stand-in for the ad service: no ad is fetched or shown. Only what PortraitActivity calls is here.
package interstitial;

import ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public abstract void onAdLoaded(InterstitialAd ad);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
