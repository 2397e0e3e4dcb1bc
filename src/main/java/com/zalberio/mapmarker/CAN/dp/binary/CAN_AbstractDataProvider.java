/*
 * Configures the Canadian data build on top of the shared AbstractDataProvider. initialize reads
 * the processing properties, chooses point (parcel) or standard record layouts, and wires a merged
 * street builder to a street data handler that converts source records and writes an intermediate
 * streets.tmp file. preProcessStreetDataSet must run after initialize, because it casts
 * m_dataBuilder to the builder created there and hands it the geoinfo.jdx and municip.jdx indexes.
 * The metadata getters each build one descriptor per output file on first use and cache it. The
 * alternate search methods map type codes 1 and 2 to index extensions, files and convertors, and
 * pass any other code to the base class.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.CAN_Constraints;
import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.dp.CAN_DataConstructionParser;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalInputIndexFileHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalNIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.CAN_GeoInfoMiSoundexIndexFileConvertor;
import com.zalberio.mapmarker.CAN.dp.binary.index.CAN_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexFileConvertor;
import com.zalberio.mapmarker.CAN.dp.merge.text.CAN_PointDataFileMasksProvider;
import com.zalberio.mapmarker.CAN.dp.merge.text.CAN_StandardDataFileMasksProvider;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergedStreetDataHandler;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelNIOInnerIndexConvertor;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Properties;

/**
  * Base class for the data provider for the CAN
  * data provider
  */
public abstract class CAN_AbstractDataProvider extends AbstractDataProvider {
    
    /**
     * Shared by the post info and geo info metadata; the street metadata builds its own version
     * object with the same 4.0.0 values.
     */
    private static MiVersion m_version = new MiVersion((byte)4, (byte)0, (byte)0);

    /**
     * The three metadata fields stay null until their getter first runs, and are then reused on
     * every later call.
     */
    private MMJComplexDataFileMetadata m_streetMetadata;
    private MMJComplexDataFileMetadata m_geoInfoMetadata;
    private MMJComplexDataFileMetadata m_postInfoMetadata;
    /**
     * Only the exact value "YES" for this key turns on point data; "yes", an empty value or a
     * missing key all leave it off.
     */
    private static final String PARCEL_DATA_KEY = "street_parcelData";
    /**
     * Read by all three mask getters, so initialize must set it before any metadata getter first
     * runs, since the masks are cached inside the metadata.
     */
    private boolean m_bIsPointData;
    
    
    protected CAN_AbstractDataProvider(){
        super();
    }
    
    /**
      * initialize this data provider given some options specific to the 
      * country.
      * @param processingProperties the properties to setup for this builder
      * @exception DataCreationException if the base initialization fails
      * @see DataCreationException
      */
    public void initialize( Properties processingProperties) throws DataCreationException{
        // The base setup runs first, and the Canadian fields below are then derived from the same
        // properties.
        super.initialize(processingProperties);
        // Calling equals on the literal keeps a missing property from throwing and simply yields
        // false.
        m_bIsPointData = "YES".equals(processingProperties.getProperty(PARCEL_DATA_KEY));
        // Must stay a CAN_MergedStreetBuilder, because preProcessStreetDataSet casts m_dataBuilder
        // to this type.
        m_dataBuilder = new CAN_MergedStreetBuilder();
        
        // street builder
        CAN_MergedStreetDataSourceRecordConvertor convertor = new CAN_MergedStreetDataSourceRecordConvertor(
                new CAN_EnglishSoundex(),
                processingProperties,
                new CollationKeyGenerator(new Locale("CA", "CAN")),
                getParser(),
                getParserConstraints());
        // The intermediate file is placed under street_outputFilePath with the fixed name
        // streets.tmp.
        CAN_MergedIntermediateStreetDataFileFormatHandler intermediateHandler = new CAN_MergedIntermediateStreetDataFileFormatHandler(
                        StringUtilities.appendToPath(
                            processingProperties.getProperty("street_outputFilePath"), "streets.tmp"));
        // The handler pairs the record convertor with the intermediate writer, so converted street
        // records flow into streets.tmp.
        m_streetDataHandler = new MergedStreetDataHandler(convertor, intermediateHandler);
        
    }
    
    /**
      * Tells if this provider supports reverse geocode..
      */
    public boolean supportsReverseGeocode(){
        // Always true, whatever properties were given.
        return true;
    }
    
    /**
     * @return the parser to parse input.
     */
    protected static IParser getParser() {
        // Returns a new parser on every call; initialize passes it to the record convertor.
        return new CAN_DataConstructionParser();
    }
    
    /**
     * @return the constraints for the parser
     */
     protected static Constraints getParserConstraints() {
        // Returns new constraints on every call, used alongside the parser above.
        return new CAN_Constraints();
    }
    
    
    /** 
     * loads a geo info index
     * @return The MiStringIndexFile in question
     */
    private MiStringIndexFile getGeoInfoIndexFile() throws DataCreationException {
        // Both indexes are opened from the same street_geoInfo_path directory, joined with a fixed
        // file name.
        String path = m_processProperties.getProperty("street_geoInfo_path");
        MiStringIndexFile index = new MiStringIndexFile();
        try{
            index.open(StringUtilities.appendToPath(path, "geoinfo.jdx"));
        }
        catch(IOException IOEx){
            // An IOException is wrapped with the LOCAL_BASE code and the directory in the message,
            // so a missing file stops pre-processing.
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to open geoinfo.jdx at: "+path, IOEx);
        }
        return index;
    }

    /**
     * Same steps as getGeoInfoIndexFile, but for municip.jdx.
     */
    private MiStringIndexFile getMunicipIndexFile() throws DataCreationException {
        String path = m_processProperties.getProperty("street_geoInfo_path");
        MiStringIndexFile index = new MiStringIndexFile();
        try{
            index.open(StringUtilities.appendToPath(path, "municip.jdx"));
        }
        catch(IOException IOEx){
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to open municip.jdx at: "+path, IOEx);
        }
        return index;
    }

    /**
     * Gets ready to process the street dataset, any finalization will
     * be done during postProcessStreetDataSet()
     * @exception DataCreationException an error has occurred with the data creation in the CAN provider.
     * @see CAN_AbstractDataProvider#postProcessStreetDataSet()
     */
    public void preProcessStreetDataSet() throws DataCreationException {
        ((CAN_MergedStreetBuilder)m_dataBuilder).setGeoInfoIndex(getGeoInfoIndexFile());
        ((CAN_MergedStreetBuilder)m_dataBuilder).setMunicipalityIndex(getMunicipIndexFile());
        // Both indexes are set on the builder before the base pre-processing runs, and either open
        // failure throws before that step.
        super.preProcessStreetDataSet();
    }

    /**
      * Get the data file masks for this dataset
      * @return the data file masks for this data set.
      */
    private DataFileMasks getStreetMasks(){
        // Point data selects the parcel layout; otherwise the standard layout is used.
        if(m_bIsPointData){
            return CAN_PointDataFileMasksProvider.buildStreetDataFileMasks();
        } else {
            return CAN_StandardDataFileMasksProvider.buildStreetDataFileMasks();
        }
    }
    
    /**
      * {@inheritDoc}
      */
    public MMJComplexDataFileMetadata getStreetMetadata(){
        // Built once; a later change to the properties does not affect an already cached result.
        if(m_streetMetadata==null){
            m_streetMetadata = new MMJComplexDataFileMetadata();
            m_streetMetadata.setCountry("CAN");
            m_streetMetadata.setVersion(new MiVersion((byte)4, (byte)0, (byte)0));
            // X and Y use the same power-of-ten value of 5, as in the post info and geo info
            // metadata.
            m_streetMetadata.setXPow10((byte)5);

            m_streetMetadata.setYPow10((byte)5);
            m_streetMetadata.setDataFileMasks(getStreetMasks());
            m_streetMetadata.setFrequentStrings(m_streetFrequentStrings);
            // The vendor code comes from the base class method and is shared by all three metadata
            // objects.
            m_streetMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_streetMetadata;
        
    }

    /**
     * {@inheritDoc}
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata() {
        // Lazily built like the street metadata, but it reuses the static version object.
        if(m_postInfoMetadata == null) {
            m_postInfoMetadata = new MMJComplexDataFileMetadata();
            m_postInfoMetadata.setCountry("CAN");
            m_postInfoMetadata.setXPow10((byte)5);
            m_postInfoMetadata.setYPow10((byte)5);
            m_postInfoMetadata.setVersion(m_version);
            m_postInfoMetadata.setDataFileMasks(getPostInfoDataFileMasks());
            m_postInfoMetadata.setFrequentStrings(m_postinfoFrequentStrings);
            m_postInfoMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_postInfoMetadata;
    }

    /**
     * {@inheritDoc}
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata() {
        // Same pattern as getPostInfoMetadata, with geo info masks and frequent strings.
        if(m_geoInfoMetadata == null) {
            m_geoInfoMetadata = new MMJComplexDataFileMetadata();
            m_geoInfoMetadata.setCountry("CAN");
            m_geoInfoMetadata.setXPow10((byte)5);
            m_geoInfoMetadata.setYPow10((byte)5);
            m_geoInfoMetadata.setVersion(m_version);
            m_geoInfoMetadata.setDataFileMasks(getGeoInfoDataFileMasks());
            m_geoInfoMetadata.setFrequentStrings(m_geoinfoFrequentStrings);
            m_geoInfoMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_geoInfoMetadata;
    }

    /**
     * @return the alternate street search types; the reverse postal type (1)
     * is only included when the REVERSE_POSTAL_INDEX property is "YES".
     */
    public byte[] getAlternateStreetSearchSupportedTypes() {
        // When REVERSE_POSTAL_INDEX is absent or not exactly "YES", the result is {0, 2}; with
        // "YES" it is {0, 1, 2}.
        if("YES".equals(m_processProperties.getProperty("REVERSE_POSTAL_INDEX"))){
            return new byte[]{0, 
                1,
                2};
        }
        return new byte[]{0,
            2};
    }
    /**
     * {@inheritDoc}
     */
    public String getAlternateSearchTypeTempIndexExtension(byte alternateType) {
        // Temporary extensions: type 1 gives ".tpx", type 2 gives ".tkx", and any other type uses
        // the base class value.
        if(alternateType == 1){
            return ".tpx";
        }
        else if(alternateType == 2){
            return ".tkx";
        }
        return super.getAlternateSearchTypeTempIndexExtension(alternateType);
    }
    /**
     * {@inheritDoc}
     */
    public String getAlternateSearchTypeFinalIndexExtension(byte alternateType) {
        // Only type 1 has its own final extension; type 2 takes its final extension from the base
        // class.
        if(alternateType == 1){
            return ".pcx";
        }
        return super.getAlternateSearchTypeFinalIndexExtension(alternateType);
    }
    /**
     * {@inheritDoc}
     */
    public RandomAccessFile getAlternateSearchIndexFile(byte alternateSearchIndexType)
    throws DataCreationException{
        // For types 1 and 2, the temporary index file is built from the street file path, the
        // street_outputFile base name and the temporary extension; for example, type 2 with base
        // name "x" gives x plus ".tkx" under that path.
        if(alternateSearchIndexType == 1 ||
                alternateSearchIndexType == 2){
            String streetBaseName = m_processProperties.getProperty("street_outputFile");
            String extension = getAlternateSearchTypeTempIndexExtension(alternateSearchIndexType);
            // A null extension returns a null file instead of building a path.
            if(extension==null){
                return null;
            }
            String fileName = StringUtilities.appendToPath(getStreetFilePath(), streetBaseName, extension);
            return getAlternateIndexFileForName(fileName);
        }
        return super.getAlternateSearchIndexFile(alternateSearchIndexType);
    }

    /**
     * {@inheritDoc}
     */
    public IFileInnerIndexConvertor getStreetAlternateSearchTypeIndexFileConvertor(byte alternateType){
        // Type 1 is converted with the multi-level NIO convertor using the alternate postal
        // helpers; every other type, including 2, uses the base convertor.
        if(alternateType == 1){
            return new MultiLevelNIOInnerIndexConvertor(new AlternatePostalInputIndexFileHelper(),
                    new AlternatePostalNIOMultiLevelInnerIndexHelper(), new MapMarkerMultiLevelIndexFileMetadata(2));
        }

        return super.getStreetAlternateSearchTypeIndexFileConvertor(alternateType);
    }

    /**
     * {@inheritDoc}
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer(){
        // Returns a new Canadian indexer on every call.
        return new CAN_GeoInfoSoundexIndexer();
    }

    /**
     * @return the convertor for the post info index
     */
    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndex, String newIndex) {
        // Converts the temporary post info index at tempIndex into the final index at newIndex.
        return new EncodedPostInfoIndexFileConvertor(tempIndex, newIndex);
    }

    /**
     * {@inheritDoc}
     */
    public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String tempIndex, String newIndex) {
        // Same temp-to-final pattern as the post info convertor, for the soundex geo info index.
        return new CAN_GeoInfoMiSoundexIndexFileConvertor(tempIndex, newIndex);
    }

    /**
     * Follows the same point or standard choice as getStreetMasks.
     */
    private DataFileMasks getPostInfoDataFileMasks() {
        if(m_bIsPointData){
            return CAN_PointDataFileMasksProvider.buildPostInfoDataFileMasks();
        } else {
            return CAN_StandardDataFileMasksProvider.buildPostInfoDataFileMasks();
        }
    }

    /**
     * Follows the same point or standard choice for the geo info file masks.
     */
    private DataFileMasks getGeoInfoDataFileMasks(){
        if(m_bIsPointData){
            return CAN_PointDataFileMasksProvider.buildGeoInfoDataFileMasks();
        } else {
            return CAN_StandardDataFileMasksProvider.buildGeoInfoDataFileMasks();
        }
    }
}
