/*
 * Derives the .map, .ind and .id paths that sit beside a .tab file and creates a reader for each
 * one, handing DAT reading to a supplied DATReaderFactory. Three static, process-wide caches are
 * shared by every instance: the static getTABFile keeps parsed TAB files, and createMAPReader and
 * createINDReader keep parsed headers. Each cache is keyed by the resolved File. Every cached
 * entry records the file's last-modified time when it is stored, and the entry is discarded and
 * the file read again once that time changes. A system property read at class load can turn all
 * caching off, and clearCaches empties all three caches.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.id.IDReader;
import com.zalberio.midev.dp.tab.ind.INDHeader;
import com.zalberio.midev.dp.tab.ind.INDReader;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileHeader;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.dp.tab.tab.TABReader;
import com.zalberio.midev.dp.tab.util.cache.AbstractCachedObject;
import com.zalberio.midev.dp.tab.util.cache.Cache;
import com.zalberio.midev.dp.tab.util.cache.CacheImpl;
import com.zalberio.midev.util.FileUtilities;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Factory for creating readers for native MapInfo files.
 */
final class NativeFileReaderFactory
{
    // Shared caches of parsed TAB files and MAP/IND headers, keyed by file
    private static final Cache<TABFile> TAB_FILE_CACHE = new CacheImpl<>();
    private static final Cache<MapFileHeader> MAP_FILE_HEADER_CACHE = new CacheImpl<>();
    private static final Cache<INDHeader> IND_FILE_HEADER_CACHE = new CacheImpl<>();

    /**
     * The property is read once, when the class is initialised, so changing it later has no
     * effect; true is passed as the fallback value.
     */
    private static final boolean CACHING_ENABLED = SystemUtil.getSystemProperty("com.zalberio.mxj.tab.caching", true);

    private final TABFile m_fileTAB;
    /**
     * This and the next two fields are null when FileUtilities.getActualFile finds no matching
     * file; the hasXXXFile and createXXX methods test that null.
     */
    private final File m_mapFile;
    private final File m_idFile;
    private final File m_indFile;
    private final DATReaderFactory m_datReaderFactory;

    NativeFileReaderFactory(final TABFile fileTAB, final File tabFile, final DATReaderFactory datReaderFactory)
    {
        final File directory = tabFile.getParentFile();
        // The ".tab" suffix is removed without regard to case, so "Roads.TAB" gives "Roads",
        // "Roads.map", "Roads.ind" and "Roads.id". A name without that suffix is kept whole, so
        // "roads.dat" would give "roads.dat.map".
        final String basename = StringUtils.removeEndIgnoreCase(tabFile.getName(), ".tab");

        m_fileTAB = fileTAB;
        m_mapFile = FileUtilities.getActualFile(new File(directory, basename + ".map"));
        m_indFile = FileUtilities.getActualFile(new File(directory, basename + ".ind"));
        m_idFile = FileUtilities.getActualFile(new File(directory, basename + ".id"));
        m_datReaderFactory = datReaderFactory;
    }

    public TABFile getTABFile()
    {
        return m_fileTAB;
    }

    public boolean hasMAPFile()
    {
        return m_mapFile != null;
    }

    public boolean hasIDFile()
    {
        return m_idFile != null;
    }

    public boolean hasINDFile()
    {
        return m_indFile != null;
    }

    public IDReader createIDReader()
    {
        // With no .id file there is nothing to read, so callers get null rather than an exception;
        // ID readers are never cached.
        if (m_idFile == null)
        {
            return null;
        }

        return new IDReader(m_idFile);
    }

    public INDReader createINDReader()
    {
        if (m_indFile == null)
        {
            return null;
        }
        if(!CACHING_ENABLED)
        {
            // With caching off, every call builds a reader from the file alone, with no shared
            // header.
            return new INDReader(m_indFile, m_fileTAB.getIndexInfo());
        }
        else 
        {

            // The cast holds because only INDHeaderCachedObject instances are ever added to this
            // cache.
            INDHeaderCachedObject indHeaderCachedObject = (INDHeaderCachedObject) IND_FILE_HEADER_CACHE.getObject(m_indFile);

            if (indHeaderCachedObject != null && indHeaderCachedObject.isStale())
            {
                // Stale object, must read again.
                IND_FILE_HEADER_CACHE.removeObject(m_indFile);
                indHeaderCachedObject = null;
            }

            if (indHeaderCachedObject == null)
            {
                // Header not stored in cache. Read now and store in cache.	
                INDReader indReader = new INDReader(m_indFile, m_fileTAB.getIndexInfo());
                // The header comes from the reader just built, and that same reader is returned,
                // so a cache miss parses the header once and does not open a second reader.
                indHeaderCachedObject = new INDHeaderCachedObject(m_indFile, indReader.getHeader());
                IND_FILE_HEADER_CACHE.addObject(m_indFile, indHeaderCachedObject);
                return indReader;
            }
            else
            {
                // "Header" was found in the cache
                return new INDReader(m_indFile, m_fileTAB.getIndexInfo(), indHeaderCachedObject.getObject());

            }
        }
    }

    public DATReader createDATReader()
    {
        if (m_datReaderFactory == null)
        {
            // No factory was supplied at construction, so there is no DAT reader and callers get
            // null.
            return null;
        }

        return m_datReaderFactory.createDATReader();
    }

    public MapFile createMAPReader()
    {
        if (m_mapFile == null)
        {
            return null;
        }
        if(!CACHING_ENABLED)
        {
            return  new MapFile(m_mapFile);    
        }
        else
        {

            // Same flow as createINDReader: look up the header, drop it if the .map file has been
            // modified, then either parse and store it or reuse it.
            MapFileHeaderCachedObject mapFileHeaderCachedObject = (MapFileHeaderCachedObject) MAP_FILE_HEADER_CACHE
                    .getObject(m_mapFile);

            if (mapFileHeaderCachedObject != null && mapFileHeaderCachedObject.isStale())
            {
                // Stale object, must read again.
                MAP_FILE_HEADER_CACHE.removeObject(m_mapFile);
                mapFileHeaderCachedObject = null;
            }

            if (mapFileHeaderCachedObject == null)
            {
                // Header not stored in cache. Read now and store in cache.
                MapFile mapFile = new MapFile(m_mapFile);
                mapFileHeaderCachedObject = new MapFileHeaderCachedObject(m_mapFile, mapFile.getMapHeader());
                MAP_FILE_HEADER_CACHE.addObject(m_mapFile, mapFileHeaderCachedObject);
                return mapFile;
            }
            else
            {
                // "Header" was found in the cache
                return new MapFile(m_mapFile, mapFileHeaderCachedObject.getObject());
            }
        }
    }

    public static TABFile getTABFile(File file)
    {
        final File actualFile = FileUtilities.getActualFile(file);

        if (actualFile == null)
        {
            // An unresolved file fails at once, so no cache is ever keyed by a missing file.
            throw new MapInfoRuntimeException("ComEx_FileNotFound", file.getPath());
        }

        try
        {  
	    if(!CACHING_ENABLED)
            {
                return com.zalberio.midev.dp.tab.tab.TABReader.read(new FileInputStream(actualFile));
            }
	    // Lookup uses the resolved file, so two differently written paths to the same file share
	    // one entry when getActualFile resolves them to equal File objects.
	    TABFileCachedObject tabFileCachedObject = (TABFileCachedObject) TAB_FILE_CACHE.getObject(actualFile);

            if (tabFileCachedObject != null && tabFileCachedObject.isStale())
            {
                // Stale object, must read again.
                TAB_FILE_CACHE.removeObject(actualFile);
                tabFileCachedObject = null;
            }

            if (tabFileCachedObject == null)
            {
                // TAB file not stored in cache. Read now and store in cache.
                tabFileCachedObject = new TABFileCachedObject(actualFile, TABReader.read(new FileInputStream(actualFile)));
                // Later callers get the same TABFile instance, not a copy, until the file is
                // modified or clearCaches runs.
                TAB_FILE_CACHE.addObject(actualFile, tabFileCachedObject);
            }           

            return tabFileCachedObject.getObject();
        }
        catch (IOException e)
        {
            // IOException is wrapped in an unchecked exception, so callers are not forced to catch
            // it.
            throw new MapInfoRuntimeException("ComEx_FileReading", e, file);
        }
    }

    /**
     * Empties all three caches, so the next reads of any TAB file or MAP/IND header parse the file
     * again, even if it has not changed.
     */
    public static void clearCaches()
    {
        TAB_FILE_CACHE.clearCache();
        MAP_FILE_HEADER_CACHE.clearCache();
        IND_FILE_HEADER_CACHE.clearCache();
    }

    /**
     * Pairs a parsed TABFile with the file's modification time, taken when this wrapper is built.
     */
    private static class TABFileCachedObject extends AbstractCachedObject<TABFile>
    {
        private final File m_tabFile;
        private final long m_lastModified;

        private TABFileCachedObject(final File tabFile, final TABFile tabReader)
        {
            super(tabReader);
            m_tabFile = tabFile;
            m_lastModified = m_tabFile.lastModified();
        }

        @Override
        public boolean isStale()
        {
            // Any change to the time, backwards as well as forwards, counts as stale.
            // File.lastModified returns 0 for a missing file, so deleting the file also marks the
            // entry stale.
            return m_tabFile.lastModified() != m_lastModified;
        }
    }

    private static class MapFileHeaderCachedObject extends AbstractCachedObject<MapFileHeader>
    {
        private final File m_mapFile;
        private final long m_lastModified;

        public MapFileHeaderCachedObject(final File mapFile, final MapFileHeader header)
        {
            super(header);
            m_mapFile = mapFile;
            m_lastModified = mapFile.lastModified();
        }

        @Override
        public boolean isStale()
        {

            return m_mapFile.lastModified() != m_lastModified;

        }
    }

    private static class INDHeaderCachedObject extends AbstractCachedObject<INDHeader>
    {
        private final File m_indFile;
        private final long m_lastModified;

        public INDHeaderCachedObject(final File indFile, final INDHeader header)
        {
            super(header);
            m_indFile = indFile;
            m_lastModified = indFile.lastModified();
        }

        @Override
        public boolean isStale()
        {
            return m_indFile.lastModified() != m_lastModified;

        }
    }

}
