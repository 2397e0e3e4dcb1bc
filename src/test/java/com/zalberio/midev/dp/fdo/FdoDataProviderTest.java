package com.zalberio.midev.dp.fdo;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * A database-linked table is opened through the FDO data provider; the native FDO engine is not
 * part of this program, so opening the table reports it as not available.
 */
public class FdoDataProviderTest {

    @Test
    public void reportsTheEngineAsNotAvailable() {
        final FdoDataSourceDefinition definition = new FdoDataSourceDefinition("Provider=OSGeo.SDF;File=roads.sdf");
        final FdoDataSource dataSource = FdoDataProvider.getInstance().openDataSource(definition);
        // the open data source is cached per definition
        assertSame(dataSource, FdoDataProvider.getInstance().openDataSource(new FdoDataSourceDefinition("Provider=OSGeo.SDF;File=roads.sdf")));
        try {
            dataSource.openTable(new FdoTableDefinition("Default", "roads"));
            fail("opened an FDO table");
        } catch (final UnsupportedOperationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not available") && e.getMessage().contains("OSGeo.SDF"));
        }
    }
}
