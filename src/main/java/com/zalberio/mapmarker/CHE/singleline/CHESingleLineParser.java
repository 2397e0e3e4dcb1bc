package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <code>CHESingleLineParser</code> splits a single line address into
 * multiple fields for CHE.
 *
 */
public class CHESingleLineParser extends CoreSingleLineParser
{
    /**
     * The maximum number of parsings to search for.
     */
    private static final int MAX_PARSINGS_RETURNED = 1;
    /**
     * The list of rules to apply when determining the best
     * address split for a single line.
     */
    private final static List<Comparator<IAddressParsing>> m_rules;
    /**
     * The list of filters to apply when determining the best
     * address split for a single line.
     */
    private final static List<IAddressSplitFilter> m_filters;

    /**
     * Static Initializer to avoid recreating lists for each instance
     */
    static
    {
        // The comparators are kept in the order added here and handed to the core parser as one
        // list, so moving an entry changes the sequence it receives.
        List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();

        result.add(new NoNumericInAN3Rule());

        result.add(new CHEPreferFourDigitPostcodeRule());
        result.add(new CHEPreferHouseToIncompletePostcodeRule());

        result.add(new PreferTypeInMainRule());

        result.add(new CHEAvoidSplittingArticleRule());

        result.add(new CHEAvoidMultiNumericsInEitherLineRule());
        result.add(new CHEPreferPostcodeInLastlineRule());
        result.add(new CHEAvoidSplittingSaintAndNameRule());
        result.add(new CHEPreferSaintSingleNameOverNoCityRule());

        result.add(new CHEAvoidSplittingProperNameRule());
        result.add(new CHEAvoidTypeInPostRule());
        result.add(new CHEAvoidSoleNumericInMainSplitRule());
        result.add(new CHEAvoidTypeAsMainRule());
        result.add(new CHEAvoidNumericInsideStreetLineRule());

        result.add(new CHEAvoidGermanTypeEndingInPostRule());
        result.add(new CHEPreferHouseAtEndRule());
        result.add(new CHEPreferGermanTownEndingInPostRule());

        result.add(new NumberOfFieldsParsedRule());
        // The list is static and shared by every instance, so it is wrapped read-only so that no
        // instance can alter the rules the others use.
        m_rules = Collections.unmodifiableList(result);

        List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();
        filters.add(new NoPostAddressFilter());

        // The filter list is shared the same way; NoPostAddressFilter is its only entry.
        m_filters = Collections.unmodifiableList(filters);
    }
    /**
     * Whether we are doing a geographic geocode.
     */
    private boolean bIsGeographicGeocode;

    /**
     * Default constructor
     */
    public CHESingleLineParser()
    {
        // Every instance gets the same shared rule and filter lists and asks for at most one
        // parsing.
        super(m_rules,m_filters,MAX_PARSINGS_RETURNED);
    }

    /**
     * Parses the given address in SingleLine format to find all
     * potential address parsings.
     *
     * @param input the address to parse
     * @param constraints the constraints on the geocoding process
     * @return the list of parsed addresses in preference order
     */
    public List<IAddressParsing> parse(final Address input, final IConstraints constraints)
        throws ParserException
    {
        // geocode type 4 is a geographic geocode
        bIsGeographicGeocode = (constraints.getGeocodeType() == 4);

        // The flag is instance state set on each call, and createFinalList reads it, so it must be
        // assigned before delegating.
        return super.parse(input,constraints);
    }

    /**
     * From the list of parsed addresses, it creates the final list.
     * We already know we'll only need one parsing, but we may have
     * a parsing that is a geographic (no main address), we want to
     * check for that and return it first.
     *
     * @param parsings the list of parsed addresses
     * @return the final list of parsed addresses (with constraints)
     */
    protected List<IAddressParsing> createFinalList(final List<IAddressParsing> parsings)
    {
        // Stays null unless this is a geographic geocode and some parsing has an empty main
        // address.
        IAddressParsing geoParse = null;

        if (bIsGeographicGeocode)
        {
            // The scan runs before the core list is built because a final list capped at one
            // parsing may not contain the geographic candidate.
            for (IAddressParsing parsing : parsings)
            {
                // Takes the first parsing without a main address; later ones are ignored.
                if (StringUtilities.isEmpty(parsing.getSplit().getAddress().getMainAddress()))
                {
                    geoParse = parsing;
                    break;
                }
            }
        }

        // The geographic parse may only be inserted at index 0, so the list returned here must be
        // modifiable.
        final List<IAddressParsing> result = super.createFinalList(parsings);

        // Inserts only when exactly one parsing survived and it has a main address. If that entry
        // is already geographic, nothing is added, so there is no duplicate. An empty result stays
        // empty. When the insert happens, the list holds two entries with the geographic one
        // first.
        if ( (geoParse != null)
             && (result.size() == 1)
             && (! StringUtilities.isEmpty(result.get(0).getSplit().getAddress().getMainAddress())) )
        {
            result.add(0,geoParse);
        }

        return result;
    }

}
