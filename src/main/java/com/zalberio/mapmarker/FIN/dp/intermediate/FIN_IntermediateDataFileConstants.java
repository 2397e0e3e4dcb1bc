package com.zalberio.mapmarker.FIN.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

/** 
 * This class contains constants used for the creation and parsing of the data
 * in the intermediate file.
 */
public interface FIN_IntermediateDataFileConstants extends IntermediateDataFileConstants
{
	/*
	 * Constants used as item numbers for intermediate file data items.
	 */

	public final int STREET_STRING_ADDRESS_START = 11;
	/**
	 * Item numbers 11 to 22 must stay distinct, because the street file handler writes and reads
	 * each field under the same number.
	 */
	public final int STREET_STRING_ADDRESS_END = 12;
	/**
	 * Interface fields are implicitly public static final, so the differing modifiers here change
	 * nothing.
	 */
	public static final int STREET_STRING_PRE_MAIN_ADDRESS_COMMON = 13;
	public final int STREET_STRING_POST_STREET_TYPE_COMMON = 14;
	public final int STREET_STRING_IS_MAJOR_ROAD = 15;

	public final int PRE_ADDR_COMMON	  = 16;
	public final int POST_ADDR_COMMON	  = 17;

	public final int POST_MAIN_SEPARATOR = 18;
	public final int POST_TT_SEPARATOR	  = 19;
	public final int PRE_TT_SEPARATOR    = 20;
	public final int PRE_DIRECTIONAL_SEPARATOR		= 21;
	public final int STRING_POST_STREET_TYPE_SEPARATOR	= 22;
}
