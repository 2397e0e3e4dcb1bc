package com.zalberio.mapmarker.common.dp;

import UNRESOLVED.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

public interface IDataSourceRecordConvertor
{

    Object convert(IDataSourceRecord inputData) throws DataCreationException;
}
