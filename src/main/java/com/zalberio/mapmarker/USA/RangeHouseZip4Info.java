package com.zalberio.mapmarker.USA;

/**
 * This class contains information about the house range and
 * zip+4 range for an address.
 */
public class RangeHouseZip4Info {

    /**
     * The three groups reuse codes 1 to 3, so a code only has meaning with the setter or getter of
     * its group. 0 means no compression.
     */
    private static final byte LOW_PREV_LOW = 1;
    private static final byte LOW_PREV_LOW_PLUS1 = 2;
    private static final byte LOW_PREV_LOW_PLUS2 = 3;

    private static final byte HIGH_CUR_LOW_PLUS98 = 1;
    private static final byte HIGH_PREV_HIGH_PLUS1 = 2;
    private static final byte HIGH_PREV_HIGH_PLUS2 = 3;

    private static final byte LOW_ZIP4_PREV_LOW_MINUS1 = 1;
    private static final byte LOW_ZIP4_PREV_LOW_PLUS1 = 2;
    private static final byte LOW_ZIP4_PREV_LOW_PLUS2 = 3;

    private static final byte NO_COMPRESSED_VALUE = 0;

    private boolean m_lowZip4PlusOne = false;
    private boolean m_lowZip4PlusTwo = false;
    private boolean m_lowZip4MinusOne = false;
    private boolean m_lowEqualLow = false;
    private boolean m_lowPlusOne = false;
    private boolean m_lowPlusTwo = false;
    private boolean m_lowPlus98 = false;
    private boolean m_highPlusOne = false;
    private boolean m_highPlusTwo = false;

    /**
     * Values outside 1 to 3, including 0, change nothing. Setters only ever set flags to true, so
     * repeated calls with different codes leave several flags set.
     */
    public void setZip4Compressed(byte value) {

        switch (value) {
            case LOW_ZIP4_PREV_LOW_MINUS1: {
                m_lowZip4MinusOne = true;
                break;
            }

            case LOW_ZIP4_PREV_LOW_PLUS1: {
                m_lowZip4PlusOne = true;
                break;
            }

            case LOW_ZIP4_PREV_LOW_PLUS2: {
                m_lowZip4PlusTwo = true;
                break;
            }
        }
    }

    /**
     * When several flags are set, minus one wins over plus one, and plus one over plus two.
     */
    public byte getZip4CompressedValue() {
        if (m_lowZip4MinusOne) {
            return LOW_ZIP4_PREV_LOW_MINUS1;
        }
        else if (m_lowZip4PlusOne) {
            return LOW_ZIP4_PREV_LOW_PLUS1;
        }
        else if (m_lowZip4PlusTwo) {
            return LOW_ZIP4_PREV_LOW_PLUS2;
        }
        else {
            return NO_COMPRESSED_VALUE;
        }
    }

    /**
     * Same code handling as setZip4Compressed: unknown codes are ignored and flags are never
     * cleared.
     */
    public void setLowHouseCompressed(byte value) {

        switch (value) {
            case LOW_PREV_LOW: {
                m_lowEqualLow = true;
                break;
            }
            case LOW_PREV_LOW_PLUS1: {
                m_lowPlusOne = true;
                break;
            }
            case LOW_PREV_LOW_PLUS2: {
                m_lowPlusTwo = true;
                break;
            }
        }
    }

    /**
     * Precedence when several flags are set: equal, then plus one, then plus two.
     */
    public byte getLowHouseCompressedValue() {

        if (m_lowEqualLow) {
            return LOW_PREV_LOW;
        }
        else if (m_lowPlusOne) {
            return LOW_PREV_LOW_PLUS1;
        }
        else if (m_lowPlusTwo) {
            return LOW_PREV_LOW_PLUS2;
        }
        else {
            return NO_COMPRESSED_VALUE;
        }
    }

    /**
     * Code 1 sets the flag read by highHouseLowPlus98, which is relative to the current low. Codes
     * 2 and 3 are relative to the previous high.
     */
    public void setHighHouseCompressed(byte value) {

        switch (value) {
            case HIGH_CUR_LOW_PLUS98: {
                m_lowPlus98 = true;
                break;
            }
            case HIGH_PREV_HIGH_PLUS1: {
                m_highPlusOne = true;
                break;
            }
            case HIGH_PREV_HIGH_PLUS2: {
                m_highPlusTwo = true;
                break;
            }
        }
    }

    /**
     * Returns a byte flag indicating which type of compression
     * was used to encode the high house number or 0x00 if none
     * is encoded.
     *
     * @return the high house number encoding mechanism
     */
    public byte getHighHouseCompressedValue() {
        // Precedence when several flags are set: low plus 98, then plus one, then plus two.
        if (m_lowPlus98) {
            return HIGH_CUR_LOW_PLUS98;
        }
        else if (m_highPlusOne) {
            return HIGH_PREV_HIGH_PLUS1;
        }
        else if (m_highPlusTwo) {
            return HIGH_PREV_HIGH_PLUS2;
        }
        else {
            return NO_COMPRESSED_VALUE;
        }
    }

    /**
     * Returns true if this section of the range/house/zip4 record contains
     * information about the zip+4 range.
     * @return true if zip+4 information exists, false otherwise
     */
    public boolean hasZip4Info() {
        return (lowZip4MinusOne() || lowZip4PlusOne() || lowZip4PlusTwo());
    }

    public void setLowZip4MinusOne() {
        m_lowZip4MinusOne = true;
    }

    public boolean lowZip4MinusOne() {
        return m_lowZip4MinusOne;
    }

    public void setLowZip4PlusOne() {
        m_lowZip4PlusOne = true;
    }

    public boolean lowZip4PlusOne() {
        return m_lowZip4PlusOne;
    }

    public void setLowZip4PlusTwo() {
        m_lowZip4PlusTwo = true;
    }

    public boolean lowZip4PlusTwo() {
        return m_lowZip4PlusTwo;
    }

    /**
     * Returns true if the low house number is encoded in this range/house/zip4 field.
     * @return true if low house number information exists, false otherwise
     */
    public boolean hasLowHouseInfo() {
        return (lowHouseEqualLow() || lowHousePlusOne() || lowHousePlusTwo());
    }

    public void setLowHouseEqualsLow() {
        m_lowEqualLow = true;
    }

    public boolean lowHouseEqualLow() {
        return m_lowEqualLow;
    }

    public void setLowHousePlusOne() {
        m_lowPlusOne = true;
    }

    public boolean lowHousePlusOne() {
        return m_lowPlusOne;
    }

    public void setLowHousePlusTwo() {
        m_lowPlusTwo = true;
    }

    public boolean lowHousePlusTwo() {
        return m_lowPlusTwo;
    }

    /**
     * Returns true if a high house number is encoded in this range/house/zip4 field.
     * @return true if high house number information exists, false otherwise
     */
    public boolean hasHighHouseInfo() {
        return (highHouseLowPlus98() || highHousePlusOne() || highHousePlusTwo());
    }

    public void setHighHouseLowPlus98() {
        m_lowPlus98 = true;
    }

    public boolean highHouseLowPlus98() {
        return m_lowPlus98;
    }

    public void setHighHousePlusOne() {
        m_highPlusOne = true;
    }

    public boolean highHousePlusOne() {
        return m_highPlusOne;
    }

    public void setHighHousePlusTwo() {
        m_highPlusTwo = true;
    }

    public boolean highHousePlusTwo() {
        return m_highPlusTwo;
    }

    /**
     * False for a new instance; true once any setter has taken a known code.
     */
    public boolean containsInfo() {
        return (hasZip4Info() || hasLowHouseInfo() || hasHighHouseInfo());
    }
}
