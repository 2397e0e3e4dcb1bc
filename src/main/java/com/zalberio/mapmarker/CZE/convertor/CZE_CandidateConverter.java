/*
 * Builds the candidate with the base converter, then applies Czech rules. User-dictionary
 * candidates for CZE lose generic field 1. When the first range's address-number score holds a
 * CZE_AddressNumber, each exactly matched number role is copied into the additional fields under
 * the keys CIS_OR, PIS_OR and CIS_DOM. The place name is then cleared.
 */
package com.zalberio.mapmarker.CZE.convertor;

import com.zalberio.mapmarker.CZE.address.CZE_AddressNumber;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

public class CZE_CandidateConverter extends CGGECandidateConvertor
{
    public CZE_CandidateConverter()
    {
        super();
        
    }

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor#convertCandidate(com.zalberio.mapmarker.cgge.address.InternalScoringAddress, com.zalberio.mapmarker.cgge.dp.IDataManager, com.zalberio.mapmarker.cgge.convertor.CGGEFormatter, com.zalberio.mapmarker.IConstraints)
	 */
	@Override
	protected CandidateAddress convertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager,
			CGGEFormatter formatter, IConstraints constraints) throws Exception
	{
		CandidateAddress candAddr =super.convertCandidate( scoringAddress,  dataManager,
				 formatter,  constraints);
		CZE_AddressNumber czeAddressNumber;
		// The country is compared ignoring case, so "cze" also qualifies; getCountry must not
		// return null here.
		if(candAddr.fromUserDictionary() && candAddr.getCountry().equalsIgnoreCase("CZE"))
		{
		    candAddr.setGenericField1(null);
		}
		// Needs at least one range, a non-null first range and a non-null address-number field
		// score; the cast assumes that score is an AddressNumberScore.
		if(scoringAddress.getRangeCount()>0 && scoringAddress.getRangeAt(0)!=null &&(AddressNumberScore)( scoringAddress.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE)) != null)
		{
			AddressNumber addrNum = ((AddressNumberScore)( scoringAddress.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE))).getInputAddressNumber();
			if(addrNum != null && addrNum instanceof CZE_AddressNumber)
			{
				czeAddressNumber = (CZE_AddressNumber)addrNum;
				 // PIS_OR is checked only inside the CIS_OR branch, so it is never emitted alone.
				 // For example, a second number of 5 with second suffix "a" gives CIS_OR "5" and
				 // PIS_OR "a".
				 if(czeAddressNumber.isCISORExactlyMatched())
				    {
				        String h2 = String.valueOf(addrNum.getHnrNumber2());
				        candAddr.addKeyValueToAdditionalFields("CIS_OR", h2);
				        if(czeAddressNumber.isPISORExactlyMatched())
				        {
				            String hnrPositive2 = addrNum.getHnrSuffix2();
				            candAddr.addKeyValueToAdditionalFields("PIS_OR", hnrPositive2);
				        }
				    }
				    if(czeAddressNumber.isCISDOMExactlyMatched())
				    {
				        String h1 = String.valueOf(addrNum.getHnrNumber1());
				        candAddr.addKeyValueToAdditionalFields("CIS_DOM", h1);
				    }
				    // This runs for every CZE_AddressNumber input, whether or not any role matched
				    // exactly.
				    candAddr.setPlaceName(null);
			}
			
		}
		return candAddr;
	}
}
