/*
 * Removes match candidates whose country does not fit the input address, editing the handler's
 * result list in place. A candidate whose first area name is "Liechtenstein" is kept only when the
 * input country is "LIE", and any other candidate only when it is not. After a removal, the total
 * and the close-candidate counts in the GeocodeResult are recomputed and the list is shrunk.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.EMEA.EMEA_AddressFilter;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CHE_AddressFilter extends EMEA_AddressFilter {

    /**
     * Compared ignoring case, so "LIECHTENSTEIN" and "liechtenstein" both mark a candidate as
     * Liechtenstein.
     */
    static private String COUNTRY_LIE_INDICATOR = "Liechtenstein";

	private CHE_AddressFilter() {
	}


    /**
     * With a null input address nothing is filtered and the GeocodeResult counts are left as they
     * were.
     */
    public static void filterAddresses(IConstraints constraints, GeocodeResult geocodeResult) {
        IHandler handler = constraints.getHandler();
        List candidates = handler.getMatchResults();
        boolean removed = false;

        Address inAddr = handler.getInputAddress();
        if(inAddr!=null)
        {
            String inputCntryCode = inAddr.getCountry();
            removed = filterBasedOnCountryCode(inputCntryCode, candidates);
        }

        // The counts are only rewritten after a removal; otherwise the counts already in the
        // GeocodeResult still match the list.
        if ((null != candidates) && removed) {
            countCandidates(candidates, geocodeResult);
            countCloseMatches(candidates, geocodeResult);
            ((ArrayList)candidates).trimToSize(); // regain array capacity
        }
    }

    protected static void countCandidates(List candidateList, GeocodeResult geocodeResult) {
        if (candidateList == null)
        {
            geocodeResult.setNumberCandidates(0);
        }
        else
        {
            geocodeResult.setNumberCandidates(candidateList.size());
        }
    }

    /**
     * Counts only the leading run of close matches and stops at the first candidate that is not
     * close: for close, close, not close, close the result is 2.
     */
    protected static void countCloseMatches(List candidateList, GeocodeResult geocodeResult) {
        int closeMatchCount = 0;
        if (candidateList != null) {
            Iterator candidateIterator = candidateList.iterator();
            boolean done = false;
            while (candidateIterator.hasNext() && !done) {
                ICandidate candidate = (ICandidate) candidateIterator.next();
                if (candidate.isCloseMatch()) {
                    closeMatchCount++;
                } else {
                    done = true;
                }
            }
        }
        geocodeResult.setNumberCloseCandidates(closeMatchCount);
    }

    /**
     * Removal goes through the iterator, so the list can change while it is walked. A null country
     * is not "LIE", so Liechtenstein candidates are dropped and all others kept. Returns true if
     * at least one candidate was removed.
     */
    private static boolean filterBasedOnCountryCode(String country, List candidates)
    {
        boolean removed = false;
        if(candidates!=null)
        {
            Iterator iterator = candidates.iterator();
            while (iterator.hasNext())
            {
                ICandidate candidate = (ICandidate) iterator.next();
                String an1 =  getCandidateAreaName1(candidate);
                if (COUNTRY_LIE_INDICATOR.equalsIgnoreCase(an1))
                {
                    // For example, input country "CHE" with a candidate in "Liechtenstein" removes
                    // that candidate.
                    if("LIE".equals(country)==false)
                    {
                        iterator.remove();
                        removed = true;
                    }
                }
                else
                {
                    if("LIE".equals(country))
                    {
                        iterator.remove();
                        removed = true;
                    }
                }
            }
        }
        return removed;
    }

    /**
     * Browse candidates take the left area name 1 of their first segment, and intersections take
     * it from their first street candidate. Other types give null, which never equals the
     * indicator, so they count as non-Liechtenstein.
     */
    private static String getCandidateAreaName1(ICandidate  candidate)
    {
        if(candidate instanceof InternalCandidateAddress)
        {
            return(((InternalCandidateAddress)candidate).getAreaName1());
        }
        else if(candidate instanceof InternalGeographicCandidate)
        {
            return(((InternalGeographicCandidate)candidate).getAreaName1());
        }
        else if(candidate  instanceof InternalPostalCandidate)
        {
            return(((InternalPostalCandidate)candidate).getAreaName1());
        }
        else if(candidate instanceof InternalBrowseAddress)
        {
            return(((InternalBrowseAddress)candidate).getSegmentAt(0).getLeftAreaName1());
        }
        else if (candidate instanceof InternalIntersectionCandidateAddress)
        {
            return(((InternalIntersectionCandidateAddress)candidate).getCandidate1().getAreaName1());
        }
        else
        {
            return(null);
        }
    }


    public static void filterBrowseAddresses(IConstraints constraints, GeocodeResult geocodeResult) {
        boolean removed = false;
        IHandler handler = constraints.getHandler();
        Address inAddr = handler.getInputAddress();
        List candidates = handler.getMatchResults();
        if(inAddr!=null)
        {
            String inputCntryCode = inAddr.getCountry();
            removed = filterBasedOnCountryCode(inputCntryCode, candidates);
        }
        // removed can only be true for a non-null list, because filterBasedOnCountryCode returns
        // false when candidates is null.
        if(removed)
        {
            countCandidates(candidates, geocodeResult);
            countCloseMatches(candidates, geocodeResult);
            ((ArrayList)candidates).trimToSize(); // regain array capacity
        }

    }
}
