package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSource;
import com.zalberio.mapmarker.common.dp.oracle.OracleStreetDataHandler;

/**
 * Oracle data provider building its street data handler on an Oracle data source.
 */
public class FRA_NTOracleDataProvider extends FRA_OracleDataProvider
{
    
    /**
     * Builds an IDataHandler instance using the supplied parameters.
     * 
     * @param p_dataSourceConvertor the convertor between the data source
     * level data and the intermediate level of the data preparation sub-system.
     * @param p_intermediateDataHandler the data handler for intermediate data.
     * @param p_tempDataHandler the data handler used to save temp information
     * about the intermediate data.
     * @param p_streetComparator the comparator for ordering street file (overlapping
     * ranges etc).
     * @param p_segmentComparator the comparator for sorting segments.
     * 
     * @return the street data handler.
     * 
     * @throws DataCreationException if any errors occur.
     */
    @Override
    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor p_dataSourceConvertor, 
                                                  IIntermediateDataHandler p_intermediateDataHandler,
                                                  ITempDataRecordHandler p_tempDataHandler,
                                                  MMJStreetRecordComparator p_streetComparator,
                                                  MMJSegmentComparer p_segmentComparator)
        throws DataCreationException
    {
        // A new OracleDataSource is built on each call from m_processProperties, which is
        // inherited from FRA_OracleDataProvider.
        OracleDataSource dataSource = new OracleDataSource(m_processProperties);
        // The handler's argument order differs from this method's: the two comparators come before
        // the temp data handler, and the last argument is null.
        return new OracleStreetDataHandler(dataSource, 
                                           p_dataSourceConvertor, 
                                           p_intermediateDataHandler,
                                           p_streetComparator,
                                           p_segmentComparator,
                                           p_tempDataHandler,
                                           null);
    } // buildStreetDataHandler(IDataSourceRecordConvertor, IIntermediateDataHandler, ITempDataRecordHandler, MMJStreetRecordComparator, MMJSegmentComparer)
    
} // class FRA_NTOracleDataProvider
