/*
 * Stand-in for com.zalberio.dp.mrsid.MrSIDImageReader, the Java side of a native MrSID decoder
 * that is not part of this program. The format is reported as unavailable: no reader can be
 * opened.
 */
package com.zalberio.dp.mrsid;

public final class MrSIDImageReader {

    private static final String UNAVAILABLE = "The MrSID raster format is not available (no native MrSID reader)";

    private MrSIDImageReader() {
    }

    /**
     * @throws MrSIDException always: the format is not available
     */
    public static MrSIDImageReader getReader(String path) throws MrSIDException {
        throw new MrSIDException(UNAVAILABLE + ": " + path);
    }

    public int getWidth() {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public int getHeight() {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public double getMinMag() {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public double getMaxMag() {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public int getColorSpace() {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public int getBytesPerPixel() {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public void fillBuffer(int x, int y, int width, int height, double mag, int[] pixels) throws MrSIDException {
        throw new MrSIDException(UNAVAILABLE);
    }

    public void fillBufferGS8(int x, int y, int width, int height, double mag, byte[] pixels) throws MrSIDException {
        throw new MrSIDException(UNAVAILABLE);
    }

    public void fillBufferGS16(int x, int y, int width, int height, double mag, short[] pixels) throws MrSIDException {
        throw new MrSIDException(UNAVAILABLE);
    }

    public void close() {
    }
}
