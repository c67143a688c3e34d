// Stand-in for the ad service: no ad is fetched or shown. Only what PortraitActivity calls is here.
package ads;

public class LoadAdError extends AdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    // The error's message.
    public String c() {
        return message;
    }
}
