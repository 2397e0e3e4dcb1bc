package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.dp.DBQ.index.MIIndex;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;

/**
 * Provides post code data read from the DBQ zip master file.
 */
public class DBQ_PostInfoHandler extends USA_UDPostInfoDataHandler {

	/** our zipcode data */
	private DBQZipMasterFile m_zipmaster;
	
	/** our index into the zip master file, allow easy access to data for a given postcode */
	private MIIndex m_index;
	
	/** number of zip master index */
	private int m_zipIndexNumber;

	/**
	 * Constructor - sets up the class for later use by the getPostInfoRecord method
	 * @param txt our DBQZipMasterFile instance
	 * @param txtIndex our MIIndex instance
	 */
	 public DBQ_PostInfoHandler(DBQZipMasterFile txt, MIIndex txtIndex) {
		super(new MMJPostInfoRecordComparator());

	    m_zipmaster = txt;
	    m_index = txtIndex;
	
		// look up the number of the zip master index
	    m_zipIndexNumber = m_index.getIdxNum(IDBQConstants.ZIPMASTER_INDEX_NAME);
	}
	
	@Override
	public USA_PostInfoRecord getPostInfoRecord(String inputTag) throws DataSourceException {
		// Null or non-numeric tags return null rather than throwing. parseInt drops leading zeros,
		// so "01234" looks up key 1234.
		if (inputTag == null) {
			return null;
		}
		
		int inputTagInt;
		
		try {
			inputTagInt = Integer.parseInt(inputTag);
		} catch (NumberFormatException ne) {
			return null;
		}
		
		// the strategy for getting data for a given key is to:
		//  1) check the index structures data for a match
		//  2) if we find a match use that data
		//  3) if we don't find a match return null
		
		int result;
		try {
			// The index returns the record's start offset in the zip master file, which is the key
			// DBQZipMasterFile stores records under. 0 means no match.
			result = m_index.findIntKey(m_zipIndexNumber, inputTagInt);
		} catch (IOException e) {
			throw(new DBQDataSourceException(DBQDataSourceException.ZIPMASTER_INDEX_ACCESS));
		}
		
		if (result == 0) {
			return null;
		}
		
		DBQZipMasterRecord record = m_zipmaster.getZipMasterRecordAt(result);
		// Every successful lookup adds its record to the composite store.
		MMJPostInfoRecord addRecord = new MMJPostInfoRecord(convert(record, inputTag), new PostInfoIndexKey(new USA_PostalBase(inputTagInt)));
		// add the record to our composite data store
		addRecord(addRecord);
		
		return (USA_PostInfoRecord) addRecord.getRecord();
	}
	
	/**
	 * Converts the input DBQZipMasterRecord into the PostInfoRecord
	 * equivalent.
	 * @param input the DBQZipMasterRecord to be converted
	 * @param postcode the postcode of the record
	 *
	 * @see DBQ_PostInfoHandler#getPostInfoRecord
	 */
	private PostInfoRecord convert(DBQZipMasterRecord input, String postcode) {
		USA_PostInfoRecord result = new USA_PostInfoRecord();

		result.setPostalCode1(postcode);
		result.setAreaName1(input.getPreferredState());
		result.setAreaName3(input.getPreferredCity());
		// Stored coordinates are degrees scaled by 100000 in NAD83 long/lat, so -7398765 becomes
		// -73.98765, with x as longitude. The five places match XPow10 and YPow10 in
		// getPostInfoMetaData.
		result.setCentroid(
			CoordConvertor.transformPointToWGS84(
				CoordSysConstants.longLatNAD83,
				new DirectPosition(
					input.getXCoord() / 100000.0, 
					input.getYCoord() / 100000.0
				)
			)
		);

		// Only the first FIPS is used, zero-padded to five digits, so 6037 becomes "06037".
		result.setFIPS(StringUtilities.intToLeadingZeroString(5, input.getFIPS(0)));

		return result;
	}
	
	/**
	 * Access to the metadata for the datasource. 
	 * @return the metadata
	 */
	@Override
	public MMJDataFileMetadata getPostInfoMetaData() {
		MMJDataFileMetadata result = new MMJComplexDataFileMetadata();
		
		result.setCountry("USA");
		result.setVersion(new MiVersion((byte)4, (byte)0, (byte)0));
		result.setDataFileMasks(new DataFileMasks());
		// fixed point resolution of five decimal places
		result.setXPow10((byte) 5);
		result.setYPow10((byte) 5);
		
		return result;
	}
}
