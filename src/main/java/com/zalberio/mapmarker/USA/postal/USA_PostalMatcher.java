package com.zalberio.mapmarker.USA.postal;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.core.postal.CorePostalMatcher;
import com.zalberio.mapmarker.core.postal.IPostalMatcher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class wraps the CorePostalMatcher with USA specific code
 */
public class USA_PostalMatcher implements IPostalMatcher
{
    // instance of IPostalMatcher
    private IPostalMatcher m_postalMatcher;

    /**
     * Creates the processing pipeline:
     * matcher
     *
     */
    public USA_PostalMatcher()
    {
        // The wrapped core matcher does all the matching; this class only post-filters what it
        // returns.
        m_postalMatcher = new CorePostalMatcher();
    }

    /**
     * Pass through method which calls the internal matcher.
     * This method then performs USA specific close match filtering on more that one close match
     *
     * @param constraints the matching constraints
     * @param address    the input address
     * @param candList   the returned list of candidates object
     *
     * @return a list of PostalCandidate objects in order of confidence
     *
     * @throws MatcherException
     */
    public List matchPostal(IConstraints constraints, Address address, IRetrievedCandidates candList) throws MatcherException
    {
    // A null or single-element result is returned untouched; only lists of two or more can be
    // filtered.
    List c = m_postalMatcher.matchPostal(constraints, address, candList);

        if ((c != null) && (c.size() > 1))
        {
            // don't bother the filter algorithm if fewer tha 2 close matches
            Iterator iter = c.iterator();
            int cnt = 0;
            // Counting stops at two because the only question is whether at least two close
            // matches exist. Close matches anywhere in the list are counted, not just leading
            // ones.
            while ((iter.hasNext()) && (cnt < 2))
            {
                ICandidate candidate = (ICandidate) iter.next();
                if (candidate.isCloseMatch())
                    cnt++;
            }

            // only run filter close matches if there are 2 or more
            if (cnt > 1)
                filterCloseMatches(c);

        }
        return c;
    }

    /**
     * Close match filtering
     *
     * @param candidates List of candidate components
     */
    private void filterCloseMatches(List candidates)
    {
        boolean resort = false;
        Iterator iter = candidates.iterator();
        if (!iter.hasNext())
            return;

    // The first candidate starts as the anchor. Each later close match is compared with it, and
    // the loser has its close-match flag cleared. The winner becomes or stays the anchor.
    InternalPostalCandidate anchorCandidate = (InternalPostalCandidate) iter.next();

        while (iter.hasNext())
        {
            InternalPostalCandidate candidate = (InternalPostalCandidate) iter.next();

            if (candidate.isCloseMatch())
            {
                // Precedence is: a dictionary bonus beats none, then a non-user dictionary beats a
                // user dictionary, then the lower dictionary priority value wins. Equal priorities
                // leave both flags set.
                if ((anchorCandidate.hasDictionaryBonus()) && (!candidate.hasDictionaryBonus()))
                {
                    candidate.setCloseMatchOff();
                    resort = true;
                } else if ((!anchorCandidate.hasDictionaryBonus()) && (candidate.hasDictionaryBonus()))
                {
                    anchorCandidate.setCloseMatchOff();
                    anchorCandidate = candidate;
                    resort = true;
                } else if ((!anchorCandidate.fromUserDictionary()) && (candidate.fromUserDictionary()))
                {
                    candidate.setCloseMatchOff();
                    resort = true;
                } else if ((anchorCandidate.fromUserDictionary()) && (!candidate.fromUserDictionary()))
                {
                    anchorCandidate.setCloseMatchOff();
                    anchorCandidate = candidate;
                    resort = true;
                } else if (anchorCandidate.fromUserDictionary() == candidate.fromUserDictionary())
                {
                    if (anchorCandidate.getDictionaryPriority() < candidate.getDictionaryPriority())
                    {
                        candidate.setCloseMatchOff();
                        resort = true;
                    } else if (anchorCandidate.getDictionaryPriority() > candidate.getDictionaryPriority())
                    {
                        anchorCandidate.setCloseMatchOff();
                        anchorCandidate = candidate;
                        resort = true;
                    }
                }
            } else
            {
                // Stops at the first candidate that is not a close match, so only the leading run
                // of close matches is filtered.
                break; // No need to find any other partial candidates
            }
        }

        // if we have changed the close match so all contiguous close matches are the same
        // then need to put them back into order of score
        if (resort)
        {
            // Ascending natural order reversed gives descending order. Elements must be mutually
            // Comparable, or the sort throws.
            Collections.sort(candidates);
            Collections.reverse(candidates);
        }
    }
}
