/*
 * Builds index keys for looking up USA geographic-area records from an address, and turns the
 * records read back from the binary data file into candidates. makeGeoInfoIndexKeys keys area name
 * 1 as plain text and area names 2 and 3 as soundex keys, using one USAEnglishSoundex made in the
 * constructor. The nested helper decodes each data item into a USA_GeoInfoRecord, and
 * makeGeoInfoCandidate then fills that record's area name 1 from its state FIPS code. The index
 * file name, the candidate type and the access helper are the hooks this class supplies to
 * GeoInfoFetcherImpl.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.USAEnglishSoundex;
import com.zalberio.mapmarker.USA.USA_CandidateConstants;
import com.zalberio.mapmarker.USA.USA_InternalGeographicCandidate;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_GeoInfoIndexKey;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Properties;

/**
 * @see GeoInfoFetcherImpl
 */
public class USA_AbstractGeoInfoFetcher extends GeoInfoFetcherImpl {
  /**
   * Created once in the constructor and reused for every key build.
   */
  private Soundex m_soundex;

  protected USA_AbstractGeoInfoFetcher(String dataDirectoryPath, Properties logicalToPhysical, Properties decoders) throws DataDictionaryIntializationException {
    super(dataDirectoryPath, logicalToPhysical, decoders);
    m_soundex = new USAEnglishSoundex();
  }

  protected IDataAccessHelper getDataAccessHelperType() {
    return new USA_GeoInfoDataAccessHelper();
  }

  protected String getGeoInfoIndexFileName() {
    return "geoinfo.sdx";
  }

  protected InternalGeographicCandidate makeInternalGeographicCandidate() {
    return new USA_InternalGeographicCandidate();
  }

  /**
   * The leading byte of each key tells which names it holds: 0 is area name 1 only, 1 adds the
   * area name 2 soundex, 2 adds the area name 3 soundex, and 3 is the area name 3 soundex alone.
   * Returns null when neither area name 1 nor a usable area name 3 is present, even if area name 2
   * is set.
   */
  protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address address, IConstraints constraints) {
      // Area names 2 and 3 are looked up by soundex; one key is built per combination of area names present.
  		String areaName1 = address.getAreaName1();
	    String areaName3 = address.getAreaName3();
	    String areaName2 = address.getAreaName2();
	

	    // Presence is a null test only, so an empty area name 1 still produces keys.
	    boolean hasAreaName1 = areaName1 != null;
	    boolean hasAreaName2 = areaName2 != null;
	    boolean hasAreaName3 = areaName3 != null;
	
	    MiSoundexKey areaName3Soundex = null;
	    if (hasAreaName3) {
	      areaName3Soundex = (MiSoundexKey) m_soundex.getSoundex(areaName3);
	      // A name whose soundex comes back null is treated as absent and adds no key.
	      hasAreaName3 = areaName3Soundex != null;
	    }
	    
	    MiSoundexKey areaName2Soundex = null;
	    if (hasAreaName2) {
	      areaName2Soundex = (MiSoundexKey) m_soundex.getSoundex(areaName2);
	      hasAreaName2 = areaName2Soundex != null;
	    }
  		
	    MapMarkerIndexKey[] keys = null;
	    // Area name 2 can only add a key next to area name 1; on its own it yields nothing.
	    if (hasAreaName1 || hasAreaName3) {
	      // Example: with all three names the result is keys of type 0, 1 and 2; names 2 and 3 are
	      // never combined in a single key.
	      if (hasAreaName3 && hasAreaName1 && hasAreaName2) {
	        keys = new MapMarkerIndexKey[3];
	        keys[0] = new USA_GeoInfoIndexKey((byte) 0, areaName1, null, null);
	        keys[1] = new USA_GeoInfoIndexKey((byte) 1, areaName1, areaName2Soundex, null);
	        keys[2] = new USA_GeoInfoIndexKey((byte) 2, areaName1, null, areaName3Soundex);
	      } else if (hasAreaName1 && hasAreaName3) {
	        keys = new MapMarkerIndexKey[2];
	        keys[0] = new USA_GeoInfoIndexKey((byte) 0, areaName1, null, null);
	        keys[1] = new USA_GeoInfoIndexKey((byte) 2, areaName1, null, areaName3Soundex);
	      } else if (hasAreaName3) {
	        keys = new MapMarkerIndexKey[1];
	        keys[0] = new USA_GeoInfoIndexKey((byte) 3, null, null, areaName3Soundex);
	      } else if (hasAreaName2) {
	      	keys= new MapMarkerIndexKey[2];
	      	keys[0] = new USA_GeoInfoIndexKey((byte) 0, areaName1, null, null);
	      	keys[1] = new USA_GeoInfoIndexKey((byte) 1, areaName1, areaName2Soundex, null);
	      } else {
	        keys = new MapMarkerIndexKey[1];
	        keys[0] = new USA_GeoInfoIndexKey((byte) 0, areaName1, null, null);
	      }
	    }
    return keys;
  }

  @Override
  protected ICandidate makeGeoInfoCandidate(GeoInfoRecord record) {
    // The casts need the candidate and its record to be the USA types; any other type throws
    // ClassCastException here.
    InternalGeographicCandidate candidate = (InternalGeographicCandidate) super.makeGeoInfoCandidate(record);
    USA_GeoInfoRecord alternateRecord = (USA_GeoInfoRecord) candidate.getGeoInfoRecord();
    // Area name 1 is not read from the data item, so it is derived by using the state FIPS code
    // directly as an index into the abbreviation table.
    alternateRecord.setAreaName1(USA_CandidateConstants.STATE_ABBREVIATIONS[alternateRecord.getStateFIPS()]);
    return candidate;
  }

  /**
   * @see IDataAccessHelper
   */
  private static class USA_GeoInfoDataAccessHelper implements IDataAccessHelper {
    @Override
    public IDataFileDataItem getDataItemType() {
      // The USA custom data handler is attached so that the compressed area-name strings can be
      // decoded when the item is read.
      return new GeoInfoDataItem(new USA_CustomDataHandler());
    }

    @Override
    public MMJDataFileMetadata getMetadataType() {
      return new MMJComplexDataFileMetadata();
    }

    @Override
    public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata)
      throws LocalizationException {
      // Each field is copied only when its presence flag is set, so absent fields keep the
      // record's defaults. Byte 34 holds the state, short 33 the county, byte 33 the priority, and
      // custom type 0 slots 33 and 34 hold compressed area names 2 and 3.
      GeoInfoDataItem dataItem2 = (GeoInfoDataItem)dataItem;
      USA_GeoInfoRecord record = new USA_GeoInfoRecord();

      if (dataItem2.hasByte(34))
        record.setStateFIPS(GenericDataItemAccessor.getDataByte(34, dataItem2));
      if (dataItem2.hasShort(33))
        record.setCountyFIPS(GenericDataItemAccessor.getDataShort(33, dataItem2));
      if (dataItem2.hasByte(33))
        record.setPriority(GenericDataItemAccessor.getDataByte(33, dataItem2));

      // A custom-data type mismatch is rewrapped as LocalizationException, the only checked
      // exception this method declares.
      try {
        if (dataItem2.hasCustomData((byte) 0, 33))
          record.setAreaName2(USA_StringCompressor.uncompress((USA_CompressedString)GenericDataItemAccessor.getDataCustomItem((byte) 0, 33, dataItem2)));
        if (dataItem2.hasCustomData((byte) 0, 34))
          record.setAreaName3(USA_StringCompressor.uncompress((USA_CompressedString)GenericDataItemAccessor.getDataCustomItem((byte) 0, 34, dataItem2)));
      } catch (InvalidCustomDataTypeException e) {
        throw new LocalizationException(e);
      }

      if (dataItem2.hasByte(0))
        record.setPrecision(GenericDataItemAccessor.getDataByte(0, dataItem2));

      // A precision of 0 means there is no coordinate, so no point is set.
      if (record.getPrecision() != 0) {
        // A missing coordinate long stays 0 and becomes 0.0 after scaling.
        long xLong = 0L;
        long yLong = 0L;
        if (dataItem2.hasLong(0))
          xLong = GenericDataItemAccessor.getDataLong(0, dataItem2);
        if (dataItem2.hasLong(1))
          yLong = GenericDataItemAccessor.getDataLong(1, dataItem2);
        // Coordinates are stored as scaled integers. Example: a stored x of 12345678 with an x
        // factor of 1000000 gives 12.345678.
        DirectPosition point = new DirectPosition((double)xLong / metadata.getXFactor(), (double)yLong / metadata.getYFactor());
        record.setPoint(point);
      }
      return record;
    }
  }
}
