/*
 * Loads the CHE matcher properties once, when the class is initialised, and builds from them the
 * street, postal and geographic matcher constants and the field browse thresholds through
 * CHE_MatcherConstantsHandler. Every instance returns the same static objects, so a change made
 * through one getter's result is seen by all callers.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.matcher.CHE_MatcherConstantsHandler;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Properties;

/**
 * Derived class of the Geocoder constants for Street Level Constants.
 * 
 * @see com.zalberio.mapmarker.core.matcher.IMatcherConstants
 */
public class CHE_MatcherConstants implements IMatcherConstants {
	private static final CHE_InternalMatcherConstants m_matcherConstants;
    private static final InternalMatcherConstants m_postalConstants;
    private static final InternalMatcherConstants m_geographicConstants;
    
	private static final CHE_FieldScores m_fieldScores;	
	
	static {				
		// Any failure while loading, errors included, leaves props null, and that null is then
		// passed to each handler call instead of stopping class initialisation.
		Properties props = null; 
		try
		{
			props = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/CHEMatcherConstants.properties");
		}
		catch (Throwable e)
		{
			props = null;
		}
		
		m_matcherConstants  = CHE_MatcherConstantsHandler.getAddressInternalMatcherConstants(props);	 
        m_postalConstants = CHE_MatcherConstantsHandler.getPostalInternalMatcherConstants(props);   
        m_geographicConstants = CHE_MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
		m_fieldScores = CHE_MatcherConstantsHandler.getFieldBrowseThresholds(props);		
		
	}
	
	/**
	 * The result is declared as the base type, but the object is the CHE_InternalMatcherConstants
	 * built above.
	 */
	public  InternalMatcherConstants getStreetMatcherConstants (){
		return m_matcherConstants;
	}
	
	public  InternalMatcherConstants getPostalMatcherConstants (){
        return m_postalConstants;
    }
    public  InternalMatcherConstants getGeographicMatcherConstants (){
    	return m_geographicConstants;
    }
	
    public FieldScores getFieldScores (){
    	return m_fieldScores;
    }
}
