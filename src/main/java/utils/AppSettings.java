package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrorex.glitterphotoframes.R;

/**
 * What the screens hand on to each other: the frame picked in the gallery and the text style
 * picked in TextActivity.
 */
public class AppSettings {
    // Index into frameImages, in the gallery's order.
    public static int selectedPosition;
    public static int selectedType;
    /**
     * textTypeface stays null until TextActivity sets it, as static fields start out null.
     */
    public static int textColor;
    public static Typeface textTypeface;

    /**
     * Thirty frames in blocks of ten: 0 to 9 landscape, 10 to 19 square, 20 to 29 portrait. The
     * editors' panels and the gallery rely on this order.
     */
    public static final int[] frameImages = {
            R.drawable.image_1, R.drawable.image_2, R.drawable.image_3, R.drawable.image_4,
            R.drawable.image_5, R.drawable.image_6, R.drawable.image_7, R.drawable.image_8,
            R.drawable.image_9, R.drawable.image_10, R.drawable.image_11, R.drawable.image_12,
            R.drawable.image_13, R.drawable.image_14, R.drawable.image_15, R.drawable.image_16,
            R.drawable.image_17, R.drawable.image_18, R.drawable.image_19, R.drawable.image_20,
            R.drawable.image_21, R.drawable.image_22, R.drawable.image_23, R.drawable.image_24,
            R.drawable.image_25, R.drawable.image_26, R.drawable.image_27, R.drawable.image_28,
            R.drawable.image_29, R.drawable.image_30
    };

    // Ads are only asked for while the device is online.
    public static boolean canShowAds(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives null when there is no active network, hence the check.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
