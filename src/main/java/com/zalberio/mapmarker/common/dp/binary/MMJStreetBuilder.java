package com.zalberio.mapmarker.common.dp.binary;

/**
 * Turns the records read from the source data into the data items written to the street,
 * geoinfo and postinfo data files.
 */
public abstract class MMJStreetBuilder
{
    public abstract IDataFileDataItem buildStreetFromRecord(MultiSegmentStreet street, MMJComplexDataFileMetadata metadata)
        throws DataCreationException;

    public abstract IDataFileDataItem buildGeoInfoFromRecord(GeoInfoRecord geoInfo, MMJComplexDataFileMetadata metadata)
        throws DataCreationException;

    public abstract IDataFileDataItem buildPostInfoFromRecord(PostInfoRecord postInfo, MMJComplexDataFileMetadata metadata)
        throws DataCreationException;

    /**
     * Returns a text on what was built, for the status log.
     */
    public abstract String getSummaryInfo();
}
