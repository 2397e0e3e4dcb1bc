/*
 * Packs the left and right zip/FIPS offset and tract equality flags of a SegmentCompressedInfo
 * into the low four bits of a byte, and rebuilds them from it. Decoding an encoded value restores
 * the same four flags.
 */
package com.zalberio.mapmarker.USA;

/**
 * This class encodes compression information for segment records in the 
 * segment compressed BPAS.
 */
public class SegmentCompressionEncoder {

    /**
     * Each flag has its own bit, so the four can be set and tested independently.
     */
    private static final byte SEGMENT_LEFT_ZIPFIPS_OFFSETS_EQUAL = 1;
    private static final byte SEGMENT_LEFT_TRACTS_EQUAL = 1 << 1;
    private static final byte SEGMENT_RIGHT_ZIPFIPS_OFFSETS_EQUAL = 1 << 2;
    private static final byte SEGMENT_RIGHT_TRACTS_EQUAL = 1 << 3;

    /**
     * Left tracts and right tracts equal gives 2 | 8 = 10, and all four flags give 15.
     */
    public static byte encodeCompressedSegmentInfo(SegmentCompressedInfo info) {

        byte encoded = 0;

        if (info.areLeftZipFIPSOffsetsEqual()) {
            encoded |= SEGMENT_LEFT_ZIPFIPS_OFFSETS_EQUAL;
        }

        if (info.areLeftTractsEqual()) {
            encoded |= SEGMENT_LEFT_TRACTS_EQUAL;
        }

        if (info.areRightZipFIPSOffsetsEqual()) {
            encoded |= SEGMENT_RIGHT_ZIPFIPS_OFFSETS_EQUAL;
        }

        if (info.areRightTractsEqual()) {
            encoded |= SEGMENT_RIGHT_TRACTS_EQUAL;
        }

        return encoded;
    }

    /**
     * Bits 4 to 7 are never read, so whatever they hold is ignored. The result comes from the
     * four-argument constructor.
     */
    public static SegmentCompressedInfo decodeSegmentCompressedInfo(byte encoded) {

        boolean leftZip = (encoded & SEGMENT_LEFT_ZIPFIPS_OFFSETS_EQUAL) != 0;
        boolean leftTracts = (encoded & SEGMENT_LEFT_TRACTS_EQUAL) != 0;
        boolean rightZip = (encoded & SEGMENT_RIGHT_ZIPFIPS_OFFSETS_EQUAL) != 0;
        boolean rightTracts = (encoded & SEGMENT_RIGHT_TRACTS_EQUAL) != 0;

        return new SegmentCompressedInfo(leftZip, leftTracts, rightZip, rightTracts);
    }

}
