package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferDelimitedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferIntersectionRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferTypeInMainRule;
import com.zalberio.mapmarker.core.singleline.parser.ValidIntersectionRule;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * FRA SingleLineParser implementation; is a CoreSingleLineParser tailored for FRA.
 * <p>Developers customizing this parser can:
 * <ul>
 * <li>pass a custom List of rules to {@link #FRASingleLineParser(List)}</li>
 * <li>override {@link #filterSplits(List, IConstraints)} to do additional processing</li>
 * <li>use a custom FRA_AddressSplit subclass by overriding {@link #makeAddressSplit(Address, boolean, boolean)}</li>
 * </ul></p>
 */
public class FRASingleLineParser extends CoreSingleLineParser
{

	/**
	 * Number of parse instances returned from a successful call to
	 * {@link #parse(Address, IConstraints)}.
		*/
	private static final int MAX_PARSINGS_RETURNED = 1;
	

	/**
	 * The default Rules for FRA street parsing.
	 * <p>Users: You can use this as the base when creating a derivative list of parser rules to pass to 
	 * {@link #FRASingleLineParser(List)}.
	 * </p>
	 */
	private static final List<Comparator<IAddressParsing>> m_rules;
	
	/**
	 * The default SplitFilters.
	 */
	private static final List<IAddressSplitFilter> m_splitFilterRules;

	/**
	 * Built once when the class loads. Both lists are wrapped unmodifiable, so getDefaultRules and
	 * getDefaultSplitFilters hand out shared defaults that callers must copy before deriving their
	 * own.
	 */
	static 
	{
		List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
		//order of these implement sort via the comparators
		result.add(new FRA_PreferPoBoxWithNumberOverJustPoBoxRule());
		result.add(new FRAAvoidSaintOnlyCityNameRule());
		result.add(new FRAPreferPerfectLastlineRule());
		result.add(new FRAAvoidEmptyStreetNameRule());
		result.add(new FRAAvoidArticleAtEndOfStreetNameRule());
		result.add(new FRAValidPostCodeRule());
		result.add(new FRARestrictNumericInAN3Rule());
		result.add(new FRAPreferredPreTypeRule());
		result.add(new FRAAvoidCommonTypeInMiddleOfStreetWithNoCityRule());
		result.add(new FRAAvoidTypeAsStartOfCityNameRule());
		result.add(new FRAPreferValidRegionRule());
		result.add(new FRAAvoidTypeAsStreetNameRule());
		result.add(new FRARejectNumericOnlyInStreetNameRule());
		result.add(new FRAAvoidSaintAtEndOfStreetNameRule());
		result.add(new FRARejectDirectionalAsCityNameRule());
		result.add(new FRARejectTypeInAreaName3Rule());
		
		//intersection rules
		result.add(new PreferIntersectionRule());
		result.add(new ValidIntersectionRule());
		
		
		result.add(new PreferDelimitedRule());

		
		result.add(new FRAAvoidArticleAtEndOfInputLineRule()); 
		result.add(new FRAAvoidNumericInCenterOfInputLastlineRule());
		result.add(new FRAPreferLargeCityRule());
		result.add(new FRAPreferDateWithYearToFourDigitPostcodeRule());
		result.add(new FRAPreferDateToMonthInCityRule());
		result.add(new FRAPreferHouseOverArrondissementRule());
		result.add(new FRAPreferHyphenatedInputRule());
		result.add(new FRAPreferRouteNationaleTogetherRule());
		result.add(new PreferTypeInMainRule());
		result.add(new FRAPreferStreetWithPostDirRule());
		result.add(new FRAPreferHouseBeforeStreetRule());
		result.add(new FRAPreferCityAfterStreetRule());
		result.add(new FRAAvoidCertainArticlesAtStartOfCityNameRule());
		result.add(new FRARejectMissingLastlineTokensRule());
		result.add(new FRAPreferProperNameStreetRule());
		result.add(new NumberOfFieldsParsedRule());
		result.add(new FRAAvoidCertainArticlesAtStartOfStreetNameRule());
		result.add(new FRAAvoidArticleBeforeSaintInInputLastlineRule());
		result.add(new FRAAvoidWordBeforeSaintInInputLastlineRule());
		result.add(new FRAAvoidInitialAtEndOfInputStreetlineRule());

		// The wrapped ArrayList is local and never escapes, so the default rule list cannot change
		// after class initialization.
		m_rules = Collections.unmodifiableList(result);

		// Default split filters, shared by both constructors; the rules-only constructor cannot
		// replace them.
		List<IAddressSplitFilter> splitFilterRules = new ArrayList<IAddressSplitFilter>();
		
		splitFilterRules.add(new FRA_EmptyPostAddressFilter());

		splitFilterRules.add(new FRA_NoPostcodeOrCityFilter());
		splitFilterRules.add(new FRA_PostcodeInStreetLineOnlyFilter());
		splitFilterRules.add(new FRA_SplitTakenAtArticleFilter());
		splitFilterRules.add(new FRA_LastLineTextPostcodeTextFilter());
		splitFilterRules.add(new FRA_StreetLineWithMultiSaintsFilter());
		splitFilterRules.add(new FRA_CityNamedSaintFilter());
		splitFilterRules.add(new FRA_RejectMainEndingInCEDEXFilter());
		splitFilterRules.add(new FRA_RejectLastLineWithNonCedexPoBoxFilter());

		
		m_splitFilterRules = Collections.unmodifiableList(splitFilterRules);

	}


	/**
	 * CTor for a CoreSingleLineParser using the default FRA rules.
	 */
	public FRASingleLineParser() 
	{
		// With MAX_PARSINGS_RETURNED at 1, a successful parse hands back a single parsing.
		super(
			  m_rules,
			  m_splitFilterRules,
			  MAX_PARSINGS_RETURNED
			  );
	}

	/**
	 * Ctor for a FRASingleLineParser using a non-default List of named rules (parsing comparators).
	 * <p>The {@link #getDefaultSplitFilters()} is still used.</p>
	 * 
	 * @param rules the List of named rules (parsing comparators) to use.
	 */
	public FRASingleLineParser(List<Comparator<IAddressParsing>> rules) 
	{
		// A custom list replaces only the comparators. The split filters and the one-result limit
		// stay the defaults.
		super(rules,
			  m_splitFilterRules,
			  MAX_PARSINGS_RETURNED
		 );
	}


	/**
	 * Get the default rule list.
 	 * @return the default unmodifiable List of rules, never returns null.
	 */
	public static List<Comparator<IAddressParsing>> getDefaultRules() 
	{
		return m_rules;
	}
	
	/**
	 * Get the default List of IAddressSplitFilters.
	 * @return the unmodifiable list of split filters, never returns null.
	 */
	public static List<IAddressSplitFilter> getDefaultSplitFilters()
	{
		return m_splitFilterRules;
	}

	@Override
	/**
	* A chance for subclasses to substitute in their own split implementation.
	* <p> Default normal implementation is to create an {@link FRA_AddressSplit} instance.</p>
 	 */
	protected IAddressSplit makeAddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit) 
	{
		// filterSplits casts every split to FRA_AddressSplit, so an override must return that
		// class or a subclass, or a ClassCastException follows.
		return new FRA_AddressSplit(split, fromDelimited, fromReverseSplit);
	}
	
	@Override
	/**
	 * Tags the input main address and stores the tokens in the constraints, then parses.
 	 * @param input in Address format
	 * @param constraints not null
	 * @return List of parses in Address format
	 */
	public List<IAddressParsing> parse(Address input, IConstraints constraints) throws ParserException 
	{
		// This key must match the one filterSplits reads back. The tagged tokens stored under it
		// are what every split helper receives.
		String keyInputTokens = "FRA_KEY_INPUT_TOKENS";//$NON-NLS-1$
		// The whole input main address is tagged once, before super.parse, so the entry is already
		// in the constraints when filterSplits looks it up.
		constraints.setCustomObject(keyInputTokens, FRA_SplitHelper.tagString(input.getMainAddress()));//tags for the underlying rules
		
 		return super.parse(input, constraints);
 	}



	@Override
	protected List<IAddressSplit> filterSplits(	List<IAddressSplit> allSplits, IConstraints constraints) 
	{
		String keyInputTokens = "FRA_KEY_INPUT_TOKENS";//$NON-NLS-1$
		// Depends on parse having stored the token list under the same key. One retag map is built
		// per call and shared by every split helper.
		TaggedTokenList tokens = (TaggedTokenList) constraints.getCustomObject(keyInputTokens);
		FRA_RetaggedTokenMap retags = new FRA_RetaggedTokenMap(tokens);
		// attach a split helper to each split before the filters run
		for (Iterator<IAddressSplit> it = allSplits.iterator(); it.hasNext();) 
		{
			// The cast holds only while makeAddressSplit returns FRA_AddressSplit instances.
			FRA_AddressSplit split = (FRA_AddressSplit) it.next();
			FRA_SplitHelper splitInfo = new FRA_SplitHelper(
					          split.getAddress().getMainAddress(), 
					          split.getAddress().getPostAddress(), 
					          split.isFromReverseSplit(),
					          tokens,
					          retags);
			// Each helper is built from its own split's main and post address but shares the input
			// tokens and retags. The FRA filters run in super.filterSplits, after this loop.
			split.setHelper(splitInfo);
		}
		return super.filterSplits(allSplits, constraints);
	}
}
