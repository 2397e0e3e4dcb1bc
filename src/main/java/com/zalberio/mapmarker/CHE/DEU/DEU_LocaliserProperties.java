package com.zalberio.mapmarker.CHE.DEU;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class <code>DEU_LocaliserProperties</code> wraps DEU specific 
 * properties and provides static methods to access them.
 *
 * The following properties are currently defined:
 *<pre>
 * <code>NUMBER_HNRS_CODES</code>	maximum number of address number codes
 * <code>POSTCODE_LENGTH</code>	post code length
 * <code>POSTCODE_COUNTRY_PREFIXES</code>	comma separated post code prefixes
 * </pre>
 * 
 */
public class DEU_LocaliserProperties
{
	/**
	 * Specifies the number of address number specific codes to check.
	 */
	private static final String DEU_LOCALISER_NUMBER_HNRS_CODES = "NUMBER_HNRS_CODES";

	/**
	 * Specifies post code length.
	 */
	private static final String DEU_LOCALISER_POSTCODE_LENGTH = "POSTCODE_LENGTH";

	/**
	* Specifies post code prefixes that attached to a post code
	*/ 
	private static final String DEU_LOCALISER_POSTCODE_COUNTRY_PREFIXES = "POSTCODE_COUNTRY_PREFIXES";
	
	/**
	 * This runs once, at class initialisation. It reads the CHE localiser resource, and any
	 * failure is rethrown without its cause. A failed initialisation makes every later use of the
	 * class fail too.
	 */
	static
	{
		properties = null;
		
		try 
		{
			properties = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/CHE_LocaliserProperties.properties");
		}
		catch (Throwable T)
		{
			throw new RuntimeException("Unable to load DEU_LocaliserProperties.properties");
		}
	}
	
	/**
	 * Gets the maximum number of address number specific 
	 * position task codes to check.
	 * @return the maximum number of address number specific position 
	 * 		task codes to check.
	 */
	public static int getNumberHNRSCodes()
	{
		// The value is looked up again on every call rather than cached.
		String numberCodes = properties.getProperty(DEU_LocaliserProperties.DEU_LOCALISER_NUMBER_HNRS_CODES);
		int result = 0;
		try
		{
			// A missing key yields null, and parseInt(null) throws NumberFormatException, so a
			// missing key also ends the process.
			result = Integer.parseInt(numberCodes);
		}
		catch (NumberFormatException x)
		{
			System.err.println("DEU_LOCALISER_NUMBER_HNRS_CODES is not a valid number in DEU_LocaliserProperties.properties");
			x.printStackTrace();
			// This ends the whole JVM, so the return of 0 after a bad value is never reached.
			System.exit(1);
		}
		return result;
	}

	/**
	 * Gets the correct length of post code.
	 * @return the post code length
	 */
	public static int getPostCodeLength()
	{
		String postCodeLength= properties.getProperty(DEU_LocaliserProperties.DEU_LOCALISER_POSTCODE_LENGTH);
		int result = 0;
		try
		{
			result = Integer.parseInt(postCodeLength);
		}
		catch (NumberFormatException x)
		{
			System.err.println("DEU_LOCALISER_POSTCODE_LENGTH is not a valid number in DEU_LocaliserProperties.properties");
			x.printStackTrace();
			System.exit(1);
		}
		return result;
	}

	/**
	 * Gets post code prefixes.
	 * @return a String array containing prefixes that are attached to a post code
	 */
	public static String[] getPostCodePrefixes() 	
	{
		String prefixString = properties.getProperty(DEU_LocaliserProperties.DEU_LOCALISER_POSTCODE_COUNTRY_PREFIXES);
		// A missing key gives null, while an empty value gives an empty array.
		if (prefixString == null) return null;
		
		Vector v = new Vector();
		// Tokens are split on commas only. Empty tokens are dropped and spaces are kept, so "A,,B
		// " gives "A" and "B ".
		StringTokenizer tokens = new StringTokenizer(prefixString,",");
		
		while (tokens.hasMoreTokens()) v.add(tokens.nextToken());
		
		String[] prefixes = new String[v.size()];
		v.copyInto(prefixes);
		
		return prefixes;
	}

	

	/**
	 * There must be no initializer here. Static initializers run in text order, so "= null" would
	 * overwrite the value loaded above.
	 */
	private static Properties properties;
}
