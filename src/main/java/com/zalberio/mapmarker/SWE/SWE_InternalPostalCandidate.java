/*
 * Adjusts core postal candidate behaviour in three ways. A short candidate postcode that prefixes
 * the input postcode earns a partial score, and the output postcode is reformatted. User
 * dictionary priority is added to ordering and equality, so candidates that tie in the base
 * comparison are told apart by their dictionary.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

public class SWE_InternalPostalCandidate extends InternalPostalCandidate {

    public SWE_InternalPostalCandidate() {
    }


    /**
     * Example: candidate "123" and input "12345" do not score 1.0 in the base scorer, but the
     * prefix check gives 0.9. A two- or four-digit candidate gets no such boost.
     */
    public void scorePostCode1(final Address input){
       super.scorePostCode1(input);

       // A three-digit candidate postcode that prefixes the input scores as a partial match
       if ( this.getPostCode1Score() != 1.0 ) {
           String candPostCode = this.getPostCode1();

           String parsedPostCode = input.getPostCode1();
           if (candPostCode.length() == 3 && parsedPostCode != null && parsedPostCode.startsWith(candPostCode)) {
               this.setPostCode1Score(0.9);
           }
       }

    } 


    public CandidateAddress toCandidateAddress(final Address parsed, final IConstraints constraints)
        throws MapMarkerInternalException {

        CandidateAddress candidate = super.toCandidateAddress(parsed, constraints);
        // Runs after the base conversion so the reformatting is applied to the postcode that the
        // base class placed on the candidate.
        candidate.setPostCode1(SWE_AddressUtils.adjustPostCodeFormatting(candidate.getPostCode1(), candidate.getPostCode1()));
        return candidate;
    }

    /**
     * Only when the base comparison ties does user dictionary priority decide. The candidate with
     * the larger priority value returns -1 and so sorts first in ascending order.
     */
    public int compareTo(final Object other){
        int result = super.compareTo(other);
        if(result==0){
			InternalPostalCandidate that = (InternalPostalCandidate)other;
            if(this.getUserDictionaryPriority() == that.getUserDictionaryPriority())
                return 0;
            else if(this.getUserDictionaryPriority() < that.getUserDictionaryPriority())
                return 1;
            else
                return -1;
        }
        else{
            return result;
        }
    }

    /**
     * Also requires equal user dictionary priority, matching compareTo, which returns 0 only when
     * the priorities are the same.
     */
    public boolean equals(final Object other){
        if(!super.equals(other)){
            return false;
        }
        if(this.getUserDictionaryPriority()!=((InternalPostalCandidate)other).getUserDictionaryPriority()){
            return false;
        }
        return true;
    }


}
