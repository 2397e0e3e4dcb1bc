package com.zalberio.mapmarker.FIN.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_StreetBuilder;
import com.zalberio.mapmarker.EMEA.dp.tab.EMEA_TabStreetDataHandler;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.dp.FIN_DataConstructionParser;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_MMJStreetRecordComparator;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_MiStringIndexFileConvertor;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_StreetBuilder;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_TabDataProvider;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.FIN.dp.intermediate.FIN_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.FIN.dp.ud.FIN_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

/***
 * This class provides data binding methods to allow creation of the Finland
 * user dictionary binary data files from tab files.
 */

public class FIN_TabUDDataProvider extends AbstractUDDataProvider
{
  private FIN_TabDataProvider m_tabDataProvider;
  private String m_geoInfoPathAndBaseName;
  private FIN_UDStreetDataSourceRecordConvertor m_FINStreetRecordConverter = null;
  /**
   * Static, so one indexer is shared by all instances. The builder base name is set only by the
   * call that creates it.
   */
  private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;

  /**
   * Vendor code stamped on both the street and the geoInfo metadata.
   */
  private static final int DATATYPE_USER_DICTIONARY = 10;

  /**
   * Create the Data Provider.
   */
  public FIN_TabUDDataProvider()
  {
    m_tabDataProvider = new FIN_TabDataProvider();    
  }

  /**
   * @see com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider#getGeoInfoMetadata()
   */
  public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
  {
	// Metadata comes from FIN_TabDataProvider. The masks and vendor code are then overridden for
	// the user dictionary.
	MMJComplexDataFileMetadata metaData = m_tabDataProvider.getGeoInfoMetadata();
	metaData.setDataFileMasks(getGeoInfoDataFileMasks());  
	metaData.setVendorCode(DATATYPE_USER_DICTIONARY);
    return metaData;    
  }

  /**
   * Needs initialize to have run first, since m_dataBuilder is cast to FIN_StreetBuilder and the
   * base name is taken from m_geoInfoPathAndBaseName.
   */
  public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
  {
    if (m_GeoInfoSoundexIndexer == null) 
    {
      m_GeoInfoSoundexIndexer = new FIN_GeoInfoSoundexIndexer();
      ((FIN_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(m_geoInfoPathAndBaseName);
    }
    return m_GeoInfoSoundexIndexer;
  }

  public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException
  {
    // No post-info data is produced. m_postInfoDataHandler and the post-info masks are null as
    // well.
    return null;
  }
  /**
    * reads and initializes the properties
    *
    * @param processingProperties user specified properties
    * @throws DataCreationException if there is a problem.
    */
   public void initialize(Properties processingProperties ) throws DataCreationException {
	   // The handlers below are assigned after super.initialize, so these assignments are the ones
	   // left in effect.
	   super.initialize(processingProperties);  
		ExtendedCharacters extCharInf 
			= new ExtendedCharacters("com/zalberio/mapmarker/generic/soundex/FINExtenedeCharacter.properties");
		GenericSoundex soundex = new GenericSoundex("com/zalberio/mapmarker/generic/soundex/FINSoundex.properties",extCharInf);
	   // add FINLAND specific data construction parser.
		m_dataBuilder = new FIN_StreetBuilder();
	   m_post2sacDataHandler = new UDPost2SacDataHandler();
	   m_geo2sacDataHandler = new UDGeo2SacDataHandler();
	   m_postInfoDataHandler = null;
	   m_geoInfoDataHandler = new FIN_UDGeoInfoDataHandler();  
	   Constraints constraints = new Constraints();
	   // The converter shares the same post2sac, geo2sac and geoInfo handler instances; the casts
	   // require exactly these types. Collation uses the fi/FIN locale.
	   m_FINStreetRecordConverter =new FIN_UDStreetDataSourceRecordConvertor(processingProperties, (UDPost2SacDataHandler)m_post2sacDataHandler,(UDGeo2SacDataHandler)m_geo2sacDataHandler,soundex, new CollationKeyGenerator(new Locale("fi","FIN"),FIN_ScoringHelper.getCollationRules()),new FIN_DataConstructionParser(), constraints, (FIN_UDGeoInfoDataHandler)m_geoInfoDataHandler);
	   // create the EMEA_TabStreetDataHandler to read the street data.
	   String tempStreetFileFullName = StringUtilities.appendToPath(getStreetFilePath(),"street.tmp");
	   
	   	// Temporary street data goes to street.tmp under the street file path.
	   	m_streetDataHandler = new EMEA_TabStreetDataHandler(new TabFileDataSource(processingProperties), 
		           m_FINStreetRecordConverter, 
		           new FIN_IntermediateStreetDataFileFormatHandler(tempStreetFileFullName), 
		           new FIN_MMJStreetRecordComparator(),
		           new MMJSegmentComparer(), new InMemoryTempDataRecordHandler());

	   // If geoInfo_outputFilePath is missing, getProperty returns null and the base name begins
	   // with the text null.
	   String geoUDFilePath = processingProperties.getProperty("geoInfo_outputFilePath");
			
			// set the base file name for the geo info file (used later during the creation of 
			// different files in this class)
			m_geoInfoPathAndBaseName = geoUDFilePath + File.separator + "geoinfo";
	}
   
	/**
	* Does the work for processing streets.
	* 
	* @param createStatistics true if you wish to create statistics data
	* during this processing stage, otherwise false.
	*/
	public void processStreets(boolean createStatistics) throws DataCreationException {
		// The converter is closed even when street processing throws. Nulling it stops a later
		// call from closing it again.
		try {
		    super.processStreets(createStatistics);
		}finally {
			if (m_FINStreetRecordConverter != null) 
			{
				m_FINStreetRecordConverter.close();
				m_FINStreetRecordConverter = null;
			}
		}	
	}
   	   
	/**
	* Pre-processes the street data set and sets the geoInfo base name on the street builder.
	* 
	* @throws DataCreationException
	*/
	public void preProcessStreetDataSet() throws DataCreationException {
		// The base name is set after the base pre-processing. Both this and
		// getGeoInfoSoundexIndexer rely on m_dataBuilder from initialize.
		super.preProcessStreetDataSet();
		((EMEA_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(m_geoInfoPathAndBaseName);
	}	   

  /**
   * This method creates other data files, including the geoInfo index files.
   * @throws DataCreationException
   */
  public void createOtherFiles() throws DataCreationException
  {
	super.createOtherFiles();
    // GeoInfo indexes are built only after the base class has created its files.
    convertGeoInfoIndexFile();

  }

  /**
   * This method converts the temporary geoInfo index files into the exact match
   * and soundex index files for the GeoInfo list subset of street records.
   *
   * @throws DataCreationException if an error occurs creating the geo info index file.
   */
  private void convertGeoInfoIndexFile() throws DataCreationException
  {
    // processGeoInfo(false) is expected to leave the temporary .tdx file. It is converted to .jdx,
    // then deleted.
    processGeoInfo(false);
    IndexFileConvertor geoInfoStandardConvertor = getExactMatchGeoInfoIndexConvertor(m_geoInfoPathAndBaseName + ".tdx", m_geoInfoPathAndBaseName + ".jdx");
    if (geoInfoStandardConvertor != null)
    {
        try
        {
          DataCreationLogger.getLogger().logStatus("Creating geoInfo exact index file.");
          geoInfoStandardConvertor.convert();
          DataCreationLogger.getLogger().logStatus("Finished creating geoInfo exact index file.");
        }catch(DataCreationException e)
        {
          // Conversion failures are rethrown as code 400. The temporary file is then left in
          // place, because the delete below is skipped.
          throw new DataCreationException(400, e);
        }
    }

	// The .tdx file is removed even when no exact-match convertor was returned.
	deleteFile(m_geoInfoPathAndBaseName + ".tdx");
    // This local shadows the static field of the same name. Its value comes from the lazy getter.
    GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = getGeoInfoSoundexIndexer();
    if (m_GeoInfoSoundexIndexer != null)
    {
      DataCreationLogger.getLogger().logStatus("Creating temporary geoInfo soundex index file.");
      // Produces the temporary .tsx file from the geoInfo base name. It is converted to .sdx.
      m_GeoInfoSoundexIndexer.processGeoInfoFile(m_geoInfoPathAndBaseName);
      DataCreationLogger.getLogger().logStatus("Finished creating temporary geoInfo soundex index file.");

      IndexFileConvertor geoInfoSoundexConvertor = getSoundexGeoInfoIndexConvertor(m_geoInfoPathAndBaseName + ".tsx", m_geoInfoPathAndBaseName + ".sdx");
      if (geoInfoSoundexConvertor != null)
      {
          try
          {
            DataCreationLogger.getLogger().logStatus("Creating geoInfo soundex index file.");
            geoInfoSoundexConvertor.convert();
		  	// Deleted only after a successful conversion. On failure the .tsx file remains.
		  	deleteFile(m_geoInfoPathAndBaseName + ".tsx");
            DataCreationLogger.getLogger().logStatus("Finished creating soundex geoInfo index file.");
          }catch(DataCreationException e)
          {
            throw new DataCreationException(400, e);
          }
      }
      else
      {
      	// Without a convertor the temporary soundex file is still removed.
      	deleteFile(m_geoInfoPathAndBaseName + ".tsx");
      }
    }
  }

	/** 
	* @return the Finland string index file convertor for the geoInfo exact match index.
	*/
	public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String inputFileName, String outputFileName)  
	{
		// A new convertor is made on each call for the given input and output names.
		return new FIN_MiStringIndexFileConvertor(inputFileName, outputFileName);
	}

	/**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider#getPostInfoDataFileMasks()
     */
    public DataFileMasks getPostInfoDataFileMasks(){
        return null;
    }	
   
   /**
   * @see com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider#getGeoInfoDataFileMasks()
   */
   public DataFileMasks getGeoInfoDataFileMasks()
   {
   		// Returns empty masks, so no mask settings are applied to the geoInfo file.
   		return new DataFileMasks();
   }
/**
 * Street metadata from FIN_TabDataProvider, with the user-dictionary vendor code.
 */
public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException {
	MMJComplexDataFileMetadata metaData = m_tabDataProvider.getStreetMetadata();
	metaData.setVendorCode(DATATYPE_USER_DICTIONARY);
    return metaData;

}
}
