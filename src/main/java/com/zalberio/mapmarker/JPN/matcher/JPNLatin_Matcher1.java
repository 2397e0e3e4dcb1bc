package com.zalberio.mapmarker.JPN.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides matching for Japanese addresses.
 */
public class JPNLatin_Matcher1 extends CGGEMatcher1
{
	/**
	 * given a fully parsed address and a scoring address ...
	 * give the first cut scores for the main fields
	 * @param	parsedAddr the parsed input address
	 * @param	addr the scoring address
	 * @param	matchingOptions the matching criteria
	 * @param	scorer algorithm used to score field values against input values
	 * @param	dataManager used to load candidate addresses for scoring
	 */
	@Override
	public void scoreCandidate(
			ParsedAddress parsedAddr,
			InternalScoringAddress addr,
			MatchingOptions matchingOptions,
			ICGGEScorer scorer,
			IDataManager dataManager)
	throws CGGEInternalException
	{
		// Scoring is left entirely to the base class; this override adds no behavior.
		super.scoreCandidate(parsedAddr, addr, matchingOptions, scorer, dataManager);
	}
	
	/**
	 * Scores the input fields against the candidate at the given field level.
	 * @param	parsedAddr the parsed input address
	 * @param	candItem a candidate position at which to score the input
	 * @param	fieldLevel the field prominence level to score
	 * @param	matchingOptions the current matching options
	 * @param	scorer used to run field scorers between input values and candidate field values
	 * */
	@Override
	protected void scoreFieldsAtLevel( ParsedAddress parsedAddr, 
			ScoringItem candItem, 
			FieldType.FieldLevel fieldLevel, 
			MatchingOptions matchingOptions, 
			ICGGEScorer scorer )
	{
		// score the area fields
		if ( !parsedAddr.isSeperatePostAddressFields() 
				&& parsedAddr.isSeparateAreaFields() )
		{
			// Street name words are scored here only when the post address is combined and the
			// area fields are separate, using the single-line compare fields.
			AddressWord[] inputWords = parsedAddr.getField( FieldType.STREET_NAME_FIELD_TYPE );
			if ( inputWords != null )
			{
				List<FieldType> candCompareFields = matchingOptions.getSingleLineCompareFields();
				scoreInputField( parsedAddr, inputWords, candItem, FieldType.STREET_NAME_FIELD_TYPE, candCompareFields, fieldLevel, scorer, matchingOptions );
			}	
		}
		
		// score post address field, face different situation
		if ( !parsedAddr.isSeperatePostAddressFields() )
		{
			// a. score for single line address, or
			AddressWord[] inputWords = parsedAddr.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
			if ( inputWords !=null )
			{
				List<FieldType> candCompareFields = matchingOptions.getSingleLineCompareFields();
				// Post address words are scored under the street name field type, against the same
				// single-line compare fields as the block above.
				scoreInputField( parsedAddr, inputWords, candItem, FieldType.STREET_NAME_FIELD_TYPE, candCompareFields, fieldLevel, scorer, matchingOptions );
			}
		}
		else if ( !parsedAddr.isSeparateAreaFields() )
		{
			// b. score for full address
			AddressWord[] inputWords = parsedAddr.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
			// Reached only when the post address is separate and the area fields are not. When
			// both are separate, neither branch runs, and the loop below also skips post address
			// words.
			if ( inputWords != null )
			{
				// Full addresses compare post address words against their own compare-field list,
				// not the single-line one.
				List<FieldType> candCompareFields = matchingOptions.getPostAddressCompareFields();
				scoreInputField( parsedAddr, inputWords, candItem, FieldType.POST_ADDRESS_FIELD_TYPE, candCompareFields, fieldLevel, scorer, matchingOptions );
			}
		}
		
		// score all other fields
		Map< FieldType, AddressWord[] > inputFields = parsedAddr.getFields();
		if ( inputFields != null )
		{
			for ( Iterator< Map.Entry< FieldType, AddressWord[] > > parsedFieldIt = inputFields.entrySet().iterator(); parsedFieldIt.hasNext(); )
			{
				Map.Entry< FieldType, AddressWord[] > entry = parsedFieldIt.next();
        		FieldType inputType = entry.getKey();
        		// skip the fields already handled above
        		if ( ( !parsedAddr.isSeperatePostAddressFields() && inputType == FieldType.STREET_NAME_FIELD_TYPE )
        				|| 
        				inputType == FieldType.POST_ADDRESS_FIELD_TYPE )
        		{
        			continue;
        		}
        		
            	AddressWord[] inputWords = entry.getValue();
            	if ( inputWords != null )
            	{
					// Each remaining field uses the compare-field list configured for its own
					// type.
					List<FieldType> candCompareFields = matchingOptions.getCompareFieldsForField( inputType );
            		scoreInputField( parsedAddr, inputWords, candItem, inputType, candCompareFields, fieldLevel, scorer, matchingOptions );
            	}
			}
		}
	}
}
