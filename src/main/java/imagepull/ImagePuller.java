/*
 * Holds the DrawableProcessor hook, which ImageLoaderProvider's Loader applies on its worker
 * thread before it shows an image.
 */
package imagepull;

import android.graphics.drawable.Drawable;

/**
 * Image loading hooks.
 */
public final class ImagePuller {
    private ImagePuller() {
    }

    /**
     * Changes a loaded image before it is shown.
     */
    public interface DrawableProcessor {
        Drawable process(Drawable drawable);
    }
}
