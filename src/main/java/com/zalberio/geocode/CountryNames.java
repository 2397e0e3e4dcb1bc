package com.zalberio.geocode;

import java.util.HashSet;
import java.util.Set;

/**
 * A country's ISO3 code (primary), its display name and the other names it is known by; an entry
 * of alternateCountryNames.json.
 */
public class CountryNames
{
    private String primary;
    private String displayName;
    private Set<String> altNames = new HashSet<String>();

    public String getPrimary()
    {
        return primary;
    }

    public void setPrimary(String primary)
    {
        this.primary = primary;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public Set<String> getAltNames()
    {
        return altNames;
    }

    public void setAltNames(Set<String> altNames)
    {
        this.altNames = altNames;
    }
}
