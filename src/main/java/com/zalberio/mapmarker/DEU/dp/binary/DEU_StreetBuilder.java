/*
 * Turns parsed German street, segment and geoinfo records into binary data items, adding
 * German-specific fields on top of what the EMEA base builder already writes. Streets receive the
 * separator characters and common term taken from the address's additional fields. Segments
 * receive postal codes and area names, stored once when both sides share a value and per side
 * otherwise. Area name 3 is resolved through the geoinfo index held in m_geoIndex, which
 * setGeoInfoBaseName must load first; a system dictionary then stores a geoinfo record offset, and
 * a user dictionary or an unresolved name stores the area name 3 text. When several geoinfo
 * records share one key, the one whose area names 3, 2 and 1 match by German soundex key is
 * chosen.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.dp.DEU_GeoinfoDependentHandler;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_StreetBuilder;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * DEU street builder
 */
public class DEU_StreetBuilder extends EMEA_StreetBuilder 
{
    /**
     * Marks which side of a segment an area name 3 belongs to; the three instances are compared by
     * identity in handleGeoInfoOffsetAndGenericAn3, so no other instances can be made outside this
     * class.
     */
    private static final class SideType
    {
        private static final SideType LEFT_SIDE =  new SideType("left");
        private static final SideType RIGHT_SIDE =  new SideType("right");
        private static final SideType BOTH_SIDE =  new SideType("both");
        
        /**
         * Returned by toString; the comparisons in this class use the instance, not this name.
         */
        private String m_name;
        
        private SideType(final String typeName)
        {
            m_name = typeName;
        }
        
        @Override
        public String toString()
        {
            return m_name;
        }
    }
    /**
     * Passed to the geoinfo handler when the geoinfo fetcher is loaded in setGeoInfoBaseName.
     */
    private boolean m_isAPDictionary = false;
    
    /**
     * Built from the data creation properties in the constructor; it supplies the geoinfo index
     * for m_geoIndex and fetches geoinfo records when one key has several offsets.
     */
    private DEU_GeoinfoDependentHandler m_geoinfoHandler;
    
    /**
     * Constructor
     */
    public DEU_StreetBuilder(final Properties datacreationProperties,final boolean isAPDictioanry)
    {
      m_isAPDictionary = isAPDictioanry;
      m_geoinfoHandler = new DEU_GeoinfoDependentHandler(datacreationProperties);
    }

    /**
     * <code>buildStreetFromRecord</code> method
     * This method creates a MMJ street dataobject from the given MMJ
     * SIF data and adds in any metadata that is required.
     * @param record a <code>MultiSegmentStreet</code> value
     * @param metadata a <code>MMJComplexDataFileMetadata</code> value
     * @return an <code>IDataFileDataItem</code> value
     * @exception DataCreationException if an error occurs
     */
    @Override
    public IDataFileDataItem buildStreetFromRecord(MultiSegmentStreet record, MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        // The base class builds the street first; this method only adds the German fields to the
        // result, so the cast requires the base builder to return a GenericStreet.
        GenericStreet street =  (GenericStreet)super.buildStreetFromRecord(record, metadata);
        Address address = record.getAddress();
        // Copy the pre separator, post separator and common term held in the address's additional fields onto the street.
        if (address.hasAdditionalFields())
        {
            try
            {
              String preSeperator = (String)address.getAdditionalFields().get(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR);
              // Only a one-character value is stored, because the slot takes a char; a null, empty
              // or longer value is ignored.
              if (preSeperator != null && preSeperator.length() == 1)
              {
                  street.putChar(32, preSeperator.charAt(0));
              }
              String postSeperator = (String)address.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR);
              if (postSeperator != null && postSeperator.length() == 1)
              {
                street.putChar(33, postSeperator.charAt(0));
              }
              // Unlike the separators, the common term is stored whatever its length, so an empty
              // string is written too.
              String commanterm = (String)address.getAdditionalFields().get("input_street_commonterm");
              if(commanterm != null) 
              {
                street.putString(34,commanterm);
              }
          } catch (MMJETypeArraySizeExceededException MMJETASEEx) 
          {
                DataCreationLogger.getLogger().logInternalError("Unable to add to the street.");
                DataCreationLogger.getLogger().logInternalError("Attempting to add: " + address.toString());
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                // A full field array ends the whole process with status 1 instead of raising a
                // DataCreationException to the caller.
                System.exit(1);
          }
        }
        return street;
    }
    
    /**
     * This method copies all the fields from the DEU_GeoInfoRecord to a
     * EMEA_GeoInfoDataItem.
     */
    @Override
    public IDataFileDataItem buildGeoInfoFromRecord(GeoInfoRecord record, MMJComplexDataFileMetadata metadata)
                                                                                                             throws DataCreationException 
    {
        // The postcode is added after the base class has filled the item; the cast on the next
        // line requires the record to be an EMEA_GeoInfoRecord or it throws ClassCastException.
        GeoInfoDataItem item = (GeoInfoDataItem)super.buildGeoInfoFromRecord(record, metadata);
        try {
            final String postcode = ((EMEA_GeoInfoRecord)record).getPostCode();
            if(postcode != null) 
            {
                item.putString(33, postcode);
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx) 
        {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to set the code in the DEU_GeoInfoRecord.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            System.exit(1);
        }
        return item;
    }
    
   @Override
   protected IDataFileDataItem buildSegmentFromRecord(MMJSegmentRecord segmentRecord, MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        // A fresh segment object from the base builder is filled field by field below; points and
        // ranges are added only after all attribute fields are written.
        GenericSegment segment = (GenericSegment)getSegmentDataObject();


        try
        {
      		// Postal Code
            final String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
            final String rightPostalCode1 = segmentRecord.getRightPostalCode1();
            // When both sides carry the same postal code it is written once to a shared slot;
            // otherwise each non-null side goes to its own slot, and a null on one side leaves
            // that side empty.
            if (leftPostalCode1 != null && rightPostalCode1 != null && leftPostalCode1.equals(rightPostalCode1))
            {
              if(StringUtilities.isNumeric(leftPostalCode1))
              {
                final int postVal = Integer.parseInt(leftPostalCode1);
                // Values from -32767 to 32766 are stored as a short and anything else as an int;
                // for example "10115" becomes short 10115, while "99999" is stored as an int.
                if(postVal < 32767 && postVal > - 32768)
                {
                  segment.putShort(32, (short)postVal);
                }
                else
                {
                  segment.putInt(32, postVal);
                }
              }
              else
              {
                // A non-numeric code such as "D-10" is kept as text in the shared string slot
                // instead of a number slot.
                segment.putString(12, leftPostalCode1);
              }
            }
            else
            {
              if (leftPostalCode1 != null)
              {
                if(StringUtilities.isNumeric(leftPostalCode1))
                {
                  final int postVal = Integer.parseInt(leftPostalCode1);
                  if(postVal < 32767 && postVal > - 32768)
                  {
                    segment.putShort(33, (short)postVal);
                  }
                  else
                  {
                    segment.putInt(33, postVal);
                  }
                }
                else
                {
                  segment.putString(0, leftPostalCode1);
                }
              }

              if (rightPostalCode1 != null)
              {
                if(StringUtilities.isNumeric(rightPostalCode1))
                {
                  final int postVal = Integer.parseInt(rightPostalCode1);
                  if(postVal < 32767 && postVal > - 32768)
                  {
                    segment.putShort(34, (short)postVal);
                  }
                  else
                  {
                    segment.putInt(34, postVal);
                  }
                }
                else
                {
                  segment.putString(1, rightPostalCode1);
                }
              }
            }

            //Area name 1
            final String leftAreaName1 = segmentRecord.getLeftAreaName1();
            final String rightAreaName1 = segmentRecord.getRightAreaName1();
            // The comparison is exact and case-sensitive, so "Mitte" and "MITTE" are stored as two
            // separate side values.
            if (leftAreaName1 != null && rightAreaName1 != null && leftAreaName1.equals(rightAreaName1))
            {
              segment.putString(14, leftAreaName1);
            }
            else
            {
              if (leftAreaName1 != null)
              {
                segment.putString(4, leftAreaName1);
              }
              if (rightAreaName1 != null)
              {
                segment.putString(5, rightAreaName1);
              }
            }

            //Area name 2
            final String leftAreaName2 = segmentRecord.getLeftAreaName2();
            final String rightAreaName2 = segmentRecord.getRightAreaName2();
            if (leftAreaName2 != null && rightAreaName2 != null && leftAreaName2.equals(rightAreaName2))
            {
              segment.putString(15, leftAreaName2);
            }
            else
            {
              if (leftAreaName2 != null)
              {
                segment.putString(6, leftAreaName2);
              }
              if (rightAreaName2 != null)
              {
                segment.putString(7, rightAreaName2);
              }
            }


            // Area name 4
            final String leftAreaName4 = segmentRecord.getLeftAreaName4();
            final String rightAreaName4 = segmentRecord.getRightAreaName4();
            if (leftAreaName4 != null && rightAreaName4 != null && leftAreaName4.equals(rightAreaName4))
            {
              segment.putString(17, leftAreaName4);
            }
            else
            {
              if (leftAreaName4 != null)
              {
                segment.putString(10, leftAreaName4);
              }
              if (rightAreaName4 != null)
              {
                segment.putString(11, rightAreaName4);
              }
            }


            // area name 3
            final String leftAreaName3 = segmentRecord.getLeftAreaName3();
            final String rightAreaName3 = segmentRecord.getRightAreaName3();
            // Area name 3 is not copied directly like the other area names; when a geoinfo index
            // is loaded it is resolved through that index, and when none is loaded the
            // user-dictionary block below may store it as text.
            if (leftAreaName3 != null && rightAreaName3 != null)
            {
                if (m_geoIndex != null) 
                {
                    // Both sides share one lookup only when area name 3 matches ignoring case and
                    // the postal codes match as well; otherwise each side's text is written to its
                    // own slot with no index lookup.
                    if (leftAreaName3.equalsIgnoreCase(rightAreaName3) && this.isLeftRightPostalCode1Same(leftPostalCode1, rightPostalCode1))
                    {
                       this.handleGeoInfoOffsetAndGenericAn3(segment, leftAreaName1 , leftAreaName2, leftAreaName3, leftAreaName4, leftPostalCode1, SideType.BOTH_SIDE, metadata);
                    }
                    else
                    {
                        if (leftAreaName3 != null) 
                        {
                            segment.putString(8, leftAreaName3);
                        }
                        if (rightAreaName3 != null) 
                        {
                            segment.putString(9, rightAreaName3);
                        }
                    }
                }
            }
            else
            {
                // With only one side present, the lookup uses that side's own area names 1, 2 and
                // 4 and postal code, so the left and right results are independent.
                if (leftAreaName3 != null && m_geoIndex != null) {
                    this.handleGeoInfoOffsetAndGenericAn3(segment, leftAreaName1 , leftAreaName2, leftAreaName3, leftAreaName4, leftPostalCode1, SideType.LEFT_SIDE, metadata);
                }
                if (rightAreaName3 != null && m_geoIndex != null) {
                    this.handleGeoInfoOffsetAndGenericAn3(segment, rightAreaName1 , rightAreaName2, rightAreaName3, rightAreaName4, rightPostalCode1, SideType.RIGHT_SIDE, metadata);
                }
            }

            // A user dictionary without a geoinfo index stores the area names 3 directly
            if(((DEU_MMJComplexDataFileMetadata)metadata).isUserDictionary() && m_geoIndex == null)
            {
              if (!StringUtilities.isEmpty(leftAreaName3)) 
              {
                segment.putString(8, leftAreaName3);
              }
              if (!StringUtilities.isEmpty(rightAreaName3)) 
              {
                segment.putString(9, rightAreaName3);
              }
            }


            //Store input segment id
            final String segmentId = segmentRecord.getId();
            if (segmentId != null)
            {
              boolean storeSegmentIdAsLong = false;
              try { // try to put as Number
                // Long.parseLong throws before putLong runs, so a non-numeric id such as "A-17"
                // writes nothing to slot 3, while "123456" is stored as a long.
                segment.putLong(3, Long.parseLong(segmentId));
                storeSegmentIdAsLong = true;
              } catch (NumberFormatException e) { // value is not a Number
                storeSegmentIdAsLong = false;
              }

              if (!storeSegmentIdAsLong) { // value is not a Number
                 segment.putString(19, segmentId);
              }
            }
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }

        // Points are stored before the ranges, and only after every attribute field has been
        // written.
        storeSegmentPoints(segmentRecord, segment, metadata);
        storeHousePoints(segmentRecord, segment, metadata);

        MMJRangeRecord lastRange = null;
        Iterator addressRangeIterator;
        List addressRanges;
        // A null range list leaves the segment with no ranges and totalRanges unchanged.
        addressRanges = segmentRecord.getRanges();
        if (addressRanges != null)
        {
            addressRangeIterator = addressRanges.iterator();
            while (addressRangeIterator.hasNext())
            {
                final MMJRangeRecord range = (MMJRangeRecord)addressRangeIterator.next();
                // Each range is handed to compressRange together with the one before it (null for
                // the first), so the order of the list matters; the range is then built and added,
                // and totalRanges keeps counting across segments.
                compressRange(range, lastRange);
                lastRange = range;
                addRangeToSegment(segment, buildRangeFromRangeRecord(range, metadata));
                totalRanges++;
            }
        }
        return segment;
    }
    
    /**
     * Two empty codes count as the same and one empty code counts as different, with emptiness
     * decided by DEU_AddressUtils.isEmpty; otherwise the case is ignored, so "10115" and "10115"
     * match while "10115" and "" do not.
     */
    private boolean isLeftRightPostalCode1Same(String left,String right)
    {
      if(DEU_AddressUtils.isEmpty(left)) 
      {
        return DEU_AddressUtils.isEmpty(right); 
      }
      else
      {
        if(DEU_AddressUtils.isEmpty(right))
          return false;
        
        return left.equalsIgnoreCase(right);
      } 
    }

    /**
     * Looks up area name 3 in the geoinfo index. For a system dictionary with a matching geoinfo record
     * the geoinfo offset is stored; otherwise area name 3 is stored for the given side.
     *
     * the "left" means the areaname3 belongs to left side, "right " means the areaname3 belongs to right side, "both" means the areaname3 can be applied to both sides
     */
    private void handleGeoInfoOffsetAndGenericAn3(final GenericSegment segment,
                                                          final String an1, final String an2, final String an3, final String an4,
                                                          final String postalCode1,
                                                          final SideType sideType,
                                                          final MMJComplexDataFileMetadata metadata
                                                          ) throws DataCreationException
   {
       try
       {
         // Null parts become empty strings, and the parts run from area name 4 down to 1; for
         // example a null an4, "Mitte", "Berlin" and "Berlin" give the key "MITTEBERLINBERLIN"
         // once uppercased.
         String combinedKey = ( an4 == null ? "" : an4)+(an3 == null ? "" : an3) + ( an2 == null ? "" : an2 ) + ( an1 == null ? "" : an1);
         MapMarkerIndexKey key = new MiStringIndexKey(combinedKey.toUpperCase());
         // first try the combined AN4-AN1 key, then the alias key, then area name 3 alone
         MapMarkerIndexMultiValue val = (MapMarkerIndexMultiValue) m_geoIndex.search(key);
         if (val == null)
         {
             // The alias key is built from area name 3 and the postal code, with a null postal
             // code passed as an empty string.
             key = new MiStringIndexKey(EMEA_GeoInfoAliasKeyCreator.createKey(an3, (postalCode1 == null ? "" : postalCode1)));
             val = (MapMarkerIndexMultiValue) m_geoIndex.search(key);

             if (val == null)
             {
                 // Both callers check that an3 is not null before calling, so toUpperCase is safe
                 // to call here.
                 key = new MiStringIndexKey(an3.toUpperCase()) ;
                 val = (MapMarkerIndexMultiValue)m_geoIndex.search(key);
             }
             if (val == null)
             {
                 // A failed lookup is only logged; processing continues, and the area name 3 text
                 // is stored instead of an offset.
                 DataCreationLogger.getLogger().logInternalError("\n\nUnable to locate a geoinfo record for: " + an3);
                 DataCreationLogger.getLogger().logInternalError("Address Info: " + segment.toString());
                 DataCreationLogger.getLogger().logInternalError("In postalCode1: " + postalCode1);
             }
         }

         //process
         if (val != null && !((DEU_MMJComplexDataFileMetadata)metadata).isUserDictionary())  // System Dictionary, store the geoinfo offset
         {
             // The area names are passed in the order 4, 3, 2, 1, which the matcher relies on when
             // it indexes the array.
             final short geoinfoOffsetIndex = this.getProperGeoinfoOffsetIndex(val, an4, an3, an2, an1);
             final long geoOffset = val.getOffsetAt(geoinfoOffsetIndex);
             // When the chosen offset is zero or negative, this branch stores neither an offset
             // nor the area name 3 text.
             if (geoOffset > 0)
             {
                 segment.putLong(0, geoOffset);
             }
         }
         else // no geoinfo record found or UserDictionary, need to put areaname 3 fields
         {
             if(sideType == SideType.BOTH_SIDE)
             {
                 segment.putString(8, an3);
                 segment.putString(9, an3);
             }
             else if(sideType == SideType.LEFT_SIDE)
             {
                 segment.putString(8, an3);
             }
             else if(sideType == SideType.RIGHT_SIDE)
             {
                 segment.putString(9, an3);
             }
         }
       }
       catch (MMJETypeArraySizeExceededException e)
       {
         DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
         DataCreationLogger.getLogger().logInternalError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);

         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
       }
       catch(IOException IOEx)
       {
           DataCreationLogger.getLogger().logInternalError("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
           DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
           // A read failure on the index ends the process with status 1 instead of raising a
           // DataCreationException.
           System.exit(1);
       }
   }
    
    /**
     * <code>setGeoInfoBaseName</code> method
     *
     * @param geoInfoFileBaseName a <code>String</code> value, not used here
     * This method loads the geoinfo index through the geoinfo handler so that
     * the geoinfo offsets can be built if required.
     */
    @Override
    public void setGeoInfoBaseName(final String geoInfoFileBaseName) 
    {
       try
       {
         // The file base name is not used; the handler loads the fetcher itself, so the geoinfo
         // index comes from the properties given to the constructor.
         m_geoinfoHandler.loadGeoinfoFetcher(m_isAPDictionary);  
         // If the fetcher did not initialise, m_geoIndex is left unchanged, and when it is null
         // buildSegmentFromRecord skips every geoinfo lookup.
         if(m_geoinfoHandler.isGeoinfoFetcherInitialized())
         {
            m_geoIndex = m_geoinfoHandler.getGeoinfoIndexFileHandle();
         }
       }
       catch(DataDictionaryIntializationException e)
       {
         // The message is read from the exception's cause, and the process then ends with status
         // 1.
         DataCreationLogger.getLogger().logInternalError(e.getCause().getMessage());
         System.exit(1);
       }
    }
    
    /**
     * Returns the index of the offset whose geoinfo record matches the given area names.
     *
     * @param multiIndexValue the offsets found for one key
     * @param areanmes area names 4, 3, 2 and 1 of the segment
     * @return the matching offset index, or 0
     */
    private short getProperGeoinfoOffsetIndex(final MapMarkerIndexMultiValue multiIndexValue, final String ...areanmes)
    {
      // For a single offset (or none) index 0 is returned without reading any record; otherwise
      // each record is fetched in turn and the first one that matches is returned, so with three
      // offsets where only the second matches the result is 1.
      short offsetCount = multiIndexValue.getValueCount();
      if(offsetCount <= 1) // one key has one offset
      {
        return 0;
      }
      else //one key has more than one offset, return the index of the list of offsets,make sure the areanames from segment record should equal to geoinfo record
      {
        GeoInfoRecord geoinfoRecord = null;
        for (short i = 0; i < offsetCount; i++)
        {
          geoinfoRecord = m_geoinfoHandler.getgeoinfoFetcherHandle().getGeoInfoRecord(multiIndexValue.getOffsetAt(i));
          if(doesgeoInfoRecordPerfectlyMatches(geoinfoRecord, areanmes))
          {
            return i;
          }
        }
      }
      // When no record matches, the first offset is used, just as for a single-offset key.
      return 0;
    }
    
    
    /**
     * Compares area names 3, 2 and 1 of the geoinfo record with the given
     * area names using their soundex keys; area name 4 is not compared.
     */
    private boolean doesgeoInfoRecordPerfectlyMatches(final GeoInfoRecord record,final String ...areanames)
    {
      // The array is read by position, with index 1 as area name 3, index 2 as area name 2 and
      // index 3 as area name 1, so callers must pass the names in the order 4, 3, 2, 1.
      if(DEUGermanSoundex.getStringKeyForDataChecck(record.getAreaName3()).equals(DEUGermanSoundex.getStringKeyForDataChecck(areanames[1])) &&
         DEUGermanSoundex.getStringKeyForDataChecck(record.getAreaName2()).equals(DEUGermanSoundex.getStringKeyForDataChecck(areanames[2])) &&
         DEUGermanSoundex.getStringKeyForDataChecck(record.getAreaName1()).equals(DEUGermanSoundex.getStringKeyForDataChecck(areanames[3]))
         )
      {
        return true;
      }
      return false;
    }
}
