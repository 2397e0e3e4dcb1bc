package com.zalberio.mapmarker.XWG.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse the PostAddress
 *
 */
public class XWG_ParsePostAddressRule implements IParseRule
{

	private short  SINGLE_LINE = 1;

	private short POST_ADDRESS = 2;

	private static final String TAG_CITY = "CITY";

	private static final String TAG_POSTCODE2 = "POSTCODE2";

	private static final String TAG_POSTCODE = "POSTCODE";

	private static final String TAG_OTHER = "OTHER";

	private static final String TAG_COUNTRY = "COUNTRY";

	private static final String TAG_OMIT = "OMITT";

	private static final String TAG_AN1 = "AN1";

    private static final String TAG_AN2 = "AN2";

	/**
	 * Strings with Regex patterns to match non-numeric post codes against.
	 */
	private static String[] nonNumericPostcodeRegexes =
		{"\\b[A-Z]{1,2}\\d{1,2}[ -]\\d[A-Z]{2}\\b" //UK
		,"\\bBBND\\s*1ZZ\\b" //British Indian Ocean Territory
		,"\\b[A-Z]{1,2}\\d[A-Z][ -]\\d[A-Z]{2}\\b" // UK
		,"\\b[A-Z]\\d[A-Z][ -]\\d[A-Z]\\d\\b" // Canada  M7L 4K3
		,"\\b[A-Z]{2}[ -]?\\d{4}\\b"
		,"\\b\\d{5}[ -]\\d{4}" // USA
		,"\\b\\d{3,9}\\b" // plain numeric
		,"\\b[A-Z]\\d[A-Z]\\d[A-Z]\\d\\b" // CANADA combined like H0C0C6
		};
	/**
	 * ISO3166 3 char country codes of the non-numeric post code formats
	 */
	private static String[] nonNumericPostcodeAreas = { "GBR","GBR","CAN","NLD","USA","XWG" };

    private static Set<String> m_CountriesWithAN1Abbrevs = new HashSet<String>();
    private static Set<String> m_CountriesWithAN2Abbrevs = new HashSet<String>();
    static
    {
        m_CountriesWithAN1Abbrevs.add("AUS");
        m_CountriesWithAN1Abbrevs.add("CAN");
        m_CountriesWithAN1Abbrevs.add("MEX");
        m_CountriesWithAN1Abbrevs.add("USA");
        m_CountriesWithAN1Abbrevs.add("DEU");
        m_CountriesWithAN1Abbrevs.add("BRA");
        m_CountriesWithAN2Abbrevs.add("ITA");
        m_CountriesWithAN2Abbrevs.add("NLD");
        // The sets are wrapped as unmodifiable only after they are filled.
        m_CountriesWithAN1Abbrevs = Collections.unmodifiableSet(m_CountriesWithAN1Abbrevs);
        m_CountriesWithAN2Abbrevs = Collections.unmodifiableSet(m_CountriesWithAN2Abbrevs);
    }

    private static final Pattern POSTCODE_REGEX = Pattern.compile("^(\\d{4,5})$");
	private static final Pattern[] nonNumericPostcodePatterns;

	static
	{
		// Patterns are compiled once, in the same order as the regex strings, and that order sets
		// precedence.
		Pattern[] patterns = new Pattern[nonNumericPostcodeRegexes.length];
		for (int i = 0; i < nonNumericPostcodeRegexes.length; i++)
		{
			patterns[i] = Pattern.compile(nonNumericPostcodeRegexes[i]);
		}
		nonNumericPostcodePatterns = patterns;
	}

    private boolean m_bNYCase;

	/**
	 * The basic procedure is to tag the country, then the post code,
	 * then the city, and then tag the rest; afterwards the tagged values
	 * are set on the parsed address.
	 */
	public void parse(Address orig, Address pa,IConstraints cons) throws ParserException
	{

    	String smtmp; // temporary string for storage
		TaggedTokenList tag; // tokenized post address items

        // strip unwanted characters from the last line fields
        RemoveBadCharsLastLine(pa);

		smtmp = pa.getPostAddress() != null ? pa.getPostAddress() : orig.getPostAddress(); // retrieve the post address

		// A null country or "XWG" is cleared to "", so the country is then derived from tokens.
		if( pa.getCountry() != null
			&& !"XWG".equalsIgnoreCase( pa.getCountry() )
		)
		{
		    pa.setCountry( pa.getCountry().trim().toUpperCase() );
		}
		else
		{
		    pa.setCountry( "" );
		}

		if (smtmp != null) // We have data in post address
		{
			// The source field is cleared because its content is redistributed from the tokens
			// into the separate fields.
			pa.setPostAddress(null);
			smtmp = smtmp.toUpperCase();
			// On the post-address path commas and periods become spaces. On the main-address path
			// (below) each comma is kept as a separate token.
			smtmp = smtmp.replaceAll(",", " ");
			smtmp = smtmp.replaceAll("\\.", " "); // all . get replaced with a space
			smtmp = smtmp.replaceAll("\\s+", " "); // replace 2 or more " "
			// with 1
			// tokenize it
			tag = new TaggedTokenList(new StringTokenizer(smtmp, " ()-")); // reads tokens
		}
		else if (StringUtilities.isEmpty(pa.getAreaName1()) &&
                 StringUtilities.isEmpty(pa.getAreaName2()) &&
                 StringUtilities.isEmpty(pa.getAreaName3()) &&
                 StringUtilities.isEmpty(pa.getAreaName4()) &&
				 StringUtilities.isEmpty(pa.getPostCode1()))
		{
			// The main address is used only when there is no post address and no separate area
			// name or post code was given.
			smtmp = orig.getMainAddress(); // no postaddress string, revert to the mainAddress field
			if (smtmp != null)
			{
				pa.setMainAddress(null);
				// put it into the tagged token list
				smtmp = smtmp.toUpperCase();
				smtmp = smtmp.replaceAll(",", " , "); // a single "," is its own token
				tag = new TaggedTokenList(new StringTokenizer(smtmp, " ()-"));
			}
			else
			{
				// no data in PostAddress nor MainAddress. Create blank tagged token list
				tag = new TaggedTokenList();
			}
		}
		else
		{
			tag = new TaggedTokenList(); // create blank tagged token list
		}
		//standardize areaName1 to upper case
		if (pa.getAreaName1() != null)
		{
			pa.setAreaName1(pa.getAreaName1().toUpperCase());
		}
		//standardize areaName3 to upper case
		if (pa.getAreaName3() != null)
		{
			pa.setAreaName3(pa.getAreaName3().toUpperCase());
		}
		// now tag country, then post code, then city, then the rest
		tagCountry(pa, tag);
		tagPostCode(pa, tag);
		tagCity(pa, tag);
		tagRemaining(pa, tag);

	        // set country, post codes, city and the rest
		setCountry(orig,pa, tag);
		 setPostCode(orig,pa, tag);
		 setCity(orig,pa, tag);
		 setRemaining(orig,pa, tag);

        String an = pa.getAreaName2();
        if(!StringUtilities.isEmpty(an) )
        {
            // GenericField2 keeps the raw uppercase text. If the standardizer returns nothing, the
            // trimmed uppercase value is used.
            pa.setGenericField2(an.toUpperCase());
            String tmp = XWG_Standardizer.standardizeAreaName(an);
            if( !StringUtilities.isEmpty(tmp) )
            {
                pa.setAreaName2(tmp);
            }
            else
            {
                pa.setAreaName2(an.trim().toUpperCase());
            }
        }

		an = pa.getAreaName4();
        if(!StringUtilities.isEmpty(an) )
        {
            // Same handling as AreaName2: the raw uppercase text is kept, with the trimmed
            // uppercase value as fallback.
            pa.setGenericField4(an.toUpperCase());
            String tmp = XWG_Standardizer.standardizeAreaName(an);
            if( !StringUtilities.isEmpty(tmp) )
            {
                pa.setAreaName4(tmp);
            }
            else
            {
                pa.setAreaName4(an.trim().toUpperCase());
            }
        }

        // Runs last so it sees the final PostCode1.
        savePostCodeWithOutSpaces(pa);

	}

    /**
     * A method to save a postal code without spaces as an additional field
     * in the Address object.
     *
     * @param pa - The Address to audit and possibly update w/ a spaceless
     * key/value pair for the additional fields property bag.
     */
    protected void savePostCodeWithOutSpaces( Address pa )
    {
        // Returns without change unless PostCode1 contains a space. For "SW1A 1AA", PC1_NOSPACES
        // is "SW1A1AA".
        if( StringUtilities.isEmpty(pa.getPostCode1()) ||
            !pa.getPostCode1().contains(" ") )
            return;

        String newPC = pa.getPostCode1().replaceAll(" ", "");
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("PC1_ORIG",pa.getPostCode1());
        map.put("PC1_NOSPACES", newPC);
        pa.setAdditionalFields(map);
    }

	/**
	 * Tags the country, which is always 3 chars. It will look at the end of
	 * the list, and if not found there, the beginning of the list for
	 * a 3 character token.
	 * @param pa
	 * @param tokens
	 */
	protected void tagCountry(Address pa, TaggedTokenList tokens)
	{
		if( tokens==null || tokens.size()==0 ) return;
		TaggedToken currentToken;

		String tagToUse = TAG_COUNTRY;
		boolean bFoundCountry = false;

		// first we're going to look at the end of the token list
		// only if the token list has a length greater than 1
		// otherwise we're going to skip this the end and just
		// examine the beginning
		if( tokens.size() > 1 )
		{
			// The last token is checked only when there are two or more tokens. A single token is
			// checked as the first token instead.
			currentToken = tokens.get(tokens.size() - 1);
			if (!currentToken.isTagged())
			{
				// if the token length is 3 chars, then test it against the
				// ISO code
				if (currentToken.getValue().length() == 3)
				{
					ISO3166 iso = ISO3166.findCountryByISO3(currentToken.getValue());
					if (iso != null)
					{
						currentToken.setTag(tagToUse);
						bFoundCountry = true;
					}
				}
			}
		}

		if( ! bFoundCountry )
		{
			// now test the first token
			currentToken = tokens.get(0);
			if (!currentToken.isTagged())
			{
				// if the token length is 3 chars, then test it against the
				// ISO code
				if (currentToken.getValue().length() == 3)
				{
					ISO3166 iso = ISO3166.findCountryByISO3(currentToken.getValue());
					if (iso != null) currentToken.setTag(tagToUse);
				}
			}
		}
	}

	/**
	 * Set the postcode information for a specific post addr object.
	 * Precedence is existing parsed pa fields then the PostAddress field
	 * @param ura
	 * @param pa
	 * @param tokens
	 */
	protected void setPostCode(Address ura, Address pa, TaggedTokenList tokens)
	{
		// Fields already on pa take precedence. Only null falls back to tagged tokens; an empty
		// string is kept as is.
		String tmp = pa.getPostCode1();

		// handle postcode1
		if (tmp != null) tmp = tmp.trim();
		else tmp = tokens.getTaggedTokenString(TAG_POSTCODE).trim();

		// save
		pa.setPostCode1(tmp);

		// handle postcode2
		tmp = pa.getPostCode2();
		// if no postcode2, then look for post address values.
		if (tmp != null) tmp = tmp.trim();
		else tmp = tokens.getTaggedTokenString(TAG_POSTCODE2).trim();

		// save
		pa.setPostCode2(tmp);
	}

	/**
	 * Set the country for the post addr object
	 * @param ura
	 * @param pa
	 * @param tokens
	 */
	protected void setCountry(Address ura, Address pa, TaggedTokenList tokens)
	{
		String tmp = pa.getCountry();
		String isoCntry = null;

		// An empty country falls back to the COUNTRY-tagged tokens, and then to the suffix search.
		if (!StringUtilities.isEmpty(tmp)) tmp = tmp.trim();
		else tmp = tokens.getTaggedTokenString(TAG_COUNTRY).trim();

		if( StringUtilities.isEmpty(tmp) )
		{
			int endIdx;
			if( tokens.size() > 1 )
				endIdx = tokens.size()-2;
			else
				endIdx = 0;

			for( int i = 1; i <= endIdx; ++i )
			{
				// Tries suffixes starting at index 1 and ending at the last token. With 4 tokens
				// it tries tokens 1..3, then 2..3. The whole list and the last token alone are
				// never tried, and with 2 or fewer tokens nothing is tried.
				String ctryPossible = tokens.subList(i, tokens.size()).valuesAsString();
				isoCntry = XWGUtils.returnCountryIso3FromString(ctryPossible);
				if( isoCntry != null )
				{
					for( int j = i; j < tokens.size(); ++j )
					{
						tokens.get(j).setTag(TAG_COUNTRY);
					}
					break;
				}
			}
		}
		else
		     isoCntry = XWGUtils.returnCountryIso3FromString(tmp);

		// save
		if( isoCntry != null )
			pa.setCountry(isoCntry);
		else
			pa.setCountry(tmp);

		// The NY flag set in tagCity supplies USA only when no country was found.
		if( m_bNYCase && StringUtilities.isEmpty( pa.getCountry()) )
		    pa.setCountry("USA");

	}

    protected void tagRemaining(Address pa,TaggedTokenList tokens)
    {
		if(tokens==null||tokens.size()==0)  return;
        int startPosition = tokens.indexOfFirstUntaggedToken();
        if((startPosition <0)||(startPosition >=tokens.size())) return;

        // Only the first contiguous run of untagged tokens is tagged. The loop stops at the next
        // tagged token.
        for(int i=startPosition;i<tokens.size();i++)
		{
        	TaggedToken t = tokens.get(i);
			if(t.isTagged())
			{
           		return; // no more untagged token after this point
			}

			// If there are any numerics in what we currently have,
			// or if the length of current token is 1 char
			// then we have to omit current token otherwise it gets put as AN1
			if( StringUtilities.hasNumeric(t.getValue()) || t.getValue().length() == 1  )
			{
				t.setTag(TAG_OMIT);
			}
			else
			{
				t.setTag(TAG_OTHER);
			}
		}
	}

    /**
     * Sets the remaining tokens as AN3 (if there is no city yet and the input
     * was a single line or post address) or otherwise as AN1.
     *
     * @param ura
     * @param pa
     * @param tokens
     */
    protected void setRemaining(Address ura, Address pa, TaggedTokenList tokens)
    {
		String an;
        boolean bAN3case = false;

        short indicator = singleLineOrPostAddress(ura);

		// AN3 gets the leftover text only when AreaName3 is empty and the input was a single line
		// or a post address. Otherwise the leftover text goes to AN1 unless AN1 is already set.
		if(StringUtilities.isEmpty(pa.getAreaName3()) && indicator > 0)
        {
			an = tokens.getTaggedTokenString(TAG_OTHER);
            bAN3case = true;
        }
        else
        {
			an = pa.getAreaName1();
            if( StringUtilities.isEmpty(an) )
            {
                an = tokens.getTaggedTokenString(TAG_OTHER);
            }
        }
        // an must be non-null here. The generic field keeps the unstandardized uppercase text.
        String tmpOrig = an.toUpperCase();

        String tmp = XWG_Standardizer.standardizeAreaName(an);

        if( !StringUtilities.isEmpty(tmp) )
        {
            if( bAN3case )
                pa.setAreaName3(tmp);
            else
			    pa.setAreaName1(tmp);
        }
        else
        {
        	if(!StringUtilities.isEmpty(an))
			{
				an = an.toUpperCase();
			}

            if( bAN3case )
                pa.setAreaName3(an);
            else
			    pa.setAreaName1(an);
        }

        if( bAN3case )
            pa.setGenericField3(tmpOrig);
        else
            pa.setGenericField1(tmpOrig);
	}

	/**
	 *
	 * @param pa Address
	 * @param tokens TaggedTokenList
	 */
	protected void tagCity(Address pa, TaggedTokenList tokens)
	{
		m_bNYCase = false;
		if(tokens==null||tokens.size()==0) return;
		boolean bTaggedSomethingAsCity = false;

        int startPosition = tokens.indexOfFirstUntaggedToken();
		if((startPosition <0)||(startPosition >=tokens.size())) return;

        // Tagged tokens before the first city word are skipped. After it, the first tagged or
        // numeric token ends the city, so CITY tokens stay contiguous.
        for(int i=startPosition;i<tokens.size();i++)
		{
        	TaggedToken t = tokens.get(i);

            // This flag is rewritten for every token scanned, so it ends up holding the value for
            // the last token looked at. setCountry reads it later, which is why tagCity must run
            // before setCountry. For "BROOKLYN NY", the scan stops at "NY" (i = 1) and the flag
            // stays true; a token scanned after "NY" would reset it.
            m_bNYCase = ("NY".equalsIgnoreCase(t.getValue())) && (i >= 1) && (tokens.size() > 1);

            if( t.isTagged() || m_bNYCase)
			{
                // Comma tokens exist only on the main-address path, where "," is padded into its
                // own token. A comma tagged as city just before "NY" is moved to AN1.
                if( m_bNYCase && (i > 0) && tokens.get(i-1).isTagged() && tokens.get(i-1).getTag().equals(TAG_CITY) && (tokens.get(i-1).getValue().equals(",")) )
                {
                    tokens.get(i-1).setTag(TAG_AN1);
                }
                if( bTaggedSomethingAsCity )
           		    break; // no more untagged token after city
			}
			else if( StringUtilities.hasNumeric(t.getValue()) )
			{
				t.setTag(TAG_OMIT);
				if( bTaggedSomethingAsCity )
           		    break; // no more untagged token after city
			}
			else
			{
				t.setTag(TAG_CITY);
                bTaggedSomethingAsCity = true;
            }
		}
	}

	protected void setCity(Address ura, Address pa, TaggedTokenList tokens)
	{
        String city = pa.getAreaName3();
		if (StringUtilities.isEmpty(city))
		{
            boolean hasAN1Abbrevs = m_CountriesWithAN1Abbrevs.contains(pa.getCountry());
            boolean hasAN2Abbrevs = m_CountriesWithAN2Abbrevs.contains(pa.getCountry());

            boolean bReGetCity = false;
            List<String> list = tokens.getTaggedTokens(TAG_CITY);
            int cityIdx = tokens.indexOfTag(TAG_CITY);

            short indicator = singleLineOrPostAddress(ura);

			city = tokens.getTaggedTokenString(TAG_CITY);
            if ((!StringUtilities.isNumeric(city)) && indicator > 0 && tokens.getTaggedTokens(TAG_CITY).size() > 0 && !StringUtilities.isEmpty( pa.getPostCode1()) )
            {
                String tok = list.get(list.size()-1);
                // CITY SHOULD NOT BE NUMERIC
                if(!StringUtilities.isNumeric(tok))
                {
    				StringBuffer possibleInvalidDashedInputPC = new StringBuffer(tok);
    				possibleInvalidDashedInputPC.append('-');
    				possibleInvalidDashedInputPC.append(pa.getPostCode1());

                    // The raw input is checked for "CITY-POSTCODE" because the tokenizer splits on
                    // '-'. For "BERLIN-10115", the last city token is omitted. getMainAddress is
                    // non-null here because SINGLE_LINE requires a non-empty main address.
                    if( (indicator == SINGLE_LINE
                            && ura.getMainAddress().toUpperCase().contains(possibleInvalidDashedInputPC.toString().toUpperCase()))
                        ||
                        (indicator == POST_ADDRESS
                                && ura.getPostAddress().toUpperCase().contains(possibleInvalidDashedInputPC.toString().toUpperCase())))
                    {
        				// Tags are addressed as cityIdx plus an offset. This relies on tagCity
        				// tagging the CITY tokens as one contiguous run that starts at cityIdx.
        				tokens.setTag(cityIdx+ (list.size()-1),TAG_OMIT);
        				bReGetCity = true;
                    }
                }
			}
			else if(!bReGetCity && (hasAN1Abbrevs || hasAN2Abbrevs) && tokens.getTaggedTokens(TAG_CITY).size() > 0 )
			{
				String tok = list.get(list.size()-1);

			    String ctry = pa.getCountry();
				// Applies only for countries in the abbreviation sets and only when more than one
				// city token exists, so a lone token is never moved out of the city.
				if(  list.size() > 1 && hasAN1Abbrevs && XWGUtils.containsAN1orAN2AbbrevAlt( ctry,tok ) )
				{
					pa.setAreaName1(tok);
					tokens.setTag(cityIdx + (list.size()-1),TAG_AN1);
					bReGetCity = true;
				}
                else if(  list.size() > 1 && hasAN2Abbrevs && XWGUtils.containsAN1orAN2AbbrevAlt( ctry,tok ) )
                {
                    pa.setAreaName2(tok);
                    tokens.setTag(cityIdx + (list.size()-1),TAG_AN2);
                    bReGetCity = true;
                }
			}
			if(!bReGetCity)
			{
				TaggedTokenList toks = new TaggedTokenList(new StringTokenizer(city));
				if( toks.size() > 1 )
				{
				    StringBuilder isoCtry = new StringBuilder();

					boolean bFoundSomething = false;
                    String str = toks.get(toks.size()-1).getValue();
                    String result = XWGUtils.getAN1AltsForCustomCountry(str,isoCtry);
                    ISO3166 iso = ISO3166.findCountryByISO2(str);

                    // A trailing 2-char word that XWGUtils resolves becomes AN1. For BRA the
                    // resolved value is stored instead of the raw code. The country is taken from
                    // isoCtry only when none is set and the word is not also an ISO2 country code.
                    if( ( str.length()==2 && result != null ) )
                    {
                        if( 	(!isoCtry.toString().equals("BRA")) )
                        {
                            pa.setAreaName1(str);
                        }
                        else
                            pa.setAreaName1( result );

                        tokens.setTag(cityIdx + (list.size()-1),TAG_AN1);
                        if( StringUtilities.isEmpty(pa.getCountry()) && result != null && iso == null )
                            pa.setCountry(isoCtry.toString());
                        bReGetCity = true;
                        bFoundSomething = true;
                    }
                    // found what should be an ISO2 country code, not an AN1 abbrev
                    else if( str.length()==2 &&  result == null && iso != null  && StringUtilities.isEmpty(pa.getCountry()) && !"ST".equals(str) )
                    {
                        pa.setCountry(iso.getISO3Country());
                        tokens.setTag(cityIdx + (list.size()-1),TAG_COUNTRY);
                        bReGetCity = true;
                        bFoundSomething = true;
                    }

                    if( !bFoundSomething )
				    {
						int start = 0;
						int endIdx = toks.size()-1;

                        String examine = null;
						String result1 = null;
						// Suffixes of the city words are tried from longest to shortest, so "A B
						// C" tries "A B C", then "B C", then "C". The first AN1 match wins.
						for (int i = start; i <= endIdx; i++)
				        {
            				examine = toks.subList(i, toks.size()).valuesAsString();
							// don't pick up a trailing 2 char code on its own
							if( examine != null && i == endIdx
                                && examine.length() == 2
							)
                            {
								examine = null;
                            }

                            StringBuilder iso3 = new StringBuilder(pa.getCountry() == null ? "" : pa.getCountry());

                            result1 = XWGUtils.getAN1AltsForCustomCountry(examine,iso3);
                            boolean bBRA = false;
                            // Once the country resolves to BRA, the scan stops and the city words
                            // are left as they are.
                            if( "BRA".equals(iso3.toString()) )
                            {
                                //AN1 = state should not be renamed to country
                                break;
                            }

                            // Only the last single word is tried as a country name. It must be
                            // longer than 3 chars, have no AN1 match, and there must be no country
                            // yet.
                            if( (!bBRA)
                                && i == endIdx
                                && endIdx != 0
                                && examine != null && examine.length() > 3 && result1 == null
                             && StringUtilities.isEmpty(pa.getCountry())
                            )
                            {
								String theCountry = XWGUtils.returnCountryIso3FromString(examine);
								if( theCountry != null )
								{
									int end = toks.size();
									// bet that this is a country
									pa.setCountry(theCountry);
									// now tag tokens
									for( int j = i; j < end; ++j)
										tokens.setTag(cityIdx + j,TAG_COUNTRY);
									bReGetCity = true;
								}
                            }

                            if( result1 !=  null )
                            {
                                pa.setAreaName1(result1);
                                bReGetCity = true;

								int end = toks.size();
								for( int j = i; j < end; ++j)
									tokens.setTag(cityIdx + j,TAG_AN1);

                                if( !StringUtilities.isEmpty(pa.getCountry()) && !tokens.getTaggedTokenString(TAG_CITY).equals( "" ) )
                                    break;

								if( StringUtilities.isEmpty( pa.getCountry() ) )
                                    pa.setCountry(iso3.toString());

								// If every city token was consumed as AN1, the matched text also
								// becomes the city, so AreaName3 is not left empty.
								if( tokens.getTaggedTokenString(TAG_CITY).equals( "" ) )
                                {
                                    city = examine; // do this now b/c we're re-getting city below.
									bReGetCity = false;
                                }
                                break;
                            }

                        }
					}
				}
			}
            if (bReGetCity)
            {
                city = tokens.getTaggedTokenString(TAG_CITY);
            }

            // With no city, no post code and no input AN1, a derived AN1 is moved into the city.
            if(	StringUtilities.isEmpty(city)
                && StringUtilities.isEmpty(pa.getPostCode1())
                && StringUtilities.isEmpty(ura.getAreaName1())
                && !StringUtilities.isEmpty(pa.getAreaName1())
            )
            {
                city = pa.getAreaName1(); // move an1 to city
                pa.setAreaName1(null); // clear
            }
		}


        // city must be non-null here. GenericField3 keeps the unstandardized uppercase form.
        pa.setGenericField3(city.toUpperCase());

        String tmp = XWG_Standardizer.standardizeAreaName(city);
        if( !StringUtilities.isEmpty(tmp) )
        {
            pa.setAreaName3(tmp);
        }
        else
        {
            if(city != null)
    			city = city.toUpperCase();

            pa.setAreaName3(city);
        }
	}

    /**
     * @param orig Address
     * @return SINGLE_LINE | POST_ADDRESS | NEITHER (0)
     */
    private short singleLineOrPostAddress(Address orig)
    {
        boolean bHasSepANInput = !StringUtilities.isEmpty(orig.getAreaName1()) ||
							 !StringUtilities.isEmpty(orig.getAreaName2()) ||
							 !StringUtilities.isEmpty(orig.getAreaName3()) ||
							 !StringUtilities.isEmpty(orig.getAreaName4());

        boolean bHasPC = !StringUtilities.isEmpty(orig.getPostCode1());

        // Separate area names or a post code take precedence. POST_ADDRESS needs a post address
        // without them, and SINGLE_LINE needs only a main address.
        boolean bHasPostAddress = !bHasSepANInput && !bHasPC && !StringUtilities.isEmpty(orig.getPostAddress());
        boolean bSingleLine = !bHasSepANInput && !bHasPC && !bHasPostAddress && !StringUtilities.isEmpty(orig.getMainAddress());

        if( bSingleLine )
            return SINGLE_LINE;
        else
        if( bHasPostAddress )
            return POST_ADDRESS;

        return 0;
    }

    static boolean isValidPostcode( String text )
    {
      // Matches 4 or 5 digits after trimming, so " 10115 " is valid and "123" is not.
      return ( text != null && POSTCODE_REGEX.matcher( text.trim() ).matches() );
    }

    /**
     * Ersetzt Leer-, Steuer-, Waehrungs- und nicht zugeordnete Zeichen in der
     * letzten Zeile durch Leerzeichen.
     *
     * @param pa Address
     */
    private void RemoveBadCharsLastLine(Address pa) {
        String[] LastLineParts = new String[5];
        StringBuffer[] newAddrs = new StringBuffer[5];

        // Wenn vorhanden, PA.PostAdd sonst AreaName1/3 und PostCode1/2
        LastLineParts[0] = pa.getPostAddress();
        int start = 0;
        int end = 1;

        // Area names and post codes are cleaned only when there is no post address.
        if (LastLineParts[0] == null) {
            start = 1;
            end = 5;
            LastLineParts[1] = pa.getAreaName1();
            LastLineParts[2] = pa.getAreaName3();
            LastLineParts[3] = pa.getPostCode1();
            LastLineParts[4] = pa.getPostCode2();
        }

        for (int i = start; i < end; i++) {
            if (LastLineParts[i] != null) {
                for (int j = 0; j < LastLineParts[i].length(); j++) {
                    char thischar = LastLineParts[i].charAt(j);
                    int ttype = Character.getType(thischar);

                    switch(ttype)
                    {
                        // Each unassigned, space, control or currency char becomes a space.
                        // "12\t34€" ends up as "12 34" after the trim. An empty field builds no
                        // buffer and is left unchanged.
                        case Character.UNASSIGNED:
                        case Character.SPACE_SEPARATOR:
                        case Character.CONTROL:
                        case Character.CURRENCY_SYMBOL:
                            if (newAddrs[i] != null) {
                                newAddrs[i].append(' ');
                            } else {
                                newAddrs[i] = new StringBuffer();
                                newAddrs[i].append(' ');
                            }
                            break;

                        default:

                            if (newAddrs[i] == null) {
                                newAddrs[i] = new StringBuffer("");
                                newAddrs[i].append(thischar);
                            } else {
                                newAddrs[i].append(thischar);
                            }
                            break;

                    }

                }

                if (newAddrs[i] != null) {
                    if (i == 0) {
                        pa.setPostAddress(newAddrs[0].toString().trim());
                    }
                    else if (i == 1) {
                        pa.setAreaName1(newAddrs[i].toString().trim());
                    }
                    else if (i == 2) {
                        pa.setAreaName3(newAddrs[i].toString().trim());
                    }
                    else if (i == 3) {
                        pa.setPostCode1(newAddrs[i].toString().trim());
                    }
                    else if (i == 4) {
                        pa.setPostCode2(newAddrs[i].toString().trim());
                    }

                }
            }
        }

    }

	/**
	 * Tag the post code. The post code can be tagged either numerically, if there's a numeric
	 * post code like with Germany for example, or if there's a non-numeric post code like
	 * UK for example.
	 * @param pa Address
	 * @param tokens TaggedTokenList
	 */
	protected void tagPostCode(Address pa, TaggedTokenList tokens)
	{
		String full = tokens.valuesAsString();

		/* first see if we match any of the patterns */
		Matcher nonNumericMatcher = null;

		// Patterns are tried in array order, and only the first match of the first matching
		// pattern counts. If that match does not line up with one token or two adjacent tokens,
		// nothing is tagged and later patterns are not tried.
		for (Pattern pattern : nonNumericPostcodePatterns)
		{
			nonNumericMatcher = pattern.matcher(full);
			if (nonNumericMatcher.find())
			{
				String probable = nonNumericMatcher.group(); // get the portion of the string which we matched
				// A match with a space spans two tokens. For "SW1A 1AA" the third pattern matches,
				// and "SW1A" plus "1AA" are both tagged POSTCODE.
				boolean twoTokens = probable.indexOf(' ') > 0; // check to see if we match two tokens
				for (int idx = 0; idx < tokens.size(); idx++)
				{
					TaggedToken currentToken = tokens.get(idx);
					StringBuilder sb = new StringBuilder(currentToken.getValue());
					// only bother getting the next token value if we think we'll have
					// and next to get
					if( twoTokens && idx < (tokens.size()-1) )
					{
						// add a space
						sb.append(' ');
						// add the next token value
						sb.append(tokens.getValue(idx+1));
					}
					if (probable.equals(sb.toString()))
					{
						currentToken.setTag(TAG_POSTCODE);
						if( twoTokens )
						{
							tokens.get(idx + 1).setTag(TAG_POSTCODE);
						}
						return;
					}
				}
                return;
			}
		}
	}

}
