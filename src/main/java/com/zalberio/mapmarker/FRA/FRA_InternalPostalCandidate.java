/*
 * Adapts a postal-dictionary match for the FRA territory. When the country is set, a five-digit
 * postcode 1 starting with 9 can replace it with a code looked up by the postcode's first three
 * characters. Conversion to a candidate address clears postcode 2. Ordering and equality use the
 * user dictionary priority as an extra key after the inherited comparison.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Corresponds to an FRA_Address from inside the postal dictionary that has
 * been matched to the scoring address.
 */
public class FRA_InternalPostalCandidate extends InternalPostalCandidate implements FRATerritory
{
    /**
     * Immutable table from three-character postcode prefixes to country codes; prefixes not listed
     * leave the country unchanged.
     */
    private static final Map<String, String> territoryMap;
    static
    {
        Map<String, String> tempMap = new HashMap<String, String>();

        tempMap.put("971", "GLP");
        tempMap.put("980", "MCO");
        tempMap.put("973", "GUF");
        tempMap.put("972", "MTQ");
        tempMap.put("976", "MYT");
        tempMap.put("974", "REU");

        territoryMap = Collections.unmodifiableMap(tempMap);
    }


    public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints)
        throws MapMarkerInternalException
    {
        CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);

        // The inherited conversion's postcode 2 is discarded, so FRA candidates never carry one.
        candAddress.setPostCode2(null);

        return candAddress;
    }


    @Override
    public void setCountry(String country)
    {
        String pc1 = getPostCode1();
        // Postcode 1 must already be set when this runs, or no override happens. For example,
        // "97411" gives prefix "974", which maps to "REU"; "97000" gives "970", which is not in
        // the table and keeps the passed country; "75001" skips the lookup.
        if (pc1 != null && pc1.length() == 5 && pc1.charAt(0) == '9') {
            String terr = territoryMap.get(pc1.substring(0, 3));
            country = ((terr != null) ? terr : country);
        }

        super.setCountry(country);
    }

	/**
	 * forms an ordering of candidates based on the score, then on the user dictionary priority
	 */
	public int compareTo(Object o)
	{
        int superCompareTo = super.compareTo(o);

        // On a tie, the higher user dictionary priority compares as smaller, so it sorts first in
        // ascending order; for example, priority 3 against 1 returns -1, while equal priorities
        // keep the tie.
        if (superCompareTo == 0) {
            InternalPostalCandidate otherCandidate = (InternalPostalCandidate) o;

            if (getUserDictionaryPriority() < otherCandidate.getUserDictionaryPriority())
                return 1;
            else if (getUserDictionaryPriority() > otherCandidate.getUserDictionaryPriority())
                return -1;
        }

        return superCompareTo;
    }


	@Override
	public boolean equals(Object o)
	{
		if (super.equals(o)) {
		    // Two candidates are equal only if the inherited check passes and their user
		    // dictionary priorities also match.
		    return getUserDictionaryPriority() == ((FRA_InternalPostalCandidate) o).getUserDictionaryPriority();
		}
		else {
    		return false;
    	}
	}
}
