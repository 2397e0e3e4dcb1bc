/*
 * Stand-in for javax.media.jai.KernelJAI of Java Advanced Imaging (no jar is served): an error
 * diffusion kernel, the weights of the pixels right of and below the key element.
 */
package javax.media.jai;

public class KernelJAI {

    /** Floyd-Steinberg: 7/16 right; 3/16, 5/16, 1/16 below left, below and below right. */
    public static final KernelJAI ERROR_FILTER_FLOYD_STEINBERG =
        new KernelJAI(3, 2, 1, 0, new float[] {0f, 0f, 7f / 16f, 3f / 16f, 5f / 16f, 1f / 16f});

    private final int m_width;
    private final int m_height;
    private final int m_xOrigin;
    private final int m_yOrigin;
    private final float[] m_data;

    public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] data) {
        m_width = width;
        m_height = height;
        m_xOrigin = xOrigin;
        m_yOrigin = yOrigin;
        m_data = data.clone();
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    public int getXOrigin() {
        return m_xOrigin;
    }

    public int getYOrigin() {
        return m_yOrigin;
    }

    public float getElement(int x, int y) {
        return m_data[y * m_width + x];
    }
}
