package models;

/**
 * One frame picture and its type: 0 landscape, 1 square, 2 portrait.
 */
public class FrameItem {
    private final int image;
    private final int type;

    /**
     * image is a drawable resource id from AppSettings.frameImages.
     */
    public FrameItem(int image, int type) {
        this.image = image;
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
