package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.StringDataItem;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;
import com.zalberio.mapmarker.autosuggest.utils.substitution.SubstitutionSetManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills a radix tree that maps alternative tokens to one chosen standard as tokens are
 * standardised; the first standard recorded for a token is kept.
 */
public class AlternateKeyGenerator {

	private final static Logger LOG = LoggerFactory.getLogger(AlternateKeyGenerator.class.getName());

	private SubstitutionSetManager m_substitutionSetManager;	
	private RadixTree<StringDataItem> m_altTokenTree = null;
	private Set<String> m_wordsWithMultipleStds = new HashSet<String>();
	private Set<String> m_standardValues = new HashSet<String>();

	public AlternateKeyGenerator() {
		m_substitutionSetManager = null;
		m_altTokenTree = new RadixTree<StringDataItem>();
	}

	void setSubstitutionSetManager(SubstitutionSetManager substitutionSetManager) {
		m_substitutionSetManager = substitutionSetManager;
	}


	/**
	 * This is a very basic means of building an alternative key to a particular string. Only single words within
	 * a string will be examined and at the very best, a complete string replacement for each word scenario will occur.
	 * It does no inspection of physical ranges or indeed alphanumeric / numeric ranges.
	 */
	public String standardise(String text, int fieldID) {
		// If a subclass returns a mask of zero or less, the text is returned unchanged.
		final int type = getSubstitutionSetMaskForFieldType(fieldID);
		final StringBuilder sb = new StringBuilder(text.length());
		if (type > 0) {
			// Splitting on single spaces keeps empty tokens between repeated spaces, so inner
			// spacing survives; trim only removes the trailing space.
			for (String token : text.split(" ")) {
				sb.append(standardiseToken(token, type));
				sb.append(' ');
			}
			return sb.toString().trim();
		}

		return text;
	}

	public String getShortestVersion(String text, int typesToRemove) {
		// Requires a substitution set manager to have been set or loaded; the constructor leaves
		// it null.
		return m_substitutionSetManager.getShortestVersion(text, typesToRemove);
	}

	/**
	 * Drops one-character tokens other than digits and joins the rest with single spaces, for
	 * example "A 1 MAIN B ST" gives "1 MAIN ST". Text holding a single token is returned
	 * unchanged.
	 */
	protected String removeSingleCharacters(String text) {
		if (text != null) {
			StringTokenizer st = new StringTokenizer(text);
			if (st.countTokens() == 1) {
				return text;
			}

			StringBuilder stringBuilder = new StringBuilder();
			String tok;
			while (st.hasMoreTokens()) {
				tok = st.nextToken();
				if (tok.length() > 1 || Character.isDigit(tok.charAt(0))) {
					if (stringBuilder.length() > 0) {
						stringBuilder.append(' ');
					}
					stringBuilder.append(tok);
				}
			}
			return stringBuilder.toString();
		}

		return text;
	}

	public RadixTree<StringDataItem> getAltTokenRadixTree() {
		return m_altTokenTree;
	}


	/**
	 * Returns a standard version of the passed token for the given substitutionSetMask.
	 * If no standardised version is found, then the original token is returned.
	 */
	protected String standardiseToken(String token, int type) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("standardiseToken('" + token + "', " + type + ")");
		}

		// A standard already in the tree wins, so a token keeps the same standard across calls.
		String stdToken = getStandardised(token);
		final Set<String> alts = m_substitutionSetManager.getSubstitutionsForToken(token, type);
		if (alts != null) {
			if (stdToken == null) {
				stdToken = getStandardisedTokenFromAlts(alts);
			}
			// Standardising has a side effect: every alternative found is recorded in the tree.
			addToAltRadixTree(alts, stdToken);
		}

		if (LOG.isDebugEnabled()) {
			final StringBuilder sb = new StringBuilder("standardiseToken('" + token + "', " + type + "): ");
			sb.append((stdToken == null) ? token : stdToken);
			LOG.debug(sb.toString());
		}

		return (stdToken == null) ? token : stdToken;
	}

	/**
	 * Attempts to return a standardised word given the passed string.
	 */
	String getStandardised(String token) {
		StringDataItem treeItem = m_altTokenTree.find(token);
		if (treeItem != null) {
			return treeItem.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Finds a standard word within the supplied list - that is if any of them hold the property that a standardised
	 * version of itself find and returns a non null object. The first one found is returned. If none exist, then the
	 * shortest string from the supplied list is returned. In this special case, we use a SortedSet that has been sorted
	 * on string length (i.e., size() ).
	 */
	private String getStandardisedTokenFromAlts(Set<String> alts) {
		// The first alternative that already has a standard is used, in the set's iteration order.
		final int size = (alts == null) ? 0 : alts.size();
		if (size > 0) {
			String stdToken;
			for (String alt : alts) {
				stdToken = getStandardised(alt);
				if (stdToken != null) {
					return stdToken;
				}
			}
			if (alts.size() > 1) {
				// The shortest alternative is chosen, with ties broken alphabetically: {"STREET",
				// "STR", "ST"} gives "ST".
				final TreeSet<String> sortedAlts = new TreeSet<String>(new StringLengthComparator());
				sortedAlts.addAll(alts);
				return sortedAlts.first();
			} else {
				return alts.iterator().next();
			}
		}

		return null;
	}

	private static class StringLengthComparator implements Comparator<String> {

		/**
		 * Compare two strings by length, then lexicographically.
		 *
		 * @param str1 First string to be compared
		 * @param str2 Second string to be compared
		 *
		 * @return int - a negative integer, zero, or a positive
		 * 			integer as the first argument is less than,
		 * 			equal to, or greater than the second.
		 */
		@Override
		public int compare(String str1, String str2) {
			int len1 = str1.length();
			int len2 = str2.length();
			// Lengths are never negative, so this subtraction cannot overflow.
			int delta = len1 - len2;
			return (delta == 0) ? str1.compareTo(str2) : delta;
		}
	}

	/**
	 * Adds all the passed tokens in the supplied set to the radix tree assigning them all the supplied string token as their value.
	 * Only tokens that do not have a previous entry in the tree will actually be added.
	 */
	private void addToAltRadixTree(Set<String> altTokenSet, String standardToken) {
		if (LOG.isDebugEnabled()) {
			StringBuilder sb = new StringBuilder("addToAltRadixTree(");
			sb.append(Arrays.toString(altTokenSet.toArray()));
			sb.append(", '");
			sb.append(standardToken);
			sb.append("')");
			LOG.debug(sb.toString());
		}

		StringDataItem standardValue = new StringDataItem(standardToken);
		StringDataItem currentValue;
		StringDataItem key;
		boolean doAddition;
		String altToken;

		for (String tok : altTokenSet) {
			altToken = tok;
			if (!altToken.equals(standardToken)) {
				currentValue = m_altTokenTree.find(altToken);
				if (currentValue == null) {
					//If the alternative is already used as a standard value, map the standard token to it instead
					doAddition = true;
					// If the alternative is already a standard, the mapping is reversed, unless
					// the standard token already has an entry.
					if (m_standardValues.contains(altToken)) {
						standardValue = new StringDataItem(altToken);
						altToken = standardToken;
						key = m_altTokenTree.find(altToken);
						if (key != null) {
							doAddition = false;
						}
					}
					if (doAddition) {
						LOG.info("Substitution added : '" + altToken + "=" + standardValue + "'");
						m_altTokenTree.add(altToken, standardValue);
						//Remember every value that has been used as a standard
						m_standardValues.add(standardToken);
					}
				} else if (!currentValue.equals(standardValue)) {
					// Each conflicting word is warned about only once.
					if (!m_wordsWithMultipleStds.contains(altToken)) {
						LOG.warn("Two different standardised values (" + currentValue + ", " + standardToken + ") for " + altToken + " found");
						m_wordsWithMultipleStds.add(altToken);
					}
				}
			}
		}

		if (LOG.isDebugEnabled()) {
			final StringBuilder sb = new StringBuilder("addToAltRadixTree(");
			sb.append(Arrays.toString(altTokenSet.toArray()));
			sb.append(", '");
			sb.append(standardToken);
			sb.append("'): stdValues: ");
			sb.append(Arrays.toString(m_standardValues.toArray()));
			sb.append(", multipleStd: ");
			sb.append(Arrays.toString(m_wordsWithMultipleStds.toArray()));
			LOG.debug(sb.toString());
		}
	}

	protected int getSubstitutionSetMaskForFieldType(int fieldID) {
		if (isAreaField(fieldID)) {
			return 72;
		} else {
			return 2143;
		}
	}

	protected boolean isAreaField(int fieldID) {
		return (fieldID == 16 ||
		fieldID == 17 ||
		fieldID == 18 ||
		fieldID == 19);
	}

	protected boolean isStreetNameField(int fieldID) {
		return (fieldID == 8);
	}

	protected boolean isPOINameField(int fieldID) {
		return (fieldID == 7);
	}

	public void loadSubstitutionSetManager(Properties dataProps) throws IOException {
		final SubstitutionSetManager manager = new SubstitutionSetManager();
		manager.loadSubstitutionSet(dataProps);
		setSubstitutionSetManager(manager);

		//Because its loaded we also have to reset the radix tree
		m_altTokenTree = new RadixTree<StringDataItem>();
		m_standardValues.clear();
		m_wordsWithMultipleStds.clear();
	}

	public void writeSubstitutionSet(String fullName) throws IOException {
		// Does nothing if no substitution set has been loaded.
		if (m_substitutionSetManager == null) {
			return;
		}
		m_substitutionSetManager.write(fullName);
	}

}
