/*
 * Loads French address vocabulary from a properties resource once, when the class is first used,
 * and answers lookups against it during address parsing. The static initializer walks every
 * property key and routes it by key prefix to a loader. Most loaders split a comma-separated value
 * into an upper-cased list; the extended_chars keys instead build a per-letter map of accented
 * characters. The initializer then builds collation rule text from that map. Most query methods
 * upper-case their input before testing membership, so stored entries and queries meet in upper
 * case. Other helpers clean terms, count words, find punctuation positions, detect PO box words
 * and do literal character or substring replacement.
 */
package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Manager of French address terms. The terms are loaded from
 * "FRA_AddressTerm.properties".
 */
public class FRA_AddressTerm
{
   private static final String COMMON_TERMS_KEY              = "common_words";
   private static final String PUNCTUATION_CHARACTERS_KEY    = "punctuation_chars";
   private static final String COUNTRY_CODES_KEY             = "country_codes";
   private static final String HNR_START                     = "hnr_start";
   private static final String HNR_CAN_CONTAIN               = "hnr_can_contain";
   private static final String STREET_NOT_CONTAIN            = "street_not_contain";
   private static final String EXTENDED_CHARS                = "extended_chars";
   /**
    * Maps a one-letter upper-case key string, taken from the suffix of an extended_chars key, to
    * the upper-cased accented characters grouped under that letter. It stays null while no such
    * key has a non-blank value.
    */
   private static HashMap      extendedCharMap               = null;
   private static final String DIRECTIONALS                  = "directionals";
   private static final String PRE_NUM_STREET_WORD           = "pre_num_street_word";
   private static final String POST_NUM_STREET_WORD          = "post_num_street_word";
   private static final String MONTH_WORDS                   = "month_words";
   private static final String ORDINAL_CHARS                 = "ordinal_chars";
   private static final String ROMAN_NUMERAL_WORDS           = "roman_numeral_words";
   private static final String POBOX_WORDS                   = "pobox_words";
   private static final String COMMON_NO_POSTCODE_TERMS      = "common_no_postcode";
   private static final String COMMON_TERMS_WITH_POST_NUMBER = "common_terms_with_post_number";
   private static final String ORDINALS_WORDS                = "ordinal_words";

   /**
    * These are the only letters isRomanNumber accepts, so terms containing L, C, D or M never
    * count as Roman numbers.
    */
   private static char[]       romanNumberChars              = new char[] 
                                                             { 
      'X', 'x', 'V', 'v', 'I', 'i' 
                                                             };
   /**
    * countWords runs a binary search over this array, so it must be sorted first. The static block
    * sorts it after loading, giving the order ' ', '\'', ',', '-', '.'.
    */
   private static char[]       validPunctuationChars         = new char[] 
                                                             { 
      '-', '\'', ',', ' ','.' 
                                                             };
   /**
    * Holds every punctuation_chars value appended in load order. Punctuation tests are plain
    * substring searches in this text.
    */
   private static StringBuffer punctuationList               = null;
   private static StringBuffer ordinalCharList               = null;
   /**
    * Filled from both ordinal_chars and ordinal_words keys, because both prefixes call
    * loadOrdinals.
    */
   private static ArrayList    ordinalList                   = null;
   /**
    * Each list below stays null until a key with its prefix supplies a non-blank value, and the
    * query methods must cope with that null.
    */
   private static ArrayList    cntryCodeList                 = null;
   private static ArrayList    hnrStartList                  = null;
   private static ArrayList    hnrContainList                = null;
   private static ArrayList    streetNotContainList          = null;
   private static ArrayList    directionalList               = null;
   private static ArrayList    preNumStreetWordList          = null;
   private static ArrayList    postNumStreetWordList         = null;
   private static ArrayList    monthWordList                 = null;
   private static ArrayList    romanNumeralWordList          = null;
   private static ArrayList    commonNoPostCodeTermList      = null;
   private static ArrayList    commonTermsWithPostNumberList = null;
   private static ArrayList    poboxWordList                 = null;

   /** Collation Rules for international diacritical processing */
   public static String        collatorRules                 = null;

   private static Properties   properties                    = null;
   /**
    * Runs once, on the first use of the class, so every list, the extended character map and
    * collatorRules are ready before any public method returns.
    */
   static
   {
      try
      {
         properties = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/FRA/parser/FRA_AddressTerm.properties");
         // Properties enumerates keys in hash order, and each prefix is matched with startsWith.
         // Keys such as hnr_start_1 and hnr_start_2 therefore both feed one list, in no fixed
         // order.
         Enumeration e = properties.propertyNames();
         while (e.hasMoreElements())
         {
            String key = (String) e.nextElement();
            if (key.startsWith(PUNCTUATION_CHARACTERS_KEY))
            {
               loadPunctuations(properties.getProperty(key));
            }
            else if (key.startsWith(COUNTRY_CODES_KEY))
            {
               loadCountryCodes(properties.getProperty(key));
            }
            else if (key.startsWith(HNR_START))
            {
               loadHnrStartTerms(properties.getProperty(key));
            }
            else if (key.startsWith(HNR_CAN_CONTAIN))
            {
               loadHnrContainTerms(properties.getProperty(key));
            }
            else if (key.startsWith(STREET_NOT_CONTAIN))
            {
               loadStreetNotContainTerms(properties.getProperty(key));
            }
            else if (key.startsWith(EXTENDED_CHARS))
            {
               // The whole key is passed here, because the letter being mapped is read from the
               // key's own suffix.
               loadExtendedChars(key, properties.getProperty(key));
            }
            else if (key.startsWith(DIRECTIONALS))
            {
               loadDirectionals(properties.getProperty(key));
            }
            else if (key.startsWith(PRE_NUM_STREET_WORD))
            {
               loadPreNumStreetWord(properties.getProperty(key));
            }
            else if (key.startsWith(POST_NUM_STREET_WORD))
            {
               loadPostNumStreetWord(properties.getProperty(key));
            }
            else if (key.startsWith(MONTH_WORDS))
            {
               loadMonths(properties.getProperty(key));
            }
            else if (key.startsWith(ORDINAL_CHARS))
            {
               // ordinal_chars and ordinal_words both feed ordinalList, which isOrdinal consults.
               loadOrdinals(properties.getProperty(key));
            }
            else if (key.startsWith(ORDINALS_WORDS))
            {
               loadOrdinals(properties.getProperty(key));
            }

            else if (key.startsWith(ROMAN_NUMERAL_WORDS))
            {
               loadRomanNumeralWords(properties.getProperty(key));
            }
            else if (key.startsWith(POBOX_WORDS))
            {
               loadPOBoxWords(properties.getProperty(key));
            }
            else if (key.startsWith(COMMON_NO_POSTCODE_TERMS))
            {
               loadCommonNoPostCodeTerms(properties.getProperty(key));
            }
            else if (key.startsWith(COMMON_TERMS_WITH_POST_NUMBER))
            {
               loadCommonTermsWithPostNumber(properties.getProperty(key));
            }
         }
         // Builds one rule group per mapped letter that has accented characters. For a map of E to
         // {É, È}, the loop appends "& E ; É , È , ".
         StringBuffer buf = new StringBuffer();
         // build the collation rules
         char[] chars = getExtendedCharsMappedChars();
         int charSize = ((chars == null) ? 0 : chars.length);
         for (int i = 0; i < charSize; i++)
         {
            char ch = chars[i];
            char[] exChars = getExtendedCharsForChar(ch);
            int exCharsSize = ((exChars == null) ? 0 : exChars.length);
            if (exCharsSize > 0)
            {
               buf.append("& ");
               buf.append(ch);
               buf.append(" ; ");
               for (int j = 0; j < exCharsSize; j++)
               {
                  buf.append(exChars[j]);
                  buf.append(" , ");
               }
               // The two deletes drop the trailing space and comma, so the group above ends as "&
               // E ; É , È " and the next group follows it directly.
               buf.deleteCharAt(buf.length() - 1); // remove ' '
               buf.deleteCharAt(buf.length() - 1); // remove ','
            }
         }
         collatorRules = buf.toString();
      }
      catch (Throwable T)
      {
         // Any failure, including an Error, is rethrown unchecked. This aborts class
         // initialization, so the class cannot be used afterwards.
         throw new RuntimeException("Unable to load required files for FRA_Parser.");
      }

      // Sorting happens only after the try block completes, which is why countWords can rely on
      // binarySearch.
      Arrays.sort(validPunctuationChars);

   }

   private static void loadPunctuations(String raw)
   {
      // The raw value is appended unsplit, commas and inner spaces included. A space inside the
      // value therefore also counts as punctuation for isPunctuation.
      if (raw != null && raw.trim().length() > 0)
      {
         if (punctuationList == null)
         {
            punctuationList = new StringBuffer(raw.length());
         }
         punctuationList.append(raw);
      }

   }

   /**
    * Splits on commas, trims, drops blank tokens and upper-cases each one. Repeated calls append
    * to the same list, so "ch, fr,,li" adds CH, FR and LI.
    */
   private static void loadCountryCodes(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (cntryCodeList == null)
         {
            cntryCodeList = new ArrayList(5);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String cntryCode = st.nextToken().trim();
            if (cntryCode.length() > 0)
            {
               cntryCodeList.add(cntryCode.toUpperCase());
            }
         }
      }
   }

   private static void loadHnrStartTerms(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (hnrStartList == null)
         {
            hnrStartList = new ArrayList(5);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String start = st.nextToken().trim();
            if (start.length() > 0)
            {
               hnrStartList.add(start.toUpperCase());
            }
         }
      }
   }

   /**
    * Tokenizes like the other loaders, then appends "," after each non-blank value. A comma always
    * counts as a possible house number part once such a key exists.
    */
   private static void loadHnrContainTerms(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (hnrContainList == null)
         {
            hnrContainList = new ArrayList(5);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String contains = st.nextToken().trim();
            if (contains.length() > 0)
            {
               hnrContainList.add(contains.toUpperCase());
            }
         }
         // This is added once per call, so several hnr_can_contain keys leave duplicate commas,
         // which does not change contains results.
         hnrContainList.add(",");
      }
   }

   private static void loadStreetNotContainTerms(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (streetNotContainList == null)
         {
            streetNotContainList = new ArrayList(5);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String contains = st.nextToken().trim();
            if (contains.length() > 0)
            {
               streetNotContainList.add(contains.toUpperCase());
            }
         }
      }
   }

   private static void loadMonths(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (monthWordList == null)
         {
            monthWordList = new ArrayList(5);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String monthWord = st.nextToken().trim();
            if (monthWord.length() > 0)
            {
               monthWordList.add(monthWord.toUpperCase());
            }
         }
      }
   }

   /**
    * Shared by two key prefixes, so ordinal characters and ordinal words end up mixed in one
    * upper-cased list.
    */
   private static void loadOrdinals(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (ordinalList == null)
         {
            ordinalList = new ArrayList(5);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String contains = st.nextToken().trim();
            if (contains.length() > 0)
            {
               ordinalList.add(contains.toUpperCase());
            }
         }
      }
   }

   public static boolean isCountryCode(String code)
   {
      if (cntryCodeList == null)
      {
         return false;
      }
      // The stored codes are upper case, so "fr" and "FR" give the same answer.
      return cntryCodeList.contains(code.toUpperCase());
   }

   /**
    * Matches when the term appears anywhere in the concatenated punctuation text. With loaded text
    * "-.," a two-character term "-." matches, while "x" does not.
    */
   public static boolean isPunctuation(String term)
   {
      if (punctuationList == null || term == null || term.length() == 0)
      {
         return false;
      }
      if (punctuationList.toString().indexOf(term) > -1)
      {
         return true;
      }
      return false;
   }

   public static boolean isPunctuation(char ch)
   {
      if (punctuationList == null)
      {
         return false;
      }
      if (punctuationList.toString().indexOf(ch) > -1)
      {
         return true;
      }
      return false;
   }

   public static boolean isOrdinalChar(char ch)
   {
      if (ordinalCharList == null)
      {
         return false;
      }
      if (ordinalCharList.toString().indexOf(ch) > -1)
      {
         return true;
      }
      return false;
   }

   public static boolean isOrdinal(String term)
   {
      if (term == null || ordinalList == null)
      {
         return false;
      }
      // This is a case-insensitive exact match against entries loaded from both ordinal key
      // prefixes.
      return ordinalList.contains(term.toUpperCase());

   }

   public static boolean isOrdinalChar(String term)
   {
      if (ordinalCharList == null)
      {
         return false;
      }
      if (ordinalCharList.toString().indexOf(term) > -1)
      {
         return true;
      }
      return false;
   }

   /**
    * First checks the shared common term list owned by CHE_AddressTerm, then accepts a numeric
    * ordinal written with an "e" suffix.
    */
   public static boolean isCommonTerm(String term)
   {
      if (term == null)
         return false;

      if (CHE_AddressTerm.m_commonTermList != null && CHE_AddressTerm.m_commonTermList.contains(term.toUpperCase()))
         return true;

      if (StringUtilities.hasNumeric(term))
      {
         // allow for forms like "20 e" and "20.e"
         StringTokenizer st = new StringTokenizer(term, ". ");
         // "20 e" and "20.e" both split into two tokens, "20" and "e". Three or more tokens, as in
         // "1 2 e", are rejected.
         if (st.countTokens() > 2)
            return false;
         StringBuffer buf = new StringBuffer(20);
         while (st.hasMoreTokens())
            buf.append(st.nextToken());
         // The tokens are rejoined without separators, so "20 e" becomes "20e". It ends in "e" and
         // "20" is numeric, so the term is accepted; "1 er" becomes "1er" and is rejected.
         String str = buf.toString().toLowerCase();
         // make sure the part that is not numeric is a valid ordinal
         if (str.endsWith("e") && StringUtilities.isNumeric(str.substring(0, str.length() - 1)))
            return true;
      }
      return false;
   }

   /**
    * Return true if term is a term that can start a house number.
    */
   public static boolean isHnrStartTerm(String term)
   {
      if (hnrStartList != null)
      {
         // Case-insensitive exact match; the term itself must not be null when the list exists.
         return hnrStartList.contains(term.toUpperCase());
      }
      return false;
   }

   /**
    * Return true if term is a term that can be in a house number type name.
    */
   public static boolean isHnrCanContainTerm(String term)
   {
      if (term == null || hnrContainList == null)
      {
         return false;
      }
      // Because loadHnrContainTerms always adds ",", a comma term matches here whenever any
      // hnr_can_contain value was loaded.
      return hnrContainList.contains(term.toUpperCase());
   }

   public static boolean isStreetNotContainTerm(String term)
   {
      if (streetNotContainList != null)
      {
         return streetNotContainList.contains(term.toUpperCase());
      }
      return false;
   }

   public static boolean isRomanNumber(String term)
   {
      if (term == null || term.trim().length() == 0)
      {
         return false;
      }
      term = term.toUpperCase();
      char[] termChars = term.toCharArray();
      for (int i = 0; i < termChars.length; i++)
      {
         int j = 0;
         for (; j < romanNumberChars.length; j++)
         {
            if (termChars[i] == romanNumberChars[j])
            {
               break;
            }

         }
         if (j == romanNumberChars.length)
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Load the extended char mapping for key ie, the key would be
    * extended_chars_U which would be the mapping of the extended chars to U
    */
   public static void loadExtendedChars(String key, String chars)
   {
      // Only keys whose text after the last underscore is a single character are used. For
      // "extended_chars_U", pos is 14 and the length is 16, so the key letter is U; a longer
      // suffix such as "_UV" fails the test and the key is ignored.
      int pos = key.lastIndexOf('_');
      if (pos > -1 && pos + 2 >= key.length())
      {
         String k = key.substring(pos + 1, pos + 2).toUpperCase();
         if (chars == null || chars.trim().length() == 0)
         {
            return;
         }
         if (extendedCharMap == null)
         {
            extendedCharMap = new HashMap(5);
         }
         StringTokenizer st = new StringTokenizer(chars, ",");
         char[] extendedChars = new char[st.countTokens()];
         for (int i = 0; i < extendedChars.length; i++)
         {
            // Only the first character of each trimmed token is kept, upper-cased, so "é,è" stores
            // {'É','È'}. A blank token leaves its slot empty. A later key for the same letter
            // replaces the earlier array.
            String exChar = st.nextToken().trim().toUpperCase();
            if (exChar.length() > 0)
               extendedChars[i] = exChar.charAt(0);
         }
         // A later key for the same letter replaces the earlier array rather than merging with it.
         extendedCharMap.put(k, extendedChars);
      }
   }

   public static boolean isExtendedChar(String ch)
   {
      if (ch != null && ch.length() == 1)
      {
         return isExtendedChar(ch.charAt(0));
      }
      return false;
   }

   /**
    * Upper-cases the input to match the stored arrays, then scans every array of the map. For
    * example, 'é' becomes 'É' and is found under E.
    */
   public static boolean isExtendedChar(char ch)
   {
      ch = new Character(Character.toUpperCase(ch));
      Iterator it = extendedCharMap.keySet().iterator();
      while (it.hasNext())
      {
         char[] extendedChars = (char[]) extendedCharMap.get(it.next());
         for (int i = 0; i < extendedChars.length; i++)
         {
            if (extendedChars[i] == ch)
            {
               return true;
            }
         }
      }
      return false;
   }

   public static String getValidTerm(String inTerm)
   {
      return getValidTerm(inTerm, false);
   }

   /**
    * Cleans a term character by character. '_' becomes '-' and ',' becomes a space; a run of the
    * same punctuation character collapses to one; punctuation is dropped before the first kept
    * character, except an apostrophe. Letters and extended characters are kept, and digits only
    * when canHaveNumeric is set. The result is trimmed, and null is returned for null, blank or
    * fully removed input.
    */
   public static String getValidTerm(String inTerm, boolean canHaveNumeric)
   {
      if (inTerm == null || inTerm.trim().length() == 0)
      {
         return null;
      }
      else
      {
         StringBuffer buf = new StringBuffer(inTerm.length());
         char lastChar = 0;
         for (int i = 0; i < inTerm.length(); i++)
         {

            char ch = inTerm.charAt(i);

            if (ch == '_') ch = '-';
            if (ch == ',') ch = ' ';
            // A repeated punctuation character is skipped inside this branch, so it never reaches
            // the later branches. Thus "a, b" gives "a b": the comma becomes a space, and the real
            // space then equals lastChar.
            if (isValidPunctuationCharacter(ch) && buf.length() > 0)
            {

               if (lastChar != ch)
               {
                  buf.append(ch);
               }
            }

            else if (ch == '\'')
            {
               // Reached only while buf is empty, because the apostrophe is also valid
               // punctuation. A leading apostrophe is kept, but a second one right after it is
               // collapsed.
               buf.append(ch);
            }
            else if (Character.isLetter(ch))
            {
               buf.append(ch);
            }
            else if (isExtendedChar(ch))
            {
               buf.append(ch);
            }
            else if (canHaveNumeric && isDigit(ch))
            {
               buf.append(ch);
            }

            // lastChar records the converted input character even when it was dropped. Thus
            // "a-1-b" without numerics gives "a--b", because the digit sits between the two
            // hyphens.
            lastChar = ch;
         }
         if (buf.length() > 0)
         {
            return buf.toString().trim();
         }
         return null;
      }
   }

   /**
    * A linear scan, so unlike countWords it does not depend on the array being sorted.
    */
   public static boolean isValidPunctuationCharacter(char ch)
   {
      for (int i = 0; i < validPunctuationChars.length; i++)
      {
         if (ch == validPunctuationChars[i])
         {
            return true;
         }
      }
      return false;
   }

   private static void loadDirectionals(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (directionalList == null)
         {
            directionalList = new ArrayList(10);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String directional = st.nextToken().trim();
            if (directional.length() > 0)
            {
               directionalList.add(directional.toUpperCase());
            }
         }
      }
   }

   /**
    * Case-insensitive exact match; a null term or an unloaded list gives false.
    */
   public static boolean isDirectional(String term)
   {
      if (term == null || directionalList == null)
      {
         return false;
      }
      return directionalList.contains(term.toUpperCase());
   }

   private static void loadPreNumStreetWord(String raw)
   {
      if (raw == null || raw.trim().length() == 0)
      {
         return;
      }

      if (preNumStreetWordList == null)
      {
         preNumStreetWordList = new ArrayList(5);
      }

      // Unlike most loaders, this keeps tokens that are blank after trimming, storing them as
      // empty strings.
      StringTokenizer st = new StringTokenizer(raw, ",");
      while (st.hasMoreTokens())
      {
         String word = st.nextToken().trim();
         preNumStreetWordList.add(word.toUpperCase());
      }
   }

   private static void loadPostNumStreetWord(String raw)
   {
      if (raw == null || raw.trim().length() == 0)
      {
         return;
      }

      if (postNumStreetWordList == null)
      {
         postNumStreetWordList = new ArrayList(5);
      }

      StringTokenizer st = new StringTokenizer(raw, ",");
      while (st.hasMoreTokens())
      {
         String word = st.nextToken().trim();
         postNumStreetWordList.add(word.toUpperCase());
      }
   }

   private static void loadRomanNumeralWords(String raw)
   {
      if (raw == null || raw.trim().length() == 0)
      {
         return;
      }

      if (romanNumeralWordList == null)
      {
         romanNumeralWordList = new ArrayList(10);
      }

      StringTokenizer st = new StringTokenizer(raw, ",");
      while (st.hasMoreTokens())
      {
         String word = st.nextToken().trim();
         romanNumeralWordList.add(word.toUpperCase());
      }
   }

   public static boolean isPreNumStreetWord(String word)
   {
      if (word == null)
      {
         return false;
      }
      // This uses the list without a null check, so it relies on a pre_num_street_word value
      // having been loaded.
      return preNumStreetWordList.contains(word.toUpperCase());
   }

   public static boolean isPostNumStreetWord(String word)
   {
      if (word == null)
      {
         return false;
      }
      // Also uses its list without a null check, so it relies on a post_num_street_word value
      // having been loaded.
      return postNumStreetWordList.contains(word.toUpperCase());
   }

   public static boolean isMonth(String term)
   {
      if (monthWordList == null || term == null || term.trim().length() == 0)
      {
         return false;
      }
      // A blank term, a null term or an unloaded month list all give false.
      return monthWordList.contains(term.toUpperCase());
   }

   public static String getPunctuationsAsString()
   {
      if (punctuationList == null)
      {
         return null;
      }
      return punctuationList.toString();
   }

   public static String getOrdinalsAsString()
   {
      if (ordinalCharList == null)
      {
         return null;
      }
      return ordinalCharList.toString();
   }

   public static boolean isDigit(char ch)
   {
      if (ch >= '0' && ch <= '9')
      {
         return true;
      }
      return false;
   }

   /**
    * Returns the number of words in a string
    */
   public static int countWords(String str)
   {
      if (str == null)
      {
         return 0;
      }
      char[] chars = str.toCharArray();
      // Counts one word plus one for each space, apostrophe, comma, hyphen or period. "rue de
      // l'eglise" gives 4, a double space adds an extra word, and an empty string gives 0.
      int words = ((chars.length > 0) ? 1 : 0);
      for (int i = 0; i < chars.length; i++)
      {
         char ch = chars[i];
         if (Arrays.binarySearch(validPunctuationChars, ch) > -1)
         {
            words++;
         }
      }
      return words;
   }

   /**
    * Finds the first index of one of the valid punctuation characters
    * 
    * @param name string to search
    * @return index of punctuation or -1 if no punctuation in the string
    */
   public static int findFirstPunctuationIndex(String name)
   {
      // Takes the smallest first index over the five punctuation characters. For "St-Jean
      // Baptiste", '-' is at 2 and ' ' at 7, so the result is 2.
      int ndx = -1;
      for (int i = 0; i < validPunctuationChars.length; i++)
      {
         int tempNdx = name.indexOf(validPunctuationChars[i]);
         if (tempNdx > -1 && (ndx < 0 || tempNdx < ndx))
         {
            ndx = tempNdx;
         }
      }
      return ndx;
   }

   /**
    * Finds the Last index of one of the valid punctuation characters
    * 
    * @param name string to search
    * @return index of punctuation or -1 if no punctuation in the string
    */
   public static int findLastPunctuationIndex(String name)
   {
      // Takes the largest last index over the five characters. For "St-Jean Baptiste" this is the
      // space at 7.
      int ndx = -1;
      for (int i = 0; i < validPunctuationChars.length; i++)
      {
         int tempNdx = name.lastIndexOf(validPunctuationChars[i]);
         if (tempNdx > -1 && tempNdx > ndx)
         {
            ndx = tempNdx;
         }
      }
      return ndx;
   }

   public static String getCollatorRules()
   {
      return collatorRules;
   }

   public static char[] getExtendedCharsForChar(char ch)
   {
      // Looks up the one-character string of ch. Keys are stored upper case, so a lower-case
      // letter returns null.
      return (char[]) ((extendedCharMap == null) ? null : extendedCharMap.get(ch + ""));
   }

   /**
    * Returns the first character of each map key in HashMap iteration order, so collatorRules
    * groups appear in that order.
    */
   public static char[] getExtendedCharsMappedChars()
   {
      if (extendedCharMap != null)
      {
         Set s = extendedCharMap.keySet();
         char[] chars = new char[s.size()];
         Iterator it = s.iterator();
         for (int i = 0; i < chars.length; i++)
         {
            chars[i] = ((String) it.next()).charAt(0);
         }
         return chars;
      }
      return null;
   }

   public static boolean isCommonNoPostCodeTerm(String term)
   {
      if (term == null)
         return false;

      if (commonNoPostCodeTermList != null && commonNoPostCodeTermList.contains(term.toUpperCase()))
         return true;

      return false;
   }

   public static boolean isCommonTermWithPostNumber(String term)
   {
      if (term == null)
         return false;

      if (commonTermsWithPostNumberList != null && commonTermsWithPostNumberList.contains(term.toUpperCase()))
         return true;

      return false;
   }

   /**
    * Checks whether the terms, joined without punctuation, form a PO box word.
    * 2 if matched, 1 if partial match, 0 if no match
    */
   public static int isPOBox(ArrayList list)
   {
      // Upper-cases and joins the non-punctuation terms, then compares the result with each stored
      // PO box word. An exact match returns 2 at once; otherwise 1 if some stored word starts with
      // the joined text. With a stored word "CP", the list ["c"] gives 1 and ["c", "p"] gives 2.
      if (list == null || list.size() == 0)
         return 0;

      StringBuffer buf = new StringBuffer(10);
      for (int i = 0; i < list.size(); i++)
      {
         String term = (String) list.get(i);
         // isPunctuation is a substring test on the loaded punctuation text, so a term made of
         // listed punctuation characters in loaded order is left out.
         if (!isPunctuation(term))
            buf.append(term.toUpperCase());
      }
      if (buf.length() == 0)
         return 0;
      String str = buf.toString();
      boolean partialFound = false;
      for (int i = 0; i < poboxWordList.size(); i++)
      {
         String poboxWord = (String) poboxWordList.get(i);
         if (poboxWord.equals(str))
         {
            return 2;
         }
         if (poboxWord.startsWith(str))
            partialFound = true;
      }
      return partialFound ? 1 : 0;
   }

   /**
    * 2 if matched, 1 if partial match, 0 if no match
    */
   public static int isPOBox(String str)
   {
      // Splits on spaces, periods and hyphens, so "C.P." becomes ["C", "P"] before the list check.
      // Returning early also avoids reading an unloaded word list.
      if (str == null || poboxWordList == null)
         return 0;
      StringTokenizer st = new StringTokenizer(str, " .-");
      ArrayList list = new ArrayList(5);
      while (st.hasMoreTokens())
         list.add(st.nextToken());
      return isPOBox(list);
   }

   private static void loadCommonNoPostCodeTerms(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (commonNoPostCodeTermList == null)
         {
            commonNoPostCodeTermList = new ArrayList(5);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String contains = st.nextToken().trim();
            if (contains.length() > 0)
            {
               commonNoPostCodeTermList.add(contains.toUpperCase());
            }
         }
      }
   }

   private static void loadCommonTermsWithPostNumber(String raw)
   {
      if (raw != null && raw.trim().length() > 0)
      {
         if (commonTermsWithPostNumberList == null)
         {
            commonTermsWithPostNumberList = new ArrayList(5);
         }
         StringTokenizer st = new StringTokenizer(raw, ",");
         while (st.hasMoreTokens())
         {
            String contains = st.nextToken().trim();
            if (contains.length() > 0)
            {
               commonTermsWithPostNumberList.add(contains.toUpperCase());
            }
         }
      }
   }

   private static void loadPOBoxWords(String raw)
   {
      raw = (raw == null) ? "" : raw.trim();
      if (raw.length() > 0)
      {
         if (poboxWordList == null)
            poboxWordList = new ArrayList(5);
         // Upper-cases the whole value before splitting, so stored words compare directly with the
         // upper-cased joined terms in isPOBox.
         StringTokenizer st = new StringTokenizer(raw.toUpperCase(), ",");
         while (st.hasMoreTokens())
         {
            poboxWordList.add(st.nextToken().trim());
         }
      }
   }

   /**
    * Provides a quick means of replacing characters with another character
    * 
    * @param str The string to replace chars in
    * @param charsToReplace Which chars to replace
    * @param replacement What you want those chars to replace with
    * @return The new string after the swap
    */
   public static String replaceChars(String str, char[] charsToReplace, char replacement)
   {
      // Replaces every listed character in place. For example, "a-b_c" with {'-', '_'} and ' '
      // gives "a b c". When nothing matches, the same string instance is returned.
      boolean replaced = false;
      char[] strChars = str.toCharArray();
      for (int i = 0; i < charsToReplace.length; i++)
      {
         for (int j = 0; j < strChars.length; j++)
         {
            if (strChars[j] == charsToReplace[i])
            {
               strChars[j] = replacement;
               replaced = true;
            }
         }
      }
      return (replaced ? new String(strChars) : str);
   }

   /**
    * find all occurrences of a string and replace it with another string
    * 
    * @param str The string to replace chars in
    * @param strToReplace String you want replaced
    * @param replacement What you want it to replace with
    * @return The new string after the swap
    */
   public static String replaceAll(String str, String strToReplace, String replacement)
   {
      // Does a literal, non-regex replacement, scanning left to right and resuming after each
      // match. So "ST ST" with "ST" replaced by "SAINT" gives "SAINT SAINT". When there is no
      // match, the input instance is returned.
      int pos = -1;
      int lastPos = 0;
      boolean replaced = false;
      StringBuffer buf = new StringBuffer();
      while ((pos = str.indexOf(strToReplace, lastPos)) > -1)
      {
         buf.append(str.substring(lastPos, pos));
         buf.append(replacement);
         lastPos = pos + strToReplace.length();
         replaced = true;
      }
      buf.append(str.substring(lastPos));
      return (replaced ? buf.toString() : str);
   }
}
