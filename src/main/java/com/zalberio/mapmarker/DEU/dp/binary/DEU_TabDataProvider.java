/*
 * Supplies the German data provider with the handlers that read tab-format source files, giving
 * each handler its own TabFileDataSource built from m_processProperties. The post-to-SAC and
 * geo-to-SAC handlers come from EMEA classes, post info uses the common tab handler, and geoinfo
 * uses the DEU tab handler. Street handling depends on m_bAPStreetData: when set, a DEU AP street
 * handler is returned; otherwise an intermediate file named by the street_dbffilepath property is
 * opened first, and any failure there becomes a DataCreationException.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.dp.DEU_TAIntermediateFileHandler;
import com.zalberio.mapmarker.DEU.dp.tab.DEU_APTabStreetDataHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TAbIntermediateStreetDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.io.FileNotFoundException;

public class DEU_TabDataProvider extends DEU_AbstractDataProvider 
{
    /**
     * Constructor
     */
    public DEU_TabDataProvider()
    {
        // The no-argument form builds a provider for a system dictionary rather than a user
        // dictionary.
        this(false);
    }
    
    /**
     * Constructor
     */
    public DEU_TabDataProvider(final boolean isUserDictionary)
    {
        super(isUserDictionary);
    }

    
    @Override
    protected IDataHandler buildPost2SacDataHandler(final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler)
    {
        // Every build method creates a new TabFileDataSource, so handlers never share a data
        // source instance even though they read the same properties.
        return new EMEA_TabPost2SacDataHandler( new TabFileDataSource(m_processProperties),
                convertor,
                intermediateHandler, tempHandler  );
    }



    @Override
    protected IDataHandler buildGeo2SacDataHandler(final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler)
    {
        return new EMEA_TabGeo2SacDataHandler(new TabFileDataSource(m_processProperties),
                convertor,
                intermediateHandler, tempHandler);
    }



    @Override
    protected IDataHandler buildPostInfoDataHandler(final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler)
    {
        return new TabPostInfoDataHandler(new TabFileDataSource(m_processProperties), 
                convertor, 
                intermediateHandler, tempHandler );
    }



    @Override
    protected IDataHandler buildGeoInfoDataHandler(final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler)
    {
        // Geoinfo uses the DEU handler, which creates DEU-specific geoinfo source records, whereas
        // the SAC handlers come from the EMEA classes.
        return new DEU_TabGeoInfoDataHandler(new TabFileDataSource(m_processProperties), 
                convertor, 
                intermediateHandler, tempHandler);
    }


    @Override
    protected IDataHandler buildStreetDataHandler(final IDataSourceRecordConvertor convertor,
            final IIntermediateDataHandler intermediateHandler,
            final ITempDataRecordHandler tempHandler,
            final MMJStreetRecordComparator streetComparator,
            final MMJSegmentComparer segmentComparer) throws DataCreationException
    {
        IIntermediateDataFileFormatHandler intermediateDataHandler;
        // AP street data goes straight to its own handler, and no intermediate street file is
        // opened in that case.
        if (m_bAPStreetData)
        {   
            return new DEU_APTabStreetDataHandler(new TabFileDataSource(m_processProperties), 
                    convertor, 
                    intermediateHandler, streetComparator, segmentComparer, tempHandler);
        }

        try
        {
            // The intermediate file is opened here, before the street handler exists, so a missing
            // file stops the build before any street is read.
            intermediateDataHandler = new DEU_TAIntermediateFileHandler(m_processProperties.getProperty("street_dbffilepath"));   // Intermediate Street Data Handler
        }
        catch (FileNotFoundException FNFEx)
        {
            // Both opening failures are wrapped unchanged in a DataCreationException so that
            // callers only need to handle that one type.
            throw new DataCreationException(FNFEx);
        } 
        catch (DataSourceException DSEx)
        {
             throw new DataCreationException(DSEx);
        }            

        return new TAbIntermediateStreetDataHandler(new TabFileDataSource(m_processProperties), 
                convertor, 
                intermediateHandler, streetComparator, segmentComparer, tempHandler,   intermediateDataHandler);

    }


}
