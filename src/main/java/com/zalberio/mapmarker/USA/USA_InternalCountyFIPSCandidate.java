/*
 * Wraps a county name and its FIPS code as a candidate that converts to a CandidateAddress with
 * only those two values filled in and never reports a close match.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

/**
 * The USA_InternalCountyFIPSCandidate holds a county name and its FIPS code
 * and converts them into a CandidateAddress
 */

public class USA_InternalCountyFIPSCandidate implements ICandidate
{

    private String m_FIPSCode;
    private String m_countyName;

    public USA_InternalCountyFIPSCandidate(String FIPSCode, String countyName)
    {
        m_FIPSCode = FIPSCode;
        m_countyName = countyName;
    }

	/**
	 * Ignores both arguments and puts the county name into area name 2.
	 */
	public CandidateAddress toCandidateAddress(Address theAddress, IConstraints aConstraintsObj)
    {
		CandidateAddress returnCandidate = new CandidateAddress();
		
		returnCandidate.setAreaName2(m_countyName);
		// The FIPS code is stored under the "CENSUS_BLOCK" key, the same key that browse ranges
		// use for census blocks.
		returnCandidate.addKeyValueToAdditionalFields("CENSUS_BLOCK", m_FIPSCode);

		return returnCandidate;
    }

    public boolean isCloseMatch()
    {
        return false;
    }
}
