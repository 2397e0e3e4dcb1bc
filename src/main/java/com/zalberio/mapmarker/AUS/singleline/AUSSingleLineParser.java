/*
 * Sets up the Australian single-line address parser by handing the core parser a fixed, ordered
 * list of comparison rules, an empty split-filter list and a limit of one parsing. A static block
 * builds both lists once and wraps them as unmodifiable, so every instance made with the
 * no-argument constructor shares the same lists. The second constructor swaps in a caller's rule
 * list but keeps the empty filters and the same limit. makeAddressSplit makes the core produce
 * AUS_AddressSplit objects whenever it wraps an Address as a split.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.ValidIntersectionRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This is the main class for parsing Australian addresses of the form: &lt;&lt;number&gt; &gt; &lt;street name&gt; &lt;town&gt; &lt;state&gt; &lt;postcode&gt;.
 */
public class AUSSingleLineParser extends CoreSingleLineParser
{

    /**
     * Both constructors pass this same value, so supplying a custom rule list does not change it.
     */
    private final static int MAX_PARSINGS_RETURNED = 1;

    private final static List<Comparator<IAddressParsing>> m_rules;
    private final static List<IAddressSplitFilter> m_splitFilterRules;

    static {
        // The ArrayList keeps insertion order, so moving a line here changes the sequence of rules
        // handed to the core parser.
        List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
        result.add(new PreferIntersectionRule());
        result.add(new ValidIntersectionRule());
        result.add(new AUS_AvoidTypeInCityRule());
        result.add(new AUS_AvoidPOBOXInCityRule());
        result.add(new AUS_PreferStateInLastlineRule());
        result.add(new AUS_AvoidNumericsInCityRule());
        result.add(new AUS_PreferMainEndingInTHE_ThenSingleTokenRule());
        result.add(new AUS_PreferTypeInMainRule());
        result.add(new AUS_PreferUnitInMainRule());
        result.add(new AUS_PreferMainAndCityWithoutGenFld2());
        result.add(new AUS_PreferPostcodeInLastlineRule());
        result.add(new AUS_RejectAddressKeywordAsCityRule());
        result.add(new AUS_PreferCityInLastlineRule());
        result.add(new AUS_PreferHnToNumericStreetWhenNoCityRule());
        result.add(new AUS_PreferLevelInMainRule());
        result.add(new AUS_AvoidSplitEndingInArticleRule());
        result.add(new AUS_NoMiscWordEndingMainWhenPostTypePopulated());
        result.add(new PreferDelimitedRule());
        result.add(new NumberOfFieldsParsedRule());
        result.add(new AUS_AvoidNumericTokenInMiddleOfStreetNameRule());

        // Wrapped as unmodifiable because the same list is shared by all default instances and
        // returned by getDefaultRules; add or remove calls on it throw
        // UnsupportedOperationException.
        m_rules = Collections.unmodifiableList(result);
        // Nothing is added, so the core receives an empty list of split filters from this class.
        List<IAddressSplitFilter> splitFilterRules = new ArrayList<IAddressSplitFilter>();

        m_splitFilterRules = Collections.unmodifiableList(splitFilterRules);
    }

    public AUSSingleLineParser()
    {
        super(m_rules, m_splitFilterRules, MAX_PARSINGS_RETURNED);
    }

    /**
     * To vary the defaults, copy getDefaultRules into a new list and pass that here, since the
     * returned list itself cannot be changed.
     */
    public AUSSingleLineParser(List<Comparator<IAddressParsing>> rules)
    {
        super(rules, m_splitFilterRules, MAX_PARSINGS_RETURNED);
    }

    public static List<Comparator<IAddressParsing>> getDefaultRules()
    {
        return m_rules;
    }

    /**
     * Hook the core parser calls to wrap an Address as a split; this override produces
     * AUS_AddressSplit and passes the delimited and reverse-split flags through unchanged.
     */
    @Override
    protected IAddressSplit makeAddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit)
    {
        return new AUS_AddressSplit(split, fromDelimited, fromReverseSplit);
    }
}
