package com.zalberio.midev.dp.tab.tab;

import com.zalberio.midev.dp.tab.ind.IndexInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Class used to describe the contents of a MapInfo .TAB file. <code>TABFile</code>
 * objects are created by parsing a .TAB file using {@link TABReader}.
 * 
 * @see TABReader
 */
public final class TABFile {

	/**
	 * Every constructor requires both charsets; the data charset falls back to this one when the
	 * TAB file has no charset clause.
	 */
	private final CharSet m_charSet;
	private final Metadata m_metadata;
	private final String m_description;
	
	private final DBType m_dbType;
	private final NativeType m_tabType;
    private final IAttributeDefinition[] m_columnInfo;
	private final IndexInfo m_indexInfo;
	private final ViewInfo m_viewInfo;
	private final RasterInfo m_rasterInfo;
	private final CharSet m_dataCharSet;
	
	/**
	 * Full constructor. charSet, dataCharSet and tabType must be non-null; the other values may be
	 * null depending on the kind of table.
	 */
	private TABFile(CharSet charSet, Metadata metadata, String description, IAttributeDefinition[] columnInfo, IndexInfo indexInfo, DBType dbType, NativeType tabType, ViewInfo viewInfo, RasterInfo rasterInfo, CharSet dataCharSet) {
		ArgumentValidator.assertNotNullReference("charSet", charSet);
		ArgumentValidator.assertNotNullReference("dataCharSet", dataCharSet);
		ArgumentValidator.assertNotNullReference("tabType", tabType);
		
		m_charSet = charSet;
		m_metadata = metadata;
		m_description = description;
		m_columnInfo = columnInfo;
		m_indexInfo = indexInfo;
		m_dbType = dbType;
		m_tabType = tabType;
		m_viewInfo = viewInfo;
		m_rasterInfo = rasterInfo;
		m_dataCharSet = dataCharSet;		
	}

    /**
     * Used for tables whose type is not understood. Only charsets, metadata and description are
     * kept, so the type getters and all structural getters return null.
     */
    private TABFile(CharSet charSet, Metadata metadata, String description, CharSet dataCharSet) {
        ArgumentValidator.assertNotNullReference("charSet", charSet);
        ArgumentValidator.assertNotNullReference("dataCharSet", dataCharSet);
        ArgumentValidator.assertNotNullReference("metadata", metadata);

        m_charSet        = charSet;
        m_metadata       = metadata;
        m_description    = description;
        m_columnInfo     = null;
        m_indexInfo      = null;
        m_dbType         = null;
        m_tabType        = null;
        m_viewInfo       = null;
        m_rasterInfo     = null;
        m_dataCharSet    = dataCharSet;
    }

    /**
     * Creates a <code>TABFile</code> describing a TAB table using the Simple tab format.
     */
    public static TABFile createSimpleTable(CharSet charSet, Metadata metadata,
        String description, IAttributeDefinition[] columnInfo, IndexInfo indexInfo,
        DBType dbType, CharSet dataCharSet)
    {
        ArgumentValidator.assertNotNullReference("columnInfo", columnInfo);
        ArgumentValidator.assertNotNullReference("dbType", dbType);
        return new TABFile(charSet, metadata, description, columnInfo, indexInfo, dbType,
            NativeType.SIMPLE, null, null, dataCharSet);
    }

    /**
     * Creates a <code>TABFile</code> describing a TAB table using the Raster tab format.
     */
    public static TABFile createRasterTable(CharSet charSet, Metadata metadata, String description, RasterInfo rasterInfo) {
        ArgumentValidator.assertNotNullReference("rasterInfo", rasterInfo);
        // Raster tables have no columns, index or database type, and the header charset doubles as
        // the data charset. GRID or RASTER follows rasterInfo.isGrid().
        return new TABFile(charSet, metadata, description, null, null, null,
            rasterInfo.isGrid() ? NativeType.GRID : NativeType.RASTER, null, rasterInfo, charSet);
    }

    /**
     * Creates a <code>TABFile</code> describing a TAB table using the Seamless Raster tab format.
     */
    public static TABFile createSeamlessRasterTable(CharSet charSet, Metadata metadata,
        String description, IAttributeDefinition[] columnInfo, IndexInfo indexInfo,
        CharSet dataCharSet)
    {
        ArgumentValidator.assertNotNullReference("columnInfo", columnInfo);
        // Seamless tables are always recorded as NATIVE, whatever database type the type clause
        // named.
        return new TABFile(charSet, metadata, description, columnInfo, indexInfo,
            DBType.NATIVE, NativeType.SEAMED, null, null, dataCharSet);
    }

    /**
     * Creates a <code>TABFile</code> describing a TAB table using the View tab format.
     */
    public static TABFile createViewTable(CharSet charSet, Metadata metadata, String description, ViewInfo viewInfo, CharSet dataCharSet) {
        ArgumentValidator.assertNotNullReference("viewInfo", viewInfo);
        // No column, index or database information is stored, so getColumnInfo and getDbType
        // return null for views.
        return new TABFile(charSet, metadata, description, null, null, null,
            NativeType.VIEW, viewInfo, null, dataCharSet);
    }

    /**
     * Creates a <code>TABFile</code> describing a TAB table using the Shape tab format.
     */
    public static TABFile createShapeTable(CharSet charSet, Metadata metadata,
        String description, IAttributeDefinition[] columnInfo, DBType dbType,
        CharSet dataCharSet)
    {
        ArgumentValidator.assertNotNullReference("columnInfo", columnInfo);
        ArgumentValidator.assertNotNullReference("dbType", dbType);
        // Shape tables never carry index information.
        return new TABFile(charSet, metadata, description, columnInfo, null, dbType,
            NativeType.SHAPEFILE, null, null, dataCharSet);
    }

    /**
     * Creates a <code>TABFile</code> describing a TAB table using the FDO tab format.
     */
    public static TABFile createFdoTable(CharSet charSet, Metadata metadata, String description, CharSet dataCharSet) {
        // Unlike the other factories, this one rejects null metadata.
        ArgumentValidator.assertNotNullReference("charSet", charSet);
        ArgumentValidator.assertNotNullReference("metadata", metadata);

        return new TABFile(charSet, metadata, description, null, null, null,
            NativeType.FDO, null, null, dataCharSet);
    }

    /**
     * Returned by robust reading for unsupported types; metadata must be non-null and getTabType
     * returns null.
     */
    public static TABFile createEmptyTable(CharSet charSet, Metadata metadata, String description, CharSet dataCharSet) {
        return new TABFile(charSet, metadata, description, dataCharSet);
    }

	/**
	 * Contains the character set used by the TAB file itself - ie the File Header information.
     * However, character sets could be set associated with each field. This member only
     * represents the character set for the TAB File itself.
     * ( For the character sets for each field value, see getDataCharSet() ).
	 * @return the character set used by the TAB file
	 */
	public CharSet getCharSet() {
		return m_charSet;
	}

	/**
	 * Key-value data associated with the TABLE.
	 * <p>
	 * The object's getValue() is <code>null</code> and the key-value data is contained in child
	 * metadata objects.
	 * @return the metadata
	 */
	public Metadata getMetadata() {
		return m_metadata;
	}

	/**
	 * Optional description of the table, or <code>null</code> if not specified.
	 * @return the description
	 */
	public String getDescription() {
		return m_description;
	}

	/**
	 * Describes the underlying database format used by the table (ignored for raster images).
	 * 
	 * @see DBType
	 * @return the database type
	 */
	public DBType getDbType() {
		// Null for raster, view, FDO and empty tables.
		return m_dbType;
	}

	/**
	 * Describes the type of file contained in the table.
	 * 
	 * @see NativeType
	 * @return the tab file type
	 */
	public NativeType getTabType() {
		// Null only for tables built by createEmptyTable.
		return m_tabType;
	}

	/**
	 * A description of all the fields available from the table.
	 * 
	 * @return the field info
	 * @see IAttributeDefinition 
	 */
	public IAttributeDefinition[] getColumnInfo() {
		// Returns the stored array itself, so changes made by a caller are visible to every user.
		// Null for raster, view, FDO and empty tables.
		return m_columnInfo;
	}

	/**
	 * Index information of the table describing which columns are indexed
	 * and in what order.
	 * @return the index info
	 */
	public IndexInfo getIndexInfo() {
		// Null for raster, view, shape, FDO and empty tables, and for simple or seamless tables
		// created with a null index.
		return m_indexInfo;
	}
	
	/**
	 * Saved view information. For non-view tables this is null.
	 * 
	 * @return the view info
	 * @see ViewInfo
	 */
	public ViewInfo getViewInfo() {
		return m_viewInfo;
	}
	
	/**
	 * Saved registration information for raster images. For non-image tables
	 * this is null.
	 * 
     * @see RasterInfo
	 * @return the raster info
	 */
	public RasterInfo getRasterInfo() {
		return m_rasterInfo;
	}
	
	/**
	 * The character set used by text fields in the associated database (ignored for image tables).
	 * This is specified in the TAB file by the <code>charset</code> clause; if there is none,
	 * the character set of the TAB file itself is used.
	 * @return the data char set
	 */
	public CharSet getDataCharSet() {
		return m_dataCharSet;
	}

}
