package com.zalberio.mapmarker.AUS.dp.ud.tab;

import com.zalberio.mapmarker.AUS.dp.ud.IAUS_OriginalCoordsDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.ud.IAUS_UDRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * Class that implements the <code>IAUS_UDRangeDataSourceRecord</code> interface for TAB files.
 */
public class AUS_TabUDRangeDataSourceRecordImpl
    extends TabRangeDataSourceRecordImpl
    implements IAUS_UDRangeDataSourceRecord {
    /**
     * Field keys passed to the coordinates record for the original latitude and longitude columns.
     */
    private static final String KEY_ORIGINAL_LATITUDE = "originalLatitude";
    private static final String KEY_ORIGINAL_LONGITUDE = "originalLongitude";
    
    /**
     * Set only for left-side ranges and null for right-side ranges, so callers must check for
     * null.
     */
    private final IAUS_OriginalCoordsDataSourceRecord m_originalCoordsRecord;

    /**
     * Constructor for the <code>AUS_TabUDRangeDataSourceRecordImpl</code> class.
     *
     * @param recordObjects     Supporting objects for this interface.
     * @param fromFieldKey      Field key for the from address.
     * @param toFieldKey        Field key for the to address.
     * @param statusFieldKey    Field key for the range status.
     * @param placeNameFieldKey Field key for the range place name.
     * @param mappingUnits      A list of the available units for this range.
     * @param bLeft             A <code>true</code> value indicates it's left side range.
     */
    public AUS_TabUDRangeDataSourceRecordImpl(final TabDataSourceRecordObjects recordObjects,
                                              final String fromFieldKey,
                                              final String toFieldKey,
                                              final String statusFieldKey,
                                              final String placeNameFieldKey,
                                              final ArrayList mappingUnits,
                                              final boolean bLeft) {

        super(recordObjects, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey, mappingUnits, bLeft);
        // Only the left range builds an original coordinates record. The right range of the same
        // street gets none, so each street carries one set of coordinates.
        if(bLeft)
            m_originalCoordsRecord = new AUS_TabOriginalCoordsDataSourceRecordImpl(recordObjects, KEY_ORIGINAL_LATITUDE, KEY_ORIGINAL_LONGITUDE);
        else
            m_originalCoordsRecord = null;
    }

    /**
     * Returns null for a right-side range.
     */
    public IAUS_OriginalCoordsDataSourceRecord getOriginalCoordsRecord() {
        return m_originalCoordsRecord;
    }
}
