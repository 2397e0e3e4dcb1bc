package com.zalberio.midev.coordsys.transform.ntv2;

/**
 * Subgrid info in an NTV2 file.
 */
class NTV2SubgridInfo
{
    /**
     * A left justified ASCII description of the grid.
     */
    String name;
    /**
     * The name field of the parent subgrid or the string "NONE".
     */
    String parent;
    /**
     * The southernmost latitude of the subgrid, expressed in arc seconds.
     */
    double s_lat;
    /**
     * The northernmost latitude of the subgrid, expressed in arc seconds.
     */
    double n_lat;
    /**
     * The easternmost longitude of the subgrid, expressed in arc seconds, positive WEST.
     */
    double e_long;
    /**
     * The westernmost longitude of the subgrid, expressed in arc seconds, positive WEST.
     */
    double w_long;
    /**
     * The latitude interval of the subgrid, expressed in arc seconds.
     */
    double lat_inc;
    /**
     * The longitude interval of the subgrid, expressed in arc seconds.
     */
    double long_inc;
    /**
     * The number of lat/lon shift pairs to follow.
     */
    int count;
    /** This is not written into the file. It is a calculated value used to index into the data section of the file. */
    long lOffset;
}
