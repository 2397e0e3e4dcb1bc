package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The LongPoint class is an immutable point with long
 * X and Y coordinates. It has no behavior beyond
 * reading and writing its coordinates.
 * <P>
 */
public class LongPoint {

    /**
     * Construct a LongPoint from long coordinates.
     *
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    public LongPoint(long x, long y) {
        // Both fields are final, so a LongPoint never changes after construction.
        xCoord = x;
        yCoord = y;
    }

    /**
     * Get the X coordinate.
     *
     * @return X coordinate
     */
    public long getX() {
        return xCoord;
    }

    /**
     * Get the Y coordinate.
     *
     * @return Y coordinate
     */
    public long getY() {
        return yCoord;
    }

    /**
     * Read LongPoint from DataInput.
     *
     * @param inStream Input stream.
     * @return LongPoint to return from input stream.
     * @exception IOException Passes on IOException from file I/O.
     */
    public static LongPoint read(DataInput inStream) throws IOException {
        // X is read before Y, each as an 8-byte big-endian long as DataInput defines, 16 bytes in
        // all. An EOFException is thrown if the stream ends first.
        long x = inStream.readLong();
        long y = inStream.readLong();
        
        return new LongPoint(x, y);
    }
    
    /**
     * Write the X and Y coordinates of this LongPoint as longs.
     *
     * @param outStream Output stream.
     * @exception IOException Passes on IOException from file I/O.
     */
    public void write(DataOutput outStream) throws IOException {
        long longX = xCoord;
        long longY = yCoord;

        // Writes X then Y, the order read expects, so write followed by read gives back the same
        // point.
        outStream.writeLong(longX);
        outStream.writeLong(longY);
    }

    private final long xCoord;
    private final long yCoord;
}
