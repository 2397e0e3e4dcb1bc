package com.zalberio.mapmarker.common.dp.binary;

import java.util.Properties;

/**
 * base class for geo, post fetchers, this provides local settings and strings and the associated
 * methods.
 */
public abstract class AbstractDataItemFetcher {

    private Properties localSettings;

    private Properties localStrings;

    /**
     * constructor for AbstractDataItemFetcher, sets the props
     * 
     * @param localSettings
     * @param localStrings
     */
    protected AbstractDataItemFetcher(Properties localSettings, Properties localStrings) {
        // Either may be null, and the lookups below handle that.
        this.localSettings = localSettings;
        this.localStrings = localStrings;
    }

    /**
     * provides the local setting list
     * 
     * @return Properties, the local settings
     */
    protected Properties getLocalSettings() {
        return localSettings;
    }

    /**
     * provides the local strings list
     * 
     * @return Properties, the local strings
     */
    protected Properties getLocalStrings() {
        return localStrings;
    }

    /**
     * gets a string by key
     * 
     * This looks in local strings and returns what it finds, if strings are not supported or the
     * key is not found it just passes along the string it was handed
     * 
     * @param key
     * @return String, the local string or the key itself
     */
    protected String getLocalString(String key) {
        // Falls back to the key when there are no local strings or the key is absent, so a
        // non-null key never yields null. Properties.getProperty also looks in its defaults.
        String result = key;
        if (localStrings != null) {
            result = localStrings.getProperty(key);
            if (result == null) {
                result = key;
            }
        }
        return result;
    }

    /**
     * gets a setting string by key
     * 
     * @param key
     * @return Object, the setting or null if there are no local settings or the key is not found
     */
    protected Object getLocalSetting(String key) {
        // No settings and a missing key both give null, so callers cannot tell the two apart.
        if (localSettings == null) {
            return null;
        }
        return localSettings.getProperty(key);
    }
}
