/*
 * Packs the seven equality flags of a RangeCompressedInfo into one byte and unpacks them again,
 * one bit per flag. Encoding and then decoding gives back the same flag values. Only bits 0
 * through 6 are used, so the top bit stays clear and the encoded byte is never negative.
 */
package com.zalberio.mapmarker.USA;

/**
 * This class encodes compression information for range records in the 
 * range compressed BPAS.
 * <p>
 * The information is encoded as a bit-sequence with the following
 * information:
 * <ul>
 *   <li>Last line offset</li>
 *   <li>Carrier route</li>
 *   <li>Zip+4</li>
 *   <li>Encoded info field</li>
 *   <li>Urbanization offset</li>
 *   <li>Segment side</li>
 *   <li>House Zip+4 info</li>
 * </ul>
 */
public class RangeCompressionEncoder {

    /**
     * Each constant holds its own single bit, so flags combine with OR and are tested with AND
     * independently. Bit 7 is the only free bit left for another flag.
     */
    private static final byte LASTLINE_OFFSET_EQUAL = 1;
    private static final byte CARRIER_ROUTE_EQUAL = 1 << 1;
    private static final byte ZIP4_EQUAL = 1 << 2;
    private static final byte ENCODED_INFO_EQUAL = 1 << 3;
    private static final byte URB_OFFSET_EQUAL = 1 << 4;
    private static final byte SEGMENT_SIDE_EQUAL = 1 << 5;
    private static final byte HOUSE_ZIP4_INFO_EQUAL = 1 << 6;
    // 1, 2, 4, 8, 16, 32, 64

    public static byte encodeCompressedRangeInfo(RangeCompressedInfo info) {
        // Starts with no bits set, and each true flag ORs in its bit. For example, carrier route
        // and zip+4 equal alone gives 2 | 4 = 6.
        byte encoded = 0;

        if (info.isLastLineOffsetEqual()) {
            encoded |= LASTLINE_OFFSET_EQUAL;
        }

        if (info.isCarrierRouteEqual()) {
            encoded |= CARRIER_ROUTE_EQUAL;
        }

        if (info.isZip4Equal()) {
            encoded |= ZIP4_EQUAL;
        }

        if (info.isEncodedInfoEqual()) {
            encoded |= ENCODED_INFO_EQUAL;
        }

        if (info.isUrbanizationOffsetEqual()) {
            encoded |= URB_OFFSET_EQUAL;
        }

        if (info.isSegmentSideEqual()) {
            encoded |= SEGMENT_SIDE_EQUAL;
        }

        if (info.isRangeHouseZip4InfoEqual()) {
            encoded |= HOUSE_ZIP4_INFO_EQUAL;
        }

        return encoded;
    }

    /**
     * Builds a fresh info and sets every flag from its bit. Bit 7 is never read, so a byte with it
     * set decodes the same as one without it. For example, 6 sets carrier route and zip+4 and
     * leaves the other five flags false.
     */
    public static RangeCompressedInfo decodeCompressedRangeInfo(byte encoded) {

        RangeCompressedInfo info = new RangeCompressedInfo();

        info.setLastLineOffsetEqual((encoded & LASTLINE_OFFSET_EQUAL) != 0);
        info.setCarrierRouteEqual((encoded & CARRIER_ROUTE_EQUAL) != 0);
        info.setZip4Equal((encoded & ZIP4_EQUAL) != 0);
        info.setEncodedInfoEqual((encoded & ENCODED_INFO_EQUAL) != 0);
        info.setUrbanizationOffsetEqual((encoded & URB_OFFSET_EQUAL) != 0);
        info.setSegmentSideEqual((encoded & SEGMENT_SIDE_EQUAL) != 0);
        info.setRangeHouseZip4InfoEqual((encoded & HOUSE_ZIP4_INFO_EQUAL) != 0);

        return info;
    }

}
