/*
 * Implements matching for Canada by delegating to one of two CoreMatcher instances, each built
 * once from fixed rule arrays. The standard matcher gets the full address rule list plus the
 * intersection rules, and the place-name-only matcher gets a shorter list with no intersection
 * rules. filterCloseMatches chooses between them by looking at the input, while matchAddress and
 * intersection filtering always use the standard matcher. The rule arrays are static, so every
 * CAN_Matcher shares the same rule objects.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.filters.AlternateAreaName3CloseMatchFilterRule;
import com.zalberio.mapmarker.CAN.filters.BetterDirectionalRule;
import com.zalberio.mapmarker.CAN.filters.BetterRawMainAddressScoreRule;
import com.zalberio.mapmarker.CAN.filters.BetterStreetFilter;
import com.zalberio.mapmarker.CAN.filters.BetterStreetTypeRule;
import com.zalberio.mapmarker.CAN.filters.DemoteProbableAliasRule;
import com.zalberio.mapmarker.CAN.filters.DictionaryUserPriorityCloseMatchFilterCAN;
import com.zalberio.mapmarker.CAN.filters.DuplicatesRule;
import com.zalberio.mapmarker.CAN.filters.HouseNumberFilterRule;
import com.zalberio.mapmarker.CAN.filters.LastLineCloseMatchFilterRule;
import com.zalberio.mapmarker.CAN.filters.PerfectMatchCloseMatchFilterRule;
import com.zalberio.mapmarker.CAN.filters.PerfectStreetMatchCloseMatchFilterRule;
import com.zalberio.mapmarker.CAN.filters.PreferPostalMatchWithSlighStreetErrorFilter;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.filters.DictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionHasHouseNumberFilterRule;
import com.zalberio.mapmarker.common.filters.NoInputHousePreferSegmentOverPointHouseFilter;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;

/**
 * C A N Implementation of the <code>IMatcher</code> interface.
 */
public class CAN_Matcher implements IMatcher
{
    /**
     * Code-based Matcher.
     */
    private CoreMatcher m_standardCoreMatcher;

    /**
     * Place Name Only Matcher
     */
    private CoreMatcher m_placeNameOnlyMatcher;

    /**
     * rule objects used for the place name only matcher
     */
    private static final ICloseMatchFilterRule m_placeNameOnlyMatcherRules[] = {
            new DuplicatesRule(),
            new LastLineCloseMatchFilterRule(),
            new AlternateAreaName3CloseMatchFilterRule(),
            new DictionaryBonusCloseMatchFilterRule(),
            new DictionaryUserPriorityCloseMatchFilter()};

    /**
     * rule objects used for the normal (non-place name only) matching
     */
    private static final ICloseMatchFilterRule m_standardMatcherRules[] = {
            new DuplicatesRule(),
            new HouseNumberFilterRule(),
            new LastLineCloseMatchFilterRule(),
            new PreferPostalMatchWithSlighStreetErrorFilter(),
            new PerfectMatchCloseMatchFilterRule(),
            new BetterRawMainAddressScoreRule(),
            new AlternateAreaName3CloseMatchFilterRule(),
            new PerfectStreetMatchCloseMatchFilterRule(),
            new BetterStreetFilter(), 
            new BetterDirectionalRule(), 
            new BetterStreetTypeRule(), 
            new DemoteProbableAliasRule(),
            new NoInputHousePreferSegmentOverPointHouseFilter(),
            new DictionaryBonusCloseMatchFilterRule(),
            new DictionaryUserPriorityCloseMatchFilterCAN()
    };

    /**
     * rule objects used for the X Y Intersection matching
     */
     private static final ICloseMatchFilterRule m_intersectionCloseMatchFilterRules[] = {
                new IntersectionDictionaryBonusCloseMatchFilterRule(),
                new IntersectionHasHouseNumberFilterRule()
        };


    /**
     * Public constructor.
     */
    public CAN_Matcher()
    {
        // Both rule lists are handed over in the order they are declared above.
        m_standardCoreMatcher = new CoreMatcher(m_standardMatcherRules, m_intersectionCloseMatchFilterRules);
        // The empty array gives the place-name-only matcher no intersection rules.
        m_placeNameOnlyMatcher = new CoreMatcher(m_placeNameOnlyMatcherRules, new ICloseMatchFilterRule[0]);
    }

    /**
     * Remove non-matches and near-matches according to the set constraints.<p>
     * A single input address with only a place name is filtered with the
     * place name only rules, all others with the standard rules.
     */
    @Override
    public List filterCloseMatches(Address[] inputAddresses, List candidates)
    {
        // The place-name path needs exactly one input address with an empty main address and a
        // non-empty place name; for example, a single input with a place name but no street takes
        // this path, while two input addresses, or one that has a street, go to the standard
        // rules.
        if( inputAddresses.length == 1 && StringUtilities.isEmpty(inputAddresses[0].getMainAddress()) && !StringUtilities.isEmpty(inputAddresses[0].getPlaceName())) {
            return m_placeNameOnlyMatcher.filterCloseMatches(inputAddresses, candidates);
        }
        else {
            return m_standardCoreMatcher.filterCloseMatches(inputAddresses, candidates);
        }
    }
    
    /**
     * Scoring always runs through the standard matcher, even for place-name-only input; only the
     * close-match filtering step switches matchers.
     */
    public List matchAddress(IConstraints requestMetadata, ScoringAddress parsedAddress,
            IRetrievedCandidates candidateInfo) throws MatcherException {
        
        return m_standardCoreMatcher.matchAddress(requestMetadata, parsedAddress, candidateInfo);
    }
    
    /**
     * Remove intersection non-matches and near-matches according to the set constraints.
     */    
    @Override
    public List filterIntersectionCloseMatches(Address[] inputAddresses, List intersectionCandidates) {
        
        // Intersection candidates are filtered with the intersection rules given to the standard
        // matcher, because the place-name-only matcher has none.
        return m_standardCoreMatcher.filterIntersectionCloseMatches(inputAddresses, intersectionCandidates);
        
    }
}
