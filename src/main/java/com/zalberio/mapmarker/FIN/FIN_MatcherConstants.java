/*
 * Provides the matcher constants for street, postal and geographic matching, plus field browse
 * thresholds. All four are built once, when the class loads, from a properties resource beside the
 * class, and every instance returns the same shared objects.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.FIN.matcher.FIN_MatcherConstantsHandler;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;

import java.io.InputStream;
import java.util.Properties;

public class FIN_MatcherConstants implements IMatcherConstants {

	/**
	 * Static and final, so changes a caller makes to these objects are seen by all other users.
	 */
	private final static FIN_InternalMatcherConstants m_matcherConstants;
	private final static InternalMatcherConstants m_postalConstants;
	private final static InternalMatcherConstants m_geographicConstants;
	private final static FIN_FieldScores m_fieldScores;
	
	static {
		Properties props = new Properties();
		
		// A missing resource or any load failure leaves props null, and each handler call below
		// then receives null instead of loaded properties.
		try (InputStream in = FIN_MatcherConstants.class.getResourceAsStream("FINMatcherConstants.properties")) {
			props.load(in);
		} catch (Throwable e) {
			props = null;
		}

		// The order of these calls does not matter; each reads the same props independently.
		m_matcherConstants = FIN_MatcherConstantsHandler.getAddressInternalMatcherConstants(props);
		m_postalConstants = FIN_MatcherConstantsHandler.getPostalInternalMatcherConstants(props);
		m_geographicConstants = FIN_MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
		m_fieldScores = FIN_MatcherConstantsHandler.getFieldBrowseThresholds(props);
	}
	
	/**
	 * Constructor
	 */
	public FIN_MatcherConstants()
	{
	}
	
	/**
	 * Gets the default matcher constants for street addresses.
	 * @return A MatcherConstants object.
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
	
	/**
	 * Returns the browse thresholds built from the same properties, not the score sets held by the
	 * street constants.
	 */
	@Override
	public FieldScores getFieldScores()
	{
		return m_fieldScores;
	}
}
