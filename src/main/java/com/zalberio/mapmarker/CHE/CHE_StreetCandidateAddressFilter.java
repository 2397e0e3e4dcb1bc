/*
 * Decides whether a street candidate passes. Streets listed for removal in the constraints always
 * fail; otherwise the parent's thresholds decide. In close-candidates-only mode with a must-match
 * flag set, exact directional and main-address scores are also required.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

import java.util.List;

public class CHE_StreetCandidateAddressFilter extends StreetCandidateAddressFilter
{

    public CHE_StreetCandidateAddressFilter(FieldScores thresholds)
    {
        super(thresholds);           
    }

    public boolean passes(StreetCandidateAddress address, IConstraints constraints)
    {
        // The removal list, when present, must hold street offsets as Long values, because
        // contains compares against a boxed Long.
        List removeStreetList = (List)constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
        
        // Streets listed for removal never pass
        if( removeStreetList != null )
        {
            Long streetOffset = new Long( address.getStreetOffset() );
            
            if ( removeStreetList.contains( streetOffset ) )
            {
                return false;
            }         
        }       
        if ( ! constraints.isReturnCloseCandidatesOnly() )
        {
            return this.meetsThresholds( address );
        }
        else
        {
            // && binds tighter than ||. Thresholds are checked when neither must-match flag is
            // set, or when the pre-directional, main-address and post-directional scores are all
            // exactly 1.0; a main-address score of 0.98 fails.
            if ( ! constraints.isMustMatchMainAddress() && ! constraints.isMustMatchInput() ||
                  (address.getPreDirectionalScore() == 1.0 && address.getMainAddressScore() == 1.0 && address.getPostDirectionalScore() == 1.0 )
               )
            {
                return this.meetsThresholds( address );
            }
            else
            {
                return false;
            }
        }
    }
}
