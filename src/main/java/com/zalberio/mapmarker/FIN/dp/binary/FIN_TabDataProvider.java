/*
 * Supplies the FIN data-creation process with handlers that read tab-file sources. Each builder
 * makes its own new TabFileDataSource from the inherited m_processProperties, read at call time.
 * It passes that source on with the converter, intermediate handler and temp record handler the
 * caller supplies. The geo-to-SAC, post-to-SAC and geo-info handlers are EMEA classes, the
 * post-info handler is a FIN class, and streets use the common tab street handler.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabGeoInfoDataHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabPost2SacDataHandler;
import com.zalberio.mapmarker.FIN.dp.tab.FIN_TabPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * Tab implimentation fo the {@link IDataProvider}  interface suited to FIN.
 *
 */
public class FIN_TabDataProvider extends FIN_AbstractDataProvider
{
    public FIN_TabDataProvider()
    {
        super();
    }

    /**
     * overrides FIN_AbstractDataProvider.buildPost2SacDataHandler
     */
    @Override
    protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor converter,
                                                    IIntermediateDataHandler idh,
                                                    ITempDataRecordHandler tdrh)
    {
        // A new TabFileDataSource is built on every call, so no two handlers share one source
        // object, even when both are built from the same properties.
        return new EMEA_TabPost2SacDataHandler(new TabFileDataSource(m_processProperties), converter, idh, tdrh);
    }

    /**
     * overrides FIN_AbstractDataProvider.buildGeo2SacDataHandler
     */
    @Override
    protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor converter,
                                                   IIntermediateDataHandler idh,
                                                   ITempDataRecordHandler tdrh)
    {
        // Same arguments as the post-to-SAC builder; only the handler class differs, so geo
        // records go through EMEA_TabGeo2SacDataHandler.
        return new EMEA_TabGeo2SacDataHandler(new TabFileDataSource(m_processProperties), converter, idh, tdrh);
    }

    /**
     * overrides FIN_AbstractDataProvider.buildPostInfoDataHandler
     */
    @Override
    protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor converter,
                                                    IIntermediateDataHandler idh,
                                                    ITempDataRecordHandler tdrh)
    {
        // This is the only builder in this class that returns a FIN-specific handler; the other
        // three non-street builders return EMEA handlers.
        return new FIN_TabPostInfoDataHandler(new TabFileDataSource(m_processProperties), converter, idh, tdrh);
    }

    /**
     * overrides FIN_AbstractDataProvider.buildGeoInfoDataHandler
     */
    @Override
    protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor converter,
                                                   IIntermediateDataHandler idh,
                                                   ITempDataRecordHandler tdrh)
    {
        // Geo-info reading is shared with the EMEA handler, while FIN-specific geo-info keys come
        // from FIN_GeoInfoSoundexIndexer instead.
        return new EMEA_TabGeoInfoDataHandler(new TabFileDataSource(m_processProperties), converter, idh, tdrh);
    }

    /**
     * overrides FIN_AbstractDataProvider.buildStreetDataHandler
     */
    @Override
    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor converter,
                                                  IIntermediateDataHandler idh,
                                                  ITempDataRecordHandler tdrh,
                                                  MMJStreetRecordComparator streetComparator,
                                                  MMJSegmentComparer segmentComparer) throws DataCreationException
    {
        // The street handler's constructor takes the two comparators before tdrh, unlike the other
        // handlers where tdrh comes last. The declared DataCreationException can only come from
        // these constructors, since this body throws nothing itself.
        return new TabStreetDataHandler(new TabFileDataSource(m_processProperties), converter, idh, streetComparator, segmentComparer, tdrh);
    }
}
