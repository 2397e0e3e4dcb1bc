/*
 * Extends the base CGGE parse by post-processing the top result. After the superclass parses, the
 * first result is rewrapped as an ESP_ParsedAddress and given the first two characters of its
 * postcode. When the input has an area-name-3 value but no postcode, it also gets an extra field
 * holding the full term looked up from a static abbreviation map. That map is filled from the
 * "_ShortTerm" configuration during init, so init must run before parse for lookups to find
 * anything, and all instances share it.
 */
package com.zalberio.mapmarker.ESP.parser;

import com.zalberio.mapmarker.ESP.address.ESP_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ESP_Parser extends CGGEParser1
{
	private Pattern	fiveDigitPattern	= Pattern.compile("\\d{5}");
	private Pattern	fourDigitPattern	= Pattern.compile("\\d{4}");
	/**
	 * Static, so one abbreviation table serves every parser instance; keys are the upper-cased
	 * second tokens of each configuration value, and values are the upper-cased first tokens.
	 */
	private static HashMap<String, String > shortTermMap;
	public static final String SHORT_TOWN_NAME = "shortAN3";


	/**
	 * Initialise the parser and load the short term configuration once.
	 */

	@Override
	public boolean init(String country, String language)
	{		
		boolean flag = super.init(country, language);
		// Loads only when no map exists yet; if the configuration yields no non-blank values, the
		// map stays null and loading is tried again on the next init.
		if (shortTermMap == null)
		{
			Properties prop = getConfiguration(country, null, "_ShortTerm", null, null);
			loadShortTerms(prop);
		}
		
		return flag;
	}

	/**
	 * Takes the parsed addresses produced by {@link CGGEParser1} and performs
	 * additional processing to handle ESP's requirements.
	 */
	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer)
	{
		// Only the first result is converted, and later entries keep their base type. The copy
		// carries the fields over before the new object replaces slot 0, and the cast in
		// setTwoDigitPostcode depends on this replacement having happened first.
		ParsedAddress[] pAddrArray = super.parse(inputAddress, scorer);

		if (pAddrArray != null && pAddrArray.length > 0)
		{
			ESP_ParsedAddress espParsedAddress = new ESP_ParsedAddress(pAddrArray[0].getCountry(), pAddrArray[0].getLanguage());
			espParsedAddress.copy(pAddrArray[0]);

			pAddrArray[0] = espParsedAddress;
			
			// Add in the two digit postcode
			setTwoDigitPostcode(inputAddress, pAddrArray[0]);
			
			// If there is NO POSTCODE and we find a valid abbreviation in the AN3 field - put the full
			// name in the short town name field
			if (!StringUtilities.isEmpty(pAddrArray[0].getInputAddress().getField(FieldType.AREA_NAME_3_FIELD_TYPE)) && StringUtilities.isEmpty(
								pAddrArray[0].getInputAddress().getField(FieldType.POST_CODE_FIELD_TYPE)))
			{
				// The lookup ignores case because both the stored keys and the probe are
				// upper-cased; a miss returns null and no field is added.
				String fullTerm = shortTermLookup(pAddrArray[0].getInputAddress().getField(FieldType.AREA_NAME_3_FIELD_TYPE));
				if (!StringUtilities.isEmpty(fullTerm))
				{
 					pAddrArray[0].setField(new FieldType(29, FieldType.FieldLevel.LEVEL_POSTAL, SHORT_TOWN_NAME), getAddressWords(fullTerm));
				}
			}
									
		}

		return pAddrArray;
	}

	private void setTwoDigitPostcode(InputAddress inputAddress, ParsedAddress parsedAddress)
	{
		String postCode = null;		
		ESP_ParsedAddress espPa = (ESP_ParsedAddress) parsedAddress;
		
		if (parsedAddress != null && parsedAddress.getFields() != null)
		{
			// The preferred source is the first parsed postcode word's coded characters, taken
			// whole and then cut to two characters.
			AddressWord[] postCodes = parsedAddress.getFields().get(FieldType.POST_CODE_FIELD_TYPE);
		
			if (postCodes != null && postCodes.length > 0)
			{
				AddressWord postCodeAddressWord = postCodes[0];
				if (postCodeAddressWord != null && postCodeAddressWord.getCodedWord() != null)
				{
					char[] chars = postCodeAddressWord.getCodedWord().getChars();
					if (chars != null)
					{
						postCode = String.valueOf(chars);
						espPa.setTwoDigitPostcode(subString2DigitPostcode(postCode));
						return;
					}
				}
			}
		}
		
		// When no parsed postcode is available, the raw post address line is scanned if the input
		// keeps it separate; otherwise the street line is scanned.
		if (parsedAddress.isSeperatePostAddressFields())
		{
			String postAddr = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
			espPa.setTwoDigitPostcode(subString2DigitPostcode(getPostCode(postAddr)));
		}

		else
		{
			String strAddr = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
			espPa.setTwoDigitPostcode(subString2DigitPostcode(getPostCode(strAddr)));
		}
	}

	private String subString2DigitPostcode(String postcode)
	{
		String subStrPostCode = null;
		if (!StringUtilities.isEmpty(postcode) && postcode.length() >= 2)
		{
			// A four-digit code is left-padded, so "8001" becomes "08001" and yields "08", while
			// "28013" yields "28". An empty value or one shorter than two characters gives null.
			if (postcode.length() == 4)
			{
				postcode = "0" + postcode;
			}
			subStrPostCode = postcode.substring(0, 2);
		}

		return subStrPostCode;
	}

	private String getPostCode(String addr)
	{
		String postCode = null;
		if (addr == null || addr.length() == 0)
		{
			return null;
		}

		// Five digits are tried first so that a four-digit run inside a longer number is not
		// taken. find() returns the first run, so "Mayor 5, 28013" gives "28013", and a six-digit
		// run yields its first five digits.
		Matcher m = fiveDigitPattern.matcher(addr);

		if (m.find())
		{
			postCode = m.group();
		}

		if (postCode == null)
		{
			m = fourDigitPattern.matcher(addr);
			if (m.find())
			{
				postCode = m.group();
			}
		}

		return postCode;
	}

	
	private static void loadShortTerms(Properties prop)
	{
		Enumeration e = prop.propertyNames();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			String value = prop.getProperty(key);

			if (value != null && value.trim().length() > 0)
			{
				if (shortTermMap == null)
				{
					shortTermMap = new HashMap<String, String>();
				}
				StringTokenizer tokenizedAreaNames = new StringTokenizer(value, ",");
				int n = tokenizedAreaNames.countTokens();
				String[] aliases = new String[n];

				for (int i = 0; i < n; i++)
				{
					aliases[i] = tokenizedAreaNames.nextToken().trim().toUpperCase();
				}

				// The second comma token becomes the key and the first becomes the stored term, so
				// the lookup maps the second form back to the first.
				shortTermMap.put(aliases[1], aliases[0]);
			}
		}
	}

	private static String shortTermLookup(String longTerm)
	{
		String result = null;
		if (shortTermMap != null)
		{
			String value = shortTermMap.get(longTerm.toUpperCase());
			if (!StringUtilities.isEmpty(value))
			{
				result = value;
			}
		}            
		return result;
	} 
}
