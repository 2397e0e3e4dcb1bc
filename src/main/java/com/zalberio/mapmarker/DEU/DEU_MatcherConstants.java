package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

/**
 * The DEU matcher constants: the worldwide constants, loaded once when the class loads. Every
 * instance returns the same shared objects.
 */
public class DEU_MatcherConstants implements IMatcherConstants {

	private final static InternalMatcherConstants m_matcherConstants
		= MatcherConstantsHandler.getAddressInternalMatcherConstants(null);
	private final static InternalMatcherConstants m_postalConstants
		= MatcherConstantsHandler.getPostalInternalMatcherConstants(null);
	private final static InternalMatcherConstants m_geographicConstants
		= MatcherConstantsHandler.getGeographicInternalMatcherConstants(null);
	private final static FieldScores m_fieldScores
		= MatcherConstantsHandler.getFieldBrowseThresholds(null);

	/**
	 * Gets the default matcher constants for street addresses.
	 */
	@Override
	public InternalMatcherConstants getStreetMatcherConstants()
	{
		return m_matcherConstants;
	}

	/**
	 * Gets the default matcher constants for postal code matching.
	 */
	@Override
	public InternalMatcherConstants getPostalMatcherConstants()
	{
		return m_postalConstants;
	}

	/**
	 * Gets the default matcher constants for geographic name matching.
	 */
	@Override
	public InternalMatcherConstants getGeographicMatcherConstants()
	{
		return m_geographicConstants;
	}

	@Override
	public FieldScores getFieldScores()
	{
		return m_fieldScores;
	}
}
