package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.util.DoublePoint;

/**
 * Segment data item that convert turns into a DoublePoint array. The point count is a short.
 */
public interface ICompressedSegment extends IDataItem {
    
    DoublePoint[] convert();
    short getNumberPoints();
    void setOrigin(DoublePoint p);
    long getXFactor();
    long getYFactor();
}
