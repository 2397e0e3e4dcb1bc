package com.zalberio.mapmarker.USA.dp.fast;

/**
 * This class is an encoding between a RangeEntry and RangeExtent
 */
public class PostalEncoding
{
    /**
     * Masks run 0..4 with no gaps, and MASK_COUNT (5) is one past the last. A new mask needs a
     * singleton, a switch case and a higher count.
     */
    public final static byte ALL_THE_SAME_MASK = 0x00;
    public final static byte SAME_CUR_PREV_1_BYTE_RIGHT_MASK = 0x01;
    public final static byte SAME_L_R_1_BYTE_LEFT_MASK = 0x02;
    public final static byte SAME_L_R_1_BYTE_LEFT_OFFSET_MASK = 0x03;//not same low 2 bytes.. can be anything
    public final static byte USE_3_BYTES_MASK = 0x04;
    /**
     * This valud indicates the total number of masks.
     */
    public final static byte MASK_COUNT = 0x05;//5

    //these are the public singletons we hand out to indicate the postal encoding used
    public final static PostalEncoding ALL_THE_SAME = new PostalEncoding(ALL_THE_SAME_MASK);
    /**
     * These five are the only instances, since the constructor is private and getEncoding returns
     * only them. That makes == comparison between encodings valid.
     */
    public final static PostalEncoding SAME_CUR_PREV_1_BYTE_RIGHT = new PostalEncoding(SAME_CUR_PREV_1_BYTE_RIGHT_MASK);
    public final static PostalEncoding SAME_L_R_1_BYTE_LEFT = new PostalEncoding(SAME_L_R_1_BYTE_LEFT_MASK);
    public final static PostalEncoding SAME_L_R_1_BYTE_LEFT_OFFSET = new PostalEncoding(SAME_L_R_1_BYTE_LEFT_OFFSET_MASK);
    public final static PostalEncoding USE_3_BYTES = new PostalEncoding(USE_3_BYTES_MASK);

    /**
     * the mask byte for this encoding
     */
    private final byte m_mask;

    //ctor is private; the singletons above are the only instances
    private PostalEncoding(byte mask)
    {
        m_mask = mask;
    }

    /**
     * @return the mask byte we encode this encoding as
     */
    public byte getMask()
    {
        return m_mask;
    }

    /**
     * @param mask unique postal mask byte
     * @return a singleton representing that byte, if a valid one.
     */
    public static PostalEncoding getEncoding(byte mask)
    {
        // Any byte other than 0..4, including MASK_COUNT itself, throws an
        // IllegalArgumentException with no message.
        switch (mask) {
            case ALL_THE_SAME_MASK:
                return ALL_THE_SAME;
            case SAME_CUR_PREV_1_BYTE_RIGHT_MASK:
                return SAME_CUR_PREV_1_BYTE_RIGHT;
            case SAME_L_R_1_BYTE_LEFT_MASK:
                return SAME_L_R_1_BYTE_LEFT;
            case SAME_L_R_1_BYTE_LEFT_OFFSET_MASK:
                return SAME_L_R_1_BYTE_LEFT_OFFSET;
            case USE_3_BYTES_MASK:
                return USE_3_BYTES;
            default:
                throw new IllegalArgumentException();
        }
    }

}
