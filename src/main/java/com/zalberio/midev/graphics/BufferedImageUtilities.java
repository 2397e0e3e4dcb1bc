package com.zalberio.midev.graphics;

import com.zalberio.midev.unit.PaperDimension;

import java.awt.image.BufferedImage;

/**
 * Utility methods for working with BufferedImages.
 */
public final class BufferedImageUtilities {
    private BufferedImageUtilities() {
    }

    /**
     * Uses the provided PaperDimension to create a BufferedImage.
     *
     * @param paperDimension the dimensions of the paper to be represented by the BufferedImage
     * @return the BufferedImage with the appropriate width and height set
     */
    public static BufferedImage createBufferedImage(final PaperDimension paperDimension) {
        // The casts truncate, so 612.9 becomes 612. A zero or negative size makes the
        // BufferedImage constructor throw IllegalArgumentException. Pixels start fully
        // transparent.
        return new BufferedImage((int) paperDimension.getWidth(), (int) paperDimension.getHeight(), BufferedImage.TYPE_INT_ARGB);
    }
}
