/*
 * Configures the shared USPS hash-table tester base for the main DPV table, supplying its file
 * name and DPV error keys.
 */
package com.zalberio.mapmarker.USA.dp.DPV;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSHashTester;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

/**
 * DPV hash table lookup.
 *
 * <p>Title: DPVHashTester</p>
 */
public class DPVHashTester extends AbstractUSPSHashTester {
    private static final String HASH_TABLE_NAME = "dph.hsa";
    private static final String EXCEPTION_NO_HASH_TABLE = "exception.no.hash.dpv";
    private static final String EXCEPTION_HASH_TABLE_ACCESS = "exception.access.hash.dpv";

    public DPVHashTester(String path) 
    throws DataDictionaryIntializationException
    {
        // Hands the path and fixed constants to the superclass, which may throw during
        // initialization.
        super(path, HASH_TABLE_NAME, EXCEPTION_NO_HASH_TABLE, EXCEPTION_HASH_TABLE_ACCESS);
    }

}
