/*
 * An anonymous AbstractCityUnzFetcher is given a fake index file for each of its three index kinds
 * and a data access that does nothing. Each fake adds the path it was opened with to m_closed when
 * it is closed, so the size of the list after close counts the indexes released.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The city/unique ZIP fetcher opens three index files and releases them on close.
 */
public class CityUnzFetcherTest {

    /**
     * Shared by every Index of one test; JUnit makes a new test object for each test, so it starts
     * empty.
     */
    private final List<String> m_closed = new ArrayList<String>();

    private class Index implements IMapMarkerReadOnlyIndexFile {
        private String m_path;
        public void open(String path) { m_path = path; }
        /**
         * m_path stays null if open is never called; the count still holds because the list
         * accepts nulls.
         */
        public void close() { m_closed.add(m_path); }
        public MapMarkerIndexValue search(MapMarkerIndexKey key) { return null; }
    }

    @Test
    public void closeReleasesEveryIndexFile() throws Exception {
        AbstractCityUnzFetcher fetcher = new AbstractCityUnzFetcher("data", null, null) {
            protected IMapMarkerIndex getUniqueZipIndexType() { return new Index(); }
            protected IMapMarkerIndex getCityStateZipIndexType() { return new Index(); }
            protected IMapMarkerIndex getAddOnIndexType() { return new Index(); }
            protected IDataAccess getCityUnz4DataAccessType() {
                return new IDataAccess() {
                    public void init(String initString) { }
                    public MMJDataFileMetadata getMetadata() { return null; }
                    public Object getRecord(long offset) { return null; }
                };
            }
        };
        fetcher.close();
        // Three, because each of the three index getters hands out its own Index.
        assertEquals(3, m_closed.size());
    }
}
