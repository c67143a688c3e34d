// Stand-in for the ad service: no ad is fetched or shown. Only what PortraitActivity calls is here.
package interstitial;

import android.app.Activity;
import android.content.Context;

import ads.AdRequest;
import ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    // Hands back an ad at once.
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // Reports the ad shown and then dismissed, at once.
    public void show(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
