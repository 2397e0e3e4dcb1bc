package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_NewFormatGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

/**
 * Builds new-format geo info records: it adds the post code, splits alternate names into arrays
 * and fills in a precision when none is given.
 */
public class EMEA_NewFormatGeoInfoDataSourceRecordConvertor extends GeoInfoDataSourceRecordConvertorImpl
	{
	public EMEA_NewFormatGeoInfoDataSourceRecordConvertor(Properties dataProperties)
		{
		super(dataProperties);
		}

	protected GeoInfoRecord makeGeoInfoRecordType()
		{
		return new EMEA_NewFormatGeoInfoRecord();
		}
		
	protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
		{
		// Key order is post code, then area names 1 to 4, with nulls as empty and no separators.
		// For example, post code "75001" and area 3 "Paris" give "75001Paris".
		MiStringIndexKey indexKey  = new MiStringIndexKey(
			(((EMEA_NewFormatGeoInfoRecord) record).getPostCode() != null
				? ((EMEA_NewFormatGeoInfoRecord) record).getPostCode()
				: "")
				+ (record.getAreaName1() != null ? record.getAreaName1() : "")
				+ (record.getAreaName2() != null ? record.getAreaName2() : "")
				+ (record.getAreaName3() != null ? record.getAreaName3() : "")
				+ (record.getAreaName4() != null ? record.getAreaName4() : ""));
			
		return indexKey;
		}		

	/**
	 * Create a GeoInfo record from supplied input record.
	 * 
	 * @param input the datasource record
	 * @return the new GeoInfo record
	 * @throws DataSourceException if problems populating the record
	 */
	protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input)
		throws DataSourceException
		{
		// The record type comes from makeGeoInfoRecordType, which keeps this cast valid.
		EMEA_NewFormatGeoInfoRecord retRecord = (EMEA_NewFormatGeoInfoRecord)super.makeGeoInfoRecord(input);

		// populate the string fields
		populateShortAreaName3(retRecord, input);
		populateShortAreaName4(retRecord, input);
		populatePostCode(retRecord, input);
		// Each alternate array is built from the single alternate string, and then that string is
		// cleared. Running a step twice would build the array from null.
		populateAltAreaName1Array(retRecord, input);
		populateAltAreaName2Array(retRecord, input);
		populateAltAreaName3Array(retRecord, input);		
		populateAltAreaName4Array(retRecord, input);	
		// Runs last so it only fills in a precision when the base record left it at 0.
		adjustPrecisionCode(retRecord);
		return retRecord;
		}

	/**
	 * Populates the shortAreaName for area name 3.
	 * 
	 * By default no shortAreaName is added, even if explicitly present in the
	 * datasource record.
	 * 
	 * @param record receives shortAreaName
	 * @param input the datasource record
	 * @throws DataSourceException if problems retrieving data
	 */
	protected void populateShortAreaName3(
		EMEA_NewFormatGeoInfoRecord record,
		IGeoInfoDataSourceRecord input)
		throws DataSourceException
		{
		}

	/**
	 * Populates the shortAreaName for area name 4.
	 * 
	 * By default no shortAreaName is added, even if explicitly present in the
	 * datasource record.
	 * 
	 * @param record The GeoInfo record to hold the shortAreaName
	 * @param input the datasource record
	 * @throws DataSourceException if problems retrieving data
	 */
	protected void populateShortAreaName4(
		EMEA_NewFormatGeoInfoRecord record,
		IGeoInfoDataSourceRecord input)
		throws DataSourceException
		{
		}

	/**
	 * Populate the postcode field on the supplied record, based
	 * on the state of the supplied datasource record.
	 * 
	 * @param record The record to populate
	 * @param input the datasource record
	 * @throws DataSourceException if problems retrieving data to populate the record
	 */
	protected void populatePostCode(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input)
		throws DataSourceException
		{
		// The input must implement the new-format interface, or this cast fails. Only the first
		// post code is stored.
		IEMEA_NewFormatGeoInfoDataSourceRecord EMEAInput = (IEMEA_NewFormatGeoInfoDataSourceRecord)input;
		if (EMEAInput.hasPostCode1())
			record.setPostCode(EMEAInput.getPostCode1());
		}
		
	protected void populateAltAreaName1Array(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input)
		throws DataSourceException
		{
		record.setAltAreaName1Array(EMEA_DataBuildingUtilities.createAlternateStringArray(record.getAltAreaName1()));
		record.setAltAreaName1(null);
		}		

	protected void populateAltAreaName2Array(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input)
		throws DataSourceException
		{
		record.setAltAreaName2Array(EMEA_DataBuildingUtilities.createAlternateStringArray(record.getAltAreaName2()));
		record.setAltAreaName2(null);
		}		

	protected void populateAltAreaName3Array(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input)
		throws DataSourceException
		{
		record.setAltAreaName3Array(EMEA_DataBuildingUtilities.createAlternateStringArray(record.getAltAreaName3()));
		record.setAltAreaName3(null);
		}		

	protected void populateAltAreaName4Array(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input)
		throws DataSourceException
		{
		record.setAltAreaName4Array(EMEA_DataBuildingUtilities.createAlternateStringArray(record.getAltAreaName4()));
		record.setAltAreaName4(null);
		}		

	/**
	 * Where no precision code is set, derive one from the most precise
	 * area name present on the record.
	 * 
	 * @param record to check
	 */
	protected void adjustPrecisionCode(EMEA_NewFormatGeoInfoRecord record)
		{
		// Precision is set from the most detailed name present: 4 gives 11, 3 gives 10, 2 gives 9
		// and 1 gives 8. With no names it stays 0, and a nonzero value is kept.
		if(record.getPrecision() == 0)
			{
			if(record.getAreaName4() != null)
				 {
				 record.setPrecision((byte) 11);				
				 }
			else if(record.getAreaName3() != null)
				 {
				 record.setPrecision((byte) 10);				
				 }				
			else if(record.getAreaName2() != null)
				 {
				 record.setPrecision((byte) 9);				
				 }				
			else if(record.getAreaName1() != null)
				 {
				 record.setPrecision((byte) 8);				
				 }								 				
			}
		}		
	}
