/*
 * Binds the shared USPS hash-table tester base to one fixed table file and a pair of error message
 * keys; lookup behaviour is inherited unchanged.
 */
package com.zalberio.mapmarker.USA.dp.DPV;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSHashTester;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

/**
 * Title: DPVCommercialHashTester
 * Description: Hash table lookup for large commercial locations.
 */
public class DPVCommercialHashTester extends AbstractUSPSHashTester {
    private static final String HASH_TABLE_NAME = "dph.hsc";
    private static final String EXCEPTION_NO_HASH_TABLE = "exception.no.hash.commercial";
    private static final String EXCEPTION_HASH_TABLE_ACCESS = "exception.access.hash.commercial";

    /**
     * Passes the caller's path and this class's three constants to the superclass; any
     * initialization exception it raises reaches the caller.
     */
    public DPVCommercialHashTester(String path)
    throws DataDictionaryIntializationException {
        super(path, HASH_TABLE_NAME, EXCEPTION_NO_HASH_TABLE, EXCEPTION_HASH_TABLE_ACCESS);
    }

}
