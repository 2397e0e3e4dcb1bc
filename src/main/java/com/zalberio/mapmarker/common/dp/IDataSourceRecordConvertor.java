/*
 * Converts one source record; the convertors shown take a null input to hand out saved records.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

public interface IDataSourceRecordConvertor
{

    Object convert(IDataSourceRecord inputData) throws DataCreationException;
}
