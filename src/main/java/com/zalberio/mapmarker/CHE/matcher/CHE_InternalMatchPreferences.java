/*
 * Adds one flag to the EMEA match preferences built from another preferences object, so CHE
 * callers can record whether SACs are limited.
 */
package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.EMEA.matcher.EMEA_InternalMatchPreferences;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

public class CHE_InternalMatchPreferences extends EMEA_InternalMatchPreferences
{
	/**
	 * Stays false unless the converter finds the constraint KEY_SAC_MUSTMATCH_GEO_AND_POSTAL equal
	 * to TRUE, ignoring case.
	 */
	private boolean m_bSacsLimited = false;
	
	public CHE_InternalMatchPreferences(IMatchPreferences imp)
	{
		super(imp);
	}
	
    public void setSacsLimited(boolean sacsLimited)
    {
        m_bSacsLimited = sacsLimited;
    }

    public boolean areSacsLimited()
    {
        return m_bSacsLimited;
    }
}
