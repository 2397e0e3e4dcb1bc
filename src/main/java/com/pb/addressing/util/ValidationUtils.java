package com.pb.addressing.util;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.zalberio.geocode.util.ConfigurationManager;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.mapmarker.utils.ISO3166;
import com.pb.addressing.CandidateCase;
import com.pb.addressing.api.ValidatedCandidate;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class is the collection of utilities for the Validation.
 */
public class ValidationUtils
{
    /**
     * Null until prepareFieldNotSupportedMap runs; each call replaces it with a new multimap. A
     * three-letter country code maps to one or more single-digit field numbers.
     */
    public static volatile Multimap<String, Integer> countrySpecificFieldMultiMap;
    private static volatile Map<String, Locale> countryLocaleMap = new HashMap<String, Locale>();

    private ValidationUtils()
    {

    }

    /**
     * Appends a new line to the input String builder.
     */
    public static void appendNewline(StringBuilder stringBuilder)
    {
        GeocodeUtils.appendNewline(stringBuilder);
    }

    /**
     * If the input string is not null or empty then it appends(to the input
     * String builder) a table row with 2 cells (The input label string and
     * value string in this order)
     */
    public static void appendNonNullValues(StringBuilder stringbuilder,
            String label, String value)
    {
        GeocodeUtils.appendNonNullValues(stringbuilder, label, value);

    }

    /**
     * returns true if double is parsable.
     *
     * @param doublestr
     * @return
     */
    public static boolean canParseDouble(String doublestr)
    {
        return GeocodeUtils.canParseDouble(doublestr);
    }

    /**
     * Checks if the Integer values can be parsed or not.
     *
     * @param integerstr
     * @return
     */
    public static boolean canParseInt(String integerstr)
    {
        return GeocodeUtils.canParseInt(integerstr);
    }

    /**
     * Checks if the Long values can be parsed or not.
     *
     * @param longstr
     * @return
     */
    public static boolean canParseLong(String longstr)
    {
        return GeocodeUtils.canParseLong(longstr);
    }

    public static <K, V> HashMap<K, V> castHashMap(HashMap<?, ?> input,
            Class<K> kClass, Class<V> vClass)
    {
        return GeocodeUtils.castHashMap(input, kClass, vClass);
    }

    /**
     * This method returns actual name of Country
     *
     * @param country
     * @return
     */
    public static String getCountryName(String country)
    {
        return GeocodeUtils.getCountryName(country);
    }

    /**
     * Returns iso3 country
     *
     * @param country
     *            full and 2 and 3 letter country code
     * @return 3 letter abbrevated from of country
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static String getISO3Country(String country)
    {
        return GeocodeUtils.getISO3Country(country);
    }

    public static boolean isClass(String classPath)
    {
        return GeocodeUtils.isClass(classPath);
    }

    public static void orderByDictionaryType(String CDIR, Properties dictionaries)
    {
        GeocodeUtils.orderByDictionaryType(CDIR, dictionaries);
    }

    /**
     * Reads the classpath CSV into countrySpecificFieldMultiMap. For example, the line "USA,5"
     * adds key "USA" with value 5. Any read or format error surfaces as RuntimeException.
     */
    public static void prepareFieldNotSupportedMap()
    {
        Multimap<String, Integer> fieldMultiMap = ArrayListMultimap.create();
        synchronized (ValidationUtils.class)
        {
            InputStream in = ValidationUtils.class
                    .getResourceAsStream("/" + CommonConstants.FIELD_NOT_SUPPORTED_COUNTRY);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try
            {
                while (reader.ready())
                {
                    String line = reader.readLine();
                    // The header line is identified by its text and skipped. Null lines are
                    // ignored.
                    if (line != null && !line.contains("noSupportedField"))
                    {
                        String[] splitLine = line.split(",");

                        // The first field must trim to exactly 3 characters and the second to
                        // exactly 1. So "USA,12" or "US,5" is rejected, and only digits 0-9 can be
                        // stored.
                        if (splitLine.length > 1 && splitLine[0].trim().length() == 3 && splitLine[1].trim().length() == 1)
                        {
                            fieldMultiMap.put(splitLine[0].trim(), Integer.parseInt(splitLine[1].trim()));
                        }
                        else
                        {
                            // Becomes the RuntimeException below. Entries read before the bad line
                            // stay in the map.
                            throw new IOException("Invalid country entry at  : " + CommonConstants.FIELD_NOT_SUPPORTED_COUNTRY);
                        }
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                throw new RuntimeException("File : " + CommonConstants.FIELD_NOT_SUPPORTED_COUNTRY + " not found.");
            }
            catch (IOException e)
            {
                throw new RuntimeException("Not able to read File : " + CommonConstants.FIELD_NOT_SUPPORTED_COUNTRY + "");
            }
            finally
            {
                countrySpecificFieldMultiMap = fieldMultiMap;
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    throw new RuntimeException("Not able to close File : " + CommonConstants.FIELD_NOT_SUPPORTED_COUNTRY + "");
                }
            }
        }
    }

    /**
     * The map is built on first use. The result is null for a code with no entry, including null
     * input.
     */
    public static Locale getLocale(String countrya3)
    {
        Locale locale;
        if (countryLocaleMap.isEmpty())
        {
            createCountryLocaleMap();
            locale = countryLocaleMap.get(countrya3);
        }
        else
        {
            locale = countryLocaleMap.get(countrya3);
        }
        return locale;
    }

    /**
     * Creates key, value pair of country and its default locale.
     */
    private static Map<String, Locale> createCountryLocaleMap()
    {
        // Keys are ISO3 codes from the JDK's ISO country list. For example, "CHE" maps to the
        // country-only locale for "CH".
        Map<String, Locale> localeMap = new HashMap<String, Locale>();
        String[] isoCountries = Locale.getISOCountries();
        for (String country : isoCountries)
        {
            Locale locale = new Locale("", country);
            if (locale != null)
            {
                localeMap.put(locale.getISO3Country(), locale);
            }
        }

        // Added after the ISO entries so that the world entity code also resolves to a locale.
        localeMap.put(CommonConstants.WORLD_ENTITY, Locale.ENGLISH);

        countryLocaleMap = localeMap;
        return localeMap;
    }

    /**
     * This method returns actual name of Country
     *
     * @param country:
     *            Short name of country like US,CH etc.
     * @return Actial name of country like USA, Switzerland etc
     */
    public static String getFullCountryName(String country)
    {
        // Null or empty input is returned unchanged.
        if (country == null || country.length() == 0)
        {
            return country;
        }

        // Lookups go in order: ISO3, then name, then ISO2, then the database mapping. The first
        // match wins.
        ISO3166 iso = ISO3166.findCountryByISO3(country);
        if (iso != null)
        {
            return iso.getDisplayCountry();
        }
        iso = ISO3166.findCountryByName(country);
        if (iso != null)
        {
            return iso.getDisplayCountry();
        }

        // The ISO2 lookup is attempted only for two-character input.
        if (country.length() == 2)
        {
            iso = ISO3166.findCountryByISO2(country);
            if (iso != null)
            {
                return iso.getDisplayCountry();
            }
        }
        // If this mapping does not give a known ISO3 code, its result is returned as is, not the
        // original input.
        country = ConfigurationManager.getISO3CountryFromDatabase(country);
        if (country.length() == 3)
        {
            iso = ISO3166.findCountryByISO3(country);
            if (iso != null)
            {
                return iso.getDisplayCountry();
            }
        }
        return country;
    }

    /**
     * This method checks for key,value pair and removes from the map if value
     * is null, or empty string. This prevents from storing invalid values in
     * map.
     *
     * @param keyvaluemap
     */
    public static void removeEmptyValues(Map<String, ?> keyvaluemap)
    {
        // Removing through the iterator avoids ConcurrentModificationException while walking the
        // key set.
        Iterator<String> keys = keyvaluemap.keySet().iterator();
        while (keys.hasNext())
        {
            String key = keys.next();
            Object value = keyvaluemap.get(key);

            if (isStringEmpty(value))
            {
                keys.remove();
            }
        }
    }

    /**
     * Only a non-empty String counts as non-empty. Null and every non-String value return true, so
     * removeEmptyValues drops them.
     */
    private static boolean isStringEmpty(Object value)
    {
        if (null != value)
        {
            if (value instanceof String)
            {
                if (!(value instanceof String && (CommonConstants.BLANK.equals(value) || ((String) value).isEmpty())))
                {

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This method convert values in the map to preferred case, whether it is UPPER, Mixed and Lower.
     *
     * @param candidatemap
     * @param oCase
     */
    public static void convertToPreferedCase(Map<String, String> candidatemap , CandidateCase oCase , String placeholderCountryA3)
    {
        Locale locale = getLocale(placeholderCountryA3);
        // With a null case, or a country that has no locale, the map is left unchanged.
        if (null != oCase && null != locale)
        {
            switch (oCase)
            {
                case UPPER:
                    convertToUpper(candidatemap, locale);
                    break;
                case LOWER:
                    convertToLowerCase(candidatemap, locale);
                    break;
                case MIXED:
                    convertToMixedCase(candidatemap, locale);
                    break;
                // Any other CandidateCase falls back to upper case.
                default:
                    convertToUpper(candidatemap, locale);
                    break;
            }
        }
    }

    private static void convertToLowerCase(Map<String, String> candidatemap, Locale locale)
    {
        Set<String> keys = candidatemap.keySet();
        // Put on an existing key replaces the value without structural change, so iterating the
        // key set stays valid. The same holds in the other converters.
        for (String key : keys)
        {
            String fieldValue = candidatemap.get(key);
            if (!isStringEmpty(fieldValue))
            {
                // Short values and always-upper fields stay upper case even in lower mode. For
                // example, "nw" becomes "NW".
                if (doesKeyValueNeedToBeUpperCased(key, fieldValue))
                {
                    fieldValue = fieldValue.toUpperCase(locale);
                }
                else
                {
                    fieldValue = fieldValue.toLowerCase(locale);
                }
                candidatemap.put(key, fieldValue);
            }
        }
    }

    /**
     * This returns true if the value must be uppercase based on field name or
     * if the value is at most 3 characters long.
     *
     * @param key
     * @param value
     * @return
     */
    private static boolean doesKeyValueNeedToBeUpperCased(String key, String value)
    {
        boolean breturn = false;
        if (ValidatedCandidate.CANDIDATE_ITEMS_ALWAYS_UPPER.contains(key))
        {
            breturn = true;
        }
        else if (value.length() <= 3)
        {
            breturn = true;
        }
        return breturn;
    }

    private static void convertToMixedCase(Map<String, String> candidatemap, Locale locale)
    {
        Set<String> keys = candidatemap.keySet();
        for (String key : keys)
        {
            String fieldValue = candidatemap.get(key);
            if (!isStringEmpty(fieldValue))
            {
                if (doesKeyValueNeedToBeUpperCased(key, fieldValue))
                {
                    fieldValue = fieldValue.toUpperCase(locale);
                }
                else
                {
                    fieldValue = CasingUtility.getTitleCase(fieldValue, locale);
                }
                candidatemap.put(key, fieldValue);
            }
        }
    }

    private static void convertToUpper(Map<String, String> candidatemap, Locale locale)
    {
        Set<String> keys = candidatemap.keySet();
        for (String key : keys)
        {
            String fieldValue = candidatemap.get(key);
            if (!isStringEmpty(fieldValue))
            {

                fieldValue = fieldValue.toUpperCase(locale);
                candidatemap.put(key, fieldValue);
            }
        }
    }

}
