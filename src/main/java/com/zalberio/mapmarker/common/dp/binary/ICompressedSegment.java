package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * Segment data item that convert turns into a DirectPosition array. The point count is a short.
 */
public interface ICompressedSegment extends IDataItem {
    
    DirectPosition[] convert();
    short getNumberPoints();
    void setOrigin(DirectPosition p);
    long getXFactor();
    long getYFactor();
}
