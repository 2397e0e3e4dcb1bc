/*
 * Checks that custom preferences keyed "ISO3.name" change the base preferences only for the named
 * country. A CHE build picks up its candidate limit and distance units, keeps the unknown
 * FIND_DB_ORDER as a custom preference under its bare name, and leaves the distance at the base
 * 100. DEU gets its own distance but keeps the base limit of 1. getValueAsString reads the base
 * value for a key with an empty prefix and the custom entry for a prefixed one.
 */
package com.zalberio.geocode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.Preferences;

import org.junit.Test;

/**
 * Per-country overrides carried as "ISO3.name" custom preferences.
 */
public class OverridablePreferencesTest {

    @Test
    public void appliesOnlyTheOverridesOfTheRequestedCountry() {
        Preferences original = new GeocoderPreferences();
        original.setMaxReturnedCandidates(1);
        original.setDistance(100);
        original.addCustomPreference("CHE.maxReturnedCandidates", "5");
        original.addCustomPreference("CHE.distanceUnits", "feet");
        original.addCustomPreference("CHE.FIND_DB_ORDER", "A,B");
        original.addCustomPreference("DEU.distance", "9");
        OverridablePreferences overridable = new OverridablePreferences(original);

        Preferences che = overridable.buildPreferenceOverridesForCountry("CHE");
        assertEquals(5, che.getMaxReturnedCandidates());
        assertEquals(DistanceUnit.FEET, che.getDistanceUnits());
        assertEquals("A,B", che.getCustomPreferences().get("FIND_DB_ORDER"));
        assertEquals(100, che.getDistance(), 0);
        assertTrue(overridable.hasDistanceUnitsOverrideForCountry("CHE"));
        // CHE overrides the units but not the distance, so only the first check holds.
        assertFalse(overridable.hasDistanceOverrideForCountry("CHE"));

        assertEquals(9, overridable.buildPreferenceOverridesForCountry("DEU").getDistance(), 0);
        assertEquals(1, overridable.buildPreferenceOverridesForCountry("DEU").getMaxReturnedCandidates());
        assertEquals("1", OverridablePreferences.getValueAsString(original, ".maxReturnedCandidates"));
        assertEquals("5", OverridablePreferences.getValueAsString(original, "CHE.maxReturnedCandidates"));
    }
}
