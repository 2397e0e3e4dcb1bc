/*
 * Builds the Finnish single-line address parser by giving the core parser a fixed list of
 * comparators and one split filter. The static block builds both lists once, when the class loads,
 * and wraps them as unmodifiable, so every instance shares the same lists. Each comparator ranks
 * two candidate parsings, and a negative result sorts the first candidate earlier. The list mixes
 * Finland-specific rules with core rules and ends with the core rule that counts parsed fields.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.FIN.singleline.filter.FIN_NoAmpersandsInLastlineFilter;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A single-line geocoding parser for Finland addresses.
 */

public class FINSingleLineParser extends CoreSingleLineParser {

    /**
     * Passed to the base constructor as its third argument, the limit on parsings returned.
     */
    private static final int MAX_PARSINGS_RETURNED = 1;

    public FINSingleLineParser() {
        // Static initialisation finishes before any constructor runs, so both lists are already
        // built and non-null here.
        super(m_rules, m_filters, MAX_PARSINGS_RETURNED);
    }

    /**
     * Shared by all instances and never changed after the static block assigns it.
     */
    private static final List<Comparator<IAddressParsing>> m_rules;
    private static final List<IAddressSplitFilter> m_filters;

    static {
        // The base parser receives the rules in the order they are added below, so a new rule must
        // be inserted at the position where it should stand.
        List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
        result.add(new FIN_PreferPostAddressWhenNoHouseOrPostcode());
        result.add(new NoNumericInAN3Rule());
        result.add(new FIN_AvoidMultiNumericsInEitherLineRule());
        result.add(new FIN_AvoidNumericOnlyInMainSplitRule());
        result.add(new FIN_InvalidPostCodeRule());
        result.add(new PreferTypeInMainRule());
        result.add(new PreferPostcodeOverUnparsedHNR());
        result.add(new FIN_XSectPreferPostAddrsToBeEqual());
        result.add(new FIN_PreferPreAddrandGenFld1OverGenFld1Only());
        result.add(new FIN_PreferPreAddrOverGenFld1WhenMainPresent());
        result.add(new FIN_PreferPostCodeAtEndOrStart());
        result.add(new FIN_PreferShorterMainInSplit());
        result.add(new FIN_PreferGenFld1MatchesAN3WhenOnlyAN3AndGoodHouse());
        result.add(new NumberOfFieldsParsedRule());
        // The lists are wrapped as unmodifiable so the shared static list cannot be changed
        // through the reference held by the base parser.
        m_rules = Collections.unmodifiableList(result);
        List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();
        filters.add(new FIN_NoAmpersandsInLastlineFilter());
        m_filters = Collections.unmodifiableList(filters);
    }

}
