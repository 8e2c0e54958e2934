/*
 * Wraps an optional Image so that getWidth and getHeight return its size, or 0 when none is held.
 */
import javax.microedition.lcdui.Image;

final class ImageHolder {
    public Image image;

    public ImageHolder() {
        this.image = null;
    }

    public ImageHolder(Image image) {
        // A null argument leaves image at its default null.
        if (image == null) {
        } else {
            this.image = image;
        }
    }

    public final int getWidth() {
        if (this.image != null) {
            return this.image.getWidth();
        }
        return 0;
    }

    public final int getHeight() {
        if (this.image != null) {
            return this.image.getHeight();
        }
        return 0;
    }
}
