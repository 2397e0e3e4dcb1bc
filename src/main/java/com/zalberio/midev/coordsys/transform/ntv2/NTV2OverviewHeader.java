package com.zalberio.midev.coordsys.transform.ntv2;

import java.io.DataInput;
import java.io.IOException;

/**
 * The overview header of an NTv2 file: eleven 16-byte records, each an 8-character label and an
 * 8-byte value (an int padded to 8 bytes, 8 characters or a double).
 */
class NTV2OverviewHeader
{
    int num_orec;
    int num_srec;
    /** the number of subgrids in the file */
    int num_file;
    String gs_type;
    String version;
    String system_f;
    String system_t;
    double major_f;
    double minor_f;
    double major_t;
    double minor_t;

    static NTV2OverviewHeader read(DataInput in) throws IOException {
        NTV2OverviewHeader h = new NTV2OverviewHeader();
        h.num_orec = readInt(in);
        h.num_srec = readInt(in);
        h.num_file = readInt(in);
        h.gs_type = readString(in);
        h.version = readString(in);
        h.system_f = readString(in);
        h.system_t = readString(in);
        h.major_f = readDouble(in);
        h.minor_f = readDouble(in);
        h.major_t = readDouble(in);
        h.minor_t = readDouble(in);
        return h;
    }

    static int readInt(DataInput in) throws IOException {
        in.skipBytes(8);
        int result = in.readInt();
        in.skipBytes(4);
        return result;
    }

    static double readDouble(DataInput in) throws IOException {
        in.skipBytes(8);
        return in.readDouble();
    }

    static String readString(DataInput in) throws IOException {
        in.skipBytes(8);
        return GridShiftFile.readChars(in, 8);
    }
}
