/*
 * Turns PostgreSQL AP street rows into street records whose ranges also answer the AP attribute
 * queries. makeDataSourceRecord builds a plain street record from the row, then withAPRanges swaps
 * every range of its segment for an APRange that joins the plain range with an attribute reader
 * over the same row. The Oracle handler reuses withAPRanges, so this static method serves both
 * database sources.
 */
package com.zalberio.mapmarker.DEU.dp.postgresql;

import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.DEU.dp.APRangeAttributeDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads DEU address point (AP) street tables from PostgreSQL. An AP row holds its house numbers
 * itself, so no intermediate house number table is read; its ranges also carry the accuracy of
 * the position and the id of the point (street_PositionAccurracy, street_PointID).
 */
public class DEU_APPostgreSQLStreetDataHandler extends PostgreSQLStreetDataHandler
{
    public DEU_APPostgreSQLStreetDataHandler(IDataSource dataSourceAccess,
                                             IDataSourceRecordConvertor convertor,
                                             IIntermediateDataHandler intermediateHandler,
                                             MMJStreetRecordComparator streetComparator,
                                             MMJSegmentComparer segmentComparer,
                                             ITempDataRecordHandler tempHandler)
    {
        // Passes null as the superclass's last argument.
        super(dataSourceAccess, convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, null);
    }

    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects record)
    {
        try
        {
            PostgreSQLDataSourceRecord fields = new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) record);
            // The street record is built first; withAPRanges then reads its segment's ranges and
            // alters them in place.
            return withAPRanges(new StreetDataSourceRecordImpl(fields, null), fields);
        }
        catch (DataSourceException e)
        {
            // The method declares no checked exceptions, so a DataSourceException leaves wrapped
            // in StreetRecordException.
            throw new StreetRecordException(e);
        }
    }

    /**
     * Gives each range of the street record the AP attributes of its row.
     */
    public static IStreetDataSourceRecord withAPRanges(IStreetDataSourceRecord street, INamedFieldDataSourceRecord fields)
        throws DataSourceException
    {
        // Elements are replaced with set in place, so the segment's own list holds the wrappers
        // and the same street object is returned; an empty list leaves the street unchanged.
        List ranges = street.getSegment().getRanges();
        for (int i = 0; i < ranges.size(); i++)
        {
            // Each range gets its own attribute reader, but all read the same two columns of the
            // one row, so every range of a row reports the same accuracy and point id.
            ranges.set(i, new APRange((IRangeDataSourceRecord) ranges.get(i),
                    new APRangeAttributeDataSourceRecordImpl(fields, "street_PositionAccurracy", "street_PointID")));
        }
        return street;
    }

    /**
     * Lets one object be read both as a plain range and as an AP attribute record.
     */
    private static class APRange implements IRangeDataSourceRecord, IAPRangeAttributeDataSourceRecord
    {
        private final IRangeDataSourceRecord m_range;
        private final IAPRangeAttributeDataSourceRecord m_attributes;

        APRange(IRangeDataSourceRecord range, IAPRangeAttributeDataSourceRecord attributes)
        {
            m_range = range;
            m_attributes = attributes;
        }

        /**
         * These range getters forward to the original range unchanged.
         */
        public String getFrom() throws DataSourceException { return m_range.getFrom(); }
        public String getPlaceName() throws DataSourceException { return m_range.getPlaceName(); }
        public DirectPosition getPoint() throws DataSourceException { return m_range.getPoint(); }
        public String getStatus() throws DataSourceException { return m_range.getStatus(); }
        public String getTo() throws DataSourceException { return m_range.getTo(); }
        public ArrayList getUnits() throws DataSourceException { return m_range.getUnits(); }
        public boolean hasFrom() throws DataSourceException { return m_range.hasFrom(); }
        public boolean hasPlaceName() throws DataSourceException { return m_range.hasPlaceName(); }
        public boolean hasStatus() throws DataSourceException { return m_range.hasStatus(); }
        public boolean hasTo() throws DataSourceException { return m_range.hasTo(); }
        public boolean isLeft() throws DataSourceException { return m_range.isLeft(); }
        /**
         * These AP getters forward to the attribute reader built over the row's accuracy and point
         * id columns.
         */
        public boolean hasPositionAccuracy() throws DataSourceException { return m_attributes.hasPositionAccuracy(); }
        public byte getPositionAccuracy() throws DataSourceException { return m_attributes.getPositionAccuracy(); }
        public boolean hasPointID() throws DataSourceException { return m_attributes.hasPointID(); }
        public long getPointID() throws DataSourceException { return m_attributes.getPointID(); }
    }
}
