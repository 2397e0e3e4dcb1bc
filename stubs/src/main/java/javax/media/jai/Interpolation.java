/*
 * Stand-in for javax.media.jai.Interpolation of Java Advanced Imaging (no jar is served): the
 * kind of interpolation a scale uses.
 */
package javax.media.jai;

public class Interpolation {

    public static final int INTERP_NEAREST = 0;
    public static final int INTERP_BILINEAR = 1;
    public static final int INTERP_BICUBIC = 2;

    private final int m_type;

    private Interpolation(int type) {
        m_type = type;
    }

    public static Interpolation getInstance(int type) {
        if (type < INTERP_NEAREST || type > INTERP_BICUBIC) {
            throw new IllegalArgumentException("Unknown interpolation type " + type);
        }
        return new Interpolation(type);
    }

    int getType() {
        return m_type;
    }
}
