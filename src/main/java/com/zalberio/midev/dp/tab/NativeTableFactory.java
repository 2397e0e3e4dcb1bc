/*
 * Turns a MapInfo .tab file into a table object by reading its TABFile header and branching on the
 * table type. Simple tables become a NativeTable, seamed tables a SeamlessTable, raster and grid
 * tables a RasterTable, and FDO tables are handed to FdoDataProvider. Each branch reads what it
 * needs from the companion files (MAP bounds and geometry counts, DAT columns, raster dimensions).
 * It then builds an attribute definition collection and a metadata object and constructs the table
 * from them. The MapFile, the temporary raster dataset and the seamless index table are each
 * closed or disposed before the open call returns.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.fdo.FdoDataProvider;
import com.zalberio.midev.dp.fdo.FdoDataSource;
import com.zalberio.midev.dp.fdo.FdoDataSourceDefinition;
import com.zalberio.midev.dp.fdo.FdoTableDefinition;
import com.zalberio.midev.dp.tab.dat.DATTableInfo;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileHeader;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.dp.tab.tab.RasterInfo;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.misql.parser.MISqlParser;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.RasterDatasetFactory;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.FileUtilities;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class knows how to construct instances of the different types of tables including simple tables, seamless tables,
 * raster tables and grid tables.
 */
final class NativeTableFactory {

    /**
     * Shared by the static methods; it logs FDO query parse warnings, the FDO open debug line and
     * failures while opening seamless child tables.
     */
    private static final Log LOG = Log.getInstance(NativeTableFactory.class);

    /**
     * All members are static, so the private constructor keeps instances from being made.
     */
    private NativeTableFactory() {
        // Cannot instantate
    }

    /**
     * The .tab path is the table directory plus the table name plus ".tab", e.g. table "roads" in
     * /data reads /data/roads.tab. RASTER and GRID share one branch, and any other type value ends
     * in IllegalStateException.
     */
    static IDataSourceTable openTable(final NativeDataSource dataSource, final NativeTableDefinition tableDefinition) {
        final String tableName = tableDefinition.getTableName();
        final TABFile fileTAB = NativeFileReaderFactory.getTABFile(new File(tableDefinition.getDirectory(), tableName + ".tab"));
        switch (fileTAB.getTabType()) {
            case SIMPLE:
                return openNativeTable(dataSource, tableDefinition, fileTAB);
            case SEAMED:
                return openSeamlessTable(dataSource, tableDefinition, fileTAB);
            case RASTER:
            case GRID:
                return openRasterTable(dataSource, tableDefinition, fileTAB);
            case FDO:
                return openFdoTable(tableDefinition, fileTAB);
            default:
                throw new IllegalStateException("Unknown table type");
        } // switch
    }

    /**
     * Create the FdoTable for the DATALINK metadata.
     *
     * Metadata "DATALINK\\ConnectionString" contains the actual connection string to the datastore. Relative path
     * and file names will be resolved relative to the TAB file folder.
     *
     * Metadata "DATALINK\\Query" contains a query that should be executed on the FDO datastore. In this case not
     * the entire featureclass is mirroed to MITAB, but just a part of it that reflects the filter in the queryFilter.
     *
     * @param tableDefinition
     *            Definition of the Table.
     * @param fileTAB
     *            File to open
     *
     * @return Instance of the real data provider, e.g FdoTable.
     */
    private static IDataSourceTable openFdoTable(final NativeTableDefinition tableDefinition, final TABFile fileTAB) {
        // Both values default to empty strings. If the TAB has no metadata or lacks these keys,
        // the FDO source is opened with an empty connection string and the query parse below runs
        // on an empty string.
        final String connectionStringMetadataKey = "DATALINK\\ConnectionString";
        final String queryFilterStringMetadataKey = "DATALINK\\Query";
        String connectionString = "";
        String queryfilterString = "";

        final Metadata fileTABmetadata = fileTAB.getMetadata();
        if (fileTABmetadata != null) {
            final Metadata connectionStringMetadata = fileTABmetadata.get(connectionStringMetadataKey);
            if (connectionStringMetadata != null) {
                connectionString = connectionStringMetadata.getValue();
                // Only a "file=" value that starts with '.' is rewritten; see resolveRelativPath.
                connectionString = resolveRelativPath(connectionString, tableDefinition);
            }

            // The query may be split over several metadata keys: "DATALINK\Query", then
            // "DATALINK\Query\+1", "DATALINK\Query\+2", and so on, joined in that order with no
            // separator. The loop stops at the first missing key, so if \+2 is absent a \+3 entry
            // is never read.
            String key = queryFilterStringMetadataKey;
            final StringBuilder queryline = new StringBuilder();
            int i = 1;
            while (true) {
                final Metadata queryFilterStringMetadata = fileTABmetadata.get(key);
                if (queryFilterStringMetadata == null) {
                    break;
                }
                // Each pair of double quotes collapses to one, e.g. the stored text ""Roads""
                // becomes "Roads" before it is appended.
                queryline.append(queryFilterStringMetadata.getValue().replaceAll("\"\"", "\""));

                // calculate the next key name to check
                key = queryFilterStringMetadataKey + "\\+" + i;
                i++;
            }
            queryfilterString = queryline.toString();
        }

        // parsing queryfilterString, fetching feature class
        String tableName = tableDefinition.getTableName();
        // The FDO feature class name comes from the first table in the query's FROM clause. On any
        // exception, including an empty query or an empty FROM list, the name from the table
        // definition is kept and only a warning is logged.
        try {
            final MISqlParser sql = MISqlParser.parseQuery(queryfilterString);
            tableName = sql.getFromClause().get(0).getTable();
        } catch (final Exception exp) {
            // The path in the warning is built from the directory and the table name without the
            // ".tab" extension.
            final String tab = new File(tableDefinition.getDirectory(), tableDefinition.getTableName()).getAbsolutePath();
            LOG.warn("Failed to parse query filter when opening FDO TAB - " + tab + " - " + exp.getMessage(), exp);
        }

        // Open Database table
        if (LOG.isDebugEnabled()) {
            LOG.debug("Open Fdo table [" + tableName + "], connectionString [" + connectionString + "], query [" + queryfilterString + "]");
        }
        // The table returned here is the FDO table itself, so none of the native metadata built by
        // the other branches is created for FDO tables.
        final FdoDataSourceDefinition fdoDataSourceDef = new FdoDataSourceDefinition(connectionString);
        final FdoDataSource fdoDataSource = FdoDataProvider.getInstance().openDataSource(fdoDataSourceDef);
        final FdoTableDefinition fdoTableDef = new FdoTableDefinition("Default", tableName);
        final IDataSourceTable dataSourceTable = fdoDataSource.openTable(fdoTableDef);

        return dataSourceTable;
    }

    /**
     * Checks the value for "file=" key words and
     * replaces a relative path to the FDO table into a absolute path.
     * The path is resolved against the directory of the tab file.
     * @param connectionString Connection string passt from MITAB
     * @param tableDefinition Definition of the table whose directory is used for resolving
     * @return the connection string with an absolute file path
     */
    private static String resolveRelativPath(String connectionString,
            final NativeTableDefinition tableDefinition) {
        // The match ignores case, so "File=" and "FILE=" are both found. The value is taken from
        // the original string, starting 5 characters after the match, and runs to the next ';' or
        // to the end of the string.
        final int idx = connectionString.toLowerCase().indexOf("file=");
        if (idx >= 0) {
            // Values that do not start with '.', such as absolute paths, are returned unchanged.
            // Example: directory /maps with "File=./roads.sdf;ReadOnly=TRUE" gives file
            // "./roads.sdf", which FileUtilities.getPath combines with /maps.
            if ('.' == connectionString.charAt(idx + 5)) {
                int idxe = connectionString.indexOf(";", idx);
                if (idxe < 0) {
                    idxe = connectionString.length();
                }
                final String file = connectionString.substring(idx+5, idxe);
                final String absfile = FileUtilities.getPath(tableDefinition.getDirectory().getAbsolutePath(), file);
                // String.replace swaps every occurrence of the relative value in the connection
                // string, not only the one after "file=".
                connectionString = connectionString.replace(file, absfile);
            }
        }
        return connectionString;
    }

    /**
     * Builds the same kind of envelope as getBounds, but from the MAP file's stored default view
     * rectangle, tagged with the MAP header's coordinate system.
     */
    private static Envelope getDefaultView(final MapFile mapFile) {
        final MapFileHeader mapFileHeader = mapFile.getMapHeader();
        final CoordSys csys = mapFileHeader.getCoordSys();
        final SpatialInfo spatialInfo = new SpatialInfo(csys);
        final DoubleRect doubleRect = mapFile.getDefaultView();
        return new Envelope(doubleRect.getMinX(), doubleRect.getMinY(), doubleRect.getMaxX(), doubleRect.getMaxY(), spatialInfo);
    }

    /**
     * Wraps the MAP file's data bounds rectangle in an Envelope whose SpatialInfo carries the MAP
     * header's coordinate system.
     */
    private static Envelope getBounds(final MapFile mapFile) {
        final MapFileHeader mapFileHeader = mapFile.getMapHeader();
        final CoordSys csys = mapFileHeader.getCoordSys();
        final SpatialInfo spatialInfo = new SpatialInfo(csys);
        final DoubleRect doubleRect = mapFile.getBounds();
        return new Envelope(doubleRect.getMinX(), doubleRect.getMinY(), doubleRect.getMaxX(), doubleRect.getMaxY(), spatialInfo);
    }

    /**
     * Raster and grid tables get a fixed two-attribute schema, MI_RASTER and MI_Style, whatever
     * the DAT columns are. The DATReaderFactory is still built because NativeFileReaderFactory
     * requires one.
     */
    private static IDataSourceTable openRasterTable(final NativeDataSource dataSource,
            final NativeTableDefinition tableDefinition,
            final TABFile fileTAB) {
        final String tableName = tableDefinition.getTableName();
        final File tabFile = new File(tableDefinition.getDirectory(), tableName + ".tab");
        final DATReaderFactory datReaderFactory = new DATReaderFactory(tableDefinition, fileTAB);
        final List<IAttributeDefinition> attributeDefinitionList = new ArrayList<IAttributeDefinition>(2);
        attributeDefinitionList.add(AttributeDefinitionFactory.createRasterDatasetAttributeDefinition("MI_RASTER", false, false, true));
        attributeDefinitionList.add(AttributeDefinitionFactory.createStyleAttributeDefinition("MI_Style", false, false, true));
        final AttributeDefinitionCollection attributeDefinitions = new AttributeDefinitionCollection(attributeDefinitionList);
        final NativeFileReaderFactory fileReaderFactory = new NativeFileReaderFactory(fileTAB, tabFile, datReaderFactory);
        // The raster info is read back through the reader factory's TABFile.
        final RasterInfo rasterInfo = fileReaderFactory.getTABFile().getRasterInfo();

        // Create a temporary RasterDataset and get things from there
        final IRasterDataset rasterDataset = createRasterDataset(rasterInfo, tableDefinition);
        Envelope bounds;
        try {
            // The rectangle spans raster pixel space from (0,0) to (width,height). Applying the
            // inverse of the map-to-raster transform turns it into map coordinates. For example, a
            // 1000x500 image whose transform divides map units by 10 maps to a 10000x5000 map
            // extent, shifted by the transform's offset.
            DoubleRect doubleRect = new DoubleRect(0.0,0.0,rasterDataset.getDimension().getWidth(),rasterDataset.getDimension().getHeight());
            doubleRect  = doubleRect.getCopy(rasterDataset.getRasterRegistrationInfo().getMapToRasterTransform().createInverse());
            final CoordSys coordSys   = rasterDataset.getCoordSys();
            bounds = new Envelope(doubleRect.getMinX(),doubleRect.getMinY(),doubleRect.getMaxX(),doubleRect.getMaxY(),new SpatialInfo(coordSys));
       } finally {
        rasterDataset.dispose();
        }
        // The single computed envelope is passed twice, and the table name from getName() rather
        // than getTableName() is used.
        final RasterTableMetadata tableMetadata = new RasterTableMetadata(tableDefinition.getName(), attributeDefinitions, bounds, bounds, fileTAB.getMetadata(), fileTAB.getCharSet());

        return new RasterTable(dataSource, tableDefinition, tableMetadata, rasterInfo);
    }

    /**
     * Create a rasterDataset that corresponds to the RasteInfo instance of a MapInfo .tab file
     * @param rasterInfo raster information read from the tab file
     * @param tableDefinition definition of the table whose directory holds the raster file
     * @return the opened raster dataset
     */
    static IRasterDataset createRasterDataset(final RasterInfo rasterInfo,final NativeTableDefinition tableDefinition) {
        // The raster file name from the .tab is resolved against the table directory. If
        // FileUtilities.getActualFile returns null, a ComEx_FileNotFound MapInfoRuntimeException
        // reports the unresolved path. IOExceptions are rethrown wrapped in
        // DataAccessRuntimeException with a null key.
        try {
            final File rasterFile = FileUtilities.getActualFile(new File(tableDefinition.getDirectory(), rasterInfo.getRasterFileName()));
            if(rasterFile == null) {
                throw new MapInfoRuntimeException("ComEx_FileNotFound", new Object[]{new File(tableDefinition.getDirectory(), rasterInfo.getRasterFileName()).getPath()});
            }
            return RasterDatasetFactory.getInstance(rasterInfo.getRasterCoordSys(), rasterInfo.getRasterRegistrationInfo(), rasterFile);
        } catch (final IOException e) {
            throw new DataAccessRuntimeException(null, e);
        }
    }

    /**
     * A seamless .tab is itself an index table: its rows name child tables in their first column.
     * It is opened transiently as a NativeTable so those names can be read. The first child
     * supplies the public schema, and every resolvable child file has its modification time
     * recorded.
     */
    private static IDataSourceTable openSeamlessTable(final NativeDataSource dataSource,
            final NativeTableDefinition tableDefinition,
            final TABFile fileTAB) {

        final String tableName = tableDefinition.getTableName();
        final File tabFile = new File(tableDefinition.getDirectory(), tableName + ".tab");

        final DATReaderFactory datReaderFactory = new DATReaderFactory(tableDefinition, fileTAB);
        final DATTableInfo tableInfo = datReaderFactory.getTableInfo();
        // This is the row count of the index table, not of the child tables.
        final int recordCount = datReaderFactory.getRecordCount();
        final NativeFileReaderFactory fileReaderFactory = new NativeFileReaderFactory(fileTAB, tabFile, datReaderFactory);
        Envelope bounds;
        Envelope defaultView;
        int areaCount;
        // When there is no MAP reader, bounds and default view stay null and the area count is 0.
        // Otherwise the MapFile is closed quietly once the header values are read.
        final MapFile mapFile = fileReaderFactory.createMAPReader();
        if (mapFile != null) {
            try {
                bounds = getBounds(mapFile);
                defaultView = getDefaultView(mapFile);
                final MapFileHeader mapFileHeader = mapFile.getMapHeader();
                areaCount = mapFileHeader.getNumAreaGeometries();
            } finally {
                IOUtilities.silentClose(mapFile);
            }
        } else {
            bounds = null;
            defaultView = null;
            areaCount = 0;
        }

        // Index-table columns are used as-is, without the Obj and MI_Style attributes a simple
        // table gets. Any column with a reserved name aborts with DataEx_ReservedFieldName.
        final List<IAttributeDefinition> attributeDefinitionList = new ArrayList<IAttributeDefinition>();
        if (tableInfo != null) {
            for (int n = 0; n < tableInfo.getColumnCount(); n++) {
                final IAttributeDefinition attrDef = tableInfo.getColumnInfo(n);
                // Guard against colum names that could corrupt our MITAB file management :-<
                if (isReservedColumnName(attrDef.getName())) {
                    throw new DataAccessRuntimeException("DataEx_ReservedFieldName", new Object[] {attrDef.getName()});
                }
                attributeDefinitionList.add(attrDef);
            }
        }
        final AttributeDefinitionCollection attributeDefinitions = new AttributeDefinitionCollection(attributeDefinitionList);

        // This interim metadata only backs the transient NativeTable that scans the index. It
        // carries no indexed columns, no style lists, and zero point, line and text counts.
        final NativeTableMetadata nativeTableMetadata = new NativeTableMetadata(fileTAB.getDescription(), attributeDefinitions,
                                                                                fileTAB.getMetadata(), Collections.<String>emptyList(),
                                                                                fileTAB.getCharSet(),
                                                                                recordCount,
                                                                                bounds, defaultView, 0, 0, areaCount, 0,
                                                                                Collections.<Pen>emptyList(), Collections.<Brush>emptyList(), Collections.<Symbol>emptyList(), Collections.<Font>emptyList(),
                                                                                fileTAB.getDataCharSet());

        // The index table is closed in the outer finally, after the cursor is disposed in the
        // inner one.
        final NativeTable nativeTable = new NativeTable(dataSource, tableDefinition, nativeTableMetadata, fileReaderFactory, tableInfo);
        final Map<String, Long> childTableMap = new HashMap<String, Long>();
        int numRecords;
        MVL hasPoints, hasLines, hasAreas;
        AttributeDefinitionCollection publicAttributeDefinitions;
        Collection<String> indexedColumns;
        try {
            // Build list of child records -> hand over to SeamlessTable and get schema if for some
            // other reason we didn't work out the schema before
            final FilterSearch filterSearch = new FilterSearch(new String []{attributeDefinitions.get(0).getName()});
            numRecords = 0;
            hasPoints = MVL.UNKNOWN;
            hasLines = MVL.UNKNOWN;
            hasAreas = MVL.UNKNOWN;
            publicAttributeDefinitions = null;
            indexedColumns = new ArrayList<String>();
            final ICursor cursor = nativeTable.search(filterSearch);
            try {
                // Only the first row's child table is opened: it provides the public attribute
                // definitions, their indexed columns and the geometry flags. Any exception there
                // is logged at info level and swallowed. The schema then stays null and triggers
                // the RuntimeException after the scan.
                if (cursor.hasNext()) {
                    final IFeature feature = cursor.next();
                    final String basename = feature.getString(0);
                    try {
                        final File file = SeamlessUtil.getFile(tableDefinition.getDirectory(), basename);
                        // Record its modification time so that we can tell when the child table has changed
                        childTableMap.put(file.getAbsolutePath(), file.lastModified());
                        // The child is opened through NativeDataProvider with the seamless table's
                        // volatile flag, so it goes through the same provider path as any other
                        // native table.
                        final IDataSourceTable childTable = NativeDataProvider.getInstance().openTable(file, tableDefinition.isVolatile());
                        final ITableMetadata tableMetadata = childTable.getMetadata();
                        if (publicAttributeDefinitions == null) {
                            publicAttributeDefinitions = tableMetadata.getAttributeDefinitions();
                            // Only child columns the child's metadata reports as indexed are added
                            // to indexedColumns.
                            for (IAttributeDefinition fakeAttributeDefinition: publicAttributeDefinitions) {
                                final String attributeName = fakeAttributeDefinition.getName();
                                if (tableMetadata.isIndexed(attributeName)) {
                                    indexedColumns.add(attributeName);
                                }
                            }
                        }
                        // The geometry flags come from the child's "Obj" attribute and start from
                        // MVL.UNKNOWN.
                        if (hasPoints != MVL.TRUE) {
                            hasPoints = tableMetadata.hasPointGeometries("Obj");
                        }
                        if (hasLines != MVL.TRUE) {
                            hasLines = tableMetadata.hasLineGeometries("Obj");
                        }
                        if (hasAreas != MVL.TRUE) {
                            hasAreas = tableMetadata.hasAreaGeometries("Obj");
                        }
                    } catch (Exception e) {
                        // Just ignore problems opening child tables for these purposes
                        LOG.info("Exception while loading " + basename + " which is a child table of seamless table " + tableDefinition.getName());
                    }
                }
                // The remaining rows are not opened; only their file timestamps are recorded. Rows
                // whose file getActualFile cannot find are skipped without a message, so the map
                // can hold fewer entries than there are rows.
                while (cursor.hasNext()) {
                    IFeature feature =  cursor.next();
                    final String basename = feature.getString(0);
                    File file = new File(tableDefinition.getDirectory(), basename);
                    // We may need to get the actual child table file object
                    file = FileUtilities.getActualFile(file);
                    if (file != null) {
                        // Record its modification time so that we can tell when the child table has changed
                        childTableMap.put(file.getAbsolutePath(), file.lastModified());
                    }
                }
            } finally {
                cursor.dispose();
            }
        } finally {
            nativeTable.close();
        }

        // Hmm, quite a few things can go wrong. We must have a schema to be useful
        if (publicAttributeDefinitions == null) {
            throw new RuntimeException("Unable to get schema for seamless table: " + tableDefinition.getName());
        }

        // Both the index-table attributes and the child's public attributes are passed. The
        // indexed columns come from the child, not from the index table.
        final NativeSeamlessTableMetadata seamlessMetadata =
                new NativeSeamlessTableMetadata(fileTAB.getDescription(), attributeDefinitions, publicAttributeDefinitions,
                                                fileTAB.getMetadata(), indexedColumns, fileTAB.getCharSet(),
                                                numRecords - 1,
                                                bounds, defaultView, hasPoints, hasLines, hasAreas, fileTAB.getDataCharSet());

        // SeamlessTable receives the path-to-timestamp map so it can compare the child files'
        // modification times.
        return new SeamlessTable(tableDefinition, seamlessMetadata, dataSource, childTableMap);
    }

    /**
     * A simple table takes its coordinate system, bounds, default view and per-kind geometry
     * counts from the MAP header, and its columns from the DAT reader. With no MAP file, csys
     * stays null and the table gets no geometry or style attribute.
     */
    static IDataSourceTable openNativeTable(final NativeDataSource dataSource,
            final NativeTableDefinition tableDefinition,
            final TABFile fileTAB) {
        final String tableName = tableDefinition.getTableName();
        final DATReaderFactory datReaderFactory = new DATReaderFactory(tableDefinition, fileTAB);
        final DATTableInfo tableInfo = datReaderFactory.getTableInfo();

        final File tabFile = new File(tableDefinition.getDirectory(), tableName + ".tab");
        final NativeFileReaderFactory fileReaderFactory = new NativeFileReaderFactory(fileTAB, tabFile,
                                                                                      datReaderFactory);

        CoordSys csys = null;
        // defaultStyle is not assigned anywhere in this method, so the geometry attribute is built
        // with a null default style.
        IStyle defaultStyle = null;
        Envelope bounds = null;
        Envelope defaultView = null;
        int pointCount = 0;
        int lineCount = 0;
        int areaCount = 0;
        int textCount = 0;
        final MapFile mapFile = fileReaderFactory.createMAPReader();
        if (mapFile != null) {
            try {
                bounds = getBounds(mapFile);
                defaultView = getDefaultView(mapFile);
                // The coordinate system is taken from the bounds envelope, which getBounds built
                // from the MAP header.
                csys = bounds.getSpatialInfo().getCoordSys();
                final MapFileHeader mapFileHeader = mapFile.getMapHeader();
                pointCount = mapFileHeader.getNumPointGeometries();
                lineCount = mapFileHeader.getNumLineGeometries();
                areaCount = mapFileHeader.getNumAreaGeometries();
                textCount = mapFileHeader.getNumTextGeometries();
            } finally {
                IOUtilities.silentClose(mapFile);
            }
        }

        // build the attribute definitions
        AttributeDefinitionCollection attributeDefinitions = buildAttributeDefinitionCollection(tableInfo, csys, defaultStyle);

        final List<String> indexedColumns = new ArrayList<String>();
        // The short-circuit means getIndexInfo is consulted only when an IND file exists. The
        // added Obj and MI_Style names are checked the same way as the DAT columns.
        for (IAttributeDefinition attributeDefinition : attributeDefinitions) {
            final String attributeName = attributeDefinition.getName();
            if (fileReaderFactory.hasINDFile() && fileReaderFactory.getTABFile().getIndexInfo().isIndexed(attributeName)) {
                indexedColumns.add(attributeName);
            }
        }

        // Empty lists are the default when the table has no MAP file.
        List<Pen> pens = Collections.emptyList();
        List<Brush> brushes = Collections.emptyList();
        List<Symbol> symbols = Collections.emptyList();
        List<Font> fonts = Collections.emptyList();

        if (fileReaderFactory.hasMAPFile()) {
            pens = mapFile.getMapHeader().getPens();
            brushes = mapFile.getMapHeader().getBrushes();
            symbols = mapFile.getMapHeader().getSymbols();
            fonts = mapFile.getMapHeader().getFonts();
        }

        // Unlike the seamless branch, the table name is passed where the seamless metadata uses
        // fileTAB.getDescription().
        final NativeTableMetadata tableMetadata = new NativeTableMetadata(tableName, attributeDefinitions,
                                                                          fileTAB.getMetadata(), indexedColumns, fileTAB.getCharSet(),
                                                                          datReaderFactory.getRecordCount(),
                                                                          bounds, defaultView, pointCount, lineCount, areaCount, textCount,
                                                                          pens, brushes, symbols, fonts,
                                                                          fileTAB.getDataCharSet());

        return new NativeTable(dataSource, tableDefinition, tableMetadata, fileReaderFactory, tableInfo);
    }

    /**
     * Obj and MI_Style come first, only when a coordinate system is known, followed by the DAT
     * columns in DAT order. So DAT column n sits at index n+2 with a MAP file and at index n
     * without one. The Obj definition names "MI_Style" as its style attribute.
     */
    private static AttributeDefinitionCollection buildAttributeDefinitionCollection(final DATTableInfo tableInfo,
            final CoordSys csys,
            final IStyle defaultStyle) {
        final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>();
        if (csys != null) {
            result.add(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("Obj", new SpatialInfo(csys), true, true, defaultStyle, "MI_Style"));
            result.add(AttributeDefinitionFactory.createStyleAttributeDefinition("MI_Style", true, false, true));
        }
        if (tableInfo != null) {
            for (int n = 0; n < tableInfo.getColumnCount(); n++) {
                final IAttributeDefinition attrDef = tableInfo.getColumnInfo(n);
                // Guard against colum names that could corrupt our MITAB file management :-<
                if (isReservedColumnName(attrDef.getName())) {
                    throw new DataAccessRuntimeException("DataEx_ReservedFieldName", new Object[] {attrDef.getName()});
                }
                result.add(attrDef);
            }
        }
        return new AttributeDefinitionCollection(result);
    }

    /** Guard against colum names that could corrupt our MITAB file management */
    private static boolean isReservedColumnName(String colName) {
        // The comparison ignores case, so "obj", "OBJ" and "mi_raster" are all rejected. These are
        // the attribute names this factory adds itself, and a DAT column with one of them would
        // clash.
        return colName.equalsIgnoreCase("Obj") || colName.equalsIgnoreCase("MI_Style") || colName.equalsIgnoreCase("MI_RASTER");
    }
}
