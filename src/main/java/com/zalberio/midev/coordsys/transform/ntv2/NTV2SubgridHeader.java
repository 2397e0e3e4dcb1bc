package com.zalberio.midev.coordsys.transform.ntv2;

import java.io.DataInput;
import java.io.IOException;

/**
 * The header of one NTv2 subgrid: eleven 16-byte records laid out like the overview header's.
 * Bounds and intervals are in arc seconds, longitudes positive west.
 */
class NTV2SubgridHeader
{
    String sub_name;
    String parent;
    String created;
    String updated;
    double s_lat;
    double n_lat;
    double e_long;
    double w_long;
    double lat_inc;
    double long_inc;
    /** the number of shift records that follow the header */
    int gs_count;

    static NTV2SubgridHeader read(DataInput in) throws IOException {
        NTV2SubgridHeader h = new NTV2SubgridHeader();
        h.sub_name = NTV2OverviewHeader.readString(in);
        h.parent = NTV2OverviewHeader.readString(in);
        h.created = NTV2OverviewHeader.readString(in);
        h.updated = NTV2OverviewHeader.readString(in);
        h.s_lat = NTV2OverviewHeader.readDouble(in);
        h.n_lat = NTV2OverviewHeader.readDouble(in);
        h.e_long = NTV2OverviewHeader.readDouble(in);
        h.w_long = NTV2OverviewHeader.readDouble(in);
        h.lat_inc = NTV2OverviewHeader.readDouble(in);
        h.long_inc = NTV2OverviewHeader.readDouble(in);
        h.gs_count = NTV2OverviewHeader.readInt(in);
        return h;
    }
}
