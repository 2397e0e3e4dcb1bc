/*
 * Reads NLD data through the Oracle reader. Alternates come from the base alternates plus the left
 * and right alternate postcode columns named in the reader properties, and value comparison goes
 * to the shared NLD_CommonReader logic.
 */
package com.zalberio.mapmarker.NLD.dp.binary.reader.jdbc.oracle;

import com.zalberio.mapmarker.NLD.dp.binary.NLD_CommonReader;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_Reader;

public class NLD_OracleReader extends Oracle_Reader {

    @Override
    protected final String[] getAlternates(String str) {
        final String value[] = super.getAlternates(str);
        // Properties.getProperty returns null when a column name is not configured.
        final String altLeftPost = m_properties.getProperty(KEY_ALT_LEFT_PC_COL_NAME);
        final String altRightPost = m_properties.getProperty(KEY_ALT_RIGHT_PC_COL_NAME);

        return NLD_CommonReader.getAlternates(str, value, altLeftPost, altRightPost);
    }

    @Override
    protected final boolean bothValuesSame(final AddressFieldValue left, final AddressFieldValue right) {
        return NLD_CommonReader.bothValuesSame(left, right);
    }

}
