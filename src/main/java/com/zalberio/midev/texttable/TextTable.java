/*
 * Wraps a base table so that reading it yields label features. search and iterator wrap the base
 * cursor in TextCursor, whose next and previous pass each row through toTextFeature. That method
 * reads the mapped placement, text, orientation, size and alignment columns. It builds a
 * LegacyText over the placement geometry's envelope and returns an OverrideFeature that holds that
 * text in the geometry column. Inserts, removals, listeners, metadata and closing go to the base
 * table unchanged.
 */
package com.zalberio.midev.texttable;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.impl.Attribute;
import com.zalberio.midev.feature.impl.OverrideFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.LegacyText;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.style.Justification;
import com.zalberio.midev.texttable.TextTableUtil.TextTableColumn;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.util.VerticalAlignment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A table of text labels presented over a base table: each feature read from it carries, in the
 * geometry column, a text geometry built from the label placement, text, size, orientation and
 * alignment columns. Everything else goes to the base table.
 */
public final class TextTable implements IDataSourceTable
{
    private final IDataSourceTable m_table;
    /**
     * Maps each role to a base column name. Optional roles may be left out, because hasValue
     * checks for a null name before looking it up.
     */
    private final Map<TextTableColumn, String> m_mapping;

    /**
     * @param table the base table.
     * @param mapping the base table's column name of each role.
     */
    public TextTable(final IDataSourceTable table, final Map<TextTableColumn, String> mapping)
    {
        m_table = table;
        m_mapping = mapping;
    }

    /**
     * Replaces the feature's geometry by a text geometry placed on the geometry's envelope. A row
     * without geometry or text, or a search that did not select them, is returned as it is.
     */
    private IFeature toTextFeature(final IFeature feature)
    {
        final String geometryColumn = m_mapping.get(TextTableColumn.GEOMETRY);
        final String textColumn = m_mapping.get(TextTableColumn.LABEL_TEXT);
        // The feature is checked for null first. hasColumns then rejects a row whose definitions
        // lack either column, before isNull is asked about them.
        if (feature == null || !hasColumns(feature, geometryColumn, textColumn)
                || feature.isNull(geometryColumn) || feature.isNull(textColumn))
        {
            return feature;
        }
        final IFeatureGeometry placement = feature.getFeatureGeometry(geometryColumn);
        final Envelope envelope = placement.getEnvelope();
        // The text box is the placement's bounding rectangle; for example, a segment from (2,3) to
        // (8,5) gives the box with corners (2,3) and (8,5).
        final Rectangle rect = new Rectangle(placement.getSpatialInfo(), envelope.getLowerLeft(), envelope.getUpperRight());
        final String orientationColumn = m_mapping.get(TextTableColumn.ORIENTATION);
        // A missing, unselected or null orientation gives 0 degrees; otherwise the column's value
        // is taken as degrees.
        final double angle = hasValue(feature, orientationColumn) ? feature.getDouble(orientationColumn) : 0;
        final LegacyText text = new LegacyText(rect, feature.getString(textColumn), new Angle(angle, AngularUnit.DEGREE));
        final String sizeColumn = m_mapping.get(TextTableColumn.SIZE);
        // Without a size value the height is left as LegacyText sets it.
        if (hasValue(feature, sizeColumn))
        {
            text.setHeight(feature.getDouble(sizeColumn));
        }
        final String hAlignColumn = m_mapping.get(TextTableColumn.H_ALIGN);
        if (hasValue(feature, hAlignColumn))
        {
            // The value is trimmed and upper-cased before the enum lookup, so " right " is looked
            // up as RIGHT. A value that names no constant makes valueOf throw
            // IllegalArgumentException, which ends the cursor's next or previous call.
            text.setJustification(Justification.valueOf(feature.getString(hAlignColumn).trim().toUpperCase()));
        }
        final String vAlignColumn = m_mapping.get(TextTableColumn.V_ALIGN);
        if (hasValue(feature, vAlignColumn))
        {
            // Same trim, upper-case and lookup rule as the horizontal alignment, with the same
            // exception for an unknown name.
            text.setVerticalAlignment(VerticalAlignment.valueOf(feature.getString(vAlignColumn).trim().toUpperCase()));
        }
        // The new attribute reuses the geometry column's own definition, and the override map
        // lists only that one column.
        final Attribute value = new Attribute(feature.getMetadata().getAttributeDefinitions().get(geometryColumn));
        value.setFeatureGeometry(text);
        return new OverrideFeature(feature, Collections.<String, IAttributeValue>singletonMap(geometryColumn, value));
    }

    private static boolean hasColumns(final IFeature feature, final String geometryColumn, final String textColumn)
    {
        // Looks both names up in the row's own attribute definitions, so a column absent from this
        // row counts as missing even if the base table defines it.
        return feature.getMetadata().getAttributeDefinitions().get(geometryColumn) != null
                && feature.getMetadata().getAttributeDefinitions().get(textColumn) != null;
    }

    private static boolean hasValue(final IFeature feature, final String column)
    {
        // The order of the checks matters: the null name is tested before get, and the definition
        // before isNull, so an unmapped or unselected column reads as no value without reaching
        // isNull.
        return column != null && feature.getMetadata().getAttributeDefinitions().get(column) != null && !feature.isNull(column);
    }

    public ITableDefinition getDefinition()
    {
        return m_table.getDefinition();
    }

    public IDataSource getDataSource()
    {
        return m_table.getDataSource();
    }

    public ITableMetadata getMetadata()
    {
        return m_table.getMetadata();
    }

    public ICursor search(final ISearch search)
    {
        return search(search, null);
    }

    public ICursor search(final ISearch search, final Map<CursorProperties, Object> cursorProperties)
    {
        // Cursor properties, which are null when called from the one-argument search, go to the
        // base search unchanged; only the returned cursor is wrapped.
        return new TextCursor(m_table.search(search, cursorProperties));
    }

    public void close()
    {
        m_table.close();
    }

    public boolean isClosed()
    {
        return m_table.isClosed();
    }

    public void add(final IDataSourceTableListener listener)
    {
        m_table.add(listener);
    }

    public void remove(final IDataSourceTableListener listener)
    {
        m_table.remove(listener);
    }

    public LegendMetadata getLegendMetadata(final String descriptionColumn, final Envelope view)
    {
        return m_table.getLegendMetadata(descriptionColumn, view);
    }

    public IKey insert(final IFeature feature)
    {
        // Features are inserted into the base table as given; nothing here turns a text geometry
        // back into placement or label columns.
        return m_table.insert(feature);
    }

    public List<IKey> insert(final IFeatureCollection featureCollection)
    {
        return m_table.insert(featureCollection);
    }

    public List<IKey> insert(final IFeatureCollection featureCollection, final int batchSize)
    {
        return m_table.insert(featureCollection, batchSize);
    }

    public boolean isTransient()
    {
        return m_table.isTransient();
    }

    public boolean isReadOnly()
    {
        return m_table.isReadOnly();
    }

    public IFeatureIterator iterator()
    {
        // Iterating runs a search for all rows through the wrapping search, so the iterator also
        // yields converted text features.
        return search(FilterSearch.searchALL());
    }

    public void add(final IFeature feature)
    {
        m_table.add(feature);
    }

    public void addAll(final IFeatureCollection features)
    {
        m_table.addAll(features);
    }

    public void remove(final IFeature feature)
    {
        m_table.remove(feature);
    }

    public void removeAll(final IFeatureCollection features)
    {
        m_table.removeAll(features);
    }

    public void clear()
    {
        m_table.clear();
    }

    /**
     * Turns each feature of the base cursor into a text feature.
     */
    private final class TextCursor implements ICursor
    {
        /**
         * The inner class is not static, so it can call the outer table's toTextFeature and use
         * its column mapping.
         */
        private final ICursor m_cursor;

        private TextCursor(final ICursor cursor)
        {
            m_cursor = cursor;
        }

        public AttributeDefinitionCollection getAttributeDefinitions()
        {
            // Definitions come from the base cursor unchanged; the geometry column keeps its base
            // definition, which the text attribute also uses.
            return m_cursor.getAttributeDefinitions();
        }

        public boolean isScrollable()
        {
            return m_cursor.isScrollable();
        }

        public boolean hasPrevious()
        {
            return m_cursor.hasPrevious();
        }

        public IFeature previous()
        {
            // Rows read backward are converted too, so scrolling either way gives features of the
            // same form.
            return toTextFeature(m_cursor.previous());
        }

        public boolean isRewindable()
        {
            return m_cursor.isRewindable();
        }

        public void rewind()
        {
            m_cursor.rewind();
        }

        public boolean hasNext()
        {
            return m_cursor.hasNext();
        }

        public IFeature next()
        {
            return toTextFeature(m_cursor.next());
        }

        public void remove()
        {
            m_cursor.remove();
        }

        public void dispose()
        {
            // Disposing this cursor disposes the base cursor; the two share one disposed state.
            m_cursor.dispose();
        }

        public boolean isDisposed()
        {
            return m_cursor.isDisposed();
        }

        public boolean isTransient()
        {
            return m_cursor.isTransient();
        }
    }
}
