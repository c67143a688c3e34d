// Stand-in for the ad service: no ad is fetched or shown. Only what PortraitActivity calls is here.
package ads;

public class AdError {
}
