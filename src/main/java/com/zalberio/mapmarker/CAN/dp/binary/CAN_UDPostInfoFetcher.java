/*
 * Looks up postal information by FSA. The FSA becomes an encoded index key, the post info index
 * search yields a value holding a postal offset, and the on-demand data access reads the record at
 * that offset. The inner helper turns each raw data item into a PostInfoRecord, using the
 * fetcher's complex metadata for frequent strings. The factory methods give the superclass its
 * metadata, data item, data access and index types.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedLoadablePostInfoIndexFile;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexFileHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

import java.io.IOException;

public class CAN_UDPostInfoFetcher extends PostInfoFetcherImpl  {

	public CAN_UDPostInfoFetcher(String dataPath) throws DataDictionaryIntializationException {
		super(dataPath, null, null);
	}

	@Override
	protected IDataAccessHelper getDataAccessHelperType() {
		return new CAN_UDPostInfoDataAccessHelper();
	}
	
	/**
	 * Non-static, so makeDataRecord can reach the enclosing fetcher's metadata through
	 * getMetaData().
	 */
	private class CAN_UDPostInfoDataAccessHelper implements IDataAccessHelper {

		public MMJDataFileMetadata getMetadataType() {
			return new MMJComplexDataFileMetadata();
		}

		public IDataFileDataItem getDataItemType() {
			return new PostInfoDataItem();
		}

		@Override
		public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metaData)  throws LocalizationException {
			PostInfoRecord dataRecord = new PostInfoRecord();
			PostInfoDataItem dItem = (PostInfoDataItem)dataItem;
			if (dItem.hasString(2)) {
				dataRecord.setAreaName1(GenericDataItemAccessor.getDataString(2, dItem));
			}
			// A record is returned only when byte field 62 is present. Its province code then sets
			// area name 1, replacing any value taken from string field 2 just above. Area name 3
			// must also be found, from string field 4 first and otherwise from byte field 61, or
			// the method returns null.
			if (dItem.hasByte(62)) {
				dataRecord.setAreaName1(AddressUtils.getProvinceForCode(GenericDataItemAccessor.getDataByte(62, dItem)));
				if (dItem.hasString(4)) {
					 dataRecord.setAreaName3(GenericDataItemAccessor.getDataString(4, dItem));					
				} else if (dItem.hasByte(61)) {
					// Byte 61 is converted into an index into table 0 of the frequent strings. The
					// cast relies on the metadata being the complex type that getMetadataType
					// creates.
					dataRecord.setAreaName3(((MMJComplexDataFileMetadata)getMetaData()).getFrequentStrings().getFrequentString(0,
						FrequentDataFileStrings.convertByteToIndex(GenericDataItemAccessor.getDataByte(61,dItem))));
				} else {
					return null;
				}
			} else {
				return null;
			}
			return dataRecord;	
		}		
	}

	/**
	 * Each call builds a new on-demand access around a fresh helper from getDataAccessHelperType.
	 */
	protected IDataAccess getDataAccessType() {
		return new OnDemandDataAccess(getDataAccessHelperType());
	}

	protected IMapMarkerIndex getPostInfoIndexType() {
		return new EncodedLoadablePostInfoIndexFile(new EncodedPostInfoIndexFileHelper());
	}	

	/**
	 * Only the FSA goes into the key; the second key part is left null.
	 */
	private MapMarkerIndexKey makeFSAKey (String FSA) {	
		return new EncodedPostInfoIndexKey(FSA, null);
	}

	/**
	 * Returns null for a null FSA and for an FSA missing from the index. Index and record read
	 * failures are each wrapped in DataSourceException, with the key or the offset in the message.
	 */
	public PostInfoRecord getRecordForFSA(String FSA) throws DataSourceException {
		if (FSA == null) {
			return null;
		}
		StandardPostInfoIndexValue val;
		try {
			val = (StandardPostInfoIndexValue)getPostInfoIndex().search(makeFSAKey(FSA));
		} catch (IOException IOEx) {
			throw new DataSourceException("Unable to search index for FSA key: " + FSA, IOEx);
		}
		PostInfoRecord pir = null;
		if (val != null) { 
			try {
				pir = (PostInfoRecord)getPostInfoDataAccess().getRecord(val.getPostalOffset());
			} catch(DataAccessException DAEx) {
				throw new DataSourceException("Unable to get postinfo record at: " + val.getPostalOffset(), DAEx);
			}
		} else {
			// A miss is logged as an internal error and null is returned rather than thrown.
			DataCreationLogger.getLogger().logInternalError("Unable to find postinfo FSA: " + FSA);
		}
		return pir;
	}	
}
