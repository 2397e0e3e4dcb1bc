/*
 * Reformats the candidate's postcode field by inserting a hyphen after its first two characters,
 * then runs the inherited address copy. The field must be replaced before calling the base method
 * so the copied candidate receives the hyphenated value.
 */
package com.zalberio.mapmarker.POL.converter;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.utils.StringUtilities;

/** 
 * Convertor specifically for POL - Adds Hyphen to PC
 */

public class POLCandidateConvertor extends CGGECandidateConvertor {

	@Override
	public void copyAddressFields(CandidateAddress candAddr,
                                  InternalScoringAddress scoringAddr,
                                  CGGEFormatter formatter,
                                  IDataManager dataManager,
                                  boolean intersection) throws DataFetchException, CGGEInternalException 
    {
		// The parser and soundex come from the handler for this address's data set, country and
		// language; both are needed to rebuild the field as address words.
		ICGGEParser parser = CGGEHandler.getInstance(scoringAddr.getInternalAddress().getDataSetInfo(), m_country, m_language).getParser();
		ICGGESoundex soundex = CGGEHandler.getInstance(scoringAddr.getInternalAddress().getDataSetInfo(), m_country, m_language).getSoundex();

        // Insert a hyphen after the first two characters of the postcode
        InternalFieldValue ifvPostCode = scoringAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
        if (ifvPostCode != null) 
        {
        	String postalCode = parser.reconstructFieldValue(ifvPostCode.getFieldValue());
    		// Postcodes shorter than three characters are left unchanged. For example, "12345"
    		// becomes "12" + "-" + "345" = "12-345".
    		if (!StringUtilities.isEmpty(postalCode) && postalCode.length() >= 3)
            {
    			postalCode=postalCode.substring(0, 2) + "-" + postalCode.substring(2);
    			// The whole hyphenated postcode becomes a single address word, replacing whatever
    			// words the field held before.
    			AddressWord [] aw={parser.convertToAddressWord(postalCode, soundex)};
    			scoringAddr.setField(FieldType.POST_CODE_FIELD_TYPE,new InternalFieldValue(aw));
            }
        }            	

        // This runs in every case, including when there is no postcode field or it is too short.
        super.copyAddressFields(candAddr, scoringAddr, formatter, dataManager, intersection);
    }
}
