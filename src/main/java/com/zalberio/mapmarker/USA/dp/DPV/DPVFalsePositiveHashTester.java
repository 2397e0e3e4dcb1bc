/*
 * Configures the shared USPS hash-table tester base with its own table file and false-positive
 * error keys; only the constructor is added.
 */
package com.zalberio.mapmarker.USA.dp.DPV;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSHashTester;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

/**
 * Hash table lookup for addresses that incorrectly pass DPV.
 *
 * <p>Title: DPVFalsePositiveHashTester</p>
 */
public class DPVFalsePositiveHashTester extends AbstractUSPSHashTester {
    private static final String HASH_TABLE_NAME = "dph.hsf";
    /**
     * These keys differ from those of the commercial and DPV testers, so each table has its own
     * pair of messages.
     */
    private static final String EXCEPTION_NO_HASH_TABLE = "exception.no.hash.falsepositive";
    private static final String EXCEPTION_HASH_TABLE_ACCESS = "exception.access.hash.falsepositive";

    public DPVFalsePositiveHashTester(String path)
    throws DataDictionaryIntializationException {
        super(path, HASH_TABLE_NAME, EXCEPTION_NO_HASH_TABLE, EXCEPTION_HASH_TABLE_ACCESS);
    }

}
