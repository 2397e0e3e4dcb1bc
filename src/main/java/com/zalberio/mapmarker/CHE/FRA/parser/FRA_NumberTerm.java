package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Description: A static class containing static methods for processing
 * Ordinals and numbers in the FRA_ Parser.
 */
public class FRA_NumberTerm
{

    /**
     * Both tables load once, when the class is first used. Any failure is rethrown unchecked, so
     * the class fails to initialize instead of leaving the lookups to return null.
     */
    static
    {
        try
        {
            loadOrdinals();
            loadNumbers();

        }
        catch (Throwable t)
        {
            throw new RuntimeException(t.getMessage());
        }
    }

    /**
     * Map to keep the ordinal data.
     */
    private static Properties m_ordinals;

    private static Properties m_numbers;

    /**
     * Loads the data for the ordinal lookups.
     */
    private static void loadOrdinals()
    {
        try
        {
            if (m_ordinals == null)
            {
                m_ordinals = new Properties();
                // The file is resolved next to this class. Its keys are stored exactly as written,
                // so lookupOrdinal is case-sensitive.
                InputStream in = FRA_NumberTerm.class.getResourceAsStream("FRA_OrdinalTerm.properties");
                try
                {
                    m_ordinals.load(in);
                }
                finally
                {
                    if (in != null)
                    {
                        in.close();
                    }
                }
            }
        }
        catch (Throwable t)
        {
            throw new RuntimeException("Unable to load required files for FRA_Parser.");
        }
    }

    private static void loadNumbers()
    {
        try
        {
            if (m_numbers == null)
            {
                m_numbers = new Properties();
                Properties properties = FileUtilities
                        .loadProperties("com/zalberio/mapmarker/CHE/FRA/parser/FRA_NumberTerm.properties");
                Enumeration e = properties.keys();

                while (e.hasMoreElements())
                {
                    String key = (String) e.nextElement();
                    String value = properties.getProperty(key);

                    // a value of the form "value,alternateKey" also maps the alternate key
                    int pos = -1;
                    String key1 = null;
                    // Only the first comma splits; a comma at position 0 does not. For K=A,B this
                    // stores K->A and B->A.
                    if ((pos = value.indexOf(',')) > 0 && pos < value.length())
                    {
                        key1 = value.substring(pos + 1);
                        value = value.substring(0, pos);

                    }

                    // Keys are upper-cased, but lookupNumber does not upper-case its input, so
                    // text keys must be passed in upper case.
                    m_numbers.put(key.toUpperCase(), value);
                    if (key1 != null)
                    {
                        m_numbers.put(key1.toUpperCase(), value);
                    }
                }
            }
        }
        catch (Throwable t)
        {
            throw new RuntimeException("Unable to load required files for FRA_Parser.");
        }
    }

    /**
     * Lookup a ordinal value.
     * 
     * @param numberIn
     *            The string to look for.
     * 
     * @return The value that was read in from the file.
     */
    public static String lookupOrdinal(String numberIn)
    {
        if (numberIn == null || m_ordinals == null)
        {
            return null;
        }

        return (String) m_ordinals.get(numberIn);
    }

    /**
     * Lookup the text for a number
     * 
     * @param numberIn
     *            The string to look for.
     * 
     * @return The value that was read in from the file.
     */
    public static String lookupNumber(String numberIn)
    {
        if (numberIn == null || m_numbers == null)
        {
            return null;
        }

        // this is done so that DE 08 will translate to DE 8

        boolean stop = false;

        // Strips leading zeros but always keeps one character: "008" -> "8", "000" -> "0".
        while (numberIn.length() > 0 && !stop)
        {
            if (numberIn.charAt(0) == '0' && numberIn.length() > 1)
            {
                numberIn = numberIn.substring(1);
            }
            else
            {
                stop = true;
            }
        }
        // Reached only for empty input; it is looked up as "0".
        if (numberIn.equals(""))
        {
            numberIn = "0";
        }

        return (String) m_numbers.get(numberIn);
    }
};
