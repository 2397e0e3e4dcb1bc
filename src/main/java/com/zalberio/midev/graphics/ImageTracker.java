package com.zalberio.midev.graphics;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * A convenience class to wait for an image to be loaded.
 */
public final class ImageTracker implements ImageObserver {
    private static final long WAIT_MILLISECONDS = 100;
    private final Toolkit m_toolkit;
    
    private volatile boolean m_bDone;
    private volatile boolean m_bError;

    /**
     * Create an <code>ImageTracker</code> instance associated with
     *     the default toolkit.
     */
    public ImageTracker() {
        m_toolkit = Toolkit.getDefaultToolkit();
    }

    /**
     * Create an <code>ImageTracker</code> instance associated with
     *     a provided toolkit.
     * @param toolkit the toolkit that will provide the images
     */
    public ImageTracker(Toolkit toolkit) {
        m_toolkit = toolkit;
    }

    /**
     * Wait for the provided image to be loaded.
     * @param image the image to load
     * @return <code>true</code> if the image was successfully loaded, otherwise <code>false</code>
     */
    public boolean waitForImage(Image image) {
        // The flags are shared per instance, so concurrent waits on one tracker interfere.
        m_bDone = false;
        m_bError = false;
        // A true result means the image is already complete, so there is no wait.
        if (! m_toolkit.prepareImage(image, -1, -1, this)) {
            try {
                while (! m_bDone) {
                    Thread.sleep(WAIT_MILLISECONDS);
                }
            } catch (InterruptedException e) {
                // An interrupt counts as a failed load.
                m_bError = true;
            }
        }
        return ! m_bError;
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        if ((infoflags & (ABORT | ERROR)) != 0) {
            m_bError = true;
        }

        // ABORT ends the wait as a failure. For animations, FRAMEBITS ends it after the first
        // complete frame.
        if ((infoflags & (ABORT | ALLBITS | FRAMEBITS)) != 0) {
            m_bDone = true;
        }

        // Returning false stops further updates for this image.
        return ! m_bDone;
    }
}
