/*
 * Loads the USA matcher settings once, when the class is initialized, and returns the same shared
 * objects from every getter. A single properties set feeds four builders: street, postal and
 * geographic matcher constants, and browse field thresholds.
 */
package com.zalberio.mapmarker.USA.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.CountryMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.io.IOException;
import java.util.Properties;

public class USA_MatcherConstants implements IMatcherConstants
{
	private static final InternalMatcherConstants m_matcherConstants;
	private static final InternalMatcherConstants m_postalConstants;
	private static final InternalMatcherConstants m_geographicConstants;
	private static final FieldScores m_fieldScores;
	static
	{
		Properties m_matcherProperties=null;
		try
		{ 
            m_matcherProperties = CountryMatcherConstants.getCountryProperties("USA");
		}
		catch(IOException ioException)
		{
			// A failed read leaves the properties null, and that null is still passed to every
			// builder below.
			m_matcherProperties=null;
		}
		// All four values are static final, so they are computed once per class loader and never
		// rebuilt.
		m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(m_matcherProperties);
		m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(m_matcherProperties);
		m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(m_matcherProperties);
		m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds(m_matcherProperties);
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
	
    /**
     * Returns the browse field thresholds built by getFieldBrowseThresholds.
     */
    public FieldScores getFieldScores(){ return m_fieldScores;}
}
