package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.EMEA_DataBuildingUtilities;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

/**
 * The <code>EMEA_NewFormatStreetBuilder</code> is responsible for 
 * building binary StreetInfo data from a street segment data file. It assumes
 * that a GeoInfo index file has been built and will use that to attach 
 * GeoInfo offsets to segment values.
 * 
 */
public class EMEA_NewFormatStreetBuilder extends GenericStreetBuilder
{
   //final value used to indicate no geoinfo exists for this side
  protected static final long NO_GEOINFO_OFFSET = -1L;

  /**
   * This is null until openGeoInfoIndex succeeds and again after closeGeoInfoIndex.
   * getGeoInfoOffset and populateLocalSegmentInfo require it to be open.
   */
  protected EMEA_GeoInfoIndexFile  m_geoIndex;
  private EMEA_MissingGeoInfoStatus        m_missingGeoInfoStatus;

  public EMEA_NewFormatStreetBuilder()
  {
  }

  /**
   * Open the specified GeoInfo Index file for use by this builder.
   * @param pGeoInfoFilePath the file path
   * @param pGeoInfoFileBaseName the file name
   * @param pMissingGeoInfoStatus the status instance to use for tracking errors
   * @exception DataCreationException if the geoindex file is unable to be opened.
   */
  public void openGeoInfoIndex(String pGeoInfoFilePath, String pGeoInfoFileBaseName, EMEA_MissingGeoInfoStatus pMissingGeoInfoStatus)
    throws DataCreationException
  {
    // set before we might throw an exception
    setMissingGeoInfoStatus(pMissingGeoInfoStatus);
    String fileName = StringUtilities.appendToPath(pGeoInfoFilePath, pGeoInfoFileBaseName, 
      "jdx");
    try
    {
      m_geoIndex = new EMEA_GeoInfoIndexFile();
      m_geoIndex.open(fileName);
    }
    catch(IOException IOEx)
    {
      DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open geoinfo index file: " + fileName);
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
    }
  }

  /**
   * Close the GeoInfo Index file.
   * @exception DataCreationException if the geoinfo index file is unable to be closed
   */
  public void closeGeoInfoIndex() throws DataCreationException
  {
    if (m_geoIndex != null)
    {
      try
      {
        m_geoIndex.close();
      }
      catch(IOException IOEx)
      {
        throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
      }
      finally
      {
        // Clearing this in finally makes a second close a no-op, even when the first close threw.
        m_geoIndex = null;
      }
    }
  }

  protected void setMissingGeoInfoStatus(EMEA_MissingGeoInfoStatus pMissingGeoInfoStatus)
  {
    m_missingGeoInfoStatus = pMissingGeoInfoStatus;
  }
  
  protected MapMarkerIndexSingleValue getGeoInfoOffset(MiStringIndexKey pGeoIndexKey) throws IOException
  {
    return (MapMarkerIndexSingleValue)m_geoIndex.search(pGeoIndexKey);
  }

  /**
   * Add geoinfo information to the segment.
   * @param pSegmentRecord the segment record being processed.
   * @param pSegmentItem the segment item to add the information to.
   * @param pMetadata the segment metadata in use
   */
  protected void populateLocalSegmentInfo(MMJSegmentRecord pSegmentRecord, IDataFileDataItem pSegmentItem, MMJComplexDataFileMetadata  pMetadata)
    throws DataCreationException
  {
    GenericSegment genSegment = (GenericSegment)pSegmentItem;

    /**
     * The left and right geoinfo offsets may be the same value, or only one
     * side (or neither) may be found in the GeoInfo index. Sides without a
     * GeoInfo entry are reported to the missing GeoInfo status.
     */
    MiStringIndexKey leftKey = makeGeoInfoLookupKey(pSegmentRecord, true);
    // A null key means a required name or postcode was missing on that side. Such a side is not
    // reported as missing. Only sides whose key finds no index entry are reported.
    MiStringIndexKey rightKey = makeGeoInfoLookupKey(pSegmentRecord, false);
    
    // -1 marks "no GeoInfo". The branches below treat any index offset equal to -1 the same way.
    long leftOffset = NO_GEOINFO_OFFSET;
    long rightOffset = NO_GEOINFO_OFFSET;
    try
    { 
      if (leftKey != null)
      {
        MapMarkerIndexSingleValue val = getGeoInfoOffset(leftKey);
        if (val != null)
        {
          leftOffset = val.getOffset();
        }
        else
        {
          m_missingGeoInfoStatus.addMissingGeoInfo(leftKey.toString(), true);
        }
      }
      if (rightKey != null)
      {
        MapMarkerIndexSingleValue val = getGeoInfoOffset(rightKey);
        if (val != null)
        {
          rightOffset = val.getOffset();
        }
        else
        {
          m_missingGeoInfoStatus.addMissingGeoInfo(rightKey.toString(), false);
        }
      }
    }
    catch(IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
    }

    /**
     * Remove properties from the segment if the geo records exist for that
     * side of the segment.
     */
    try
    {
      // Determine what's going on with the left and right offsets
      if (leftOffset == NO_GEOINFO_OFFSET && rightOffset == NO_GEOINFO_OFFSET)
      {
        // If the postal codes are the same, add the postal code as a number
        // and be done with it.
        String leftPostalCode1 = pSegmentRecord.getLeftPostalCode1();
        String rightPostalCode1 = pSegmentRecord.getRightPostalCode1();
        // A null right postcode fails equals, so that case falls to the per-side branch. A shared
        // postcode that is not numeric leaves string 12 in place.
        if (leftPostalCode1 != null && leftPostalCode1.equals(rightPostalCode1))
        {
          // We'll write these to the segment to make sure we at least get a
          // legitimate postcode set
          if (StringUtilities.isNumeric(leftPostalCode1))
          {
            int postVal = Integer.parseInt(leftPostalCode1);
            // The bounds are strict. Only -32767 to 32766 is stored as a short, so "12345" becomes
            // a short, while "32767" and "40000" become ints. The same rule applies at every
            // postcode write below.
            if (postVal < Short.MAX_VALUE  && postVal > Short.MIN_VALUE)
            {
              genSegment.putShort(32, (short)postVal);
            }
            else
            {
              // this will fit into an int...and the above value won't (or will be really low)
              genSegment.putInt(32, postVal);
            }
            // Slot 32 holds the shared numeric postcode, so the shared string 12 is dropped. Slots
            // 33 and 34 below are the left and right equivalents, replacing strings 0 and 1.
            genSegment.removeString(12);
          }
        }
        else
        {
          // Write the numeric postcodes of both sides down to our segment.
          if (leftPostalCode1 != null && StringUtilities.isNumeric(leftPostalCode1))
          {
            int postVal = Integer.parseInt(leftPostalCode1);
            if (postVal < Short.MAX_VALUE  && postVal > Short.MIN_VALUE)
            {
              genSegment.putShort(33, (short)postVal);
            }
            else
            {
              // this will fit into an int...and the above value won't (or will be really low)
              genSegment.putInt(33, postVal);
            }
            genSegment.removeString(0);
          }
          if (rightPostalCode1 != null && StringUtilities.isNumeric(rightPostalCode1))
          {
            int postVal = Integer.parseInt(rightPostalCode1);
            if (postVal < Short.MAX_VALUE  && postVal > Short.MIN_VALUE)
            {
              genSegment.putShort(34, (short)postVal);
            }
            else
            {
              // this will fit into an int...and the above value won't (or will be really low)
              genSegment.putInt(34, postVal);
            }
            genSegment.removeString(1);
          }
        }
      }
      else if (leftOffset == rightOffset)
      {
        genSegment.putLong(0, leftOffset);
        
        cleanupSharedSegmentValues(genSegment);
      }
      else // different offsets for each side
      {
        // At least one offset is real here. The left offset goes to long slot 35 and the right
        // offset to long slot 36.
        boolean bHadLeftGeoInfo = false;
        boolean bHadRightGeoInfo = false;

        if (leftOffset != NO_GEOINFO_OFFSET)
        {
          // The first thing we need to do here is write the GeoInfo offsets to 
          // the segment data.
          bHadLeftGeoInfo = true;

          // We need to write the value to the segment here
          genSegment.putLong(35, leftOffset);

          // Now, we need to clean up the segment info based on the left/right geoinfo
          cleanupIndividualSegmentString(genSegment, 14, 4, 5);
          cleanupIndividualSegmentString(genSegment, 15, 6, 7);
          cleanupIndividualSegmentString(genSegment, 16, 8, 9);
          // The argument triples pair each shared string with a left/right slot: 14 with 4/5, 15
          // with 6/7, 16 with 8/9, 17 with 10/11, and 12 with 0/1. A left GeoInfo moves the shared
          // value into the right slot, or clears the left slot when there is no shared value.
          cleanupIndividualSegmentString(genSegment, 17, 10, 11);
          cleanupIndividualSegmentString(genSegment, 12, 0, 1);
        }

        if (rightOffset != NO_GEOINFO_OFFSET)
        {
          // The first thing we need to do here is write the GeoInfo offsets to 
          // the segment data.
          bHadRightGeoInfo = true;
          
          // We need to write the value to the segment here
          genSegment.putLong(36, rightOffset);
          
          // Now, we need to clean up the segment info based on the left/right geoinfo
          cleanupIndividualSegmentString(genSegment, 14, 5, 4);
          cleanupIndividualSegmentString(genSegment, 15, 7, 6);
          cleanupIndividualSegmentString(genSegment, 16, 9, 8);
          cleanupIndividualSegmentString(genSegment, 17, 11, 10);
          // When both sides have GeoInfo, the left calls run first and remove strings 14 to 17 and
          // 12. These right calls then find no shared value and only clear slots 5, 7, 9, 11 and
          // 1.
          cleanupIndividualSegmentString(genSegment, 12, 1, 0);
        }
        
        // What we have to do next is handle the case where one side has GeoInfo
        // but the other doesn't. In this case we have to make sure that the 
        // postcode of the other side is loaded into the proper fields.
        if (bHadLeftGeoInfo && !bHadRightGeoInfo)
        {
          String rightPostalCode1 = pSegmentRecord.getRightPostalCode1();
          if (rightPostalCode1 != null && StringUtilities.isNumeric(rightPostalCode1))
          {
            int postVal = Integer.parseInt(rightPostalCode1);
            if (postVal < Short.MAX_VALUE  && postVal > Short.MIN_VALUE)
            {
              genSegment.putShort(34, (short)postVal);
            }
            else
            {
              // this will fit into an int...and the above value won't (or will be really low)
              genSegment.putInt(34, postVal);
            }
            // If the left side geocoded, we remove the right hierarchy string.
            if (genSegment.hasString(1))
            {
              genSegment.removeString(1);
            }
          }
        }
        else if (bHadRightGeoInfo && !bHadLeftGeoInfo)
        {
          String leftPostalCode1 = pSegmentRecord.getLeftPostalCode1();
          if (leftPostalCode1 != null && StringUtilities.isNumeric(leftPostalCode1))
          {
            int postVal = Integer.parseInt(leftPostalCode1);
            if (postVal < Short.MAX_VALUE  && postVal > Short.MIN_VALUE)
            {
              genSegment.putShort(33, (short)postVal);
            }
            else
            {
              // this will fit into an int...and the above value won't (or will be really low)
              genSegment.putInt(33, postVal);
            }
            // If the right side geocoded, we remove the left hierarchy string.
            if (genSegment.hasString(0))
              genSegment.removeString(0);
          }
        }
      }
    }
    catch(MMJETypeArraySizeExceededException MMJETASEEx)
    {
      throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJETASEEx);
    }
  }
  
  /**
   * Make a key we can use to attempt to access the GeoInfo data    
   * @param pMMJRecord the segment record to make a key for
   * @param pLeft if true, we will create the key using info from the left side
   * of the segment, otherwise we will use info from the right side.
   * @return the key to use, or null if it couldn't be made.
   */
  protected MiStringIndexKey makeGeoInfoLookupKey(MMJSegmentRecord pMMJRecord, boolean pLeft)
  {
    // Fields are joined with no separator. For example, postcode "1234" with names "X", "Y" and
    // "Z" gives "1234XYZ". Area name 4 is appended only when present, so keys with and without it
    // differ. Any writer of this index must build keys the same way.
    String keySource = "";
    if (pLeft)
    {
      // There are four fields that are required of our left search key:
      //  - LeftPostalCode1
      //  - LeftAreaName1
      //  - LeftAreaName2
      //  - LeftAreaName3
      // If any of these are NULL, we return null. If LeftAreaName4 exists, 
      // we use it also.
      if (pMMJRecord.getLeftPostalCode1() == null ||
          pMMJRecord.getLeftAreaName1() == null ||
          pMMJRecord.getLeftAreaName2() == null ||
          pMMJRecord.getLeftAreaName3() == null)
      {
        return null;
      }
      keySource += pMMJRecord.getLeftPostalCode1();
      keySource += pMMJRecord.getLeftAreaName1();
      keySource += pMMJRecord.getLeftAreaName2();
      keySource += pMMJRecord.getLeftAreaName3();
      if (pMMJRecord.getLeftAreaName4() != null)
        keySource += pMMJRecord.getLeftAreaName4();
      
    }
    else
    {
      // See previous comment
      if (pMMJRecord.getRightPostalCode1() == null ||
          pMMJRecord.getRightAreaName1() == null ||
          pMMJRecord.getRightAreaName2() == null ||
          pMMJRecord.getRightAreaName3() == null)
      {
        return null;
      }
      keySource += pMMJRecord.getRightPostalCode1();
      keySource += pMMJRecord.getRightAreaName1();
      keySource += pMMJRecord.getRightAreaName2();
      keySource += pMMJRecord.getRightAreaName3();
      if (pMMJRecord.getRightAreaName4() != null)
        keySource += pMMJRecord.getRightAreaName4();
    }

    // create the key value from the original keySource
    return new MiStringIndexKey(keySource);
  }

  /**
   * Remove the shared area name and postal code strings from the segment.
   * @param pSegment the segment item to clean up.
   */
  private void cleanupSharedSegmentValues(GenericSegment pSegment) throws MMJETypeArraySizeExceededException
  {
    if (pSegment.hasString(14))
      pSegment.removeString(14);
    if (pSegment.hasString(15))
      pSegment.removeString(15);
    if (pSegment.hasString(16))
      pSegment.removeString(16);
    if (pSegment.hasString(17))
      pSegment.removeString(17);
    if (pSegment.hasString(12))
      pSegment.removeString(12);
  }

  /**
   * If the segment holds the GeoInfo string, it is copied to pSegmentStringToUpdate and removed.
   * Otherwise pSegmentStringToClear is removed if present. pSegmentStringToUpdate is never cleared
   * here.
   */
  protected void cleanupIndividualSegmentString(GenericSegment pSegment, int pGeoInfoDataDefStringIndex, int pSegmentStringToClear, int pSegmentStringToUpdate) throws MMJETypeArraySizeExceededException
  {
    if (pSegment.hasString(pGeoInfoDataDefStringIndex))
    {
      // assign the value from the GeoInfo to the Segment
      pSegment.putString(pSegmentStringToUpdate, pSegment.getString(pGeoInfoDataDefStringIndex));

      pSegment.removeString(pGeoInfoDataDefStringIndex);
    }
    else if (pSegment.hasString(pSegmentStringToClear))
      pSegment.removeString(pSegmentStringToClear);
  }

  /**
   * This writes string slots 9, 12 and 8 and blob slots 0 to 3. These are the slots
   * EMEA_NewFormatGeoInfoPreLoadedDataHelper reads back, so keep the two in step. Empty strings
   * are not written.
   */
  protected void populateLocalGeoInfo(GeoInfoRecord pGeoInfoRecord, IDataFileDataItem pItem, MMJComplexDataFileMetadata pMetadata) throws DataCreationException
  {
    EMEA_NewFormatGeoInfoRecord gir = (EMEA_NewFormatGeoInfoRecord)pGeoInfoRecord;
    GeoInfoDataItem gi = (GeoInfoDataItem)pItem;
    try
    {
      // short areaname3
      String value = gir.getAreaName3Short();
      if (!StringUtilities.isEmpty(value))
        gi.putString(9, value);
      value = gir.getAreaName4Short();
      if (!StringUtilities.isEmpty(value))
        gi.putString(12, value);
      value = gir.getPostCode();
      if (!StringUtilities.isEmpty(value))
        gi.putString(8, value);

      String[] strings = gir.getAltAreaName1Array();
      if (strings != null)
        gi.putBlob(0, EMEA_DataBuildingUtilities.encodeStringArray(strings));
      strings = gir.getAltAreaName2Array();
      if (strings != null)
        gi.putBlob(1, EMEA_DataBuildingUtilities.encodeStringArray(strings));
      strings = gir.getAltAreaName3Array();
      if (strings != null)
        gi.putBlob(2, EMEA_DataBuildingUtilities.encodeStringArray(strings));
      strings = gir.getAltAreaName4Array();
      if (strings != null)
        gi.putBlob(3, EMEA_DataBuildingUtilities.encodeStringArray(strings));
   }
    catch(MMJETypeArraySizeExceededException e)
    {
      DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build GeoInfoDataItem in EMEA_NewFormatStreetBuilder.");
      DataCreationLogger.getLogger().logInternalError(e.getMessage());
      DataCreationLogger.getLogger().logStackTrace(e);
      throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
    }
  }
}
