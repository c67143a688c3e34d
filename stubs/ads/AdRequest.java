// Stand-in for the ad service: no ad is fetched or shown. Only what PortraitActivity calls is here.
package ads;

public class AdRequest {

    public static class Builder {
        // Builds the request.
        public AdRequest c() {
            return new AdRequest();
        }
    }
}
