package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGUtils;
import com.zalberio.mapmarker.XWG.singleline.filters.EndingStLastlineTokenFilter;
import com.zalberio.mapmarker.XWG.singleline.filters.IllegalLastlineTokenFilter;
import com.zalberio.mapmarker.XWG.singleline.filters.LastLineStartOrEndsWithPostTypeTokenFilter;
import com.zalberio.mapmarker.XWG.singleline.filters.MainEndsInPreTypeTokenFilter;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class XWG_SingleLineParser extends CoreSingleLineParser
{
	/**
	 * Passed to the core parser together with the rules and split filters.
	 */
	private static final int MAX_PARSINGS_RETURNED = 30;	
	private static final List<Comparator<IAddressParsing>> m_rules;
	private static final List<IAddressSplitFilter> m_splitFilterRules;	
	private static final String TAG_KEEP = "KEEP";
	 
	private static final String XWG_STREET_POST_THOROUGHFARE = "STREET_POST_THOROUGHFARE";
		
	private static Properties properties = null;
	private static String postThoroughfareTypes = null;
	
	static
	{
		// Each list is handed to the core parser in the order built here.
		List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
		result.add(new TokenPatternRule());
		result.add(new PostAddressFieldCountRule());
		
		m_rules = Collections.unmodifiableList(result);
		
		List<IAddressSplitFilter> splitFilterRules = new ArrayList<IAddressSplitFilter>();
		splitFilterRules.add(new NoPostAddressFilter());
		splitFilterRules.add(new IllegalLastlineTokenFilter());
		splitFilterRules.add(new EndingStLastlineTokenFilter());
		splitFilterRules.add(new MainEndsInPreTypeTokenFilter());
		splitFilterRules.add(new LastLineStartOrEndsWithPostTypeTokenFilter());
		
		m_splitFilterRules = Collections.unmodifiableList(splitFilterRules);
		
		properties = new Properties();
		
		try
		{
			// The resource is looked up beside this class. An IOException here aborts class
			// initialisation with a RuntimeException, so the parser cannot be loaded.
			properties.load(XWG_SingleLineParser.class.getResourceAsStream("XWG_ThoroughfareTypes.properties"));
			postThoroughfareTypes = (String) properties.get(XWG_STREET_POST_THOROUGHFARE);
		}
		catch(IOException e)
		{
			//Just throw a run-time exception.
			throw new RuntimeException("Unable to load XWG_ThoroughfareTypes.properties");
		}
	}
	
	/**
	 * Creates a XWG_SingleLineParser based on the two criteria below:
	 * The following filters are applied against the SplitHelper output:
	 * {@link NoPostAddressFilter}<br>
	 * {@link IllegalLastlineTokenFilter}<br>
	 * {@link EndingStLastlineTokenFilter}<br>
	 * {@link MainEndsInPreTypeTokenFilter}<br>
	 * {@link LastLineStartOrEndsWithPostTypeTokenFilter}<br>
	 *  
	 * The following rules are used to order the results:
	 * {@link TokenPatternRule}<br>
	 * {@link PostAddressFieldCountRule}<br>
	 * 
	 */
	public XWG_SingleLineParser()
	{
		super(m_rules, m_splitFilterRules, MAX_PARSINGS_RETURNED);
	}

	/**
	 * Eliminates any duplicate address results found in the parsings input param.  Equals 
	 * method used to determine equality is specific to {@link XWG_AddressParsing}, and 
	 * is distinct from any parent class.
	 * 
	 * @see com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser#createFinalList(java.util.List)
	 */
	@Override
	protected List<IAddressParsing> createFinalList(List<IAddressParsing> parsings)
	{
		//remove any duplicates before invoking the parent method
		//Relies on the XWG_AddressParsing equals/hashCode methods which 
		//are called via the LinkedHashSet
		Set<IAddressParsing> set = new LinkedHashSet<IAddressParsing>(parsings);
					
		//Clear the original list, and re-add unique items
		//while preserving the list's natural ordering
		parsings.clear();
		// For each group of equal parsings the earliest one is kept, and later duplicates are
		// dropped.
		parsings.addAll(set);
		
		return super.createFinalList(parsings);
	}
	
	/**
	 * @see com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser#makeAddressSplit(Address, boolean, boolean)
	 */
	@Override
	protected XWG_AddressSplit makeAddressSplit(Address split, boolean fromDelimited,
			boolean fromReverseSplit)
	{
		return new XWG_AddressSplit(split, fromDelimited, fromReverseSplit);
	}
	
	/**
	 * Extracts the countrycode from an address input by looking for an ISO3 code
	 * at the start or end of the main address, or a country name in its trailing tokens.
	 * 
	 * Side effect: modifies the input Address by extracting the country code.
	 * 
	 * @param input
	 */
	protected void setCountryCode(Address input)
	{
		String main = input.getMainAddress();
		
		if(StringUtilities.isEmpty(main) || main.length() < 5) // input is < 5 chars; nothing to do
		{
			return;
		}
		
		String origCountry = input.getCountry();
		// An index of 3 means the first token has exactly three characters, e.g. "ABC 1 MAIN".
		int countryIdx = main.indexOf(' '); //Check for 3-letter countries first, might be country in front
		
		if(countryIdx == 3)
		{
			ISO3166 iso = ISO3166.findCountryByISO3(main.substring(0, 3));
			
			if(iso != null)
			{
				String country = iso.getISO3Country();
				
				// A found code is taken only when no country was given or it matches the given
				// one; otherwise the text is left in place.
				if(origCountry == null ||
						StringUtilities.equalStrings(origCountry, country))
				{
					main = main.substring(countryIdx + 1);
					input.setCountry(country);
					input.setMainAddress(main);
					return;
				}
			}
		}
		
		countryIdx = main.lastIndexOf(' ');
		
		// A last space four from the end means a three-character last token. For "1 MAIN ST ABC"
		// the length is 13 and the last space is at 9.
		if(countryIdx == main.length() - 4) //We have a 3-letter country
		{
			String test = main.substring(countryIdx + 1);
			
			ISO3166 iso = ISO3166.findCountryByISO3(test);
			
			if(iso != null) //Found a match!
			{
				String country = iso.getISO3Country();
				
				if(origCountry == null || 
						StringUtilities.equalStrings(origCountry, country))
				{
					main = main.substring(0, countryIdx);
					input.setCountry(country);
					input.setMainAddress(main);
					return;
				}
			}
			else if(origCountry == null && StringUtilities.equalStringsIgnoreCase("NYC", test))
			{
				input.setCountry("USA");
				return;
			}
		}
		else if(origCountry == null && countryIdx == main.length() - 3) //just for "NY", since 2-letter state
		{
			String test = main.substring(countryIdx + 1);
			
			if(StringUtilities.equalStringsIgnoreCase("NY", test))
			{
				input.setCountry("USA");
				return;
			}
		}
		
		// Only reached when no country was given.
		if(StringUtilities.isEmpty(origCountry)) //No match above and we don't have the country yet
		{
			TaggedTokenList toks = new TaggedTokenList(new StringTokenizer(main));
			
			int endIdx = toks.size() - 1;
			
			// Tries suffixes from longest to shortest. For tokens A B C D it tries "B C D", then
			// "C D", then "D". The first token never starts a country.
			for(int i = 1; i <= endIdx; i++)
			{
				// The result does not depend on i, so this either stops the loop on the first pass
				// or never does.
				String ctryPossible = XWGUtils.returnCountryIso3FromString(toks.valuesAsString());
				
				if(ctryPossible != null) //whole input is a country, stop searching
				{
					break;
				}
				
				ctryPossible = toks.subList(i, toks.size()).valuesAsString();
				
				if(ctryPossible != null && i == endIdx && ctryPossible.length() == 2) 
				{
					ctryPossible = null; //A lone trailing 2-letter token is not taken as a country
				}
				
				String isoCntry = XWGUtils.returnCountryIso3FromString(ctryPossible);
				
				if(isoCntry != null)
				{
					// Tokens before the match are tagged KEEP, so the country tokens drop out of
					// the main address.
					for(int j = 0; j < i; j++)
					{
						toks.setTag(j, TAG_KEEP);
					}
					
					input.setCountry(isoCntry);
					input.setMainAddress(toks.getTaggedTokenString(TAG_KEEP));
					return;
				}
			}
		}
	}
	
	/**
	 * @param input the address input
	 * @param constraints the constraints to apply
	 * @return a list of split addresses
	 */
	@Override
	protected java.util.List<IAddressSplit> createSplits(Address input,IConstraints constraints)
	{
		// Must run before country and main are read, because it can rewrite both.
		setCountryCode(input);
		 
		String country = input.getCountry();
		String main = input.getMainAddress();
		
		if(main == null)
		{
			// A null main address is split as an empty string.
			return XWG_SingleLineSplitHelper.createSplits("", country);
		}
		else
		{	
			return XWG_SingleLineSplitHelper.createSplits(main, country);
		}
	}
	
	/**
	 * see {@link com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser#parse(Address, IConstraints)}
	 */
	@Override
	public List<IAddressParsing> parse(Address input, IConstraints constraints) throws ParserException
	{
		// Runs before the core parse, so everything after it sees the trimmed main address.
		removeStreetInfo(input);
		return super.parse(input, constraints);
	}

		
	private void removeAllCommas(Address input)
	{
		String mainAddress = input.getMainAddress();
		
		if(StringUtilities.isEmpty(mainAddress) || mainAddress.indexOf(",") <= -1)
		{
			return;
		}
		
		input.setMainAddress(mainAddress.replaceAll(",", " "));
	}
	
	protected IAddressParsing makeAddressParsing(IAddressSplit split,
			Address[] parse)
	{
		return new XWG_AddressParsing(split,parse);
	}
    
	/**
	 * In an address line removes everything up to and including the first
	 * post thoroughfare type found after the start of the line.
	 * 
	 * @param input The Address object to examine and if necessary remove any STs (street) and STREET TYPEs as necessary
	 */
	void removeStreetInfo(Address input)
	{
		// Types come from a comma-separated property, and list order decides which type is tried
		// first.
		String[] thoroughfareTypes = postThoroughfareTypes.split(",");

		String mainAddress = input.getMainAddress();
		int indexOf = -1;

		if (mainAddress == null)
		{
			return;
		}

		for (String thoroughfare : thoroughfareTypes)
		{
			// This is a plain substring search, so a type inside a longer word also matches.
			indexOf = mainAddress.indexOf(thoroughfare);

			// a type at the very start of the line is left alone
			if (indexOf != -1 && indexOf != 0)
			{
				// The type is read as a regular expression, and the greedy ".*" cuts up to the
				// last occurrence of it. With type "ST", "1 ST X ST Y" becomes " Y".
				String regex = ".*" + thoroughfare;

				input.setMainAddress(mainAddress.replaceFirst(regex, ""));
				// Only the first type found, in list order, is applied.
				return;
			}
		}
	}
}
