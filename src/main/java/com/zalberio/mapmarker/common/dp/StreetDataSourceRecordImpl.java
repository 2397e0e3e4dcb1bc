/*
 * Presents one named-field source row as a street record by building small views over that row: a
 * left and a right SAC, the address fields, a segment holding the left and right area names and
 * postcodes, and a left and a right house number range with one unit view each. The shown
 * accessors read the row again on every call through the mapped field keys. Intermediate house
 * numbers are the exception: each range fetches them once, in its constructor, from the
 * intermediate handler. Geometry is read from the row as DirectPosition and handed on as
 * DoublePoint.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The street record of a named-field source (a database row): its SAC, address, segment, range
 * and unit parts read the columns mapped to the street keys of IStreetDataProcessingConstants, as
 * the Tab street record does for a TAB table. Segment points are handed on as DoublePoint, the point type
 * of the street convertor. A range whose intermediate range indicator is set takes its house
 * numbers from the intermediate house number handler, under the id in the ta_id_column.
 */
public class StreetDataSourceRecordImpl extends AbstractStreetDataSourceRecord implements IStreetDataProcessingConstants
{
    /**
     * Throws DataSourceException because each RangeRecord already reads its indicator column and
     * may query the intermediate handler here. A null handler means no range ever gets
     * intermediate house numbers.
     */
    public StreetDataSourceRecordImpl(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateHandler)
        throws DataSourceException
    {
        // These fields are inherited from AbstractStreetDataSourceRecord and are filled only here.
        m_leftSacRecord = new SacRecord(record, LEFT_SAC_FIELD_KEY);
        m_rightSacRecord = new SacRecord(record, RIGHT_SAC_FIELD_KEY);
        m_addressRecord = new AddressRecord(record);

        // The left range is added first and the right range second; each range also records its
        // side in isLeft.
        ArrayList ranges = new ArrayList(2);
        ranges.add(new RangeRecord(record, true, FROM_LEFT_FIELD_KEY, TO_LEFT_FIELD_KEY, LEFT_RANGE_STATUS_FIELD_KEY,
                                   LEFT_RANGE_PLACENAME_FIELD_KEY, LEFT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY,
                                   new UnitRecord(record, LEFT_LOWUNIT_FIELD_KEY, LEFT_HIGHUNIT_FIELD_KEY,
                                                  LEFT_UNITTYPE_FIELD_KEY, LEFT_UNIT_PLACENAME_FIELD_KEY),
                                   intermediateHandler));
        ranges.add(new RangeRecord(record, false, FROM_RIGHT_FIELD_KEY, TO_RIGHT_FIELD_KEY, RIGHT_RANGE_STATUS_FIELD_KEY,
                                   RIGHT_RANGE_PLACENAME_FIELD_KEY, RIGHT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY,
                                   new UnitRecord(record, RIGHT_LOWUNIT_FIELD_KEY, RIGHT_HIGHUNIT_FIELD_KEY,
                                                  RIGHT_UNITTYPE_FIELD_KEY, RIGHT_UNIT_PLACENAME_FIELD_KEY),
                                   intermediateHandler));
        // Built after the ranges because SegmentRecord passes the list on to its superclass.
        m_segmentRecord = new SegmentRecord(record, ranges);
    }

    /**
     * Keeps only X and Y. A null position gives a null point instead of throwing.
     */
    static DoublePoint toDoublePoint(DirectPosition point)
    {
        return point == null ? null : new DoublePoint(point.getX(), point.getY());
    }

    /**
     * A SAC read through a single key, so the left and right instances differ only in that key.
     */
    private static class SacRecord implements ISacDataSourceRecord
    {
        private final INamedFieldDataSourceRecord m_record;
        private final String m_sacKey;

        SacRecord(INamedFieldDataSourceRecord record, String sacKey)
        {
            m_record = record;
            m_sacKey = sacKey;
        }

        public boolean hasSac() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_sacKey); }

        /**
         * @return the SAC, or -1 when the key is not mapped
         */
        public int getSac() throws DataSourceException
        {
            // The key is first resolved to its column name, and that column is then read as an
            // int.
            return hasSac() ? m_record.getFieldIntValue(m_record.getFieldName(m_sacKey)) : -1;
        }
    }

    /**
     * Reads its columns through fixed keys, so one instance serves the whole row.
     */
    private static class AddressRecord implements IAddressDataSourceRecord
    {
        private final INamedFieldDataSourceRecord m_record;

        AddressRecord(INamedFieldDataSourceRecord record)
        {
            m_record = record;
        }

        public boolean hasGenericField1() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, GENERIC_FIELD1_FIELD_KEY); }
        public String getGenericField1() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, GENERIC_FIELD1_FIELD_KEY); }
        public boolean hasGenericField2() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, GENERIC_FIELD2_FIELD_KEY); }
        public String getGenericField2() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, GENERIC_FIELD2_FIELD_KEY); }
        public boolean hasGenericField3() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, GENERIC_FIELD3_FIELD_KEY); }
        public String getGenericField3() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, GENERIC_FIELD3_FIELD_KEY); }
        public boolean hasGenericField4() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, GENERIC_FIELD4_FIELD_KEY); }
        public String getGenericField4() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, GENERIC_FIELD4_FIELD_KEY); }
        public boolean hasMainAddress() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, MAINADDRESS_FIELD_KEY); }
        public String getMainAddress() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, MAINADDRESS_FIELD_KEY); }
        public boolean hasAlternateMainAddress() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, ALTERNATE_MAINADDRESS_FIELD_KEY); }
        public String getAlternateMainAddress() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, ALTERNATE_MAINADDRESS_FIELD_KEY); }
    }

    /**
     * Serves as its own geography: m_geography is set to this, so the geographic accessors and
     * getPoints are answered by the same object.
     */
    private static class SegmentRecord extends AbstractSegmentDataSourceRecord implements IGeographicSegmentDataSourceRecord
    {
        private final INamedFieldDataSourceRecord m_record;

        SegmentRecord(INamedFieldDataSourceRecord record, ArrayList ranges)
        {
            super(ranges);
            m_record = record;
            // The left and right area name and postcode views are superclass fields, each bound to
            // its own side's keys.
            m_leftGeo = new GeoDataSourceRecordImpl(record, LEFT_AREANAME1_FIELD_KEY, LEFT_AREANAME2_FIELD_KEY,
                                                    LEFT_AREANAME3_FIELD_KEY, LEFT_AREANAME4_FIELD_KEY);
            m_rightGeo = new GeoDataSourceRecordImpl(record, RIGHT_AREANAME1_FIELD_KEY, RIGHT_AREANAME2_FIELD_KEY,
                                                     RIGHT_AREANAME3_FIELD_KEY, RIGHT_AREANAME4_FIELD_KEY);
            m_leftPostal = new PostalDataSourceRecordImpl(record, LEFT_POSTCODE1_FIELD_KEY, LEFT_POSTCODE2_FIELD_KEY);
            m_rightPostal = new PostalDataSourceRecordImpl(record, RIGHT_POSTCODE1_FIELD_KEY, RIGHT_POSTCODE2_FIELD_KEY);
            m_geography = this;
        }

        /**
         * @return the DoublePoints of the record's geometry, or null when it has none
         */
        public ArrayList getPoints() throws DataSourceException
        {
            // The row's geometry is read again on every call, and a new list is built each time.
            List points = m_record.getRecordPoints();
            if (points == null)
            {
                return null;
            }
            ArrayList result = new ArrayList(points.size());
            for (int i = 0; i < points.size(); i++)
            {
                // Every element must be a DirectPosition, or the cast throws; a null element
                // becomes a null entry.
                result.add(toDoublePoint((DirectPosition)points.get(i)));
            }
            return result;
        }
    }

    /**
     * Holds one set of unit columns; the constructor gives each range its own instance with that
     * side's keys.
     */
    private static class UnitRecord implements IUnitDataSourceRecord
    {
        private final INamedFieldDataSourceRecord m_record;
        private final String m_lowUnitKey;
        private final String m_highUnitKey;
        private final String m_unitTypeKey;
        private final String m_placeNameKey;

        UnitRecord(INamedFieldDataSourceRecord record, String lowUnitKey, String highUnitKey, String unitTypeKey, String placeNameKey)
        {
            m_record = record;
            m_lowUnitKey = lowUnitKey;
            m_highUnitKey = highUnitKey;
            m_unitTypeKey = unitTypeKey;
            m_placeNameKey = placeNameKey;
        }

        public boolean hasLowUnit() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_lowUnitKey); }
        public String getLowUnit() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_lowUnitKey); }
        public boolean hasHighUnit() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_highUnitKey); }
        public String getHighUnit() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_highUnitKey); }
        public boolean hasUnitType() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_unitTypeKey); }
        public String getUnitType() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_unitTypeKey); }
        public boolean hasPlaceName() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_placeNameKey); }
        public String getPlaceName() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_placeNameKey); }
    }

    /**
     * One side of the segment's house number range, read through the keys of that side.
     */
    private static class RangeRecord implements IRangeDataSourceRecord
    {
        private final INamedFieldDataSourceRecord m_record;
        private final boolean m_isLeft;
        private final String m_fromKey;
        private final String m_toKey;
        private final String m_statusKey;
        private final String m_placeNameKey;
        /**
         * Always holds exactly the one unit passed to the constructor.
         */
        private final ArrayList m_units = new ArrayList(1);
        /**
         * Stays null when the indicator is unset. It becomes an array, possibly empty, whenever
         * the handler is queried.
         */
        private IIntermediateDataRecord[] m_intermediateRecords;

        /**
         * Reads the range's house numbers from the intermediate handler when the indicator column
         * holds a value other than 0, so an unknown id or a failed read shows here.
         */
        RangeRecord(INamedFieldDataSourceRecord record, boolean isLeft, String fromKey, String toKey, String statusKey,
                    String placeNameKey, String indicatorKey, IUnitDataSourceRecord unit,
                    IIntermediateDataHandler intermediateHandler) throws DataSourceException
        {
            m_record = record;
            m_isLeft = isLeft;
            m_fromKey = fromKey;
            m_toKey = toKey;
            m_statusKey = statusKey;
            m_placeNameKey = placeNameKey;
            m_units.add(unit);

            // The indicator is trimmed before the check. For example, null, "", "  " and " 0 "
            // skip the query, while "1" or "00" trigger it.
            String indicator = GeoDataSourceRecordImpl.getValue(record, indicatorKey);
            if (intermediateHandler != null && indicator != null && indicator.trim().length() > 0
                && !"0".equals(indicator.trim()))
            {
                // Each of the two ranges runs the same query for the row's id.
                // TAIntermediateFileHandler, for example, trims the id and returns an empty list
                // for an unknown id.
                List intermediates = intermediateHandler.getIntermediateRecords(GeoDataSourceRecordImpl.getValue(record, TA_ID_COLUMN));
                ArrayList side = new ArrayList();
                // A null list is treated like an empty one, which leaves an empty array rather
                // than null.
                for (int i = 0; intermediates != null && i < intermediates.size(); i++)
                {
                    // The handler must return TAIntermediateRecord elements; any other type fails
                    // this cast.
                    TAIntermediateRecord house = (TAIntermediateRecord)intermediates.get(i);
                    // Only this side's house numbers are kept, in the order the handler returned
                    // them; the other side's are dropped.
                    if (house.isLeft() == isLeft)
                    {
                        side.add(house);
                    }
                }
                m_intermediateRecords = (IIntermediateDataRecord[])side.toArray(new IIntermediateDataRecord[side.size()]);
            }
        }

        /**
         * Fixed at construction and never read from the row.
         */
        public boolean isLeft() throws DataSourceException { return m_isLeft; }
        public boolean hasFrom() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_fromKey); }
        public String getFrom() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_fromKey); }
        public boolean hasTo() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_toKey); }
        public String getTo() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_toKey); }
        public boolean hasStatus() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_statusKey); }
        public String getStatus() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_statusKey); }
        public boolean hasPlaceName() throws DataSourceException { return GeoDataSourceRecordImpl.hasValue(m_record, m_placeNameKey); }
        public String getPlaceName() throws DataSourceException { return GeoDataSourceRecordImpl.getValue(m_record, m_placeNameKey); }
        /**
         * Returns the internal list itself, so a caller that changes it changes this range.
         */
        public ArrayList getUnits() throws DataSourceException { return m_units; }
        /**
         * Both sides return the row's single point.
         */
        public DirectPosition getPoint() throws DataSourceException { return m_record.getRecordPoint(); }

        /**
         * @return the house numbers of this side from the intermediate table, or null when the
         * range has none
         */
        public IIntermediateDataRecord[] getIntermediateRecordArray()
        {
            // Returns the stored array without copying it; a null result means the indicator was
            // unset, while an empty array means the query ran and found no house numbers for this
            // side.
            return m_intermediateRecords;
        }
    }
}
