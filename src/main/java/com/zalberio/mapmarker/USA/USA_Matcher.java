package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.filters.AliasCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.CityStateZipCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.IntersectionPreferUDCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.MainExactOnlyDiffCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.MatchCityOverZipCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.MatchZip4OverNoZip4CloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.MatchZipOverCityMilitaryCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.MatchingZip4CloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.NonCASSNumericRoadCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.PRPickCallePreTypeCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.PerfectMatchCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.PickBetweenCitiesCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.PickBetweenCloseMatchesFilterRule;
import com.zalberio.mapmarker.USA.filters.PickBetweenCloseMatchesUsingDPVFilterRule;
import com.zalberio.mapmarker.USA.filters.PickBetweenRecordTypesFilterRule;
import com.zalberio.mapmarker.USA.filters.PickByHouseNumberFilterRule;
import com.zalberio.mapmarker.USA.filters.PickExistingThoroughfareTypeCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.PickZipOverCityCloseMatchFilteRule;
import com.zalberio.mapmarker.USA.filters.PreferUDCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.RemoveDuplicatesCloseMatchFilterRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.filters.DictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionHasHouseNumberFilterRule;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * USA matcher base class.
 * 
 */
public class USA_Matcher implements IMatcher {

    private CoreMatcher m_coreMatcher;

    /**
     * Static, so every USA_Matcher hands the same rule objects to its CoreMatcher.
     */
    private static final ICloseMatchFilterRule[] m_candidateCloseMatchRules = 
    {
        new DictionaryUserPriorityCloseMatchFilter(),
        new RemoveDuplicatesCloseMatchFilterRule(),
        new PickByHouseNumberFilterRule(),
        new MatchingZip4CloseMatchFilterRule(),
        new MatchZip4OverNoZip4CloseMatchFilterRule(),
        new PerfectMatchCloseMatchFilterRule(),
        new MatchZipOverCityMilitaryCloseMatchFilterRule(),
        new PickZipOverCityCloseMatchFilteRule(),
        new MatchCityOverZipCloseMatchFilterRule(),
        new AliasCloseMatchFilterRule(),
        new PickBetweenRecordTypesFilterRule(),
        new CityStateZipCloseMatchFilterRule(),
        new MainExactOnlyDiffCloseMatchFilterRule(),
        new PickBetweenCitiesCloseMatchFilterRule(),
        new PickBetweenCloseMatchesFilterRule(),
        new PickExistingThoroughfareTypeCloseMatchFilterRule(),
        new PRPickCallePreTypeCloseMatchFilterRule(),
        new PickBetweenCloseMatchesUsingDPVFilterRule(),
        new PreferUDCloseMatchFilterRule(),
        new DictionaryBonusCloseMatchFilterRule(),
        new NonCASSNumericRoadCloseMatchFilterRule(),
    };

    /**
     * Intersection rules, passed to CoreMatcher together with the candidate rules and shared by
     * all instances.
     */
    private static final ICloseMatchFilterRule[] m_intersectionCloseMatchFilterRules =
    {
        new IntersectionDictionaryBonusCloseMatchFilterRule(),
        new IntersectionPreferUDCloseMatchFilterRule(),
        new IntersectionHasHouseNumberFilterRule()
    };
    
    public USA_Matcher()
    {
        // Each instance wraps its own CoreMatcher built from the two shared rule arrays.
        m_coreMatcher = new CoreMatcher(m_candidateCloseMatchRules, m_intersectionCloseMatchFilterRules);
    }

    /**
     * Get back a list of candidates that match the input address.
     * 
     * @param address address to match
     * @param constraints constraints to use for matching.
     * @param candidates set of candidates to examine.
     * @return a list of candidates that matches the input address
     * @throws MatcherException in case of any errors during the match process.
     */
    public List matchAddress(IConstraints constraints, ScoringAddress address, IRetrievedCandidates candidates)
            throws MatcherException {

        return m_coreMatcher.matchAddress(constraints, address, candidates);

    }

    /**
     * Filter the candidates by excluding ones that don't match closely.
     * 
     * @param _inputAddress address used for the original search.
     * @param _candidates candidate addresses that may closely match the input address.
     * @return a list of close-matching candidates.
     */
    public List filterCloseMatches(Address[] _inputAddress, List _candidates)
    {
        // Stays null outside CASS mode, which forces the core filters to run.
        List ret = null;
        
        // Only the first candidate's CASS mode decides whether duplicates are removed. The list
        // must be non-empty and hold USA_InternalCandidateAddress objects, or get(0) or the cast
        // throws.
        if (((USA_InternalCandidateAddress)_candidates.get(0)).isCassMode())
            ret = (filterDuplicates(_inputAddress, _candidates));
    
        // Run the core filters unless duplicate removal already left a single candidate
        if (ret == null || ret.size() > 1)
            ret = m_coreMatcher.filterCloseMatches(_inputAddress, _candidates);
        
        // Some special rules
        if (ret.size() > 1)
        {
            // The special rules look only at the first two entries of the filtered list.
            USA_InternalCandidateAddress address1 = (USA_InternalCandidateAddress) ret.get(0);
            USA_InternalCandidateAddress address2 = (USA_InternalCandidateAddress) ret.get(1);

            // If the user dictionary preference is off, the two records come from
            // different dictionaries and the first has the better Post Code 2 score,
            // the second record is no longer a close match.
            if (!address2.isPreferUDOn() && address2.fromUserDictionary() != address1.fromUserDictionary() &&
                address1.getPostCode2Score() > address2.getPostCode2Score())
            {
                address2.setCloseMatchFlag(false);
                // Returns at once, skipping the alias reordering below.
                return ret;
            }
            
            // Alias handling: if both records tie on their scores and only the first
            // is an alias, move it after the second record and filter again.
            if (address1.isCloseMatch() && address2.isCloseMatch() &&
                address1.getMainAddressScore() == address2.getMainAddressScore() &&
                address1.getAdditionalParserFieldsScore() == address2.getAdditionalParserFieldsScore())
            {
                if (address1.isAlias() && !address2.isAlias())
                {
                    // Swaps the entries in place, so ret must allow set().
                    ret.set(0, address2);
                    ret.set(1, address1);
                    // The reordered pair is run through the core filters again, and ret becomes
                    // that new result.
                    ret = m_coreMatcher.filterCloseMatches(_inputAddress, ret);
                }
            }
        }

        return ret;        
    }

    /**
     * Filter the intersection candidates by excluding ones that don't match closely.
     * 
     * @param _inputAddress address used for the original search.
     * @param _candidates candidate intersections that may closely match the input address.
     * @return a list of close-matching intersection candidates.
     */
    public List filterIntersectionCloseMatches(Address[] _inputAddress, List _candidates)
    {
        // Delegates with no USA-specific post-processing, unlike filterCloseMatches.
        return m_coreMatcher.filterIntersectionCloseMatches(_inputAddress, _candidates);
    }


    /**
     * Returns true when _addr2 duplicates _addr1. The test is one-sided: only addr2 is checked for
     * multiple best ranges and only addr2's house number may carry the extra hyphen, so callers
     * try both orders.
     */
    private boolean RemoveDuplicates(Address[] _inputAddress,
                               ICandidate _addr1,
                               ICandidate _addr2)
    {
        USA_InternalCandidateAddress addr1 = (USA_InternalCandidateAddress)_addr1;
        USA_InternalCandidateAddress addr2 = (USA_InternalCandidateAddress)_addr2;
        
        // A candidate with multiple best ranges is never treated as the duplicate.
        if (addr2.isBestRangeMultiple())
            return false;

        // Quick check first
        if (addr1.getCombinedAddressScore() != addr2.getCombinedAddressScore()
            || addr1.getCombinedAdditionalFieldScore() != addr2.getCombinedAdditionalFieldScore()
            || addr1.getAdditionalParserFieldsScore() != addr2.getAdditionalParserFieldsScore()
            )
            return false;

        //
        // Compare shared values
        //

        // Just use formatted values to make compare easier.
        
        // Check if location parts are the same
        if (!addr1.getFormattedLocationAddress().equals(addr2.getFormattedLocationAddress()))
            return false;

        // Check house numbers and street parts (including direction)
        String street1 = addr1.getFormattedStreetAddress();
        String street2 = addr2.getFormattedStreetAddress();
        // The address number may be null, hence the null checks below.
        String houseNum1 = addr1.getAddressNumber();
        String houseNum2 = addr2.getAddressNumber();
        // The location parts already match here, so equal formatted streets mean a duplicate.
        if (street1.equals(street2))
            return true;

        // Lengths and digits decide this case. For example houseNum1 "1234" (4 chars) and houseNum2
        // "12-34" (5 chars, hyphen at index 2, not at the start) count as duplicates when street2
        // is also exactly one character longer than street1.
        if (houseNum2 != null && houseNum1 != null &&
            (houseNum2.length() - houseNum1.length()) == 1 &&
            (houseNum2.indexOf("-") > 0) &&
            houseNum2.replace("-", "").equals(houseNum1) &&
            (street2.length() - street1.length()) == 1)
            return true;
        
        // Compare again without the original street names
        if ((addr1.getStreetOriginalName() != null && addr1.getStreetOriginalName().length() != 0) || 
            (addr2.getStreetOriginalName() != null && addr2.getStreetOriginalName().length() != 0))
        {
            // Clearing the original names changes the candidates themselves. Both names are put
            // back before the comparison result is returned, so neither candidate keeps the
            // change.
            String originalName1 = addr1.getStreetOriginalName();
            addr1.setStreetOriginalName(null);
            String originalName2 = addr2.getStreetOriginalName();
            addr2.setStreetOriginalName(null);
            // Regenerate formatted values without original name
            String street1Opt = addr1.getFormattedStreetAddress();
            String street2Opt = addr2.getFormattedStreetAddress();
            addr1.setStreetOriginalName(originalName1);
            addr2.setStreetOriginalName(originalName2);
            if (street1Opt.equals(street2Opt))
                return true;
        }
                    
        return false;
    }

    /**
     * Marks duplicates by clearing their close-match flag instead of removing them. It sorts the
     * given list in place and returns that same list.
     */
    private List filterDuplicates(Address[] _inputAddress, List _candidates)
    {
        // Preserve behavior if filtering is turned off.
        if (m_candidateCloseMatchRules == null)
            return _candidates;

        // Set once any flag is cleared, so the list is re-sorted only when something changed.
        boolean result = false;

        // The candidates are already sorted highest to lowest
        Iterator c1 = _candidates.iterator();
        InternalCandidateAddress test = null;
        while (c1.hasNext())
        {
            // Cleared on every outer pass so a skipped candidate never reuses the previous test.
            test = null;
            
            String formattedTest = null;
            String r1HouseNumber = null;
            boolean reachedCurrent = false;
            // Pick the next close-match candidate
            InternalCandidateAddress next = (InternalCandidateAddress)c1.next();

            // Skip those who were previously identified as duplicate
            if (!next.isCloseMatch())
                continue;
            test = next;

            // Move the second iterator just past the current candidate
            Iterator c2 = _candidates.iterator();

            // Advances c2 by reference identity to the current candidate, so each candidate is
            // compared only with those after it.
            while (c2.hasNext() && (reachedCurrent == false))
            {
                next = (InternalCandidateAddress)c2.next();
                if (next == test)
                    reachedCurrent = true;
            }
            
            while (c2.hasNext())
            {
                // Compare the current candidate with each of the following ones
                next = (InternalCandidateAddress)c2.next();

                // Skip all non-close candidates
                if (!next.isCloseMatch())
                    continue;

                // When the later candidate duplicates the earlier, higher-ranked one, the later
                // one loses its close-match flag. Otherwise, if the earlier one duplicates the
                // later, the earlier one is dropped instead.
                if (RemoveDuplicates(_inputAddress, test, next))
                {
                    result = true;
                    next.setCloseMatchFlag(false);
                }
                else if (RemoveDuplicates(_inputAddress, next, test))
                {
                    result = true;
                    test.setCloseMatchFlag(false);
                    
                    // The current candidate is no longer a close match; move on to the next one
                    break;
                }
            }
        }

        // Re-sort highest to lowest
        if (result)
        {
            // Reversing, sorting ascending with the stable Collections.sort, then reversing again
            // gives descending order. Equal elements keep their earlier relative order, so [a,b]
            // with a equal to b stays [a,b].
            Collections.reverse(_candidates);
            Collections.sort(_candidates); // uses the natural ordering of InternalCandidateAddress
            Collections.reverse(_candidates);
        }

        return _candidates;
    }
}
