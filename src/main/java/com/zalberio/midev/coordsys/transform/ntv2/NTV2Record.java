package com.zalberio.midev.coordsys.transform.ntv2;

import java.io.DataInput;
import java.io.IOException;

/**
 * One 16-byte NTv2 grid node: latitude and longitude shifts and their accuracies, four floats in
 * arc seconds (longitude positive west).
 */
class NTV2Record
{
    float lat_shift;
    float long_shift;
    float lat_accuracy;
    float long_accuracy;

    static NTV2Record read(DataInput in) throws IOException {
        NTV2Record r = new NTV2Record();
        r.lat_shift = in.readFloat();
        r.long_shift = in.readFloat();
        r.lat_accuracy = in.readFloat();
        r.long_accuracy = in.readFloat();
        return r;
    }
}
