package com.zalberio.mapmarker.FRA.parser;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Brings French address text to the one form that the parser, the single-line rules and the
 * dictionary compare: upper case without accents, no punctuation, articles dropped, the post box
 * forms written BP or CS.
 */
public class FRA_Standardizer
{
    /** The articles and small words that standardizeString drops after the first word. */
    private static final Set<String> m_commonWords = new HashSet<String>(Arrays.asList(
        "LE", "LA", "LES", "L", "DE", "DU", "DES", "D", "AU", "AUX", "ET"));

    /** Abbreviations of area names written out. */
    private static final HashMap<String, String> m_areaNameWords = new HashMap<String, String>();

    static
    {
        m_areaNameWords.put("ST", "SAINT");
        m_areaNameWords.put("STE", "SAINTE");
    }

    /** Post box forms, on text standardized by standardizeCaseAndPunctuation. */
    public static final Pattern[] postboxPatterns = {
        Pattern.compile("\\bB ?P ?\\d*\\b"),
        Pattern.compile("\\bBOITE POSTALE\\b"),
        Pattern.compile("\\bC ?S ?\\d+\\b") };

    /** Upper case, accents removed; null stays null. */
    public static String toUpperCaseWithoutAccents(String str)
    {
        if (str == null)
            return null;
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase();
    }

    /**
     * Replaces the punctuation (anything but letters, digits, spaces and '-') by spaces and
     * collapses the spaces; null stays null.
     */
    public static String removePunctuation(String str)
    {
        if (str == null)
            return null;
        return str.replaceAll("[^\\p{L}\\p{Nd} \\-]", " ").replaceAll(" +", " ").trim();
    }

    public static String standardizeCaseAndPunctuation(String str)
    {
        return removePunctuation(toUpperCaseWithoutAccents(str));
    }

    /** The words of the string that are no article or small word, joined by spaces. */
    public static String removeCommonWords(String str)
    {
        if (str == null)
            return null;
        StringBuilder sb = new StringBuilder();
        StringTokenizer st = new StringTokenizer(str);
        while (st.hasMoreTokens())
        {
            String tok = st.nextToken();
            if (!m_commonWords.contains(tok.toUpperCase()))
                append(sb, tok);
        }
        return sb.toString();
    }

    /**
     * Standard form of a street name: case and punctuation standardized, hyphens as spaces, and
     * the articles dropped ("DE LA PAIX" gives "PAIX"), unless nothing but articles is left.
     */
    public static String standardizeString(String str)
    {
        if (str == null)
            return null;
        String std = standardizeCaseAndPunctuation(str).replace('-', ' ').replaceAll(" +", " ").trim();
        String remaining = removeCommonWords(std);
        return remaining.length() > 0 ? remaining : std;
    }

    /**
     * Standard form of an area name: case and punctuation standardized, hyphens as spaces, ST
     * and STE written out; the articles stay ("LE HAVRE").
     */
    public static String standardizeAreaName(String str)
    {
        if (str == null)
            return null;
        StringBuilder sb = new StringBuilder();
        StringTokenizer st = new StringTokenizer(standardizeCaseAndPunctuation(str).replace('-', ' '));
        while (st.hasMoreTokens())
        {
            String tok = st.nextToken();
            String full = m_areaNameWords.get(tok);
            append(sb, full != null ? full : tok);
        }
        return sb.toString();
    }

    /**
     * Writes the post box forms as BP and CS: "B P 12" and "BOITE POSTALE 12" give "BP 12".
     */
    public static String standardizePostbox(String str)
    {
        if (str == null)
            return null;
        String std = standardizeCaseAndPunctuation(str);
        std = std.replaceAll("\\bBOITE POSTALE\\b", "BP");
        std = std.replaceAll("\\bB P\\b", "BP");
        std = std.replaceAll("\\bC S\\b", "CS");
        return std;
    }

    /** Number words, index = value. */
    private static final String[] NUMBER_WORDS = {
        "ZERO", "UN", "DEUX", "TROIS", "QUATRE", "CINQ", "SIX", "SEPT", "HUIT", "NEUF", "DIX",
        "ONZE", "DOUZE", "TREIZE", "QUATORZE", "QUINZE", "SEIZE", "DIX SEPT", "DIX HUIT", "DIX NEUF", "VINGT" };

    /** Ordinal words, index = value. */
    private static final String[] ORDINAL_WORDS = {
        null, "PREMIER", "DEUXIEME", "TROISIEME", "QUATRIEME", "CINQUIEME", "SIXIEME", "SEPTIEME",
        "HUITIEME", "NEUVIEME", "DIXIEME", "ONZIEME", "DOUZIEME", "TREIZIEME", "QUATORZIEME", "QUINZIEME",
        "SEIZIEME", "DIX SEPTIEME", "DIX HUITIEME", "DIX NEUVIEME", "VINGTIEME" };

    private static final String[] ROMAN_NUMERALS = {
        null, "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X",
        "XI", "XII", "XIII", "XIV", "XV", "XVI", "XVII", "XVIII", "XIX", "XX" };

    /** The word pairs that applyAlternateStandardization tries, one per case, in both directions. */
    private static final String[][] ALTERNATE_WORDS = {
        { "SAINT", "ST" }, { "SAINTE", "STE" }, { "ST", "SAINT" }, { "STE", "SAINTE" },
        { "GENERAL", "GAL" }, { "GAL", "GENERAL" }, { "MARECHAL", "MAL" }, { "MAL", "MARECHAL" },
        { "DOCTEUR", "DR" }, { "DR", "DOCTEUR" }, { "PRESIDENT", "PDT" }, { "PDT", "PRESIDENT" } };

    private static int indexOf(String[] words, String word)
    {
        for (int i = 0; i < words.length; i++)
        {
            if (word.equals(words[i]))
                return i;
        }
        return -1;
    }

    /** The value of a number in figures up to 20, or -1. */
    private static int smallNumber(String tok)
    {
        if (tok.length() == 0 || tok.length() > 2)
            return -1;
        for (int i = 0; i < tok.length(); i++)
        {
            if (!Character.isDigit(tok.charAt(i)))
                return -1;
        }
        int value = Integer.parseInt(tok);
        return value <= 20 ? value : -1;
    }

    /** The value of an ordinal in figures (1ER, 2EME, 3E ...) up to 20, or -1. */
    private static int smallOrdinal(String tok)
    {
        int digits = 0;
        while (digits < tok.length() && Character.isDigit(tok.charAt(digits)))
            digits++;
        String suffix = tok.substring(digits);
        if (digits == 0 || !(suffix.equals("ER") || suffix.equals("E") || suffix.equals("EME")))
            return -1;
        int value = smallNumber(tok.substring(0, digits));
        return (value == 1) == suffix.equals("ER") ? value : -1;
    }

    private static String replaceTokens(String str, String[] from, String[] to, boolean fromFigures, boolean fromOrdinals)
    {
        if (str == null)
            return null;
        StringBuilder sb = new StringBuilder();
        StringTokenizer st = new StringTokenizer(str);
        String next = st.hasMoreTokens() ? st.nextToken() : null;
        while (next != null)
        {
            String tok = next;
            next = st.hasMoreTokens() ? st.nextToken() : null;
            if (!fromFigures && !fromOrdinals && next != null && indexOf(from, tok + " " + next) >= 0)
            {
                tok = tok + " " + next;
                next = st.hasMoreTokens() ? st.nextToken() : null;
            }
            int value = fromOrdinals ? smallOrdinal(tok) : fromFigures ? smallNumber(tok) : indexOf(from, tok.replace('-', ' '));
            append(sb, value >= 0 && value < to.length && to[value] != null ? to[value] : tok);
        }
        return sb.toString();
    }

    /** Number words up to VINGT written in figures: "TROIS FONTAINES" gives "3 FONTAINES". */
    public static String replaceWordsWithNumbers(String str)
    {
        String[] figures = new String[NUMBER_WORDS.length];
        for (int i = 0; i < figures.length; i++)
            figures[i] = String.valueOf(i);
        return replaceTokens(str, NUMBER_WORDS, figures, false, false);
    }

    /** Numbers up to 20 written as words: "3 FONTAINES" gives "TROIS FONTAINES". */
    public static String replaceNumbersWithWords(String str)
    {
        return replaceTokens(str, null, NUMBER_WORDS, true, false);
    }

    /** Ordinal words written in figures: "DEUXIEME" gives "2EME", "PREMIER" gives "1ER". */
    public static String replaceWordsWithOrdinals(String str)
    {
        String[] figures = new String[ORDINAL_WORDS.length];
        for (int i = 1; i < figures.length; i++)
            figures[i] = i == 1 ? "1ER" : i + "EME";
        return replaceTokens(str, ORDINAL_WORDS, figures, false, false);
    }

    /** Ordinals in figures written as words: "2EME" and "2E" give "DEUXIEME". */
    public static String replaceOrdinalsWithWords(String str)
    {
        return replaceTokens(str, null, ORDINAL_WORDS, false, true);
    }

    /** Numbers up to 20, in figures or words, written as roman numerals: "LOUIS 14" gives "LOUIS XIV". */
    public static String replaceNumbersAndWordsWithRomanNumerals(String str)
    {
        return replaceTokens(replaceWordsWithNumbers(str), null, ROMAN_NUMERALS, true, false);
    }

    /**
     * The alternate standardization number altCase of the string: the word pairs of
     * ALTERNATE_WORDS are tried in turn, and a case whose word the string lacks gives the
     * string unchanged. Null once the cases are exhausted.
     */
    public static String applyAlternateStandardization(String str, int altCase)
    {
        if (str == null || altCase < 0 || altCase >= ALTERNATE_WORDS.length)
            return null;
        return replaceTokens(str, new String[] { ALTERNATE_WORDS[altCase][0] },
                new String[] { ALTERNATE_WORDS[altCase][1] }, false, false);
    }

    private static void append(StringBuilder sb, String tok)
    {
        if (sb.length() > 0)
            sb.append(' ');
        sb.append(tok);
    }

    private FRA_Standardizer()
    {
    }
}
