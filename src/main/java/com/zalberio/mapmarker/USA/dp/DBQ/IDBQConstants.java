package com.zalberio.mapmarker.USA.dp.DBQ;

/**
 * Interface for constants used by a number of classes in the DBQ data source.
 */
public interface IDBQConstants {
	/** The copyright string to be written into data files */
	public static final String DBQ_COPYRIGHT_STRING = 
		"Copyright (c) 2000 MapInfo Corporation. All rights reserved.\n" +
		"\n" +
		"Portions of the data are Geographic Data Technology, Inc. " +
		"(c) 1990-2000. This product contains proprietary and " +
		"confidential property of Geographic Data Technology, Inc.  " +
		"Unauthorized use, including copying, of this product is " +
		"expressly prohibited. Copyright (c) United States Postal " +
		"Service 1999, 2000. All rights reserved.";
		
	/** The length of the DBQ_COPYRIGHT_STRING */
	public static final int DBQ_COPYRIGHT_LENGTH = DBQ_COPYRIGHT_STRING.length();
		
	/** The minimum version of the zipcode datafile we're interested in */
	public static final int MINIMUM_VERSION = 0x0206;
	
	/** Property name for path to input dictionary files */
	public static final String INPUT_DICTIONARY_PATH = "inputDictPath";
	
	/** Extension for the state finance files */
	public static final String FIN_EXTENSION = ".ufd";
	
	/** Extension for the zip master files */
	public static final String ZIPMASTER_EXTENSION = ".zmd";
	
	/** Extension for the zip master index files */
	public static final String ZIPMASTER_INDEX_EXTENSION = ".zmx";
	
	/** Name to be attached to zip master index instances */
	public static final String ZIPMASTER_INDEX_NAME = "ZIPMASTR";
	
	/** Extension for the CityLineDirectory files */
	public static final String CITY_LINE_EXTENSION = ".cld";
	
	/** DBQ user dictionary (street) data magic number */
	public static final int UDR_MAGIC = 1653937171;
	
	/** DBQ user dictionary (street) data file version number */
	public static final int UDR_VERSION = 518;
	
	/** number of DBQ data character indexes */
	public static final int NUM_CHAR_INDEXES = 28;
	
	/** number of bytes in each DBQ character data index */
	public static final int CHAR_INDEX_SIZE = 4;
}
