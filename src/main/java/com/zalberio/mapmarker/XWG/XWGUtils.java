package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Country and area name helpers of the world geocoder. The area abbreviations come from the
 * resource XWG_AreaNameAbbreviations.properties, keyed "ISO3.ABBREVIATION" with the full name as
 * value.
 */
public class XWGUtils
{
    private static final Properties m_abbreviations = new Properties();

    static
    {
        InputStream in = XWGUtils.class.getResourceAsStream("XWG_AreaNameAbbreviations.properties");
        if (in != null)
        {
            try
            {
                m_abbreviations.load(in);
                in.close();
            }
            catch (IOException IOEx)
            {
                throw new RuntimeException(IOEx);
            }
        }
    }

    /**
     * Returns the abbreviations of a full area name in the given country; empty when it has none.
     */
    public static java.util.List<String> getAbbreviationsForAreaName(String country, String areaName)
    {
        java.util.List<String> result = new java.util.ArrayList<String>();
        if (StringUtilities.isEmpty(country) || StringUtilities.isEmpty(areaName))
            return result;
        String prefix = country.toUpperCase() + ".";
        for (String key : m_abbreviations.stringPropertyNames())
        {
            if (key.startsWith(prefix) && m_abbreviations.getProperty(key).equalsIgnoreCase(areaName.trim()))
                result.add(key.substring(prefix.length()));
        }
        return result;
    }

    /**
     * Returns the ISO3 code of the country named by an ISO3 or ISO2 code, an ISO number or an
     * English name, or null when the text names no country.
     */
    public static String returnCountryIso3FromString(String country)
    {
        if (StringUtilities.isEmpty(country))
            return null;
        String s = country.trim().toUpperCase();
        ISO3166 iso = null;
        if (s.length() == 3)
            iso = ISO3166.findCountryByISO3(s);
        if (iso == null && s.length() == 2)
            iso = ISO3166.findCountryByISO2(s);
        if (iso == null && StringUtilities.isNumeric(s))
            iso = ISO3166.findCountryByNumber(s);
        if (iso == null)
            iso = ISO3166.findCountryByName(s);
        return iso == null ? null : iso.getISO3Country();
    }

    /**
     * Returns the full area name that an abbreviation stands for in the given country, or null.
     */
    static String getAreaNameForAbbreviation(String country, String abbreviation)
    {
        if (StringUtilities.isEmpty(country) || StringUtilities.isEmpty(abbreviation))
            return null;
        return m_abbreviations.getProperty(country.toUpperCase() + "." + abbreviation.toUpperCase());
    }

    /**
     * True when the token is an area name 1 or 2 abbreviation of the country.
     */
    public static boolean containsAN1orAN2AbbrevAlt(String country, String token)
    {
        return getAreaNameForAbbreviation(country, token) != null;
    }

    /**
     * Looks the abbreviation up in every country that has abbreviations. When found, the country's
     * ISO3 code is appended to isoCountry and the full name is returned; otherwise null.
     */
    public static String getAN1AltsForCustomCountry(String abbreviation, StringBuilder isoCountry)
    {
        if (StringUtilities.isEmpty(abbreviation))
            return null;
        String preferred = isoCountry.toString();
        String name = getAreaNameForAbbreviation(preferred, abbreviation);
        if (name != null)
            return name;
        String suffix = "." + abbreviation.toUpperCase();
        for (String key : m_abbreviations.stringPropertyNames())
        {
            if (key.endsWith(suffix) && key.length() == suffix.length() + 3)
            {
                isoCountry.setLength(0);
                isoCountry.append(key.substring(0, 3));
                return m_abbreviations.getProperty(key);
            }
        }
        return null;
    }

    /**
     * Replaces a leading "ST" or "ST." word with "SANT"; null when the name does not start so.
     */
    public static String replaceSTWithSANT(String name)
    {
        if (StringUtilities.isEmpty(name))
            return null;
        String upper = name.toUpperCase();
        if (upper.startsWith("ST. "))
            return "SANT " + name.substring(4).trim();
        if (upper.startsWith("ST "))
            return "SANT " + name.substring(3).trim();
        return null;
    }

    /**
     * Sets the candidate's formatted location address: the area names from the smallest to the
     * largest, the postal code and the country, separated by spaces.
     */
    public static void setFormattedLocationAdddress(CandidateAddress candidate)
    {
        StringBuilder sb = new StringBuilder();
        String[] parts = {candidate.getAreaName4(), candidate.getAreaName3(), candidate.getAreaName2(),
                          candidate.getAreaName1(), candidate.getPostCode1(), candidate.getCountry()};
        for (String part : parts)
        {
            if (!StringUtilities.isEmpty(part))
            {
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(part);
            }
        }
        candidate.setFormattedLocationAddress(sb.toString());
    }
}
