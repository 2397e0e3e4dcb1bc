/*
 * Extends the geo-info data helper so that each Swedish record carries four alternate area-name
 * arrays, stored as blobs under ids 32 to 35. populateLocalGeoInfo writes them while data files
 * are created, and makeDataRecord reads them back into an SWE_GeoInfoRecord. Both methods must
 * keep the same id for each area level, or the names come back under the wrong level.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.utils.BlobUtilities;

import java.io.IOException;

public class SWE_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper {

    public MMJDataFileMetadata getMetadataType(){
        return new MMJComplexDataFileMetadata();
    }

    protected GeoInfoRecord makeGeoInfoRecord(){
	   return new SWE_GeoInfoRecord();
    }

	public void populateLocalGeoInfo(GeoInfoRecord geoInfoRecord, IDataFileDataItem dataFileDataItem, MMJComplexDataFileMetadata metadata) throws DataCreationException{
		SWE_GeoInfoRecord geoInfo = (SWE_GeoInfoRecord) geoInfoRecord;
		GeoInfoDataItem item = (GeoInfoDataItem) dataFileDataItem;
		String[] arr = null;

		try{
			arr = geoInfo.getAltAreaName1Array();
			// A null or empty array writes no blob, so makeDataRecord later finds no blob for that
			// id and leaves the field unset.
			if(arr != null && arr.length > 0){
				item.putBlob(32,BlobUtilities.encode(arr));
			}

			arr = geoInfo.getAltAreaName2Array();
			if(arr != null && arr.length > 0){
				item.putBlob(33,BlobUtilities.encode(arr));
			}

			arr = geoInfo.getAltAreaName3Array();
			if(arr != null && arr.length > 0){
				item.putBlob(34,BlobUtilities.encode(arr));
			}

			arr = geoInfo.getAltAreaName4Array();
			if(arr != null && arr.length > 0){
				item.putBlob(35,BlobUtilities.encode(arr));
			}
		}
		catch(IOException ioe){
			// Encoding failures are rethrown as a data creation error that wraps the cause.
			throw new DataCreationException(ioe);
		}
		catch(MMJETypeArraySizeExceededException e){
				// An array too large for its blob is logged together with the record contents and
				// stack trace before the build is stopped with error code 301.
				DataCreationLogger.getLogger().logInternalError("Unable to populate geoinfo data for record:");
				DataCreationLogger.getLogger().logInternalError(geoInfo.toString());
				DataCreationLogger.getLogger().logInternalError(e.getMessage());
				DataCreationLogger.getLogger().logStackTrace(e);
				throw new DataCreationException(301,e);
		}
	}

    public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException {
    	// The cast depends on the base building its record from makeGeoInfoRecord, which returns
    	// an SWE_GeoInfoRecord.
    	SWE_GeoInfoRecord geoInfo = (SWE_GeoInfoRecord) super.makeDataRecord(dataItem,metadata);

		GenericDataItem item = (GenericDataItem) dataItem;

		byte[] bytes = null;
		try{
			// Each alternate array is decoded only when its blob exists, matching the skipped
			// writes for empty arrays.
			if(item.hasBlob(32)){
				bytes = GenericDataItemAccessor.getDataBlob(32,item);
				geoInfo.setAltAreaName1Array(BlobUtilities.decodeStringArray(bytes));
			}

			if(item.hasBlob(33)){
				bytes = GenericDataItemAccessor.getDataBlob(33,item);
				geoInfo.setAltAreaName2Array(BlobUtilities.decodeStringArray(bytes));
			}

			if(item.hasBlob(34)){
				bytes = GenericDataItemAccessor.getDataBlob(34,item);
				geoInfo.setAltAreaName3Array(BlobUtilities.decodeStringArray(bytes));
			}

			if(item.hasBlob(35)){
				bytes = GenericDataItemAccessor.getDataBlob(35,item);
				geoInfo.setAltAreaName4Array(BlobUtilities.decodeStringArray(bytes));
			}
		}
		catch(IOException ioe){
			// Decoding failures surface to callers as a localization error.
			throw new LocalizationException(ioe);
		}

		return (Object)geoInfo;

    }
}
