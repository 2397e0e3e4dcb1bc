/*
 * Stand-in for com.zalberio.dp.ecw.ECWImageReader, the Java side of a native ECW decoder that is
 * not part of this program. The format is reported as unavailable: no reader can be opened.
 */
package com.zalberio.dp.ecw;

public final class ECWImageReader {

    private static final String UNAVAILABLE = "The ECW raster format is not available (no native ECW reader)";

    private ECWImageReader() {
    }

    /**
     * @throws ECWException always: the format is not available
     */
    public static ECWImageReader getReader(String path) throws ECWException {
        throw new ECWException(UNAVAILABLE + ": " + path);
    }

    public int getWidth(int level) {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public int getHeight(int level) {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public void fillBuffer(int x1, int y1, int x2, int y2, int width, int height, int[] pixels) throws ECWException {
        throw new ECWException(UNAVAILABLE);
    }

    public void close() {
    }
}
