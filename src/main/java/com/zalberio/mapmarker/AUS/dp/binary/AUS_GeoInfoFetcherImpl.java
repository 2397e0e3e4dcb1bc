/*
 * Finds Australian area-level (geo info) candidates by overriding GeoInfoFetcherImpl's factory
 * hooks. The hooks supply the index type and file name, the helper that decodes stored data items,
 * and the candidate type. makeGeoInfoIndexKeys turns an address's area name 3 into a soundex index
 * key. The inner helper decodes each GenericDataItem into an AUS_GeoInfoRecord.
 * makeGeoInfoCandidate then copies that record's postcode onto the candidate it builds.
 * getGeoInfoCandidates takes the base class's list and copies it into a new output list.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This is the concrete class that crawls the indices built in the previous
 * pipeline steps for the area-level personality records (AUS_GeoInfoRecord(s)).
 * Will return AUS_InternalGeographicCandidate(s).
 *
 */
public class AUS_GeoInfoFetcherImpl extends GeoInfoFetcherImpl
{
   /**
    * One static soundex encoder is shared by every fetcher instance; it is used only to build
    * index keys from area name 3.
    */
   private static final Soundex m_soundex = new AUSLanguageSoundex();


   public AUS_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages) throws DataDictionaryIntializationException
   {
      super(dataPath, localSettings, localMessages);
   }

   protected IDataAccessHelper getDataAccessHelperType()
   {
      return new AUS_GeoInfoPreLoadedDataHelper();
   }

   protected IMapMarkerIndex getGeoInfoIndexType()
   {
      return new AUS_GeoInfoSoundexIndexFile();
   }

   protected String getGeoInfoIndexFileName()
   {
      return "geoinfo.sdx";
   }

   protected InternalGeographicCandidate makeInternalGeographicCandidate()
   {
      return new AUS_InternalGeographicCandidate();
   }

   protected ICandidate makeGeoInfoCandidate(GeoInfoRecord record)
   {
      // The casts below rely on makeInternalGeographicCandidate producing
      // AUS_InternalGeographicCandidate and on records coming from AUS_GeoInfoPreLoadedDataHelper
      // as AUS_GeoInfoRecord; any other type throws ClassCastException.
      ICandidate candidate = super.makeGeoInfoCandidate(record);
      
      // Setting the code.
      ((AUS_InternalGeographicCandidate) candidate).setCode(((AUS_GeoInfoRecord) record).getPostcode());
      
      return candidate;
   }

   protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints)
   {
      // Only area name 3 is used as a search key. A null name, or a name the soundex cannot
      // encode, yields an empty key array rather than null.
      String areaName3 = addr.getAreaName3();
      if(areaName3 != null) {
         ISoundexKey area3Key = m_soundex.getSoundex(areaName3);
         if(area3Key != null) {
            // The cast assumes AUSLanguageSoundex returns MiSoundexKey instances; exactly one key
            // is produced per address.
            return new MapMarkerIndexKey[] {new MiSoundexIndexKey((MiSoundexKey)area3Key)} ;
         }
      }
      return new MapMarkerIndexKey[0];
   }

   public List getGeoInfoCandidates(Address addr, IConstraints constraints) throws IOException,
                                                                                   LocalizationException,
                                                                                   MMJEDataCorruptedException
   {
      List candidates = super.getGeoInfoCandidates(addr, constraints);

      // When the base class returns null or an empty list, this method returns null, not an empty
      // list, so callers must check for null.
      List outList = null;
      if(candidates != null && candidates.size() > 0) {
         outList = new ArrayList(candidates.size());

         Iterator it = candidates.iterator();
         while(it.hasNext()) {
            // Every candidate is currently copied unchanged, so outList holds the same elements in
            // the same order as the base list.
            AUS_InternalGeographicCandidate candidate = (AUS_InternalGeographicCandidate) it.next();

            // Do anything here to select 'good' candidate, only adding those
            // that should be allowed to the output
            // e.g. select only the candidates with a certain confidence
            // only add them to the output.
            outList.add(candidate);
         }
      }

      return outList;
   }

   /**
    * Decodes raw data-file items into AUS_GeoInfoRecord objects, using a GeoInfoDataItem for each
    * item and complex metadata for the file.
    */
   private class AUS_GeoInfoPreLoadedDataHelper implements IDataAccessHelper
   {
      public IDataFileDataItem getDataItemType()
      {
         return new GeoInfoDataItem();
      }

      public MMJDataFileMetadata getMetadataType()
      {
         return new MMJComplexDataFileMetadata();
      }

      /**
       * Each field is set only when the item holds it, so absent fields keep the record's
       * defaults, for example state number 0 and postcode null.
       */
      public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException
      {
         AUS_GeoInfoRecord record = new AUS_GeoInfoRecord();

         // The cast assumes the item was created by getDataItemType above, which returns a
         // GeoInfoDataItem.
         GenericDataItem genericItem = (GenericDataItem)item;
         // Population Fields
         // State number
         if(genericItem.hasByte(AUS_InternalCandidateConstants.GEOINFO_BYTE_STATE_NUMBER)) {
            byte stateNumber = GenericDataItemAccessor.getDataByte(AUS_InternalCandidateConstants.GEOINFO_BYTE_STATE_NUMBER, genericItem);
            record.setStateNumber(stateNumber);
         }

         // Postcode
         if(genericItem.hasString(AUS_InternalCandidateConstants.GEOINFO_STRING_POSTCODE)) {
            record.setPostcode(GenericDataItemAccessor.getDataString(AUS_InternalCandidateConstants.GEOINFO_STRING_POSTCODE, genericItem));
         }

         // Area 1
         if(genericItem.hasString(0)) {
            record.setAreaName1(GenericDataItemAccessor.getDataString(0, genericItem));
         }

         // Area 2
         if(genericItem.hasString(1)) {
            record.setAreaName2(GenericDataItemAccessor.getDataString(1, genericItem));
         }

         // Area 3
         if(genericItem.hasString(2)) {
            record.setAreaName3(GenericDataItemAccessor.getDataString(2, genericItem));
         }

         // Area 3 alternates, separated by ';'
         if(genericItem.hasString(6)) {

            String alternates = GenericDataItemAccessor.getDataString(6, genericItem);
            // For example, "Kew; Kew East" splits into "Kew" and " Kew East", and trimming gives
            // "Kew" and "Kew East". String.split also drops trailing empty pieces, so "Kew;"
            // yields one entry.
            String[] alternatesArray = alternates.split(";");
            for(int i = 0; i < alternatesArray.length; i++)
            {
               alternatesArray[i] = alternatesArray[i].trim();
            }
            record.setAreaName3Alternates(alternatesArray);
         }

         // Point
         if(genericItem.hasLong(0)) {
            long xCoord = GenericDataItemAccessor.getDataLong(0, genericItem);
            if(genericItem.hasLong(1)) {
               long yCoord = GenericDataItemAccessor.getDataLong(1, genericItem);
               // Stored coordinates are scaled integers. For example, xCoord 1512093000 with an X
               // power of 7 gives 151.2093. A point is created only when both the X and Y longs
               // are present.
               DirectPosition pnt = new DirectPosition(xCoord/Math.pow(10, metadata.getXPow10()), yCoord/Math.pow(10, metadata.getYPow10()));
               record.setPoint(pnt);
               // Precision is read only when a point was built, so a record without coordinates
               // never carries a precision.
               if(genericItem.hasByte(0)) {
                  record.setPrecision(GenericDataItemAccessor.getDataByte(0,genericItem));
               }
            }
         }
         return record;
      }
   }
}
