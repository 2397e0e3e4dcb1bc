package com.zalberio.midev.dp.tab;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataSourceTableSupport;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.dp.tab.tab.RasterInfo;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IntegerKey;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.EmptyCursor;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.SingleFeatureCursor;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of IDataSourceTable for working with raster 
 * tables.
 * <p>
 * A raster table maps directly onto one raster.  A dummy feature
 * is reported back to the caller with a raster and a raster 
 * style.
 */
final class RasterTable implements IDataSourceTable {

    /** Log */
    private static final Log LOG = Log.getInstance(RasterTable.class);

    /** Support for implementing IDataSourceTable */
    private final DataSourceTableSupport m_tableDelegate;

    /** The raster info */
    private final RasterInfo m_rasterInfo;

    /**
     * Creates a new RasterTable.
     * 
     * @param dataSource 
     *  The data source that this builds on.
     * @param tableDefinition 
     *  The table definition for this table.
     * @param tableMetadata 
     *  The metadata for this table.
     * @param rasterInfo 
     *  Information on the raster.
     */
    public RasterTable(NativeDataSource dataSource, NativeTableDefinition tableDefinition, RasterTableMetadata tableMetadata, RasterInfo rasterInfo) {
        // The delegate keeps the data source, definition, metadata and listeners; close() and
        // isClosed() both go through it.
        m_tableDelegate = new DataSourceTableSupport(dataSource, tableDefinition, tableMetadata, LOG);
        m_rasterInfo = rasterInfo;
    }

    /* (non-Javadoc)
     * @see com.zalberio.midev.data.ITable#getDefinition()
     */
    @Override
    public NativeTableDefinition getDefinition() {
        // The constructor only hands a NativeTableDefinition to the delegate, and this cast relies
        // on that.
        return (NativeTableDefinition)m_tableDelegate.getTableDefinition();
    }

    /* (non-Javadoc)
     * @see com.zalberio.midev.data.IDataSourceTable#getDataSource()
     */
    @Override
    public IDataSource getDataSource() {
        return m_tableDelegate.getDataSource();
    }

    /* (non-Javadoc)
     * @see com.zalberio.midev.data.IDataSourceTable#getMetadata()
     */
    @Override
    public ITableMetadata getMetadata() {
        return m_tableDelegate.getTableMetadata();
    }

    /**
     * @see com.zalberio.midev.data.IDataSourceTable#search(com.zalberio.midev.language.ISearch)
     */
    public ICursor search(ISearch search) {
        // Null means no cursor properties; they are not used by this table in any case.
        return search(search, null);
    }
    
    /**
     * @see com.zalberio.midev.data.IDataSourceTable#search(com.zalberio.midev.language.ISearch, Map)
     */
    @Override
    public ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties) {
        // Get the filter
        if(!(search instanceof FilterSearch)) {
            // Only FilterSearch is understood. A null search also ends here, failing with a
            // NullPointerException from getClass().
            throw new LanguageRuntimeException("LanguageEx_UnknownSearchType", new Object[] {search.getClass()});
        }
        final FilterSearch filterSearch = ((FilterSearch)search);
        final IFilter filter = filterSearch.getFilter();

        // Raster table envelope
        Envelope rasterEnvelope = getRasterTableEnvelope();

        // Create feature metadata
        FeatureMetadata metadata = new FeatureMetadata(NativeDataProvider.filterAttributes(filterSearch.getSelectList(),
                getMetadata().getAttributeDefinitions()));

        // With no MI_RASTER envelope in the metadata, the dataset has to be opened before an
        // envelope test can run, and it must be disposed if the filter rejects it. With an
        // envelope, the filter is checked first and the dataset is created only when a feature
        // will be returned.
        IRasterDataset raster = null;

        // If no raster table envelope, use old method
        if (rasterEnvelope == null) {
            // Create raster dataset. Check envelope
            raster = NativeTableFactory.createRasterDataset(m_rasterInfo, getDefinition());
        
            // If the filter is an EnvelopeFilter, drop the raster if it does not intersect
            if (filter instanceof EnvelopeFilter) {
                EnvelopeFilter envelopeFilter = (EnvelopeFilter)filter;
                // The test uses the dataset's own coordinate system and registration, because
                // there is no metadata envelope to compare with.
                if(!intersectsRaster(envelopeFilter, raster)) {
                    // Nothing will own the dataset once it is rejected, so it is released here.
                    raster.dispose();
                    raster = null;
                }
            }
            else if(filter instanceof KeyFilter) {
                KeyFilter keyFilter = (KeyFilter)filter;
                Set<String> keysAsStrings = keyFilter.getKeyList();
                // The only feature this table yields has key 1 (see createRasterFeature), so a key
                // list without "1" matches nothing.
                if (!keysAsStrings.contains("1")) {
                    raster.dispose();
                    raster = null;
                }
            }
            else if (filter != null) {
                // A null filter means no restriction. Every other filter type is rejected.
                raster.dispose();
                throw new UnsupportedOperationException("Filter \""+ filter.getClass() + "\" is not supported");
            }
        
            // If we have a raster, then return a single-feature cursor, otherwise return the empty cursor.
            if(raster != null) {
                // The cursor's single feature now holds the dataset.
                return new SingleFeatureCursor(createRasterFeature(metadata, raster, m_rasterInfo));
            } else {
                return new EmptyCursor(metadata.getAttributeDefinitions());
            }
        }

        // Else we have a table envelope, do this
        if (filter instanceof EnvelopeFilter) {
            EnvelopeFilter envelopeFilter = (EnvelopeFilter)filter;
            // Comparing against the metadata envelope avoids opening the dataset for a search that
            // misses.
            if (!intersectsRaster(envelopeFilter, rasterEnvelope)) {
                return new EmptyCursor(metadata.getAttributeDefinitions());
            }
        } else if (filter instanceof KeyFilter) {
            KeyFilter keyFilter = (KeyFilter)filter;
            Set<String> keysAsStrings = keyFilter.getKeyList();
            // Same key rule as above: only key "1" exists.
            if (!keysAsStrings.contains("1")) {
                return new EmptyCursor(metadata.getAttributeDefinitions());
            }
        } else if (filter != null) {
            throw new UnsupportedOperationException("Filter \""+ filter.getClass() + "\" is not supported");
        }

        // Create raster dataset
        raster = NativeTableFactory.createRasterDataset(m_rasterInfo, getDefinition());
        // The dataset is created only after the filter has passed, so this path never has to
        // dispose it.
        return new SingleFeatureCursor(createRasterFeature(metadata, raster, m_rasterInfo));
    }

    /**
     * @see com.zalberio.midev.data.IDataSourceTable#close()
     */
    @Override
    public void close() {
        m_tableDelegate.close(this);
    }

    /**
     * @see com.zalberio.midev.data.IDataSourceTable#isClosed()
     */
    @Override
    public boolean isClosed() {
        return m_tableDelegate.isClosed();
    }

    /**
     * @see com.zalberio.midev.data.IDataSourceTable#add(IDataSourceTableListener)
     */
    public void add(IDataSourceTableListener listener) {
        m_tableDelegate.add(listener);
    }

    /**
     * @see com.zalberio.midev.data.IDataSourceTable#remove(IDataSourceTableListener)
     */
    public void remove(IDataSourceTableListener listener) {
        m_tableDelegate.remove(listener);
    }

    /**
     * @see com.zalberio.midev.data.IDataSourceTable#isTransient()
     */
    @Override
    public boolean isTransient() {
        return false;
    }

    /**
     * @see com.zalberio.midev.data.IDataSourceTable#isReadOnly()
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * @see com.zalberio.midev.feature.IIterable#iterator()
     */
    public IFeatureIterator iterator() {
        // This is an unfiltered search, so it yields at most one feature.
        return search(FilterSearch.searchALL());
    }

    /**
     * @see com.zalberio.midev.feature.IFeatureCollection#add(com.zalberio.midev.feature.IFeature)
     */
    public void add(IFeature feature) {
        // insert always throws, so add and addAll throw UnsupportedOperationException too.
        insert(feature);
    }

    /**
     * @see com.zalberio.midev.feature.IFeatureCollection#addAll(com.zalberio.midev.feature.IFeatureCollection)
     */
    public void addAll(IFeatureCollection features) {
        insert(features);
    }

    /**
     * @see com.zalberio.midev.feature.IFeatureCollection#remove(com.zalberio.midev.feature.IFeature)
     */
    @Override
    public void remove(IFeature feature) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.zalberio.midev.feature.IFeatureCollection#removeAll(com.zalberio.midev.feature.IFeatureCollection)
     */
    @Override
    public void removeAll(IFeatureCollection features) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.zalberio.midev.feature.IFeatureCollection#clear()
     */
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Determines whether or not the raster intersects the given 
     * filter.
     * 
     * @param envelopeFilter 
     *  The filter.
     * @param raster 
     *  The raster.
     * @return 
     *  Whether or not the raster intersects with the filter.
     */                
    private boolean intersectsRaster(EnvelopeFilter envelopeFilter, IRasterDataset raster) {
        Envelope envelope = envelopeFilter.getSearchEnvelope();
        // The rectangle is built from the search envelope's corners in that envelope's own
        // coordinate system.
        DoubleRect viewBounds = new DoubleRect(envelope.getLLX(), envelope.getLLY(), envelope.getURX(), envelope.getURY());
        // The view is reprojected into the raster's coordinate system, so both rectangles are
        // compared in the same system.
        CoordTransform ct = envelope.getSpatialInfo().getCoordSys().createCoordTransform(raster.getCoordSys());
        viewBounds = ct.transform(viewBounds);
        // These are pixel bounds. For example, a 1000 x 800 raster gives (0, 0, 1000, 800).
        final DoubleRect rasterBounds 
            = new DoubleRect(0,0, raster.getDimension().getWidth(), raster.getDimension().getHeight());
        DoubleRect rasterMapBounds 
            = rasterBounds.getCopy(raster.getRasterRegistrationInfo().getMapToRasterTransform().createInverse());
        return rasterMapBounds.intersects(viewBounds);
    }

    /**
     * Determines whether or not the raster intersects the given 
     * filter.
     * 
     * @param envelopeFilter 
     *  The filter.
     * @param rasterTableEnvelope 
     *  The envelope of the raster table.
     * @return 
     *  Whether or not the raster intersects with the filter.
     */                
    private boolean intersectsRaster(EnvelopeFilter envelopeFilter, Envelope rasterTableEnvelope) {
        Envelope envelope = envelopeFilter.getSearchEnvelope();
        // The two envelopes are compared directly, without the explicit coordinate transform that
        // the dataset variant performs.
        return rasterTableEnvelope.intersects(envelope);
    }

    /**
     * Any failure to read the MI_RASTER envelope is treated as no envelope, which sends search()
     * down the path that opens the dataset first.
     */
    private Envelope getRasterTableEnvelope() {
        try {
            return m_tableDelegate.getTableMetadata().getEnvelope("MI_RASTER");
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a feature based on the supplied attributes definitions.
     * 
     * @param metadata 
     *  The attribute definitions.
     * @param raster 
     *  The raster.
     * @param rasterInfo 
     *  Information on the raster, supplies the style.
     * @return 
     *  The feature.
     */                
    private static IFeature createRasterFeature(IFeatureMetadata metadata, IRasterDataset raster, RasterInfo rasterInfo) {
        // The key is always 1, which is the value that key filters are checked against.
        IFeature f = new Feature(metadata, IntegerKey.valueOf(1));
        // The metadata was cut down to the select list, so only the requested attributes are
        // filled in.
        if(metadata.getAttributeDefinitions().contains("MI_RASTER")) {
            f.setRasterDataset("MI_RASTER", raster);
        } else {
            raster.dispose();
        }
        if(metadata.getAttributeDefinitions().contains("MI_Style")) {
            f.setStyle("MI_Style", rasterInfo.getRasterStyle());
        }
        return f;
    }

    @Override
    public LegendMetadata getLegendMetadata(String descriptionColumn,
                                            Envelope view) {
        throw new UnsupportedOperationException();
    }

    /**
     * The table is read-only, and every insert variant throws.
     */
    @Override
    public IKey insert(IFeature feature) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IKey> insert(IFeatureCollection featureCollection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IKey> insert(IFeatureCollection featureCollection,
                             int batchSize) {
        throw new UnsupportedOperationException();
    }
}
