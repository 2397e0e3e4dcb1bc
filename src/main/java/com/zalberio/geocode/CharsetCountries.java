package com.zalberio.geocode;

import java.util.HashSet;
import java.util.Set;

/**
 * A character set and the countries whose data uses it; an entry of supportedCharsets.json.
 */
public class CharsetCountries
{
    private String name;
    private Set<String> countries = new HashSet<String>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Set<String> getCountries()
    {
        return countries;
    }

    public void setCountries(Set<String> countries)
    {
        this.countries = countries;
    }
}
