package com.zalberio.geocode.api;

/**
 * Gives the preferences that a request uses when it sets none.
 */
public interface DefaultPreferencesAPI
{
    public Preferences getDefaultPreferences();
}
