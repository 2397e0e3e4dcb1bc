/*
 * Streams grid rows to AWT image consumers. A subclass sets the source origin, output size and row
 * buffer. Each newly added consumer gets one full delivery on the calling thread: dimensions,
 * properties, the default RGB color model and top-down hints, then rows pulled through fillBuffer
 * and pushed with setPixels. The consumer set is guarded by the object lock, and dispose follows
 * every delivery attempt.
 */
package com.zalberio.midev.grid;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public abstract class GridImageProducer
        implements ImageProducer
{

    private Set<ImageConsumer> m_consumers = new HashSet<ImageConsumer>();
    private Hashtable m_properties = new Hashtable();
    private ColorModel m_colorModel = ColorModel.getRGBdefault();

    /**
     * Source origin passed to fillBuffer; rows are read at y, y+1, up to y + m_returnedHeight - 1.
     */
    protected int m_x;
    protected int m_y;
    protected int m_requestedWidth;
    protected int m_requestedHeight;
    /**
     * The size actually delivered; sendPixels loops over these, not over the requested width and
     * height it receives.
     */
    protected int m_returnedWidth;
    protected int m_returnedHeight;
    /**
     * Row buffer filled by the subclass; it must hold at least m_returnedWidth ints, since
     * setPixels reads that many from index 0.
     */
    protected int[] m_pixels;

    public synchronized void addConsumer(
            ImageConsumer ic)
    {
        // A consumer that is already registered is ignored, so this call neither restarts delivery
        // nor calls dispose.
        if(m_consumers.contains(ic))
            return;
        m_consumers.add(ic);
        try
        {
            initConsumer(ic);
            try
            {
                sendPixels(ic, m_x, m_y, m_requestedWidth, m_requestedHeight);
            }
            catch(IOException e)
            {
                // Read failures reach the caller unchecked; the finally block still disposes.
                throw new IllegalStateException(e);
            }

            if(isConsumer(ic))
            {
                ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
                if(isConsumer(ic))
                {
                    ic.imageComplete(ImageConsumer.IMAGEERROR);
                    removeConsumer(ic);
                }
            }
        }
        finally
        {
            dispose();
        }
    }

    public synchronized boolean isConsumer(
            ImageConsumer ic)
    {
        return m_consumers.contains(ic);
    }

    public synchronized void removeConsumer(
            ImageConsumer ic)
    {
        m_consumers.remove(ic);
    }

    public void startProduction(
            ImageConsumer ic)
    {
        addConsumer(ic);
    }

    public void requestTopDownLeftRightResend(
            ImageConsumer ic)
    {
        // resending is not supported
    }

    private void initConsumer(
            ImageConsumer ic)
    {
        // Each step is guarded because a consumer may remove itself inside any callback, and later
        // steps then skip it.
        if(isConsumer(ic))
            ic.setDimensions(m_returnedWidth, m_returnedHeight);
        if(isConsumer(ic))
            ic.setProperties(m_properties);
        if(isConsumer(ic))
            ic.setColorModel(m_colorModel);
        if(isConsumer(ic))
            ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
                    | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
    }

    //sends the pixels to the consumer one row at a time, each row
    //filled into the buffer at m_pixels by the subclass
    private void sendPixels(
            ImageConsumer ic,
            int x,
            int y,
            int w,
            int h)
        throws IOException
    {
        // TDLR sequence + complete scan lines
        if(isConsumer(ic))
        {
            for(int i = 0; i < m_returnedHeight; i++)
            {//send the data to the consumer
                //one line at a time
                fillBuffer(x, y + i, m_pixels);
                // The same array is refilled for the next row, so each call carries only row i,
                // one scanline of m_returnedWidth pixels.
                ic.setPixels(0, i, m_returnedWidth, 1, m_colorModel, m_pixels, 0, m_returnedWidth);
            }
        }

    }

    protected abstract void fillBuffer(
            int x,
            int y,
            int[] pixels)
        throws IOException;

    public abstract GridData getCellValue(
            int x,
            int y)
        throws IOException;

    protected abstract void dispose();

}
