/*
 * Sets up the core single-line parser for Swedish addresses by giving it a fixed list of parsing
 * comparators, a fixed list of split filters and a limit of one parsing. Both lists are built once
 * in the static initializer, wrapped as unmodifiable and shared by every instance, so the
 * constructor does no work of its own beyond passing them on.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.SWE.singleline.filters.AmpersandInPostAddress;
import com.zalberio.mapmarker.SWE.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.SWE.singleline.filters.NoPostCodeInMainAddress;
import com.zalberio.mapmarker.SWE.singleline.filters.NoSpiltedHNRInpostAddress;
import com.zalberio.mapmarker.SWE.singleline.filters.OnlyNumericValueInMainAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A single-line geocoding parser for Sweden addresses: the core parser with the Swedish rules
 * and split filters.
 */
public class SWESingleLineParser extends CoreSingleLineParser {

    /**
     * Passed to the core parser as the parsing limit, so one parsing is returned.
     */
    private static final int MAX_PARSINGS_RETURNED = 1;

    /**
     * Shared by all instances; being unmodifiable, any attempt to add or remove a rule through it
     * throws UnsupportedOperationException.
     */
    private static final List<Comparator<IAddressParsing>> m_rules;
    private static final List<IAddressSplitFilter> m_filters;

    static {
        // Each rule returns 0 when it has no preference between two parsings.
        List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
        // The list keeps the order of these calls, so moving a line changes the order of the
        // comparators the core parser receives; core and Swedish rules are mixed on purpose in
        // that sequence.
        result.add(new NoNumericInAN3Rule());
        result.add(new SWE_PreferPostcodeOverHouseRule());
        result.add(new SWELessCommonStreetTypeInPostAddress());
        result.add(new PreferTypeInMainRule());
        result.add(new SWE_AvoidSuffixSameParsedFieldsRule());
        result.add(new SWEAllFieldsRule());
        result.add(new SWENumberOfStreetAddressRule());
        result.add(new PreferDelimitedRule());
        result.add(new NumberOfFieldsParsedRule());
        m_rules = Collections.unmodifiableList(result);

        // Split filters go to the core parser as a separate list from the comparators above.
        List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();
        filters.add(new NoPostAddressFilter());
        filters.add(new NoPostCodeInMainAddress());
        filters.add(new OnlyNumericValueInMainAddress());
        filters.add(new NoSpiltedHNRInpostAddress());
        filters.add(new AmpersandInPostAddress());
        m_filters = Collections.unmodifiableList(filters);
    }

    /**
     * Every instance reuses the same two static lists, so creating many parsers rebuilds no rules
     * or filters.
     */
    public SWESingleLineParser() {
        super(m_rules, m_filters, MAX_PARSINGS_RETURNED);
    }
}
