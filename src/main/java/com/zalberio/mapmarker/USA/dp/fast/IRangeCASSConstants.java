/*
 * Lookup tables and code counts for range records. The *_COUNT values are taken from the table
 * lengths, so they follow any change to a table.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public interface IRangeCASSConstants
{
	/**
	 * Index 0 here is true while index 0 of LACS_VALUES is false, so an index must be read back
	 * through its own table.
	 */
	boolean[]	ALT_BASE_VALUES =
	{
		true,
		false
	};
	int			ALT_BASE_VALUE_COUNT = ALT_BASE_VALUES.length;

	boolean[]	LACS_VALUES =
	{
		false,
		true
	};
	int			LACS_VALUE_COUNT = LACS_VALUES.length;
	
	char[]		RECORD_TYPE_VALUES =
	{
		'F',
		'G',
		'H',
		'P',
		'R',
		'S'
	};
	int			RECORD_TYPE_VALUE_COUNT = RECORD_TYPE_VALUES.length;
	
	/**
	 * Holds each of 1 to 24 once, but not in ascending order, so position and value differ: index
	 * 6 holds 14.
	 */
	byte[]		CASS_OTHER_CODES =
	{
		1,
		2,
		3,
		4,
		5,
		6,
		14,
		15,
		7,
		16,
		8,
		9,
		10,
		17,
		11,
		12,
		13,
		18,
		19,
		20,
		21,
		22,
		23,
		24
	};
	int CASS_OTHER_CODES_COUNT = CASS_OTHER_CODES.length;
	
	int NO_LASTLINE_AVAILABLE = 253;
	
	int CASS_OTHER_WRITE_ADDR = 14;
	int CASS_OTHER_SUB_CODES = 15;
	
	/**
	 * Codes 0 to 3, with LAST_LINE_CODES giving their count of 4.
	 */
	int				LAST_LINE_EQUAL = 0;
	int				LAST_LINE_PLUS_1_BYTE = 1;
	int				LAST_LINE_2_BYTES = 2;
	int				LAST_LINE_3_BYTES = 3;
	int				LAST_LINE_CODES = 4;
	
	int				CARRIER_ROUTE_CODES = 4;
	
	int				URB_EQUAL = 0;
	int				URB_PLUS_1_BYTE = 1;
	int				URB_2_BYTES = 2;
	
	int				CARRT_EQUAL = 0;
	int				CARRT_PREV_PLUS_1 = 1;
	int				CARRT_PREV_PLUS_BYTE = 2;
	int				CARRT_PREV_PLUS_2BYTES = 3;
}
