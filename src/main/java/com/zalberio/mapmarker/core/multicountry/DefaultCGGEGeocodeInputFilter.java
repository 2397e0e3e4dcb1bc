package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Scores an address by counting known thoroughfare types and parser terms from the country's
 * property files; if neither file loads, every set stays empty and the score is 0.
 */
public class DefaultCGGEGeocodeInputFilter implements IGeocodeInputFilter {
	
	// all lists are kept in -- at the least -- a HashSet ...
	// to improve efficiency when looking up
	HashSet<String> types = new HashSet<String>();
	HashSet<String> altTypes = new HashSet<String>();
	HashSet<String> multiWordTypes = new HashSet<String>();
	HashSet<String> multiWordAltTypes = new HashSet<String>();
	HashSet<String> commonWords = new HashSet<String>();
	HashSet<String> multiWordCommonWords = new HashSet<String>();

	/**
	 * 	Constructor which finds and loads the thoroughfare type and parser
	 *	term properties files for the given country.
	 *	@param countryCode	3-char ISO code
	 */
	public DefaultCGGEGeocodeInputFilter(String countryCode) {
		StringBuilder base = new StringBuilder("com.zalberio.mapmarker.");
		base.append(countryCode);
		base.append(".config.");
		base.append(countryCode);
		
		StringBuilder sb = new StringBuilder(base);
		sb.append("_ThoroughfareTypes.properties");
		try {
			Properties properties = FileUtilities.loadProperties(sb.toString());
			Iterator<Object> iter = properties.keySet().iterator();
			String key, value;
			int idx;
			while (iter.hasNext()) {
				key = (String) iter.next();
				value = properties.getProperty(key);
				// Drops everything up to the first underscore; with no underscore indexOf gives -1
				// and substring(0) keeps the whole key.
				idx = key.indexOf('_');
				key = key.substring(idx + 1);
				// test if key is multi-word ; if so, remove plus signs
				// and add to multiWord HashSet
				idx = key.indexOf('+');
				if (idx < 0) {
					this.types.add(key);
				}
				else {
					key = key.replace('+', ' ');
					this.multiWordTypes.add(key);
				}
				// test if alternate types are single or multi-word,
				// and add to just the corresponding list
				if (!StringUtilities.isEmpty(value)) {
					StringTokenizer st = new StringTokenizer(value, ",");
					while (st.hasMoreTokens()) {
						key = st.nextToken().trim();
						idx = key.indexOf(' ');
						if (idx < 0) {
							// Alternates already present as primary types are skipped, but only
							// against types loaded so far, since property key order is
							// unspecified.
							if (!this.types.contains(key)) {
								this.altTypes.add(key);
							}
						}
						else {
							if (!this.multiWordTypes.contains(key)) {
								this.multiWordAltTypes.add(key);
							}
						}
					}
				}
			}
		}
		catch (Throwable t) {
		}
		
		sb = new StringBuilder(base);
		sb.append("_ParserTerms.properties");
		try {
			Properties properties = FileUtilities.loadProperties(sb.toString());
			Iterator<Object> iter = properties.keySet().iterator();
			String key, value;
			int idx;
			while (iter.hasNext()) {
				key = (String) iter.next();
				value = properties.getProperty(key);
				idx = key.indexOf('_');
				
				// keys without an underscore are words themselves;
				// for keys with one, only their values are taken as words
				if (idx < 0) {
					// test if key is multi-word ; if so, just change +
					// characters to spaces and add to HashSet
					idx = key.indexOf('+');
					if (idx < 0) {
						this.commonWords.add(key);
					}
					else {
						this.multiWordCommonWords.add(key.replace('+', ' '));
					}
				}
				// test if alternate tokens are single or multi-word,
				// and add to just the corresponding list
				else if (!StringUtilities.isEmpty(value)) {
					StringTokenizer st = new StringTokenizer(value, ",");
					while (st.hasMoreTokens()) {
						key = st.nextToken().trim();
						idx = key.indexOf(' ');
						if (idx < 0) {
							this.commonWords.add(key);
						}
						else {
							this.multiWordCommonWords.add(key);
						}
					}
				}
			}
		}
		catch (Throwable t) {
		}
	}
	
	
	/**
	 * This implementation of scoreAddressForCountry looks for
	 * street type keywords and common parser terms
	 * @param address		an address object which can be geocoded
	 * @param concatenatedFields	the address fields as a single line
	 * @return the score for this country
	 */
	@Override
	public double scoreAddressForCountry(Address address, String concatenatedFields) {
		double score = 0;
		double commonCount = 0;
		// Splits on whitespace only and matches case-sensitively, so a word with attached
		// punctuation is not found.
		StringTokenizer st = new StringTokenizer(concatenatedFields);
		String tok;
		while (st.hasMoreTokens()) {
			tok = st.nextToken();
			if (this.types.contains(tok)) {
				score += 0.3;
			}
			else if (this.commonWords.contains(tok)) {
				commonCount += 1.0;
			}
			// Seven common words end the scan at the types seen so far plus 0.7; for example two
			// types then seven words give 0.6 + 0.7 = 1.3. Below that, one type and three words
			// give 0.3 + 0.3 = 0.6.
			if (commonCount > 6.0) {
				return (score + 0.7);
			}
		}
		score += (commonCount * 0.1);
		return score;
	}
	
}
