package com.zalberio.mapmarker.generic.parser;

import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.io.InputStream;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * The regex pattern objects gets composed & loaded inside this class.
 */
public class RegexGenerator {

	/**
	 * Both maps are keyed by upper-cased property names, and lookups upper-case their argument, so
	 * names are case-insensitive.
	 */
	private final Map patternMap = new HashMap();
	private final Map rulesMap = new HashMap();
	// Order of Address configuration determined by the array
	private String[] mainAddressRuleOrder;
	private String[] postAddressRuleOrder;
	// Uniquely identifies the order of the address from the .rule properties file
	// Useful when loading the rules and patterns.
	private static final String mainAddressRuleID = "main_address_rule";
	private static final String postAddressRuleID = "post_address_rule";

	private Class ptnClass = java.util.regex.Pattern.class;
	/**
	 * Only used as the receiver for reading the static flag fields in getFlags; its value is
	 * ignored.
	 */
	private Pattern ptn = Pattern.compile("");

	/**
	 * Constructor With Parameters : patterns , rules
	 * @param patternsFilePath Pattern File Path - Contains list of regex patterns
	 * @param rulesFilePath Rules for composing each pattern
	 */
	public RegexGenerator(String patternsFilePath, String rulesFilePath) {

		Class classObj = this.getClass();

		Properties properties = null;

		try {
			// The patterns file is optional, but the rules file is required. A missing rules
			// resource makes load fail and the constructor throw.
			if (patternsFilePath != null && !patternsFilePath.equals("")) {
				properties = new Properties();
				InputStream patternsIn = classObj.getResourceAsStream(patternsFilePath);
				try {
					properties.load(patternsIn);
				} finally {
					if (patternsIn != null) patternsIn.close();
				}
				loadPatterns(properties);
			}
		} catch (Throwable t) {
			throw new RuntimeException("Unable to load " + patternsFilePath);
		}

		try {
			properties = new Properties();
			InputStream rulesIn = classObj.getResourceAsStream(rulesFilePath);
			try {
				properties.load(rulesIn);
			} finally {
				if (rulesIn != null) rulesIn.close();
			}
			loadRulesMapping(properties);
		} catch (Throwable t) {
			throw new RuntimeException("Unable to load " + rulesFilePath);
		}
	}

	/**
	 * Constructor with parameters : Pattern Properties Object , Rule Properties Object
	 * @param patternProperties - Set of regex patterns
	 * @param ruleProperties - Instructions to build the patterns
	 */
	public RegexGenerator(Properties patternProperties, Properties ruleProperties) {

		if (patternProperties != null) {
			try {
				loadPatterns(patternProperties);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		// Rules must be supplied; patterns may be null, which leaves getPatternFor returning null
		// for every name.
		if (ruleProperties == null) {
			throw new RuntimeException(this.getClass().getName() + " : Rule Properties object passed to contrusctor is null");
		}
			
		try {
			loadRulesMapping(ruleProperties);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads the compiled regex pattern objects
	 * @param properties
	 */
	private void loadPatterns(Properties properties) throws Exception {
		Set keySet = properties.keySet();
		// The buffer holds "_flags" and each key is prepended in turn to probe for "<key>_flags".
		// Keys that themselves contain "_flags" are skipped as pattern definitions.
		StringBuffer buf = new StringBuffer("_flags");
		for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.indexOf(buf.toString()) >= 0)
				continue;
			else {
				buf.insert(0, key);
				if (keySet.contains(buf.toString())) {
					int flags = getFlags(properties.getProperty(buf.toString()));
					patternMap.put(key.toUpperCase(), Pattern.compile(properties.getProperty(key), flags));
				} else {
					patternMap.put(key.toUpperCase(), Pattern.compile(properties.getProperty(key)));
				}
				// Removes the prepended key so the buffer is back to "_flags" for the next key.
				buf.delete(0, key.length());
			}
		}
	}

	/**
	 * Each rule is a java class loaded by name. Load all rules
	 * @param properties
	 * @throws Exception
	 */
	private void loadRulesMapping(Properties properties) throws Exception {

		ClassLoader loader = this.getClass().getClassLoader();

		for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.equalsIgnoreCase(mainAddressRuleID)) {
				mainAddressRuleOrder = parseRule(properties.getProperty(key));
			} else if (key.equalsIgnoreCase(postAddressRuleID)) {
				postAddressRuleOrder = parseRule(properties.getProperty(key));
			} else {
				// Every key other than the two order keys must name a class with a public no-arg
				// constructor. It must implement IParserRule, or getRuleFor fails with a
				// ClassCastException.
				Object obj = loader.loadClass(properties.getProperty(key)).newInstance();
				rulesMap.put(key.toUpperCase(), obj);
			}
		}
	}

	/**
	 * Sums the java.util.regex.Pattern flag constants named in a comma separated list
	 * 
	 * @param strFlag
	 * @return
	 * @throws Exception
	 */
	private int getFlags(String strFlag) throws Exception {

		// Names are matched against Pattern's field names after upper-casing. An unknown name
		// throws and aborts loading. Each name must appear once, since values are added. For
		// example, "case_insensitive,multiline" gives 2 + 8 = 10.
		StringTokenizer tokens = new StringTokenizer(strFlag, ",");

		int resultFlag = 0;

		while (tokens.hasMoreTokens()) {
			String temp = tokens.nextToken();
			if (temp == null || temp.trim().equals("")) {
				continue;
			} else {
				resultFlag += ptnClass.getField(temp.trim().toUpperCase()).getInt(ptn);
			}
		}
		return resultFlag;
	}

	/**
	 * Retrieves a compiled regex pattern by name
	 * @param property
	 * @return
	 */
	public Pattern getPatternFor(String property) {
		Pattern pattern = null;
		if (property != null && !property.equals("") && patternMap != null) {
			pattern = (Pattern) patternMap.get(property.toUpperCase());
		}
		return pattern;
	}

	/**
	 * This method is used by the parser to retrieve a specific rule implementation
	 * @param property
	 * @return
	 */
	public IParserRule getRuleFor(String property) {
		IParserRule rule = null;
		if (property != null && !property.equals("") && rulesMap != null) {
			rule = (IParserRule) rulesMap.get(property.toUpperCase());
		}
		return rule;
	}

	/**
	 * Used to retrieve all pattern objects
	 * @return
	 */
	public Map getPatterns() {
		// Returns the live map, so changes made by a caller affect later lookups.
		return patternMap;
	}

	
	/**
	 * Return all rule definitions
	 * @return
	 */
	public Map getRules() {
		return rulesMap;
	}

	/**
	 * The order in which the main address rules are defined
	 * @return
	 */
	public String[] getMainAddressRuleOrder() {
		// Null if the rules file has no main_address_rule key or its value is empty.
		return mainAddressRuleOrder;
	}

	/**
	 * The order in which the post address rules are defined
	 * @return
	 */
	public String[] getPostAddressRuleOrder() {
		return postAddressRuleOrder;
	}

	/**
	 * Converts a comma seperated string into a token array
	 * @param commaSeparated
	 * @return
	 */
	private String[] parseRule(String commaSeparated) {
		// Empty entries between commas are dropped and each entry is trimmed and upper-cased, for
		// example "a, b,,c" gives ["A","B","C"].
		String[] arrayTokens = null;
		if (commaSeparated != null && !commaSeparated.equals("")) {
			StringTokenizer tokens = new StringTokenizer(commaSeparated, ",");

			arrayTokens = new String[tokens.countTokens()];
			int i = 0; 
			while (tokens.hasMoreTokens()) {
				arrayTokens[i] = tokens.nextToken().trim().toUpperCase();
				i++;
			}
		}
		return arrayTokens;
	}
}
