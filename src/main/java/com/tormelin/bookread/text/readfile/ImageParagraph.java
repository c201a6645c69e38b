/*
 * Reserves vertical space for an image: layout records the top and a height that keeps the image's
 * aspect ratio at the config width.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.lib.readfile.ReadFileData;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * An image in the chapter: a block as high as the image scaled to the line width.
 */
public class ImageParagraph extends SpacerParagraph {
    private final ReadFileData.ImageData image;
    private final int width;
    private float top;
    private float height;

    public ImageParagraph(StringBuffer source, ReadFileData.ImageData image, TextPanelConfig config) {
        super(source);
        this.image = image;
        this.width = config.getWidth();
    }

    public ImageParagraph(ImageParagraph other) {
        // A copy takes the image and width but starts with top and height 0 until it is laid out.
        super(other);
        image = other.image;
        width = other.width;
    }

    @Override
    public float getTop() {
        return top;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float layout(float x, float y, int availableHeight) {
        top = y;
        // For example, an 800 by 600 image at width 1080 gives 600 * 1080 / 800 = 810; a missing
        // image or zero width gives 0 and avoids dividing by zero.
        height = image == null || image.width <= 0 ? 0 : (float) image.height * width / image.width;
        return y + height;
    }
}
