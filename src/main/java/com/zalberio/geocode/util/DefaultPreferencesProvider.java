/*
 * Keeps one shared pair of default preferences, standard and interactive, loaded lazily from
 * GeocoderPreferencesFactory on first request; each getter builds a new preferences object from
 * the stored value on every call, and the setters replace that stored value for later getters.
 */
package com.zalberio.geocode.util;

import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.interactive.InteractivePreferences;

public class DefaultPreferencesProvider {

	private Preferences geocoding = null;
	private Preferences interactive = null;
	
	private static DefaultPreferencesProvider provider;
		
	private DefaultPreferencesProvider() {}
	
	public static DefaultPreferencesProvider getInstance() {
		if ( provider == null ) {
			provider = new DefaultPreferencesProvider();
		}
		return provider;
	}

    public Preferences getDefaultPreferences() {
        if (geocoding == null) {
            geocoding = GeocoderPreferencesFactory.getDefaultPreferences();
        }
        return new GeocoderPreferences(geocoding);
    }

    public Preferences getDefaultInteractivePreferences() {
        if (interactive == null) {
            interactive = GeocoderPreferencesFactory.getDefaultInteractuvePreferences();
        }
        return new InteractivePreferences(interactive);
    }

	/**
	 * Passing null makes the next getDefaultPreferences call load the factory defaults again.
	 */
	public void setDefaultPreferences( Preferences newPreferences ) {
		geocoding = newPreferences;
	}

    public void setDefaultInteractivePreferences( Preferences newPreferences ) {
        interactive = newPreferences;
    }
	
}
