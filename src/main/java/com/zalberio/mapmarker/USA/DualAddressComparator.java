package com.zalberio.mapmarker.USA;

import java.util.Comparator;

/**
 * Compares two candidates (but does not conform to the requirements for a Comparator)
 * 
 */
public class DualAddressComparator implements Comparator
{
    public DualAddressComparator() {
    }
    
    /**
     * Equal candidates give 0, and the same record type defers to cand1.compareTo. A 'P' first or
     * a 'G' second gives 1. The P/G rule is not mirrored for swapped arguments, so compare(a, b)
     * is not the negation of compare(b, a).
     */
    public int compare(Object o1, Object o2)
    {
        if (equals(o1, o2))
            return 0;

        USA_InternalCandidateAddress cand1 = (USA_InternalCandidateAddress) o1;
        USA_InternalCandidateAddress cand2 = (USA_InternalCandidateAddress) o2;

        if (cand1.getMainAddress().equals("GENERAL DELIVERY") || cand2.getMainAddress().equals("GENERAL DELIVERY")) {
        }

        char type1 = cand1.getRecordType();

        char type2 = cand2.getRecordType();
        
        if (type1 == type2) {
            // if the types are identical, use the built-in comparator, result will be either 0, 1, or -1
            return (cand1.compareTo(o2));
        } else if (type1 == 'P' || type2 == 'G') {
            // a PO Box first or a General Delivery second automatically
            // goes higher
            return 1;
        } else {
            // the rest are handled by the built-in compareTo
            return(cand1.compareTo(o2));
        }
    }

    public boolean equals(Object o) {
        return false;
    }

    /**
     * Both arguments are cast, so anything other than a candidate throws ClassCastException.
     */
    protected boolean equals(Object o1, Object o2)
    {
        USA_InternalCandidateAddress iA1 = (USA_InternalCandidateAddress) o1;
        USA_InternalCandidateAddress iA2 = (USA_InternalCandidateAddress) o2;
        
        if (iA1.equals(iA2)) {
            return true;
        } else {
            return false;
        }
    }
}
