/*
 * A source of dictionary records for a build: opened with the build's properties and later closed;
 * getNextDataRecord hands out records, and frequent strings are given per language code.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import java.util.Properties;

public interface IDataHandler
{

    void close() throws DataSourceException;

    FrequentDataFileStrings getFrequentDataFileStrings(int languageCode) throws DataCreationException;

    Object getNextDataRecord() throws DataCreationException;

    void open(Properties dataProperties) throws DataSourceException;

    void prepare() throws DataCreationException;
}
