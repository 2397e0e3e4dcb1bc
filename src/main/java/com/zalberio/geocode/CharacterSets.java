/*
 * Bean holding a set of charset entries, each a charset name with its countries; the set starts
 * empty and the setter replaces it outright.
 */
package com.zalberio.geocode;

import java.util.HashSet;
import java.util.Set;

/**
 * The content of supportedCharsets.json.
 */
public class CharacterSets
{
    private Set<CharsetCountries> charsets = new HashSet<CharsetCountries>();

    public Set<CharsetCountries> getCharsets()
    {
        return charsets;
    }

    public void setCharsets(Set<CharsetCountries> charsets)
    {
        this.charsets = charsets;
    }
}
