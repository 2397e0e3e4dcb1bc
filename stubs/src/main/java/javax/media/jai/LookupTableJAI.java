/*
 * Stand-in for javax.media.jai.LookupTableJAI of Java Advanced Imaging (no jar is served): a
 * one-band byte lookup table (the levels an error diffusion may choose).
 */
package javax.media.jai;

public class LookupTableJAI {

    private final byte[] m_data;

    public LookupTableJAI(byte[] data) {
        m_data = data.clone();
    }

    public byte[] getByteData() {
        return m_data.clone();
    }
}
