/*
 * Splits one token into parts by applying an optional regex replacement and then breaking the
 * result at single spaces. A new splitter has no rule and returns the token whole; `setRule` must
 * be called first for `split` to change anything.
 */
package com.zalberio.mapmarker.addressparser.classifier;

import com.zalberio.mapmarker.APAC.utils.APAC_StringUtilities;

public class TokenSplitter {
	public String TOKENIZER_DELIM = " ";
	
	private String _id;
	private String _regexExpression;
	private String _replacement;

	public TokenSplitter(String id) {
		_id = id;
		_regexExpression = "";
		_replacement = "";
	}
	
	public String getId() {
		return _id;
	}
	public String getRegexExpression() {
		return this._regexExpression;
	}
	public String getReplacement() {
		return this._replacement;
	}
	
	public void setRule(String regexExpression, String replacement) {
		_regexExpression = regexExpression;
		_replacement = replacement;
	}
	
	/**
	 * Returns null when `isEmpty` reports the token empty. Otherwise the token is kept whole only
	 * if both rule strings are empty.
	 */
	public String[] split(String token) {
		if (APAC_StringUtilities.isEmpty(token)) return null;
		
		String[] splitTokensArray = null;
		if ("".equals(_regexExpression) && "".equals(_replacement)) {
			splitTokensArray = new String[] {token};
		}
		else {
			splitTokensArray = splitTokenString(token);
		}
		
		return splitTokensArray;
		
	}
	
	
	private String[] splitTokenString(String token) {
		// `split` takes a regex, so a plain space matches exactly one space and a double space
		// yields an empty part. For example, regex `(\d+)([A-Z])` with replacement `$1 $2` turns
		// "12A" into "12 A" and then into ["12", "A"].
		return token.replaceAll(_regexExpression, _replacement).split(TOKENIZER_DELIM);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Splitter Id: " + _id + "\n");
		sb.append("Splitter Regex: " + _regexExpression + "\n");
		sb.append("Splitter Replace: " + _replacement + "\n");
		return sb.toString();
	}
	
}
