/*
 * Hands out alternate-name providers. The country provider is one shared instance with no state,
 * keyed by ISO3 code. Each area-name call returns a new provider bound to the given country. Both
 * area-name methods build the same provider type, so level 1 and level 2 names use the same
 * abbreviation lookup.
 */
package com.zalberio.mapmarker.XWG.utils;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.XWGUtils;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Makes the alternate-name providers used when the world data is built: a country's ISO2 code,
 * ISO number and name; an area name's abbreviations in its country.
 */
public class AlternatesProviderFactory
{
    private static final IAlternatesProvider m_countryProvider = new IAlternatesProvider()
    {
        public Collection<String> getAlternates(String iso3)
        {
            Collection<String> alternates = new ArrayList<String>();
            // An unknown ISO3 code yields an empty collection, never null.
            ISO3166 iso = ISO3166.findCountryByISO3(iso3);
            if (iso != null)
            {
                // Results are in a fixed order: ISO2 code, ISO number, then the upper-cased
                // display name.
                alternates.add(iso.getISO2Country());
                alternates.add(iso.getCountryNumber());
                // Upper-casing uses the JVM's default locale.
                alternates.add(iso.getDisplayCountry().toUpperCase());
            }
            return alternates;
        }
    };

    public static IAlternatesProvider getCountryAlternatesProvider() throws MapMarkerInternalException
    {
        return m_countryProvider;
    }

    public static IAlternatesProvider getAreaName1AlternatesProvider(String country) throws MapMarkerInternalException
    {
        return new AreaNameAlternatesProvider(country);
    }

    public static IAlternatesProvider getAreaName2AlternatesProvider(String country) throws MapMarkerInternalException
    {
        return new AreaNameAlternatesProvider(country);
    }

    private static class AreaNameAlternatesProvider implements IAlternatesProvider
    {
        private String m_country;

        AreaNameAlternatesProvider(String country)
        {
            m_country = country;
        }

        public Collection<String> getAlternates(String areaName)
        {
            // The country is fixed when the provider is made; the lookup is delegated to XWGUtils
            // for that country.
            return XWGUtils.getAbbreviationsForAreaName(m_country, areaName);
        }
    }
}
