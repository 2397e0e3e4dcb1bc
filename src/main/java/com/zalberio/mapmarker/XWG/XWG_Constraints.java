package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the constraints of one geographic search and adds which keys are looked up: string keys
 * (whole area names) or soundex keys, with or without the country. Settings of the base are read
 * and written through the wrapper.
 */
public class XWG_Constraints extends Constraints implements XWG_IConstraints
{
	private boolean m_useStringKeys;
	private boolean m_useCountryKeys;
	/**
	 * Name scores computed during this search, keyed by the compared strings.
	 */
	private Map<String, Double> m_scoringCache = new HashMap<String, Double>();

	public XWG_Constraints(IConstraints baseConstraints)
	{
		super(baseConstraints);
	}

	public boolean useStringKeys() { return m_useStringKeys; }

	public void setUseStringKeys(boolean useStringKeys) { m_useStringKeys = useStringKeys; }

	public boolean useCountryKeys() { return m_useCountryKeys; }

	public void setUseCountryKeys(boolean useCountryKeys) { m_useCountryKeys = useCountryKeys; }

	public Map<String, Double> getScoringCache() { return m_scoringCache; }

	/**
	 * True when the single-line geocoder split this input, which it marks by the custom string
	 * ORIGINAL_SINGLE_LINE.
	 */
	public boolean isSingleLineInput() { return getCustomString("ORIGINAL_SINGLE_LINE") != null; }
}
