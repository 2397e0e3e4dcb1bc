package com.zalberio.mapmarker.COL.utils;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This class has a collection of helper functions.
 */

public class COL_Utils
{
	public static final String  SECONDARY_STREET_DATA_FIELD_NAME = "secondary_street";
	/**
	 * Input secondary street text is read from generic field 3, while the data set side is looked
	 * up by the field name above.
	 */
	public static final FieldType SECONDARY_INPUT_FIELD = FieldType.GENERIC_FIELD_3_FIELD_TYPE;
	
	// Returns true if the parsed address has a non-empty secondary street field - false otherwise; 
	public static boolean containsSecondaryStreet(ParsedAddress parsedAddress)
	{
		// True whenever generic field 3 is non-empty; parsedAddress must not be null.
		if( parsedAddress.isEmpty(SECONDARY_INPUT_FIELD) == false)
		{
			return true;
		}
		return false;
	}
	
	// Returns the digits of the word as a number Else returns '-1' if it is empty or contains no digits;
	public static int getNumericValueOnly(String word)
	{
		// Every digit in the word is kept and joined, so "12a3" gives 123 and "-5" gives 5. More
		// digits than an int holds make parseInt throw NumberFormatException.
		if (!StringUtilities.isEmpty(word) && word.matches(".*\\d+.*"))
		{
			return Integer.parseInt(word.replaceAll("[^0-9]","")); // returning only numeric values;
		} 
		return -1;
	}

	/**
	 * Only the first word is examined; returns null when the array holds no words.
	 */
	public static String getStartingDigits(AddressWord[] words) 
	{
	    int wordCount = AddressWordArray.size(words);
	    
	    if (wordCount > 0) 
	    {
	        return getStartingDigits(words[0]);
	    }
	    return null;
	}

	public static String getStartingDigits(AddressWord word) 
	{	
		return MMUtils.getStartingNumberPart(word.getWord());
	}
	
	/**
	 * This function determines whether input is a STREET candidate.
	 * @param cand - InternalScoringAddress input candidate object.
	 * @return true if candidate is STREET candidate.
	 */
	public static boolean isStreetCandidate(InternalScoringAddress cand) 
	{
		// Only geocode type 1 counts as a street candidate. The candidate must carry data set
		// info.
		return cand.getDataSetInfo().getGeocodeType() == 1;
	}
	
	/**
	 * This function returns the datasource field used for SECONDARY STREET
	 * @param dataSetInfo
	 * @return the field type registered for the SECONDARY STREET field name.
	 */
	public static FieldType getSecondaryStreetNameField(DataSetInfo dataSetInfo)
	{
	    return dataSetInfo.getMetaData().getFieldForName(SECONDARY_STREET_DATA_FIELD_NAME);
	}
	
    /**
     * A null result for word1 gives false, so two words without leading digits never count as the
     * same.
     */
    public static boolean hasSameStartingDigits(AddressWord word1, AddressWord word2)
    {
    	String numStr1 = getStartingDigits(word1);
    	return numStr1 != null && numStr1.equals(getStartingDigits(word2));
    }
}
