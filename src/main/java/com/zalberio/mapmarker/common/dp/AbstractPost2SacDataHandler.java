package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * Hands the post2sac records of a build out in their order (postcode, then street area code),
 * each pair once, kept in memory as the geo2sac records are.
 */
public abstract class AbstractPost2SacDataHandler extends AbstractGeo2SacDataHandler
{
    public AbstractPost2SacDataHandler(IDataSource dataSource,
                                       IDataSourceRecordConvertor dataSourceRecordConvertor,
                                       IIntermediateDataHandler intermediateDataHandler,
                                       ITempDataRecordHandler tempDataRecordHandler)
    {
        super(dataSource, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
    }
}
