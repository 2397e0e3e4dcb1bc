/*
 * Builds intersection candidates from two matched candidate lists, one per street. Each close
 * match of the first street is paired with each close match of the second street that has a
 * different street offset. The handler's intersection helper turns each pair into an intersection.
 * Pairs that truly intersect are kept unless an equal intersection is already listed. The result
 * is sorted in descending natural order, or is null when nothing qualifies. Candidate filtering
 * asks the intersection geocoder installed on the handler, so a replacement there changes which
 * candidates pair up.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class that implements the core geocoding algorithm for street intersections.
 * 
 */
public final class CoreStreetIntersectionGeocoder implements IStreetIntersectionGeocoder {
    
    public CoreStreetIntersectionGeocoder()
    {
       
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder#considerForIntersections(InternalCandidateAddress candidate)
     */
    public boolean considerForIntersections(final InternalCandidateAddress candidate)
    {
        // Only close matches take part in intersections.
        return candidate.isCloseMatch();
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder#buildIntersectionCandidateList(List candidates1, List candidates2, IHandler handler)
     */
    public List buildIntersectionCandidateList(final List candidates1, final List candidates2, final IHandler passedHandler)
    {
        if ((candidates1 == null) || candidates1.isEmpty()
                || (candidates2 == null) || candidates2.isEmpty())
        {
            // The method returns null rather than an empty list. The caller's count helpers then
            // leave the result's counts unchanged.
            return null;  // no intersection possible
        }
        
        // The handler must implement ICoreStreetIntersectionGeocoder, or this cast fails.
        ICoreStreetIntersectionGeocoder handler = (ICoreStreetIntersectionGeocoder) passedHandler;
        
        Iterator iter1 = candidates1.iterator();
        List intersectionCandidates = null;
        while (iter1.hasNext())
        {
            InternalCandidateAddress candidate1 = (InternalCandidateAddress) iter1.next();
            if (!handler.getStreetIntersectionGeocoder().considerForIntersections(candidate1))
            {
                continue;
            }

            Iterator iter2 = candidates2.iterator();
            while (iter2.hasNext())
            {
                InternalCandidateAddress candidate2 = (InternalCandidateAddress) iter2.next();
                if (!handler.getStreetIntersectionGeocoder().considerForIntersections(candidate2))
                {
                    // Not a candidate for intersections
                    continue;
                }

                // Equal street offsets mean both candidates lie on the same street, which cannot
                // intersect itself.
                if (candidate1.getStreetOffset() == candidate2.getStreetOffset())
                {
                    // Candidates from same street - can't use in an intersection
                    continue;
                }

                // Make the intersection address
                InternalIntersectionCandidateAddress intersection =
                        handler.getIntersectionHelper().makeInternalIntersectionCandidate(candidate1, candidate2);
                if (intersection.hasIntersection())
                {
                    // Add this intersection to the list unless the list
                    // already holds the same intersection, e.g. "A St and
                    // B St" versus "B St and A St".
                    if (null == intersectionCandidates)
                    {
                        intersectionCandidates = new ArrayList();
                    }
                    boolean placeInList = true;
                    if (!intersectionCandidates.isEmpty())
                    {
                        // Visit all intersections currently in the list.
                        Iterator iter3 = intersectionCandidates.iterator();
                        while (iter3.hasNext())
                        {
                            InternalIntersectionCandidateAddress intersection2 =
                                (InternalIntersectionCandidateAddress) iter3.next();
                            // The whole list is scanned, and a single equal intersection
                            // suppresses the add. With this check, pairs found in both orders
                            // yield one entry.
                            if (intersection.isSameIntersection(intersection2))
                            {
                                placeInList = false;
                            }
                        }
                    }
                    if (placeInList)
                    {
                        intersectionCandidates.add(intersection);
                    }
                }
            }
        }
        // An empty list is also reported as null, so callers need only test for null.
        if (intersectionCandidates == null
            || intersectionCandidates.size() == 0)
        {
            return null;
        }
        // Sorting ascending and then reversing gives decreasing natural order. For scores 3, 9 and
        // 5 the result is 9, 5, 3.
        Collections.sort(intersectionCandidates);
        Collections.reverse(intersectionCandidates);
        return intersectionCandidates;
    }
}
