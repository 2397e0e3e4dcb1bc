/*
 * Integer ids for French data item slots, grouped by slot kind. Numbers repeat across groups
 * (0x0020 appears in five of them), so an id only has meaning together with the accessor kind that
 * uses it, such as hasString, hasBlob or hasInteger. Interface fields are implicitly public,
 * static and final.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * French specific data item identifiers.
 */
public interface FRA_InternalCandidateConstants extends InternalCandidateConstants
{
    //Strings
    static final int GENERIC_SEGMENT_STRING_ORIG_AREANAME1 = 0x0020;
    /**
     * The segment string ids form blocks of four: plain names at 0x20, left at 0x24 and right at
     * 0x28.
     */
    static final int GENERIC_SEGMENT_STRING_ORIG_AREANAME2 = 0x0021;
    static final int GENERIC_SEGMENT_STRING_ORIG_AREANAME3 = 0x0022;
    static final int GENERIC_SEGMENT_STRING_ORIG_AREANAME4 = 0x0023;
    /**
     * Each left id is the matching plain id plus 4: 0x20 + 4 = 0x24.
     */
    static final int GENERIC_SEGMENT_STRING_LEFT_ORIG_AREANAME1 = 0x0024;
    static final int GENERIC_SEGMENT_STRING_LEFT_ORIG_AREANAME2 = 0x0025;
    static final int GENERIC_SEGMENT_STRING_LEFT_ORIG_AREANAME3 = 0x0026;
    static final int GENERIC_SEGMENT_STRING_LEFT_ORIG_AREANAME4 = 0x0027;
    /**
     * Each right id is the matching plain id plus 8: 0x23 + 8 = 0x2B.
     */
    static final int GENERIC_SEGMENT_STRING_RIGHT_ORIG_AREANAME1 = 0x0028;
    static final int GENERIC_SEGMENT_STRING_RIGHT_ORIG_AREANAME2 = 0x0029;
    static final int GENERIC_SEGMENT_STRING_RIGHT_ORIG_AREANAME3 = 0x002A;
    static final int GENERIC_SEGMENT_STRING_RIGHT_ORIG_AREANAME4 = 0x002B;

    //Ints
    static final int GENERIC_SEGMENT_INT_POSTCODE1 = 0x0020;
    /**
     * Reuses 0x21 and 0x22 from the string block; this is safe only because these ids go to
     * integer slots.
     */
    static final int GENERIC_SEGMENT_INT_LEFT_POSTCODE1 = 0x0021;
    static final int GENERIC_SEGMENT_INT_RIGHT_POSTCODE1 = 0x0022;

    //Longs
    static final int GENERIC_SEGMENT_LONG_LEFT_GEOINFO_OFFSET = 0x0020;
    /**
     * The right offset is the left offset plus one, in the long slot space.
     */
    static final int GENERIC_SEGMENT_LONG_RIGHT_GEOINFO_OFFSET = 0x0021;

    //Geoinfo Integers
    static final int GEOINFO_INT_POSTCODE1 = 0x0020;

    //Geoinfo Strings
    static final int GEOINFO_STRING_ORIG_AREANAME1 = 0x0020;
    /**
     * The helper's getString and putString calls use these ids.
     */
    static final int GEOINFO_STRING_ORIG_AREANAME2 = 0x0021;
    static final int GEOINFO_STRING_ORIG_AREANAME3 = 0x0022;
    static final int GEOINFO_STRING_ORIG_AREANAME4 = 0x0023;

    //Alt Area names
    static final int GEOINFO_BLOB_ALT_AREANAME1 = 0x0020;
    /**
     * Numbered the same as the geoinfo string ids, which works because the helper reads them
     * through hasBlob and getDataBlob.
     */
    static final int GEOINFO_BLOB_ALT_AREANAME2 = 0x0021;
    static final int GEOINFO_BLOB_ALT_AREANAME3 = 0x0022;
    static final int GEOINFO_BLOB_ALT_AREANAME4 = 0x0023;

    //Original Alternative AreaNames if present
    static final int GEOINFO_BLOB_ORIG_ALT_AREANAME1 = 0x0024;
    /**
     * Placed after 0x23 so original alternates do not clash with the alternate blobs in the same
     * blob space.
     */
    static final int GEOINFO_BLOB_ORIG_ALT_AREANAME2 = 0x0025;
    static final int GEOINFO_BLOB_ORIG_ALT_AREANAME3 = 0x0026;
    static final int GEOINFO_BLOB_ORIG_ALT_AREANAME4 = 0x0027;
} // interface FRA_InternalCandidateConstants
