/*
 * Loads the French matcher constants once, when the class initialises. The country properties are
 * read, and the street, postal and geographic constants and the browse field scores are each built
 * from them. The getters then hand out those same objects on every call. getSacGeoFilterThreshold
 * reads one more named constant from the same properties each time it is called.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.CountryMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.io.IOException;
import java.util.Properties;

/**
 * Matcher constants for France, read from FRAMatcherConstants.properties; a constant not set
 * there is taken from the worldwide constants.
 */
public class FRA_MatcherConstants implements IMatcherConstants
{
	private static final Properties m_matcherProperties;
	private static final InternalMatcherConstants m_matcherConstants;
	private static final InternalMatcherConstants m_postalConstants;
	private static final InternalMatcherConstants m_geographicConstants;
	private static final FieldScores m_fieldScores;
	static
	{
		Properties props = null;
		try
		{
			props = CountryMatcherConstants.getCountryProperties("FRA");
		}
		catch (IOException ioException)
		{
			// A read failure is not rethrown. Every constant below is then built from null
			// properties.
			props = null;
		}
		// The properties are kept so that getSacGeoFilterThreshold can look up a constant that the
		// built objects below do not carry.
		m_matcherProperties = props;
		m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(props);
		m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(props);
		m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
		m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds(props);
	}

	/**
	 * The area name score a geographic entry of a SAC must reach for the SAC to be kept.
	 */
	public static double getSacGeoFilterThreshold()
	{
		// Looked up again on each call, not cached.
		return MatcherConstantsHandler.getMatcherConstant("SAC_GEO_FILTER_THRESHOLD", m_matcherProperties);
	}

	public InternalMatcherConstants getStreetMatcherConstants()
	{
		return m_matcherConstants;
	}

	public InternalMatcherConstants getPostalMatcherConstants()
	{
		return m_postalConstants;
	}

	public InternalMatcherConstants getGeographicMatcherConstants()
	{
		return m_geographicConstants;
	}

	public FieldScores getFieldScores()
	{
		return m_fieldScores;
	}
}
