/*
 * Locates the attribute data files behind a native table definition and builds readers over them.
 * The constructor does all file lookup once. For a simple or seamed table it opens a short-lived
 * reader on the single .dat or .dbf file, keeps that file's table info and record count, and then
 * closes the reader. For a view it loads both underlying table headers, finds the first table's
 * .ind file, joins the two column lists, and counts records in the second table's data file.
 * createDATReader builds new readers from the fields stored by the constructor, and a missing data
 * or index file makes construction throw.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.dat.DATTableInfo;
import com.zalberio.midev.dp.tab.dat.JoinDATReader;
import com.zalberio.midev.dp.tab.dat.SimpleDATReader;
import com.zalberio.midev.dp.tab.ind.IndexInfo;
import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.dp.tab.tab.ViewInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.util.FileUtilities;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.File;

final class DATReaderFactory
{

    private final TABFile m_fileTAB;

    private final DATTableInfo m_tableInfo;

    private final int m_recordCount;

    /**
     * Set only for SIMPLE and SEAMED tables; it stays null for a view. The view fields below are
     * set only for VIEW.
     */
    private File m_datFile = null;  //    SIMPLE or SEAMED

    //    VIEW
    private TABFile m_tabFile1 = null;

    private File m_datFile1 = null;

    private File m_indFile1 = null;

    private IndexInfo m_indexInfo1 = null;

    private TABFile m_tabFile2 = null;

    private File m_datFile2 = null;

    private String m_joinColumnName = null;

    /**
     * Columns of the first view table followed by those of the second. For example, 3 columns plus
     * 2 columns gives 5, and the second table's first column lands at index 3.
     */
    private IAttributeDefinition[] m_columnInfos = null;

    public DATReaderFactory(final NativeTableDefinition def, final TABFile fileTAB)
    {
        super();
        m_fileTAB = fileTAB;
        SimpleDATReader reader;
        switch (m_fileTAB.getTabType())
        {
        case SIMPLE:
        case SEAMED:
            m_datFile = getDATFile(m_fileTAB.getDbType(), def.getDirectory(), def.getTableName());
            reader = new SimpleDATReader(m_fileTAB.getDbType(),
                                         m_datFile,
                                         m_fileTAB.getColumnInfo(),
                                         m_fileTAB.getDataCharSet());
            // The reader exists only to read the table info and record count, so the finally block
            // closes it even when either call throws.
            try
            {
                m_tableInfo = reader.getTableInfo();
                m_recordCount = reader.getRecordCount();
            }
            finally
            {
                IOUtilities.silentClose(reader);
            }
            break;
        case VIEW:
            final ViewInfo viewInfo = m_fileTAB.getViewInfo();
            final String name1 = viewInfo.getName1();
            final String name2 = viewInfo.getName2();
            m_tabFile1 = NativeFileReaderFactory.getTABFile(new File(def.getDirectory(), (name1 + ".tab")));
            m_tabFile2 = NativeFileReaderFactory.getTABFile(new File(def.getDirectory(), (name2 + ".tab")));
            m_indexInfo1 = m_tabFile1.getIndexInfo();
            m_indFile1 = FileUtilities.getActualFile(new File(def.getDirectory(),
                                                              (name1 + ".ind")));
            // A null result means no matching .ind file was found. The join reader needs the first
            // table's index, so construction fails here and reports the expected path.
            if (m_indFile1 == null)
            {
                throw new MapInfoRuntimeException("ComEx_FileNotFound",
                                                  new Object[]{new File(def.getDirectory(), (name1 + ".ind")).getPath()});
            }
            final IAttributeDefinition[] columnInfos1 = m_tabFile1.getColumnInfo();
            final IAttributeDefinition[] columnInfos2 = m_tabFile2.getColumnInfo();
            m_columnInfos = new IAttributeDefinition[columnInfos1.length + columnInfos2.length];
            System.arraycopy(columnInfos1, 0, m_columnInfos, 0, columnInfos1.length);
            System.arraycopy(columnInfos2, 0, m_columnInfos, columnInfos1.length, columnInfos2.length);
            m_joinColumnName = viewInfo.getJoinColumnName();
            // Copies the combined columns into a separate array, so DATTableInfo does not hold the
            // same array instance that is later passed to JoinDATReader.
            final IAttributeDefinition[] columnInfoList = new IAttributeDefinition[m_columnInfos.length];
            int j = 0;
            for (IAttributeDefinition aColumnInfoView : m_columnInfos)
            {
                columnInfoList[j++] = aColumnInfoView;
            }
            m_tableInfo = new DATTableInfo(columnInfoList);

            m_datFile1 = getDATFile(m_tabFile1.getDbType(),
                                    def.getDirectory(),
                                    m_fileTAB.getViewInfo().getName1());
            m_datFile2 = getDATFile(m_tabFile2.getDbType(),
                                    def.getDirectory(),
                                    m_fileTAB.getViewInfo().getName2());

            // A view's record count is read from the second table's data file, not the first.
            reader = new SimpleDATReader(m_tabFile2.getDbType(),
                                         m_datFile2,
                                         m_tabFile2.getColumnInfo(),
                                         m_tabFile2.getDataCharSet());
            try
            {
                m_recordCount = reader.getRecordCount();
            }
            finally
            {
                IOUtilities.silentClose(reader);
            }
            break;
        // For any other tab type there is no table info and the record count is zero, and
        // createDATReader returns null.
        default:
            m_tableInfo = null;
            m_recordCount = 0;
        }
    }

    public DATTableInfo getTableInfo()
    {
        return m_tableInfo;
    }

    public int getRecordCount()
    {
        return m_recordCount;
    }

    /**
     * Each call opens new readers from the stored files, so every returned reader is separate and
     * must be closed by its caller. For a view, two simple readers are wrapped in a JoinDATReader,
     * together with the first table's index and the join column name.
     */
    public DATReader createDATReader()
    {
        DATReader result;
        switch (m_fileTAB.getTabType())
        {
        case SIMPLE:
        case SEAMED:
            result = new SimpleDATReader(m_fileTAB.getDbType(),
                                         m_datFile,
                                         m_fileTAB.getColumnInfo(),
                                         m_fileTAB.getDataCharSet());
            break;
        case VIEW:
            final SimpleDATReader dat1 = new SimpleDATReader(m_tabFile1.getDbType(),
                                                             m_datFile1,
                                                             m_tabFile1.getColumnInfo(),
                                                             m_tabFile1.getDataCharSet());
            final SimpleDATReader dat2 = new SimpleDATReader(m_tabFile2.getDbType(),
                                                             m_datFile2,
                                                             m_tabFile2.getColumnInfo(),
                                                             m_tabFile2.getDataCharSet());
            result = new JoinDATReader(dat1, m_indFile1, m_indexInfo1, dat2, m_joinColumnName, m_columnInfos);
            break;
        default:
            result = null;
        }
        return result;
    }

    /**
     * The extension follows the data file type: NATIVE gives ".dat" and DBF gives ".dbf". For
     * example, table "roads" of type NATIVE resolves to directory/roads.dat. Any other type throws
     * IllegalArgumentException, and a file that cannot be found throws MapInfoRuntimeException
     * carrying the expected path.
     */
    private static File getDATFile(final DBType dbType, final File directory, final String tableName)
    {
        final String extension;
        switch (dbType)
        {
        case NATIVE:
            extension = ".dat";
            break;
        case DBF:
            extension = ".dbf";
            break;
        default:
            throw new IllegalArgumentException("Unknown datafile type");
        }
        final File datFile;
        datFile = FileUtilities.getActualFile(new File(directory,
                                                       (tableName + extension)));
        if (datFile == null)
        {
            throw new MapInfoRuntimeException("ComEx_FileNotFound",
                                              new Object[]{new File(directory, (tableName + extension)).getPath()});
        }
        return datFile;
    }
}
