/*
 * Refines postal-code candidates by dropping the second postal code from output and scoring the
 * first postal code against both the input's generic field and its postal code.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

public class FIN_InternalPostalCandidate extends InternalPostalCandidate {
	public FIN_InternalPostalCandidate() {
		super();
	}

	@Override
	public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints) throws MapMarkerInternalException {
		CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);
		
		// Whatever the base conversion filled into the second postal code is cleared.
		candAddress.setPostCode2(null);
		
		return candAddress;
	}

	/**
	 * When the input's generic field ends in "1", it is scored first; on an exact score the
	 * candidate keeps that value and the field is nulled so later steps ignore it. The base score
	 * below then always runs on the input's postal code.
	 */
	@Override
	public void scorePostCode1(Address input) {
		
		// see if it matches exactly.
		if( input.getGenericField1() != null && input.getGenericField1().endsWith("1") ) {
			super.scorePostCode1(input);
			if( getPostCode1Score() == 1.0 ) {
				setPostCode1(input.getGenericField1());
				
				//Prevent further work with the postal code                
				input.setGenericField1(null); 
			}
		}

		super.scorePostCode1(input);
		
		// Fallback partial score: a two-character candidate code equal to the first two input
		// characters gets 0.90, e.g. candidate "12" against input "12345". Inputs shorter than two
		// characters give null and never match.
		if( getPostCode1Score() != 1.0 ) {
			String candPostCode = getPostCode1();
			String outwardParsedPostCode = input.getPostCode1() != null && input.getPostCode1().length() >= 2 ? input.getPostCode1().substring(0, 2) : null;
			
			if( candPostCode.length() == 2 ) {
				if( candPostCode.equals(outwardParsedPostCode) )
					setPostCode1Score(0.90);
			}
		}
	}
}
