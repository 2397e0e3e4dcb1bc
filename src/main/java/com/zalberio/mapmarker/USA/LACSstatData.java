package com.zalberio.mapmarker.USA;

/**
 * This class is used to contain the LACS statistics.
 *
 */
public class LACSstatData {

    /**
     * Total number of processed records
     */
    public static int  nTotalProcessed=0;
    /**
     * Total LACS Address matches
     */
    public static int  nTotalAMatches=0;
    /**
     * Record has no LACS match number.
     */
    public static int  nTotal00Matches=0;
    /**
     * Address with alpha-numeric suffix.
     */
    public static int  nTotal14Matches=0;
    /**
     * Rural Routes.
     */
    public static int  nTotal92Matches=0;
    /**
     * Descriptor Addresses.
     */
    public static int  nTotal09Matches=0;
    /**
     * Current Record number after stopped.
     */
    public static int LACSStoppedRecord=0;
    // initialization to zero not required for
    // integer primitive variables but let's be
    // safe anyway.


} //end class
