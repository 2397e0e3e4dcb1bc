package com.zalberio.geocode.interactive;

import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.api.Preferences;

/**
 * The preferences of interactive geocoding (suggestions and nearest searches); the defaults are
 * read from interactivePreferences.xml.
 */
public class InteractivePreferences extends GeocoderPreferences {

    public InteractivePreferences() {
        super();
    }

    public InteractivePreferences(Preferences copyFrom) {
        super(copyFrom);
    }
}
