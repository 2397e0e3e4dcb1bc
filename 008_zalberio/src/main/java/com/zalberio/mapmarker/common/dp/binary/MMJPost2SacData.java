package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The sacs of each postal base, read from post2sac.mmj in a dictionary folder: a SacMetadata
 * header with the entry count, then that many MMJPost2SacRecords. Outside the quick init model the
 * file is read when the object is made; otherwise on the first load().
 */
public class MMJPost2SacData
{
    public static final String POST2SAC_FILE_NAME = "post2sac.mmj";

    private final MMJPost2SacRecord m_factory;
    private final SacMetadata m_metadata;
    private final String m_fileName;
    /** IPostalBase to SacData; null until loaded. */
    private Map m_sacsByBase;

    /**
     * @param factory makes the records to read.
     * @param metadata the header to read.
     * @param dictionaryPath the dictionary folder.
     * @throws FileNotFoundException if the folder has no post2sac.mmj.
     */
    public MMJPost2SacData(MMJPost2SacRecord factory, SacMetadata metadata, String dictionaryPath)
        throws IOException, MMJEDataCorruptedException
    {
        m_factory = factory;
        m_metadata = metadata;
        m_fileName = StringUtilities.appendToPath(dictionaryPath, POST2SAC_FILE_NAME);
        if (!new File(m_fileName).exists()) {
            throw new FileNotFoundException(m_fileName);
        }
        if (!EngineInitModel.useQuickInit()) {
            load();
        }
    }

    public boolean isLoaded()
    {
        return m_sacsByBase != null;
    }

    public synchronized void load() throws IOException, MMJEDataCorruptedException
    {
        if (isLoaded()) {
            return;
        }
        Map sacsByBase = new HashMap();
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(m_fileName)));
        try {
            m_metadata.read(in);
            for (int i = 0; i < m_metadata.getNumberOfEntries(); i++) {
                MMJPost2SacRecord record = m_factory.newInstance();
                record.read(in);
                SacData sacs = (SacData) sacsByBase.get(record.getBase());
                if (sacs == null) {
                    sacs = new SacData();
                    sacsByBase.put(record.getBase(), sacs);
                }
                sacs.addSac(record.getSac());
            }
        } finally {
            in.close();
        }
        m_sacsByBase = sacsByBase;
    }

    /**
     * Returns the sacs of the base, or null when it has none.
     */
    public SacData getSacForPostalBase(IPostalBase base)
    {
        return (SacData) m_sacsByBase.get(base);
    }
}
