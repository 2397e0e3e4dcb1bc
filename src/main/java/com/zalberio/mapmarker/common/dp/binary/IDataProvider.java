/*
 * Source of raw data for building dictionary files. After initialize reads its directives, each
 * data set (streets, geoinfo, geo2sac, postinfo, post2sac) has a process method and a preProcess
 * call paired with a getNext iterator and a metadata getter. The provider also supplies index
 * convertors, alternate street index files chosen by a type byte, and each data set's file path.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataProcessingConstants;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;

import java.io.RandomAccessFile;
import java.util.Properties;

public interface IDataProvider extends IDataProcessingConstants {
    
    /** Process the control lines for all properties for this provider. 
     * @param properties Properties object which can be used to retrieve directives.
     * @throws DataCreationException If an unrecoverable error occurs.
     */
    void initialize(Properties properties)
            throws DataCreationException;

    /**
     * Each process method takes the same mergeNames flag and reports failure as
     * DataCreationException.
     */
    void processStreets(boolean mergeNames)
            throws DataCreationException;

    void processGeoInfo(boolean mergeNames)
            throws DataCreationException;

    void processGeo2Sac(boolean mergeNames)
            throws DataCreationException;

    void processPostInfo(boolean mergeNames)
            throws DataCreationException;

    void processPost2Sac(boolean mergeNames)
            throws DataCreationException;

    void preProcessStreetDataSet()
            throws DataCreationException;

    /**
     * Street data comes back grouped as a StreetDataGroup, while the other data sets return one
     * record or item per call.
     */
    StreetDataGroup getNextStreetGroup()
            throws DataCreationException;

    MMJComplexDataFileMetadata getStreetMetadata()
            throws DataCreationException;

    /**
     * The bytes returned here are the alternate type values that the extension, index file and
     * convertor methods below accept.
     */
    byte[] getAlternateStreetBrowseSupportedTypes();

    byte[] getAlternateStreetSearchSupportedTypes();

    /**
     * Temp and final extensions are kept separate for each alternate type, for browse and search
     * alike.
     */
    String getAlternateBrowseTypeTempIndexExtension(byte alternateType);

    String getAlternateBrowseTypeFinalIndexExtension(byte alternateType);

    String getAlternateSearchTypeTempIndexExtension(byte alternateType);

    String getAlternateSearchTypeFinalIndexExtension(byte alternateType);

    RandomAccessFile getAlternateBrowseIndexFile(byte alternateType)
            throws DataCreationException;

    RandomAccessFile getAlternateSearchIndexFile(byte alternateType)
            throws DataCreationException;

    void closeAllAternateIndexes()
            throws DataCreationException;

    IFileInnerIndexConvertor getStreetIndexFileConvertor();

    IFileInnerIndexConvertor getStreetBrowseIndexFileConvertor();

    IFileInnerIndexConvertor getStreetAlternateSearchTypeIndexFileConvertor(byte alternateType);

    IFileInnerIndexConvertor getStreetAlternateBrowseTypeIndexFileConvertor(byte alternateType);

    void preProcessGeo2SacDataSet()
            throws DataCreationException;

    MMJGeo2SacRecord getNextGeo2SacRecord()
            throws DataCreationException;

    SacMetadata getGeo2SacMetadata()
            throws DataCreationException;

    void preProcessGeoInfoDataSet()
            throws DataCreationException;

    MMJGeoInfoItem getNextGeoInfoItem()
            throws DataCreationException;

    MMJComplexDataFileMetadata getGeoInfoMetadata()
            throws DataCreationException;

    /**
     * Geoinfo has two index convertors, exact match and soundex, each built from an index file
     * name and an extension.
     */
    GeoInfoSoundexIndexer getGeoInfoSoundexIndexer();

    IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String indexFileName, String extension);

    IndexFileConvertor getSoundexGeoInfoIndexConvertor(String indexFileName, String extension);

    void preProcessPost2SacDataSet()
            throws DataCreationException;

    MMJPost2SacRecord getNextPost2SacRecord()
            throws DataCreationException;

    SacMetadata getPost2SacMetadata()
            throws DataCreationException;

    void preProcessPostInfoDataSet()
            throws DataCreationException;

    MMJPostInfoItem getNextPostInfoItem()
            throws DataCreationException;

    MMJComplexDataFileMetadata getPostInfoMetadata()
            throws DataCreationException;

    /**
     * Postinfo has a single convertor, built the same way.
     */
    IndexFileConvertor getPostInfoIndexFileConvertor(String indexFileName, String extension);

    /**
     * Each data set exposes its own file path.
     */
    String getStreetFilePath();

    String getGeo2SacFilePath();

    String getPost2SacFilePath();

    String getPostInfoFilePath();

    String getGeoInfoFilePath();

    /**
     * Tells whether this provider builds a user dictionary.
     */
    boolean forUserDictionary();
}
