/*
 * Turns a preloaded GeoInfo data item into an EMEA_NewFormatGeoInfoRecord. The inherited
 * makeDataRecord builds the base record. The override then copies the short area names and
 * postcode from string slots 9, 12 and 8, and decodes blobs 0 to 3 into arrays of alternate area
 * names. EMEA_NewFormatStreetBuilder.populateLocalGeoInfo writes these same slots, so the two
 * classes must change together.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * EMEA_NewFormatGeoInfoPreLoadedDataHelper is a custom subclass of GeoInfoPreLoadedDataHelper
 * which builds an EMEA GeoInfoRecord from a GeoInfoDataItem.
 */
public class EMEA_NewFormatGeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper 
{
  public EMEA_NewFormatGeoInfoPreLoadedDataHelper()
  {
  }

  public IDataFileDataItem getDataItemType()
  {
    return new GeoInfoDataItem();
  }

  public MMJDataFileMetadata getMetadataType()
  {
    return new MMJComplexDataFileMetadata();
  }

  /**
   * Supplies the record subclass; the cast in makeDataRecord throws ClassCastException if the base
   * record is of any other type.
   */
  protected GeoInfoRecord makeGeoInfoRecord()
  {
    return new EMEA_NewFormatGeoInfoRecord();
  }

  public Object makeDataRecord(IDataFileDataItem pItem, MMJDataFileMetadata pMetadata) throws LocalizationException
  {
    EMEA_NewFormatGeoInfoRecord gir = (EMEA_NewFormatGeoInfoRecord)super.makeDataRecord(pItem, pMetadata);
    GenericDataItem gdi = (GenericDataItem)pItem;
    
    // short areaname3
    if (gdi.hasString(9))
    {
      gir.setAreaName3Short(GenericDataItemAccessor.getDataString(9, gdi));
    }

    // short areaname4
    if (gdi.hasString(12))
    {
      gir.setAreaName4Short(GenericDataItemAccessor.getDataString(12, gdi));
    }

    // postcode
    if (gdi.hasString(8))
    {
      gir.setPostCode(GenericDataItemAccessor.getDataString(8, gdi));
    }
    
    // decode altareaname blobs
    if (gdi.hasBlob(0))
    {
      // A missing blob leaves the array null, which means no alternates; a present blob whose
      // count is 0 gives an empty array instead.
      gir.setAltAreaName1Array(decodeStringArrayBlob(GenericDataItemAccessor.getDataBlob(0, gdi)));
    }
    if (gdi.hasBlob(1))
    {
      gir.setAltAreaName2Array(decodeStringArrayBlob(GenericDataItemAccessor.getDataBlob(1, gdi)));
    }
    if (gdi.hasBlob(2))
    {
      gir.setAltAreaName3Array(decodeStringArrayBlob(GenericDataItemAccessor.getDataBlob(2, gdi)));
    }
    if (gdi.hasBlob(3))
    {
      gir.setAltAreaName4Array(decodeStringArrayBlob(GenericDataItemAccessor.getDataBlob(3, gdi)));
    }

    return gir;
  }
  
  /**
   * Reads one unsigned byte as the count (0 to 255), then that many DataInputStream UTF entries,
   * each with a two-byte length prefix; the blob bytes 2, 0,1,'A', 0,2,'B','C' decode to
   * {"A","BC"}.
   */
  private String[] decodeStringArrayBlob(byte[] pBlob)  throws LocalizationException
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(pBlob);
    DataInputStream is = new DataInputStream(bis);
    try
    {
      // first byte is unsigned count of strings
      int count = is.readUnsignedByte();
      String[] strs = new String[count];
      for (int i = 0; i < count; i++)
      {
        // read each string
        strs[i] = is.readUTF();
      }
      return strs;
    }
    catch(IOException IOEx)
    {
      // An empty or truncated blob runs out of data and surfaces as a LocalizationException, so
      // the whole record fails instead of getting a partial array.
      throw new LocalizationException(IOEx);
    }
  }
}
