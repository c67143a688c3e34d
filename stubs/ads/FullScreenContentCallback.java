// Stand-in for the ad service: no ad is fetched or shown. Only what PortraitActivity calls is here.
package ads;

public abstract class FullScreenContentCallback {
    // The ad was dismissed.
    public void b() {
    }

    // The ad was shown.
    public void e() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
