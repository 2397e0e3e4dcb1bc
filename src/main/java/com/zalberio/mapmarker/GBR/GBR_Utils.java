package com.zalberio.mapmarker.GBR;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CandidateS3Determinator;

import java.util.HashMap;
import java.util.Map;

/**************************************************************
 ** Class: GBR_Utils
 ** GBR address utility methods
 */
public class GBR_Utils
{
	/**
	 * Tests whether the second postcode word is a full postcode unit in the 3 character form
	 * 
	 * @param words postcode words
	 * @return true if a full postcode unit is present
	 */
	public static boolean hasFullPostCode(AddressWord[] words){
		// if there is a second word and it is long enough, consider it full
		
		if( words.length > 1 && hasFullPostUnit(words[1]) ) return true;
		
		return false;
	}
	
	/**
	 * Tests whether the postcode unit has the full postcode 3 character form
	 * 
	 * @param addressWord
	 * @return true if the word has 3 characters
	 */
	public static boolean hasFullPostUnit(AddressWord addressWord)
	{
		// For example, in "SW1A 1AA" the unit "1AA" has three characters.
		return addressWord.getWordLength() == 3;
	}
	
	/**
	 * Tests whether the address has a full postcode in the 3 character form.
	 * 
	 * @param addr Address
	 * @return true if the full postcode is present
	 */
	public static boolean hasFullPostCode(InternalAddress addr){
		// POST_CODE_EX is checked first and must hold exactly one word. POST_CODE is used only
		// when POST_CODE_EX is absent.
		InternalFieldValue fv = addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
		if( fv != null )
		{
			AddressWord[] pcUnit = fv.getFieldValue();
			if( AddressWordArray.size(pcUnit) == 1 )
				return hasFullPostUnit(pcUnit[0]);
		}
		else
		{
			fv = addr.getField(FieldType.POST_CODE_FIELD_TYPE);
			if( fv != null )
				return hasFullPostCode(fv.<AddressWord[]>getFieldValue());
		}
		
		return false;
	}

	/**
	 * Tests whether this input field has found a close match in the dictionary entry.  
	 * 
	 * @param cand parsed candidate 
	 * @param type field type
	 * @return true if there is close enough match
	 */
	static public boolean hasCloseMatchingField(InternalScoringAddress cand, FieldType type)
	{
		FieldScore score = cand.getFieldScore(type);
		return score != null && score.m_matched;
		}

	public static boolean doesAllRangesHasSameUPRN(InternalScoringAddress candAddress, IDataManager manager) throws DataFetchException
	{
		// Returns false when the first range has no points and true for a single range. A null
		// UPRN on either side is not treated as a difference.
		int rangeCount = candAddress.getRangeCount();       
		if (rangeCount == 0)
			return false;
		InternalRangeAddress range = candAddress.getRangeAt(0).getRange();
		if(range.getPoints().size() == 0)
			return false;
		if (rangeCount > 1)
		{
			String bestRangeUPRN = getAdditionalFieldUPRN(candAddress, candAddress.getRangeAt(0), manager);
			for (int i = 1; i < rangeCount; i++)
			{
				String otherRangeUPRN = getAdditionalFieldUPRN(candAddress, candAddress.getRangeAt(i), manager);
				if ((bestRangeUPRN != null && otherRangeUPRN != null) && !bestRangeUPRN.equalsIgnoreCase(otherRangeUPRN))
					return false;
			}
		}
		return true;
	}

	private static String getAdditionalFieldUPRN(InternalScoringAddress candAddress, InternalScoringRange scoringRange, IDataManager manager) throws DataFetchException
	{
		InternalAddress add = scoringRange.getInternalAddress();
		AdditionalFields addFields = manager.getAdditionalFields(add);
		if (addFields != null)
		{
			Map<FieldType, String> field = new HashMap<FieldType, String>();
			field = addFields.getAdditionalFields();
			if (field != null)
			{
				FieldType UPRN = getUprnFieldType(candAddress);
				return field.get(UPRN);
			}
		}
		return null;
	}

	private static FieldType getUprnFieldType(InternalScoringAddress addr) 
	{
		// The UPRN field is resolved from each candidate's own dataset metadata.
		return addr.getDataSetInfo().getMetaData().getFieldForName("UPRN");
	}
	
	/**
	 * Get number of points in the dictionary entry of the first range, or 0 if there is no range.  
	 * 
	 * @param dataManager
	 * @param cand
	 * @return number of points
	 * @throws DataFetchException
	 */
	public static int getPointCount(IDataManager dataManager, InternalScoringAddress cand) throws DataFetchException
	{
		// Only the first range is counted; any later ranges are ignored.
		return cand.getRangeCount() > 0 ? CandidateS3Determinator.getPointCount(dataManager, cand.getRangeAt(0).getRange()) : 0;
	}

	/**
	 * @return if the dictionary entry associated with this candidate is a street range. 
	 * @throws DataFetchException 
	 */
	public static boolean isStreetRangeRecord(IDataManager dataManager, InternalScoringAddress cand) throws DataFetchException
	{
		// A street range is a record with more than one point. One point or none is not a street
		// range.
		return getPointCount(dataManager, cand) > 1;
	}
}
