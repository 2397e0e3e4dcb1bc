package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.DuplicateCandidateComparator;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class that implements the logic for single address or postal code geocoding.
 * 
 */
public final class CoreStreetSingleAddressGeocoder implements IStreetSingleAddressGeocoder {

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder#generateNewCase(IConstraints constraints)
     */
    public boolean generateNewCase(final IConstraints constraints)
    	throws MapMarkerInternalException
    {
        // The address is never changed, so no new case is generated
        boolean addressChanged = false;
        // Always false, so geocodeSingleAddress makes exactly one pass.
        return addressChanged;
    }

    /*
     * (non-Javadoc)
     * @see com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder#combineCandidateLists
     * (List combinedCandidateList, List matchedCandidateList)
     * 
     */
    public void combineCandidateLists(final List combinedCandidateList, final List matchedCandidateList)
    {
        // Appends in place with no duplicate check. Duplicates are removed later by
        // removeDuplicateCandidates.
        combinedCandidateList.addAll(matchedCandidateList);
    }

    /**
     * 
     * Scans the combined candidate list removing duplicates - candidates with
     * the same segment offset as the preceding kept candidate that are not
     * close matches. The list is left sorted in order of decreasing score.
     * 
     * @param combinedCandidateList
     *            The combined candidates to modify.
     */
    public void removeDuplicateCandidates(final List combinedCandidateList)
    {
        // Sort by score, then order with the duplicate comparator so that
        // candidates with equal offsets end up next to each other.
        Collections.sort(combinedCandidateList);
        Collections.reverse(combinedCandidateList);

        // Collections.sort is stable, so candidates the comparator ties keep their order from the
        // previous step. The reverse that follows flips that order as well.
        Collections.sort(combinedCandidateList, new DuplicateCandidateComparator());
        Collections.reverse(combinedCandidateList);

        // Iterator for looping through list.
        Iterator iter = combinedCandidateList.iterator();

        // Previous candidate. Initialize to null set up for unprocessed.
        InternalCandidateAddress prevCandidate = null;
        while (true)
        {
            // Get the first candidate
            if (null == prevCandidate)
            {
                // The first candidate is always kept and becomes the reference for its offset
                // group.
                if (!iter.hasNext())
                {
                    break;
                }
                prevCandidate = (InternalCandidateAddress) iter.next();
            }

            if (!iter.hasNext())
            {
                break;
            }

            // Get the next candidate
            InternalCandidateAddress currCandidate = (InternalCandidateAddress) iter.next();            
            // The reference advances only when the offset changes. A kept close match with the
            // same offset does not become the reference. Example: offsets 5, 5, 5, 7 where only
            // the second is close: the second is kept, the third is removed, and 7 becomes the new
            // reference.
            if (prevCandidate.getSegmentOffset() == currCandidate.getSegmentOffset())
            {
                // Same segment offset: discard the current candidate
                // unless it is a close match
                if (!(currCandidate.isCloseMatch()))
                {
                    if (DebugLevel.getDebugLevel(1) >= 2)
                    {
                        MMJLog.getLog().debug("Removing " + currCandidate.toString());
                        MMJLog.getLog().debug("In favor of: " + prevCandidate.toString());
                    }
                    // Removal goes through the iterator, so the scan continues without a
                    // ConcurrentModificationException.
                    iter.remove();
                }
            }
            else
            {
                prevCandidate = currCandidate;
            }
        }

        // Restore the candidate list to order of decreasing score
        Collections.sort(combinedCandidateList);
        Collections.reverse(combinedCandidateList);
    }
}
