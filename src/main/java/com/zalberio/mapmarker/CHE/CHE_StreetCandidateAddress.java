/*
 * Swiss street candidate that scores like its parent but then pins the country score to 1.0, and
 * records whether it was created as an AP candidate.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

public class CHE_StreetCandidateAddress extends StreetCandidateAddress
{
    public static final double THOROUGHFARE_TYPE_THRESHOLD = 0.99;
    private boolean            m_APCandidate;

    /**
     * Only this constructor sets the AP flag. Candidates built from an Address keep the default
     * false.
     */
    public CHE_StreetCandidateAddress(boolean isAPCandidate)
    {
        m_APCandidate = isAPCandidate;
    }
    
    public CHE_StreetCandidateAddress(Address addr)
    {
        super( addr );
    }

    public void score(ScoringAddress input)
    {
        super.score( input );
        
        // The country score is always forced to 1.0.
        double countryScore = getCountryScore();

        if( countryScore != 1.0 )
        {
            setCountryScore( 1.0 );
        }
    }

    public boolean isAPCandidate()
    {
        return m_APCandidate;
    }
}
