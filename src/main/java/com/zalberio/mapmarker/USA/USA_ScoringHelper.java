/*
 * Factory for the US-specific scoring pieces: a fresh English string scorer, a USA_ScoringAddress
 * configured from the handler and constraints, and USA_ParsedAddress copies of addresses.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Locale;

public class USA_ScoringHelper implements IScoringHelper{

	/**
	 * Each call builds a new scorer, unlike the static one shared inside USA_ScoringAddress,
	 * though the arguments are the same.
	 */
	public StringScorer makeStringScorer(){
		return new StringScorer(true, Locale.ENGLISH, null, true);
	}

	public ScoringAddress makeScoringAddress(Address a_Address, IConstraints a_iconstraints, IHandler a_ihandler){
		
		USA_ScoringAddress usaScoringaddress = null;
	
		usaScoringaddress = new USA_ScoringAddress(a_Address);
				
		// The chars to ignore are read from a_ihandler, which the next line sets on the
		// constraints. That replacement also changes the caller's constraints object.
		usaScoringaddress.setCharsToIgnore(a_ihandler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
		a_iconstraints.setHandler(a_ihandler);
		// CASS mode is only ever switched on here; a new scoring address starts with it off.
		USA_IConstraints usa_iconstraints = USA_Constraints.convertFromConstraints(a_iconstraints);
		if (usa_iconstraints.isCassMode())
			usaScoringaddress.setCass(true);
		
		usaScoringaddress.setRemovedTypes(usa_iconstraints.getRemovedTypeForRetry());
		
		return usaScoringaddress;
		
	}
	
	public Address makeParsedAddressCopy(Address a_address){
		return new USA_ParsedAddress(a_address);
	}

}
