/*
 * Sets up the core single-line parser for German addresses with a fixed ordered list of ranking
 * comparators and a list of split filters, both built once in a static block, and limits the
 * result to one parsing. The constructors chain, so a caller can replace the rules, or both rules
 * and filters, and the defaults fill in whatever is not given. parse first runs the handler's
 * pre-parse step on the input and then hands the same input to the core parse.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.singleline.filters.AmpersandInPostAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.NoHNRInpostAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.NoMainAddressForGeographicGeocdoing;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPoBoxInPostAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPoBoxWithoutNumberInMain;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.DEU.singleline.filters.NoPostCodeInMainAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.NoStreetTypeInpostAddress;
import com.zalberio.mapmarker.DEU.singleline.filters.OnlyNumericValueInMainAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;
import com.zalberio.mapmarker.core.singleline.parser.ValidIntersectionRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DEUSingleLineParser extends CoreSingleLineParser {

    /**
     * Passed to the core constructor as the limit on how many parsings are returned.
     */
    private final static int MAX_PARSINGS_RETURNED = 1;

    /**
     * Shared by every instance built with the default rules. It is wrapped as unmodifiable, so
     * callers of getDefaultRules cannot change it.
     */
    private final static List<Comparator<IAddressParsing>>        m_rules;

    /**
     * Shared default filters, also wrapped as unmodifiable.
     */
    private final static List<IAddressSplitFilter>    m_filters;

    /**
     * Runs once when the class loads, before any constructor or getter can read m_rules or
     * m_filters.
     */
    static
    {
        
        // The order of the add calls is the order of the list handed to the core parser, so moving
        // a line changes a rule's position.
        List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
        
        result.add(new DEU_NoCommonWordInMainAddressInIntersection()); 

        result.add(new DEU_DemoteIfAddressNumberandMainAddressSame());


        
        result.add(new DEU_PreferMultiWordAN3());

        result.add(new DEU_NoCommonWordInAN3());    
        
        
        
        // This DEU intersection rule is separate from the core PreferIntersectionRule added
        // further down, and both are in the list.
        result.add(new DEU_PreferIntersectionRule());
        
        result.add(new DEU_DemoteAddressWithPCInBetween2Words());
        
         result.add(new DEUPreferPostCodeOverHnrRule());
       
        result.add(new DEU_PreferAddressWithCommonWord());

        result.add(new DEUAllFieldsRule());

        result.add(new DEUNumberOfStreetAddressRule());


       
        result.add(new DEU_PreferMainAddressWithNumberinbetween());

        result.add(new DEU_DemoteMainAddressWithOnlyNumber());

       
        result.add(new DEU_PreferAN3());

        result.add(new DEUPreferCityAfterStreetRule());


        result.add(new DEU_PreferStreetWithHNRAtEnd());
 
        // Core rules such as this one are mixed in among the DEU-specific rules instead of being
        // grouped together.
        result.add(new NoNumericInAN3Rule());
 
        result.add(new DEUValidPostCodeRule());

    
        result.add(new PreferTypeInMainRule());

       
        result.add(new DEU_PreferMainAddressNotStartWithParenthesis());

        result.add(new DEUAvoidRomanNumeralsInPostRule());

     
        result.add(new DEU_Prefer_HNR_over_3DigitPC());

  
        result.add(new PreferIntersectionRule());

        result.add(new ValidIntersectionRule());

       
        result.add(new PreferDelimitedRule());

        // The rule list is wrapped only after all additions are done.
        m_rules = Collections.unmodifiableList(result);
        // Built the same way as the rules and kept in the same add order.
        List<IAddressSplitFilter> filters = new ArrayList<IAddressSplitFilter>();
       
        filters.add(new NoPostAddressFilter());
        
        filters.add(new NoPoBoxWithoutNumberInMain());
       
        filters.add(new NoPoBoxInPostAddress());
      
        filters.add(new NoPostCodeInMainAddress());
       
        filters.add(new NoStreetTypeInpostAddress());
      
        filters.add( new NoHNRInpostAddress());
       
        filters.add( new OnlyNumericValueInMainAddress());
       
        filters.add( new AmpersandInPostAddress());
        
        filters.add( new NoMainAddressForGeographicGeocdoing());
       
         m_filters  = Collections.unmodifiableList(filters);
    }

    /**
     * Uses the default rules and filters.
     */
    public DEUSingleLineParser()
    {
        this (m_rules);
    }

    /**
     * Uses custom rules with the default filters.
     */
    public DEUSingleLineParser(List<Comparator<IAddressParsing>> rules)
    {
        this(rules, m_filters);
    }

    public DEUSingleLineParser(List<Comparator<IAddressParsing>> rules, List<IAddressSplitFilter> filters)
    {
        // Every constructor ends here, passing the fixed limit of one parsing.
        super(rules, filters, MAX_PARSINGS_RETURNED);
    }

    /**
     * Returns the shared unmodifiable list, so a subclass that wants changes must copy it first.
     */
    protected static List<Comparator<IAddressParsing>> getDefaultRules()
    {
        return m_rules;
    }

    protected static List<IAddressSplitFilter> getDefaultFilters()
    {
        return m_filters;
    }

    /**
     * constraints.getHandler() must be an ICoreParser, or the cast throws ClassCastException
     * before any parsing takes place.
     */
    @Override
    public List<IAddressParsing> parse(final Address input,
                                       final IConstraints constraints)
                                       throws ParserException
    {
        ((ICoreParser) constraints.getHandler()).getPreParseHandler().preParse(
                                                                               	input, 
                                                                               	constraints.getHandler());

        // Runs only after preParse has received the same input object and the constraints'
        // handler.
        return super.parse(input, constraints);
    }
}
