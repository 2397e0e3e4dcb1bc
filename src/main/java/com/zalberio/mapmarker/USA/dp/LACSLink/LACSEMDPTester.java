/*
 * Ties the shared hash-test logic of AbstractUSPSHashTester to the data file llk.hsa under the
 * given data root. It passes its own message keys for a missing file and for a data access error.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSHashTester;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSEMDPTester extends AbstractUSPSHashTester 
{
    private final static String DATA_FILE_NAME = "llk.hsa";
    private static final String EXCEPTION_NO_DATA = "exception.no.data.lacsemdp";
    private static final String EXCEPTION_DATA_ACCESS = "exception.access.data.lacsemdp";
    
    public LACSEMDPTester(String dataRoot) throws DataDictionaryIntializationException
    {
        super(dataRoot, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
    }

}
