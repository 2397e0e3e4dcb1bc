/*
 * Wraps a street record for building multi-segment street data. On construction it also keeps the
 * USA record's original and primary names, which the two getters return. Segments that carry
 * neither ranges nor points are logged and left out rather than passed to the superclass.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;

public class USA_MultiSegmentStreet extends MultiSegmentStreet {
    private String m_primaryName;
    private String m_originalName;
    public USA_MultiSegmentStreet(MMJStreetRecord streetRec, MMJSegmentComparer segCompInst) {
        super(streetRec,segCompInst);
        // streetRec must be a USA_MMJStreetRecord, or this cast throws ClassCastException after
        // the superclass constructor has already run.
        m_originalName = ((USA_MMJStreetRecord)streetRec).getOriginalName();
        m_primaryName = ((USA_MMJStreetRecord)streetRec).getPrimaryName();
    }
    
    public String getOriginalName() {
        return m_originalName;       
    }
    
    public String getPrimaryName() {
        return m_primaryName;
    }
    
    @Override
    public void addSegment(MMJSegmentRecord segment) {
        // A segment is skipped only when both ranges and points are null; having either one is
        // enough to pass it to the superclass.
        if ((segment.getRanges() == null) && (segment.getPoints() == null)) {
            // no point in generating an entry for the specific street id
            DataCreationLogger logger = DataCreationLogger.getLogger();
            logger.logInternalError("Segment does not contain points or ranges and will not be added to the data.");
            return;
        }

        super.addSegment(segment);
    }

    /**
     * Copies through the USA copy constructor, so rec must be a USA_MMJSegmentRecord.
     */
    protected MMJSegmentRecord getCopyOfSegment(MMJSegmentRecord rec) {
        return new USA_MMJSegmentRecord((USA_MMJSegmentRecord)rec);
    }
}
