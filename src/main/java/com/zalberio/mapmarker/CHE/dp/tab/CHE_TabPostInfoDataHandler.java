package com.zalberio.mapmarker.CHE.dp.tab;

import com.zalberio.mapmarker.FIN.dp.tab.FIN_TabPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * Reads the Swiss post info table from a TAB file. Like the Finnish handler, it hands on every
 * record of each batch that the post info data source returns.
 */
public class CHE_TabPostInfoDataHandler extends FIN_TabPostInfoDataHandler
{
    public CHE_TabPostInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                                      IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
}
