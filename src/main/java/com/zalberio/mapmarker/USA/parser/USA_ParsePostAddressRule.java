package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.AbbrevStateName;
import com.zalberio.mapmarker.USA.ExpandStateAbbrev;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a US last line, "CITY STATE ZIP[-ZIP4]", into the city (area name 3), the two-letter
 * state (area name 1), the ZIP code (post code 1) and the ZIP+4 add-on (post code 2). Fields the
 * input already holds separately are copied as they are.
 */
public class USA_ParsePostAddressRule implements IParseRule
{
	/** ZIP, ZIP-ZIP4 or nine digits in one token */
	private static final Pattern ZIP_PATTERN = Pattern.compile("^(\\d{5})(?:-?(\\d{4}))?$");
	/** a lone ZIP+4 add-on */
	private static final Pattern ZIP4_PATTERN = Pattern.compile("^\\d{4}$");
	/** the longest state name, in words: DISTRICT OF COLUMBIA */
	private static final int MAX_STATE_WORDS = 3;

	public void parse(Address input, Address target, IConstraints constraints) throws ParserException
	{
		if (input == null)
		{
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
		}
		if (target == null)
		{
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
		}

		if (input.getAreaName3() != null)
			target.setAreaName3(input.getAreaName3());
		if (input.getAreaName1() != null)
			target.setAreaName1(input.getAreaName1());
		if (input.getPostCode1() != null)
			target.setPostCode1(input.getPostCode1());
		if (input.getPostCode2() != null)
			target.setPostCode2(input.getPostCode2());

		String postAddress = input.getPostAddress();
		if (postAddress == null || postAddress.trim().length() == 0)
			return;

		StringWithTokens line = new StringWithTokens(postAddress.toUpperCase(), " ,");
		List rest = new LinkedList();
		for (StringWithTokens.TokenIterator iter = line.iterator(); iter.hasNext();)
		{
			rest.add(iter.next());
		}

		findPostCode(input, target, rest);
		findState(input, target, rest);

		// what is left is the city
		if (!rest.isEmpty())
		{
			StringBuffer city = new StringBuffer();
			for (int i = 0; i < rest.size(); i++)
			{
				if (i > 0)
					city.append(' ');
				city.append(rest.get(i));
			}
			target.setAreaName3(city.toString());
		}
	}

	/**
	 * Takes the last ZIP code out of the tokens: "62704", "62704-1234", "627041234" or "62704 1234".
	 * Only the ZIP tokens are removed; the tokens after them stay.
	 * @param tokens the tokens of the line, as Strings
	 * @return true when a ZIP code was found
	 */
	public boolean findPostCode(Address input, Address target, List tokens)
	{
		for (int i = tokens.size() - 1; i >= 0; i--)
		{
			Matcher zip = ZIP_PATTERN.matcher((String) tokens.get(i));
			if (!zip.matches())
				continue;
			String zip4 = zip.group(2);
			if (zip4 == null && i + 1 < tokens.size() && ZIP4_PATTERN.matcher((String) tokens.get(i + 1)).matches())
			{
				zip4 = (String) tokens.remove(i + 1);
			}
			tokens.remove(i);
			target.setPostCode1(zip.group(1));
			if (zip4 != null)
				target.setPostCode2(zip4);
			return true;
		}
		return false;
	}

	/**
	 * Takes the last state out of the tokens, as a two-letter code or a full name of up to three
	 * words, together with every token after it. Area name 1 gets the two-letter code.
	 * @param tokens the tokens of the line, as Strings
	 * @return true when a state was found
	 */
	public boolean findState(Address input, Address target, List tokens)
	{
		// a state is not the first token: the city or street comes before it
		for (int end = tokens.size(); end > 1; end--)
		{
			for (int words = Math.min(MAX_STATE_WORDS, end - 1); words >= 1; words--)
			{
				int start = end - words;
				StringBuffer candidate = new StringBuffer();
				for (int i = start; i < end; i++)
				{
					if (i > start)
						candidate.append(' ');
					candidate.append(tokens.get(i));
				}
				String code = null;
				if (words == 1 && ExpandStateAbbrev.getInstance().getExpandedState(candidate.toString()) != null)
					code = candidate.toString();
				else
					code = AbbrevStateName.getInstance().getStateAbbrev(candidate.toString());
				if (code != null)
				{
					target.setAreaName1(code);
					while (tokens.size() > start)
						tokens.remove(start);
					return true;
				}
			}
		}
		return false;
	}
}
