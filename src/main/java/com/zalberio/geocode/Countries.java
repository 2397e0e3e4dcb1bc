/*
 * Bean holding a set of country-name entries; the set starts empty, and the setter replaces the
 * whole set rather than merging into it.
 */
package com.zalberio.geocode;

import java.util.HashSet;
import java.util.Set;

/**
 * The content of alternateCountryNames.json.
 */
public class Countries
{
    private Set<CountryNames> countries = new HashSet<CountryNames>();

    public Set<CountryNames> getCountries()
    {
        return countries;
    }

    public void setCountries(Set<CountryNames> countries)
    {
        this.countries = countries;
    }
}
