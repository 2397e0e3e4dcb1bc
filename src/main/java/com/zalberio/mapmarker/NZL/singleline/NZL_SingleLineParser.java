package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Single Line parser for NZ Data.  Provides NZ rules for ranking parsings.
 */
public class NZL_SingleLineParser extends CoreSingleLineParser 
{

    /**
     * Passed to the core parser as the number of parsings to return; createFinalList may still
     * append one more.
     */
    private static final int MAX_PARSINGS_RETURNED = 1;
    private static final List<Comparator<IAddressParsing>> m_rules;
    private static final List<IAddressSplitFilter> m_filters;

    /**
     * Rules and filters are built once, made unmodifiable and shared by every instance.
     */
    static
    {
        List<Comparator<IAddressParsing>> rules = new ArrayList<>();

        // rules are applied in this order
        rules.add(new PreferTypeInMainRule());
        rules.add(new NZL_PreferOtherThanRDStreetTypeRule());
        rules.add(new NZL_PreferRDInMainAddressSplitRule());
        rules.add(new NZL_PreferCOIndicatorInMainRule());
        rules.add(new PreferIntersectionRule());
        rules.add(new NZL_PreferHNAndPCRule());
        rules.add(new NZL_PreferMultiWordSuburbRule());
        rules.add(new NZL_PreferReverseFourDigitPostCodeRule());
        rules.add(new NZL_PreferSuburbOverMultiWordMainAddressRule());
        rules.add(new NZL_PreferHNToShortPostCodeRule());
        rules.add(new NZL_NoNumericInAN4Rule());
        rules.add(new NZL_HNAndPCRule());
        rules.add(new NZL_PreferPostTypeOverPreTypeRule());
        rules.add(new NZL_PreferPostCodeStartOrEndPostAddressRule());
        rules.add(new NZL_PreferNoTypeAsSuburbRule());
        rules.add(new NZL_PreferUnitInfoRule());
        m_rules = Collections.unmodifiableList(rules);


        List<IAddressSplitFilter> filters = new ArrayList<>();
        // The only split filter this parser passes to the core parser.
        filters.add(new NoPostAddressFilter());
        m_filters = Collections.unmodifiableList(filters);
    }

    /**
     * Constructs an instance of the NZL_SingleLineParser class, using the NZL
     * Guidelines for sorting parsing from best to worse.
     */
    public NZL_SingleLineParser() 
    {
        super(m_rules, m_filters, MAX_PARSINGS_RETURNED);
    }

    /**
     * Performs additional processing to add additional Address Parsing.  Returns the best
     * parsing (the first parsing), plus, when the best parsing is from a reverse split with no
     * house number and a postcode, the second parsing if it is not from a reverse split and has
     * a house number and no post code.
     *
     * @param parsings the parsings as parsed and filtered
     * @return the parsings as parsed, filtered and sorted.
     */
    @Override
    protected List<IAddressParsing> createFinalList(List<IAddressParsing> parsings)
    {
        List<IAddressParsing> result = super.createFinalList(parsings);

        // The size check guards the parsings.get(1) below. That call reads the list passed in, not
        // the result list.
        if (!result.isEmpty() && parsings.size() > 1)
        {
            // The extra entry is considered only when the best parsing is from a reverse split,
            // has no address number and has a post code.
            IAddressParsing best = result.get(0);

            // keep the best reverse split item and also the second one if it has a house number parsed
            if (best.getSplit().isFromReverseSplit() &&
                    StringUtilities.isEmpty(best.getParse()[0].getAddressNumber()) &&
                    !StringUtilities.isEmpty(best.getParse()[0].getPostCode1()))
            {
                IAddressParsing other = parsings.get(1);
                // The second input entry is added only when it is not from a reverse split, has an
                // address number and has no post code. This is the opposite shape of the best
                // parsing.
                if (!other.getSplit().isFromReverseSplit() &&
                        StringUtilities.isEmpty(other.getParse()[0].getPostCode1()) &&
                        !StringUtilities.isEmpty(other.getParse()[0].getAddressNumber()))
                {
                    result.add(other);
                }
            }
        }

        // The list from super, with at most one entry appended here.
        return result;
    }
}
