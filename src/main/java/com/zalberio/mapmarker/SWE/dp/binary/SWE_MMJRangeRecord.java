package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 * A Swedish range record. An artificial range is one that the data build made in place of an
 * invalid source range (see SWE_InvalidRangeRecordFixer).
 */
public class SWE_MMJRangeRecord extends MMJRangeRecord
{
    private boolean m_artificialRange = false;

    public boolean isArtificialRange()
    {
        return m_artificialRange;
    }

    public void setArtificialRange(boolean artificialRange)
    {
        m_artificialRange = artificialRange;
    }
}
