package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Splits a single-line input of the world geocoder into main and post addresses and knows the
 * street types and words that may not stand in a last line. The words come from
 * XWG_ThoroughfareTypes.properties: STREET_PRE_THOROUGHFARE, STREET_POST_THOROUGHFARE and
 * ILLEGAL_LASTLINE_TOKENS, each a comma-separated list.
 */
public class XWG_SingleLineSplitHelper
{
	private static final Set<String> m_preTypes = new HashSet<String>();
	private static final Set<String> m_postTypes = new HashSet<String>();
	private static final Set<String> m_illegalLastlineTokens = new HashSet<String>();

	static
	{
		Properties properties = new Properties();
		try
		{
			InputStream in = XWG_SingleLineSplitHelper.class.getResourceAsStream("XWG_ThoroughfareTypes.properties");
			properties.load(in);
			in.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Unable to load XWG_ThoroughfareTypes.properties");
		}
		addWords(properties.getProperty("STREET_PRE_THOROUGHFARE"), m_preTypes);
		addWords(properties.getProperty("STREET_POST_THOROUGHFARE"), m_postTypes);
		addWords(properties.getProperty("ILLEGAL_LASTLINE_TOKENS"), m_illegalLastlineTokens);
	}

	private static void addWords(String list, Set<String> words)
	{
		if (list == null)
			return;
		for (String word : list.split(","))
		{
			if (word.trim().length() > 0)
				words.add(word.trim().toUpperCase());
		}
	}

	/**
	 * Splits the line at each comma (delimited splits), then at each gap between words, the main
	 * address first. Every split carries the country.
	 */
	public static List<IAddressSplit> createSplits(String line, String country)
	{
		List<IAddressSplit> result = new ArrayList<IAddressSplit>();
		int comma = line.indexOf(',');
		while (comma >= 0)
		{
			result.add(new XWG_AddressSplit(makeAddress(line.substring(0, comma), line.substring(comma + 1), country), true, false));
			comma = line.indexOf(',', comma + 1);
		}
		List<String> words = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(line.replace(',', ' '));
		while (st.hasMoreTokens())
		{
			words.add(st.nextToken());
		}
		for (int i = 0; i <= words.size(); i++)
		{
			result.add(new XWG_AddressSplit(makeAddress(join(words, 0, i), join(words, i, words.size()), country), false, false));
		}
		return result;
	}

	/**
	 * True when a word of the post address may not stand in a last line (post box, unit words).
	 */
	public static boolean containsIllegalLastlineTokens(String postAddress)
	{
		if (StringUtilities.isEmpty(postAddress))
			return false;
		StringTokenizer st = new StringTokenizer(postAddress.toUpperCase());
		while (st.hasMoreTokens())
		{
			if (m_illegalLastlineTokens.contains(st.nextToken()))
				return true;
		}
		return false;
	}

	/**
	 * True when the word is a street type written before the street name (e.g. RUE).
	 */
	public static boolean isPreType(String word)
	{
		return word != null && m_preTypes.contains(word.toUpperCase());
	}

	/**
	 * True when the word is a street type written after the street name (e.g. STREET).
	 */
	public static boolean isPostType(String word)
	{
		return word != null && m_postTypes.contains(word.toUpperCase());
	}

	private static Address makeAddress(String main, String post, String country)
	{
		Address split = new AddressImpl();
		split.setMainAddress(main.trim());
		split.setPostAddress(post.trim());
		split.setCountry(country);
		return split;
	}

	private static String join(List<String> words, int from, int to)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++)
		{
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(words.get(i));
		}
		return sb.toString();
	}

	private XWG_SingleLineSplitHelper()
	{
	}
}
