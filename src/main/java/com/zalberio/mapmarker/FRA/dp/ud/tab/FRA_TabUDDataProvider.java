/*
 * Configures the French user-dictionary street build from a tab-file source. initialize fills the
 * inherited handler fields with FRA_StreetBuilder, user-dictionary post and geo lookup handlers,
 * and a street data handler that reads the tab source, converts each record with a
 * FRAFrenchSoundex and a French-locale collation key generator, and stages output in an
 * intermediate streets.tmp file. getStreetMetadata builds the street metadata once, stamps it with
 * the vendor code, and reuses it afterwards. createAlt writes into the output path that initialize
 * captured, so initialize must run before it.
 */
package com.zalberio.mapmarker.FRA.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.FRA.dp.FRA_DataConstructionParser;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_MMJAltFileCreatorRunner;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_MMJStreetRecordComparator;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_MetadataBuilder;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_StreetBuilder;
import com.zalberio.mapmarker.FRA.dp.ud.FRA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * A template/base for UD data providers that use a tab file
 * spatial match source.
 */
public class FRA_TabUDDataProvider
   extends AbstractUDDataProvider
{
   /**
    * Built on the first call to getStreetMetadata and never reset, so every later call returns
    * this same object with its vendor code already set.
    */
   private MMJComplexDataFileMetadata m_streetMetadata = null;
   private String m_udPath;
   /**
    * Stamped as the vendor code on the metadata built in getStreetMetadata.
    */
   private final static int DATATYPE_USER_DICTIONARY = 10;

   /**
    * Get the metadata object that is associated with the data type that
    * this data provider object creates.
    *
    * @return the <code>MMJComplexDataFileMetadata</code> object.
    */
   public MMJComplexDataFileMetadata getStreetMetadata()
   {
      if(m_streetMetadata == null)
      {
         m_streetMetadata = FRA_MetadataBuilder.buildMetadata();
         m_streetMetadata.setVendorCode(DATATYPE_USER_DICTIONARY);
      }
      return m_streetMetadata;
   }

   /**
    * Initialize the components of this data provider.
    *
    * @param processingProperties  property bag for configuring the
    *                              components of this data provider.
    */
   public void initialize(Properties processingProperties)
      throws DataCreationException
   {
      // The base initialization runs before the assignments below, so the handlers assigned here
      // are the ones left in the inherited fields.
      super.initialize(processingProperties);
      m_dataBuilder = new FRA_StreetBuilder();      
      m_post2sacDataHandler = new UDPost2SacDataHandler();
      m_geo2sacDataHandler = new UDGeo2SacDataHandler();
      // No post-info or geo-info handler is used; the null geo-info field is still cast and passed
      // to the convertor below, which a cast of null permits.
      m_postInfoDataHandler = null;
      m_geoInfoDataHandler = null;

      // Kept for createAlt; the same property also places streets.tmp below.
      m_udPath = processingProperties.getProperty("street_outputFilePath");
      Constraints constraints = new Constraints();      
      // The convertor gets the very post and geo handler objects stored in the fields, so it and
      // the base class work on the same instances.
      FRA_UDStreetDataSourceRecordConvertor convertor = new FRA_UDStreetDataSourceRecordConvertor(
         processingProperties,
         (UDPost2SacDataHandler) m_post2sacDataHandler,
         (UDGeo2SacDataHandler) m_geo2sacDataHandler,         
         new FRAFrenchSoundex(),
         new CollationKeyGenerator(new Locale("fr", "FRA"), FRA_ScoringHelper.getCollationRules()), 
         new FRA_DataConstructionParser(),
         constraints,
         (FRA_UDGeoInfoDataHandler) m_geoInfoDataHandler);

      // Records flow from the tab source through the convertor into streets.tmp under
      // street_outputFilePath, with the street record comparator, segment comparer and an
      // in-memory temp record handler passed alongside.
      m_streetDataHandler = new TabStreetDataHandler(
         new TabFileDataSource(processingProperties),
         convertor,
         new IntermediateStreetDataFileFormatHandler(
            StringUtilities.appendToPath(
              processingProperties.getProperty("street_outputFilePath"),
              "streets.tmp")),
              new FRA_MMJStreetRecordComparator(),
            new MMJSegmentComparer(),
            new InMemoryTempDataRecordHandler());
   }

   protected void createAlt() throws DataCreationException
   {
      FRA_MMJAltFileCreatorRunner AltCreator = new FRA_MMJAltFileCreatorRunner(); 
      try
      {
          // m_udPath comes from initialize and is still null if initialize has not run.
          AltCreator.createFile(m_udPath);
      }
      catch (IOException ioEx) 
      {
          // The IOException is logged, then rethrown as a DataCreationException tagged
          // STREET_ALT_FILE with the original as cause, so callers handle only
          // DataCreationException.
          DataCreationLogger.getLogger().logStatus("Error creating alt.mmj: ");
          throw new DataCreationException(DataCreationException.STREET_ALT_FILE, ioEx);
      }
      
   }
}
