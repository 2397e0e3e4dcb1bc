/*
 * Builds FRA street and segment records on top of the generic street builder, and links each
 * segment side to a geoinfo record when one exists. initGeoInfoExactLookupIndex must run first to
 * open the geoinfo index; without it m_geoIndex stays null and every segment falls through to name
 * standardization. For each segment, the left and right area names plus postal code are joined
 * into an upper-case key and looked up in that index. A found offset is stored as a long on the
 * segment, and the area strings it covers are removed. If either side has no geoinfo, the
 * remaining area strings are kept as original names, standardized, and postal codes are turned
 * into ints. Keys that could not be found are gathered in one static set shared by every builder
 * instance.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.dp.binary.index.FRA_GeoInfoIndexFile;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class FRA_StreetBuilder extends GenericStreetBuilder
{
   /**
    * Null until initGeoInfoExactLookupIndex runs, and populateLocalSegmentInfo skips all geoinfo
    * lookups while it is null.
    */
   protected FRA_GeoInfoIndexFile   m_geoIndex;
   
   // helper used to populate geo info
   private FRA_GeoInfoPreLoadedDataHelper m_geoInfoHelper = new FRA_GeoInfoPreLoadedDataHelper();
   
   // keys of area name combinations that were not found in the geoinfo index
   private static Set<String> m_missingGeoInfoKeys = new HashSet<String>();

   /**
    * Opens geoinfo.jdx inside dataSetPath. An IOException is logged in full and rethrown
    * unchecked, so the data build stops instead of carrying on without lookups.
    */
   public void initGeoInfoExactLookupIndex(String dataSetPath)
   {
      try
      {
         m_geoIndex = new FRA_GeoInfoIndexFile();
         m_geoIndex.open(StringUtilities.appendToPath(dataSetPath, "geoinfo.jdx"));
      }
      catch (IOException IOEx)
      {
         DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open geoinfo files.");
         DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
         DataCreationLogger.getLogger().logStackTrace(IOEx);
         // Wrapped as a RuntimeException because this method declares no checked exceptions.
         throw new RuntimeException("ERROR: Unable to open geoinfo files.", IOEx);
      }
   }

   /**
    * Populate the local street information for a record using the base
    *  implementation, then remove the string field at index 3 from the street.
    *
    * @param record The MultiSegmentStreet to store the data in.
    * @param streetItem The IDataFileDataItem containing the street information.
    * @param md The MMJComplexDataFileMetadata containing information about the data
    *             file schema.
    * @throws DataCreationException thrown if there's a data creation error.
    */
   @Override
   protected void populateLocalStreetInfo( 
      MultiSegmentStreet record, 
      IDataFileDataItem streetItem,
      MMJComplexDataFileMetadata md )
      throws DataCreationException
   {
      // The base class fills the record first, so the removal below acts on the street after
      // generic population.
      super.populateLocalStreetInfo( record, streetItem, md );

      GenericStreet street = (GenericStreet)streetItem;
      
      //if street has string field at index 3, remove it
      try
      {
         // The hasString check means removeString runs only when field 3 is actually present.
         if ( street.hasString( 3 ) )
         {
            street.removeString( 3 );
         }
      }
      catch (MMJETypeArraySizeExceededException e)
      {
         // The failure is logged but not rethrown, so the street carries on through the build.
         DataCreationLogger.getLogger().logInternalError("Unable to remove GenericField4 from data item: "+street);
      }
   }

   /**
    * Populate the local geoinfo information for a record by delegating
    * to the pre-loaded data helper.
    *
    * @param record The GeoInfoRecord to store the data in.
    * @param geoInfoItem The IDataFileDataItem containing the geoInfo information.
    * @param md The MMJComplexDataFileMetadata containing information about the data
    *             file schema and the geoInfo type.
    * @throws DataCreationException thrown if there's a data creation error.
    */
   protected void populateLocalGeoInfo( 
      GeoInfoRecord record, 
      IDataFileDataItem geoInfoItem,
      MMJComplexDataFileMetadata md)
      throws DataCreationException
   {
      // All geoinfo population goes to the helper; this builder adds nothing of its own here.
      m_geoInfoHelper.populateLocalGeoInfo(record, geoInfoItem, md);      
   }
   
   protected void populateLocalSegmentInfo(
      MMJSegmentRecord segmentRecord,
      IDataFileDataItem segmentItem,
      MMJComplexDataFileMetadata md )
      throws DataCreationException
   {
      // The cast assumes the segment item is a GenericSegment; any other type throws
      // ClassCastException.
      GenericSegment segment = (GenericSegment)segmentItem;

      try
      {
         //get the left/right area names
         boolean hasLeftGeoinfo = false;
         // Standardization is skipped only when both flags end up true, meaning both sides were
         // linked to geoinfo.
         boolean hasRightGeoinfo = false;
         if (m_geoIndex != null)
         {
            // Parts are joined without separators and null parts are skipped. For example, left
            // names "Paris", null, null, null with postal code "75001" give the key "PARIS75001".
            String leftAreaNames = buildAreaNameString(segmentRecord, true);
            String rightAreaNames = buildAreaNameString(segmentRecord, false);

            // The left-side result is fetched once and reused by both branches below.
            MapMarkerIndexSingleValue val = (MapMarkerIndexSingleValue) m_geoIndex.search(new MiStringIndexKey(leftAreaNames));

            // Both keys are already upper-cased, so this is an exact match. When both sides match,
            // one offset serves both sides.
            if (leftAreaNames.equalsIgnoreCase(rightAreaNames))
            {
               // An offset of 0 is not treated as a link. It goes to the error log below rather
               // than into the missing-key set.
               if (val != null && val.getOffset() != 0)
               {
                  segment.putLong(0, val.getOffset());//same geoInfoID on left and right side
                  // The shared area fields 12 and 14–17 are dropped, because the geoinfo record
                  // now carries those names for both sides.
                  removeCommonAreaStrings(segment);
                  hasRightGeoinfo = true;
                  hasLeftGeoinfo = true;
               }
               else if (val == null)
               {
                  // An all-null side gives an empty key. That key is neither linked nor recorded
                  // as missing.
                  if (!StringUtilities.isEmpty(leftAreaNames))
                  {
                     // The set drops duplicate entries. Each entry lists the raw parts in
                     // brackets, so a missing key can be traced back to its names.
                     m_missingGeoInfoKeys.add(leftAreaNames + " (" + segmentRecord.getLeftAreaName1() + ","+segmentRecord.getLeftAreaName2()+","+segmentRecord.getLeftAreaName3()+","+segmentRecord.getLeftAreaName4()+","+segmentRecord.getLeftPostalCode1()+")");
                  }
               }
               else
               {
                  DataCreationLogger.getLogger().logInternalError( "\n\nERROR: Unable to get offset for geoinfo record with key: " + leftAreaNames + " (" + segmentRecord.getLeftAreaName1() + ","+segmentRecord.getLeftAreaName2()+","+segmentRecord.getLeftAreaName3()+","+segmentRecord.getLeftAreaName4()+","+segmentRecord.getLeftPostalCode1()+")");
               }
            }
            else
            {
               //get left side info
               if (val != null && val.getOffset() != 0)
               {
                  // The left offset goes to long field 32 and the right offset to long field 33,
                  // unlike the shared case, which uses field 0.
                  segment.putLong( 32, val.getOffset() );
                  removeLeftAreaStrings(segment);
                  hasLeftGeoinfo = true;
               }
               else if (val == null)
               {
                  if (!StringUtilities.isEmpty(leftAreaNames))
                  {
                     m_missingGeoInfoKeys.add(leftAreaNames + " (" + segmentRecord.getLeftAreaName1() + ","+segmentRecord.getLeftAreaName2()+","+segmentRecord.getLeftAreaName3()+","+segmentRecord.getLeftAreaName4()+","+segmentRecord.getLeftPostalCode1()+")");
                  }
               }
               else
               {
                  DataCreationLogger.getLogger().logInternalError( "\n\nERROR: Unable to get offset for geoinfo record with key: " + leftAreaNames + " (" + segmentRecord.getLeftAreaName1() + ","+segmentRecord.getLeftAreaName2()+","+segmentRecord.getLeftAreaName3()+","+segmentRecord.getLeftAreaName4()+","+segmentRecord.getLeftPostalCode1()+")");
               }
               
               // The right key differs from the left, so it needs its own lookup.
               val = (MapMarkerIndexSingleValue) m_geoIndex.search(new MiStringIndexKey(rightAreaNames));
               //get right side info
               if (val != null && val.getOffset() != 0)
               {
                  segment.putLong( 33, val.getOffset() );
                  removeRightAreaStrings(segment);
                  hasRightGeoinfo = true;
               }
               else if (val == null)
               {
                  if (!StringUtilities.isEmpty(rightAreaNames))
                  {
                     m_missingGeoInfoKeys.add(rightAreaNames + " (" + segmentRecord.getRightAreaName1() + ","+segmentRecord.getRightAreaName2()+","+segmentRecord.getRightAreaName3()+","+segmentRecord.getRightAreaName4()+","+segmentRecord.getRightPostalCode1()+")");
                  }
               }
               else
               {
                  DataCreationLogger.getLogger().logInternalError( "\n\nUnable to get offset for geoinfo record with key: " + rightAreaNames + " (" + segmentRecord.getRightAreaName1() + ","+segmentRecord.getRightAreaName2()+","+segmentRecord.getRightAreaName3()+","+segmentRecord.getRightAreaName4()+","+segmentRecord.getRightPostalCode1()+")" );
               }
            }
         }

         // This runs when either side lacks geoinfo. It standardizes whatever area strings the
         // removal steps above left behind.
         if (!hasLeftGeoinfo || !hasRightGeoinfo)
         {
            setOriginalNameAndStandardize(segment);
         }

      }
      catch (MMJETypeArraySizeExceededException e)
      {
         DataCreationLogger.getLogger().logInternalError( "Unable to populate segment data." );
         DataCreationLogger.getLogger().logInternalError( e.getMessage() );
         DataCreationLogger.getLogger().logStackTrace( e );
         // Array-size failures are rethrown as a segment-level DataCreationException, so the
         // caller sees one exception type.
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
      }
      catch (IOException e)
      {
         DataCreationLogger.getLogger().logInternalError( "Problem building generic segment.  Unable to lookup areaName in geoinfo." );
         DataCreationLogger.getLogger().logStackTrace( e );
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
      }
   }
   
   /**
    * Used only when both sides share one geoinfo record. It drops the shared area fields 12 and
    * 14–17 outright.
    */
   private void removeCommonAreaStrings(GenericSegment segment) throws MMJETypeArraySizeExceededException
   {
      removeAreaName(segment, 14);
      removeAreaName(segment, 15);
      removeAreaName(segment, 16);
      removeAreaName(segment, 17);
      removeAreaName(segment, 12);
   }

   /**
    * The left side is now covered by geoinfo. For each pair, a value in a shared field (14, 15,
    * 16, 17, 12) is moved into a side-specific field (5, 7, 9, 11, 1) so it is kept. When the
    * shared field is empty, the other field of the pair (4, 6, 8, 10, 0) is removed instead.
    * removeRightAreaStrings does the same with the pair fields swapped.
    */
   private void removeLeftAreaStrings(GenericSegment segment) throws MMJETypeArraySizeExceededException
   {
      String shared = removeAreaName(segment, 14);
      if (shared != null)
      {
         segment.putString(5, shared);
      }
      else
      {
         removeAreaName(segment, 4);
      }
      shared = removeAreaName(segment, 15);
      if (shared != null)
      {
         segment.putString(7, shared);
      }
      else
      {
         removeAreaName(segment, 6);
      }
      shared = removeAreaName(segment, 16);
      if (shared != null)
      {
         segment.putString(9, shared);
      }
      else
      {
         removeAreaName(segment, 8);
      }
      shared = removeAreaName(segment, 17);
      if (shared != null)
      {
         segment.putString(11, shared);
      }
      else
      {
         removeAreaName(segment, 10);
      }
      shared = removeAreaName(segment, 12);
      if (shared != null)
      {
         segment.putString(1, shared);
      }
      else
      {
         removeAreaName(segment, 0);
      }
   }

   /**
    * This mirrors removeLeftAreaStrings. A shared value moves to 4, 6, 8, 10 or 0, otherwise 5, 7,
    * 9, 11 or 1 is removed.
    */
   private void removeRightAreaStrings(GenericSegment segment) throws MMJETypeArraySizeExceededException
   {
      String shared = removeAreaName(segment, 14);
      if (shared != null)
      {
         segment.putString(4, shared);
      }
      else
      {
         removeAreaName(segment, 5);
      }
      shared = removeAreaName(segment, 15);
      if (shared != null)
      {
         segment.putString(6, shared);
      }
      else
      {
         removeAreaName(segment, 7);
      }
      shared = removeAreaName(segment, 16);
      if (shared != null)
      {
         segment.putString(8, shared);
      }
      else
      {
         removeAreaName(segment, 9);
      }
      shared = removeAreaName(segment, 17);
      if (shared != null)
      {
         segment.putString(10, shared);
      }
      else
      {
         removeAreaName(segment, 11);
      }
      shared = removeAreaName(segment, 12);
      if (shared != null)
      {
         segment.putString(0, shared);
      }
      else
      {
         removeAreaName(segment, 1);
      }
   }

   /**
    * Returns the removed string, or null when the field was absent. Callers use the null to decide
    * which other field to drop.
    */
   private String removeAreaName(GenericSegment segment, int field) throws MMJETypeArraySizeExceededException
   {
      if (segment.hasString(field))
      {
         return segment.removeString(field);
      }
      
      return null;
   }
   
   /**
    * Each area field's raw text is copied to its own original-name string field, 32 to 43, before
    * it is standardized. For example, field 4's text goes to 36. Postal code strings 12, 0 and 1
    * then become ints in int fields 32, 33 and 34, written with putInt rather than putString.
    */
   private void setOriginalNameAndStandardize(GenericSegment segment) throws MMJETypeArraySizeExceededException 
   {
      setOriginalNameAndStandardize( segment, 14, 32 );
      setOriginalNameAndStandardize( segment, 4, 36 );
      setOriginalNameAndStandardize( segment, 5, 40 );

      setOriginalNameAndStandardize( segment, 15, 33 );
      setOriginalNameAndStandardize( segment, 6, 37 );
      setOriginalNameAndStandardize( segment, 7, 41 );

      setOriginalNameAndStandardize( segment, 16, 34 );
      setOriginalNameAndStandardize( segment, 8, 38 );
      setOriginalNameAndStandardize( segment, 9, 42 );

      setOriginalNameAndStandardize( segment, 17, 35 );
      setOriginalNameAndStandardize( segment, 10, 39 );
      setOriginalNameAndStandardize( segment, 11, 43 );

      storePostCodeAsInt( segment, 12, 32 );
      storePostCodeAsInt( segment, 0, 33 );
      storePostCodeAsInt( segment, 1, 34 );
   }

   /**
    * The value is copied before it is overwritten, so the unstandardized text is kept. An absent
    * field is left as it is.
    */
   private void setOriginalNameAndStandardize(GenericSegment segment, int actualField, int originalNameField) throws MMJETypeArraySizeExceededException 
   {
      if (segment.hasString(actualField))
      {
         String areaname = segment.getString(actualField);
         segment.putString(originalNameField, areaname);
         areaname = FRA_Standardizer.standardizeAreaName(areaname);
         segment.putString(actualField, areaname);
      }
   }
   
   /**
    * The string is removed and stored as an int, so leading zeros are lost: "01000" becomes 1000.
    * Text that is not a number throws NumberFormatException, which is unchecked and not caught by
    * populateLocalSegmentInfo.
    */
   private void storePostCodeAsInt(GenericSegment segment, int stringField, int intField) throws MMJETypeArraySizeExceededException
   {
      if (segment.hasString(stringField))
      {
         String postcode = segment.removeString(stringField);
         segment.putInt(intField, Integer.parseInt(postcode));    
      }
   }
   
   /**
    * Returns "" when every part is null. The result is upper-cased so keys match regardless of
    * case.
    */
   private String buildAreaNameString(MMJSegmentRecord record, boolean isLeft)
   {
      StringBuilder sb = new StringBuilder();
      String tmp = isLeft ? record.getLeftAreaName1() : record.getRightAreaName1();
      if (tmp != null)
         sb.append(tmp);
      
      tmp = isLeft ? record.getLeftAreaName2() : record.getRightAreaName2();
      if (tmp != null)
         sb.append(tmp);

      tmp = isLeft ? record.getLeftAreaName3() : record.getRightAreaName3();
      if (tmp != null)
         sb.append(tmp);

      tmp = isLeft ? record.getLeftAreaName4() : record.getRightAreaName4();
      if (tmp != null)
         sb.append(tmp);

      tmp = isLeft ? record.getLeftPostalCode1() : record.getRightPostalCode1();
      if (tmp != null)
         sb.append( tmp );

      return sb.toString().toUpperCase();
   }
   
   /**
    * Returns the live static set itself, not a copy. It holds missing keys from every builder
    * instance, and nothing in this class clears it.
    */
   public static Set<String> getMissingGeoInfoKeys()
   {
      return m_missingGeoInfoKeys;
   }
}
