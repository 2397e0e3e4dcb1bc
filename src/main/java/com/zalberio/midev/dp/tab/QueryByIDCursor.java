/*
 * Returns features for a sequence of record IDs, optionally restricted by a single-column
 * comparison filter. The constructor scans the requested attributes to decide whether geometry or
 * style data is needed. Only when the base class then provides a geometry reader does it create a
 * map block and an ID file reader. An optional AttributeFilter is turned into one of six
 * comparison objects bound to a column index, and the constructor ends by calling
 * fetchFirstFeature. Each getNextFeature call consumes IDs until one is in range, not deleted and
 * accepted by the filter, then looks up its geometry through the ID file and builds the feature;
 * dispose closes the ID reader before the base cleanup.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.id.IDIterator;
import com.zalberio.midev.dp.tab.id.IDReader;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.language.filter.AttributeFilter;

import java.io.IOException;

final class QueryByIDCursor extends NativeCursor
{
    /**
     * Both this reader and m_mapFileBlock are created together or both left null, so the null
     * check on m_mapFileBlock in getNextFeature also guards this field.
     */
    private final IDReader m_idFileReader;
    private final IDIterator m_ids;
    private final MapFileBlock m_mapFileBlock;
    private final AbstractFilter m_filter;
    /**
     * Integer.MIN_VALUE marks that no filter is set; it is only read when m_filter is non-null.
     */
    private final int m_filterColumnIndex;

    public QueryByIDCursor(final NativeTable fileGroup, final IFeatureMetadata metadata, final IDIterator ids)
    {
        this(fileGroup, metadata, ids, null);
    }

    public QueryByIDCursor(final NativeTable fileGroup, final IFeatureMetadata metadata, final IDIterator ids, AttributeFilter filter)
    {
        // The geometry check runs in a static method because it must produce the super() argument
        // before any instance state exists.
        super(fileGroup, metadata, containsGeometryOrStyle(metadata));

        m_ids = ids;
        if (getGeometryReader() != null)
        {
            m_mapFileBlock = new MapFileBlock(getMapFile());
            m_idFileReader = fileGroup.getFileReaderFactory().createIDReader();
        }
        else
        {
            m_mapFileBlock = null;
            m_idFileReader = null;
        }

        if (filter != null)
        {
            m_filter = createFilter(filter);
            // The filter column is resolved to an index once here and reused for every record
            // tested.
            m_filterColumnIndex = fileGroup.getTableInfo().getColumnIndex(filter.getAttributeName());
        }
        else
        {
            m_filter = null;
            m_filterColumnIndex = Integer.MIN_VALUE;
        }
        fetchFirstFeature();
    }

    /**
     * Returns true at the first FEATURE_GEOMETRY or STYLE column, so style-only queries also read
     * the map file; with no attribute definitions the result is false.
     */
    private static boolean containsGeometryOrStyle(final IFeatureMetadata metadata)
    {
        for (IAttributeDefinition def : metadata.getAttributeDefinitions())
        {
            switch (def.getDataType())
            {
                case FEATURE_GEOMETRY:
                case STYLE:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void dispose()
    {
        IOUtilities.silentClose(m_idFileReader);
        super.dispose();
    }

    @Override
    public IFeature getNextFeature() throws IOException
    {
        // Running out of IDs is reported as null, which ends the cursor.
        if (!m_ids.hasNext())
            return null;

        int id = m_ids.next();

        final DATReader datReader = getDATReader();
        if (m_filter != null)
        {
            // A single AllType instance serves as the target for every value read while skipping
            // records.
            IAttributeValue val = new AllType();
            // The range check comes first so that isDeleted and getValue only see IDs from 1 to
            // the record count, and the filter is evaluated only for live records. Rejected IDs
            // are consumed. For example, with 4 records and IDs 0, 5, 3, the first two fail the
            // range test and 3 is tried next.
            while (!isRecordWithinTableRange(datReader, id) || datReader.isDeleted(id) || !m_filter.accept(datReader.getValue(id, m_filterColumnIndex, val)))
            {
                if (!m_ids.hasNext())
                {
                    return null;
                }

                id = m_ids.next();
            }

        }
        else
        {
            // Same skipping rule as the filtered branch, but testing only range and deletion.
            while (!isRecordWithinTableRange(datReader, id) || datReader.isDeleted(id))
            {
                if (!m_ids.hasNext())
                {
                    return null;
                }

                id = m_ids.next();
            }

        }

        MapGeometryReader.MapGeometry geom = null;
        if (m_mapFileBlock != null)
        {
            // An offset of zero or less means the record has no geometry in the map file, and the
            // feature is then built with a null geometry.
            int offset = m_idFileReader.getOffset(id);
            if (offset > 0)
            {
                m_mapFileBlock.readBlock(offset);
                // The geometry is read with a null search rectangle, since the record was chosen
                // by ID and not by location.
                geom = getGeometryReader().read(m_mapFileBlock, null);
            }
        }

        return createFeature(id, geom);
    }

    /**
     * Valid IDs run from 1 to the record count. For example, with 10 records, IDs 0 and 11 are
     * rejected and 1 through 10 pass.
     */
    private boolean isRecordWithinTableRange(final DATReader datReader, final int id)
    {
        if (id <= 0 || id > datReader.getRecordCount())
            return false;
        return true;
    }

    /**
     * Only the six comparison operators listed here are accepted; any other operator makes the
     * constructor throw UnsupportedOperationException.
     */
    private static AbstractFilter createFilter(AttributeFilter filter)
    {
        IAttributeValue filterArgument = filter.getFilterArgument();
        switch (filter.getFilterOperator())
        {
            case EQUAL:
                return new EqualFilter(filterArgument);
            case NOT_EQUAL:
                return new NotEqualFilter(filterArgument);
            case GREATER_THAN:
                return new GreaterThanFilter(filterArgument);
            case GREATER_THAN_EQUAL_TO:
                return new GreaterThanOrEqualFilter(filterArgument);
            case LESS_THAN:
                return new LessThanFilter(filterArgument);
            case LESS_THAN_EQUAL_TO:
                return new LessThanOrEqualFilter(filterArgument);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Each subclass passes the record's value as the first argument to Compare and the filter
     * argument as the second, so GREATER_THAN means the record value exceeds the argument.
     */
    private static abstract class AbstractFilter
    {
        private final IAttributeValue m_filterArgument;

        private AbstractFilter(IAttributeValue filterArgument)
        {
            m_filterArgument = filterArgument;
        }

        public abstract boolean accept(IAttributeValue val);

        public IAttributeValue getFilterArgument()
        {
            return m_filterArgument;
        }
    }

    private static class EqualFilter extends AbstractFilter
    {
        private EqualFilter(IAttributeValue filterArgument)
        {
            super(filterArgument);
        }

        public boolean accept(IAttributeValue val)
        {
            CompareResult result = Compare.Compare(val, getFilterArgument());
            return result == CompareResult.EQUAL;
        }
    }

    private static class NotEqualFilter extends AbstractFilter
    {
        private NotEqualFilter(IAttributeValue filterArgument)
        {
            super(filterArgument);
        }

        /**
         * Accepts every comparison result other than EQUAL.
         */
        public boolean accept(IAttributeValue val)
        {
            CompareResult result = Compare.Compare(val, getFilterArgument());
            return result != CompareResult.EQUAL;
        }
    }

    private static class GreaterThanFilter extends AbstractFilter
    {
        private GreaterThanFilter(IAttributeValue filterArgument)
        {
            super(filterArgument);
        }

        public boolean accept(IAttributeValue val)
        {
            CompareResult result = Compare.Compare(val, getFilterArgument());
            return result == CompareResult.GREATER_THAN;
        }
    }

    private static class GreaterThanOrEqualFilter extends AbstractFilter
    {
        private GreaterThanOrEqualFilter(IAttributeValue filterArgument)
        {
            super(filterArgument);
        }

        public boolean accept(IAttributeValue val)
        {
            CompareResult result = Compare.Compare(val, getFilterArgument());
            // Accepts when the record value is at or above the argument, combining the
            // GREATER_THAN and EQUAL results.
            return result == CompareResult.GREATER_THAN || result == CompareResult.EQUAL;
        }
    }

    private static class LessThanFilter extends AbstractFilter
    {
        private LessThanFilter(IAttributeValue filterArgument)
        {
            super(filterArgument);
        }

        public boolean accept(IAttributeValue val)
        {
            CompareResult result = Compare.Compare(val, getFilterArgument());
            return result == CompareResult.LESS_THAN;
        }
    }

    private static class LessThanOrEqualFilter extends AbstractFilter
    {
        private LessThanOrEqualFilter(IAttributeValue filterArgument)
        {
            super(filterArgument);
        }

        public boolean accept(IAttributeValue val)
        {
            CompareResult result = Compare.Compare(val, getFilterArgument());
            // Accepts when the record value is at or below the argument, combining the LESS_THAN
            // and EQUAL results.
            return result == CompareResult.LESS_THAN || result == CompareResult.EQUAL;
        }
    }
}
