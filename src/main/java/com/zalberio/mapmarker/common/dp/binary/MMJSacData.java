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
 * The sacs of each base, read from a sac file (geo2sac.mmj, post2sac.mmj) in a dictionary folder:
 * a SacMetadata header with the entry count, then that many records. Outside the quick init
 * model the file is read when the object is made; otherwise on the first load().
 */
public abstract class MMJSacData
{
    private final MMJSacRecord m_factory;
    private final SacMetadata m_metadata;
    private final String m_fileName;
    /** Base to SacData; null until loaded. */
    private Map m_sacsByBase;

    /**
     * @throws FileNotFoundException if the folder has no such file.
     */
    protected MMJSacData(MMJSacRecord factory, SacMetadata metadata, String dictionaryPath, String fileName)
        throws IOException, MMJEDataCorruptedException
    {
        m_factory = factory;
        m_metadata = metadata;
        m_fileName = StringUtilities.appendToPath(dictionaryPath, fileName);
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
                MMJSacRecord record = m_factory.newInstance();
                record.read(in);
                SacData sacs = (SacData) sacsByBase.get(record.getKey());
                if (sacs == null) {
                    sacs = new SacData();
                    sacsByBase.put(record.getKey(), sacs);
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
    protected SacData getSacs(Object base)
    {
        return (SacData) m_sacsByBase.get(base);
    }
}
