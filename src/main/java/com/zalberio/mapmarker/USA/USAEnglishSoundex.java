package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Return Soundex Key for US English.
 * <p>
 * This implementation of Soundex is specialized for address matching in the US
 * in the English language:
 * <ul>
 * <li><p>Return the first character as a result of the soundex</p>
 * <li><p>Adjacent characters that map to the same number are only collapsed
 * when they are not separated by ignored characters</p>
 * <li><p>PO BOX, RR and HC are interpreted specially</p>
 * <li><p>Alternate keys can be calculated for the primary soundex key</p>
 * </ul>
 * 
 */
public class USAEnglishSoundex extends Soundex {

  private boolean isRuralRoute;
  private boolean isHighwayContract;
  private boolean isPoBox;

  // Letters and the sound codes they map to
  private static final char[] letters = { 
    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 
    'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' 
  };
  
  /**
   * sounds[i] is the code of letters[i]. Both arrays must keep the same length and order, since
   * the constructor pairs them by index.
   */
  private static final int[] sounds = { 
    0, // A 
    1, // B 
    2, // C 
    3, // D 
    0, // E

    1, // F 
    2, // G 
    0, // H 
    0, // I
    2, // J

    2, // K 
    4, // L 
    5, // M 
    5, // N 
    0, // O

    1, // P 
    2, // Q 
    6, // R 
    2, // S

    3, // T
    0, // U  
    1, // V 
    0, // W
    2, // X

    0, // Y 
    2, // Z
  };
  
  /**
   * charStr lists the letters grouped by code, and soundStr holds each one's code at the same
   * index. Each code's letters must stay contiguous because the first-character alternates take
   * the span from indexOf to lastIndexOf. These codes must agree with the sounds table.
   */
  private static final String soundStr = "00000000111122222222334556";
  private static final String charStr = "AEHIOUWYBFPVCGJKQSXZDTLMNR";

  private static final String DIGITS = "0123456789";
  private static final String SOUNDEX_TYPE_POBOX = "PO BOX";

  // definitions for getting alternate numeric keys
  protected static final int NUMERIC_CASE_REVERSE = 1;
  /**
   * For inputs starting with a digit, these values are compared with the whole upFlags value, not
   * tested as bits, so exactly one numeric case runs per call.
   */
  protected static final int NUMERIC_CASE_ADDZERO = 2;
  protected static final int NUMERIC_CASE_INCDEC = 3;
  protected static final int NUMERIC_CASE_VERBAL = 4;

  // Valid code for alternate
  private static final String VALID_CODES = "123456";

  // Special cases id's
  private static final int SPECIAL_CASE_INITIALDIGIT = 1;
  private static final int SPECIAL_CASE_INITIALDIPTHONG = 2;
  private static final int SPECIAL_CASE_INITIALPOBOX = 3;
  private static final int SPECIAL_CASE_INITIALHWAY = 4;
  private static final int SPECIAL_CASE_INITIALRR = 5;
  private static final int SPECIAL_CASE_INITIALHC = 6;

  private final HashMap m_soundHash = new HashMap(sounds.length);
  
  private final int MAX_SOUNDEX_KEY_LENGTH;

  // Range used when increasing or decreasing a house number
  private final static int INCREASE_DECREASE_VALUE = 3;
  
  /**
   * Words that are removed from the input before the soundex key is built.
   */
  protected static final String[] ignoredWordList = new String[0];
  
  // Constructor
  public USAEnglishSoundex() {
    
    // create the sound hash used to get the character values

    int len = sounds.length;
    for (int i = 0; i < len; i++) {
      // Keys are boxed Characters. Digits and any character not in letters miss the map and are
      // treated as code 0.
      m_soundHash.put(new Character(letters[i]), new Integer(sounds[i]));
    }
    // Nine codes of at most 8 give at most 888888888 and a final weighting of 10^9, both within
    // int. A tenth code could overflow digitSequence.
    MAX_SOUNDEX_KEY_LENGTH = 9;

  }

  /**
   * Returns the USA English soundex key for the given input String. 
   */
  public com.zalberio.mapmarker.common.ISoundexKey getSoundex(String val) {

    if (val == null || val.length() == 0)
      return null;

    // The text is upper-cased first so that the prefixes and the table lookups also match
    // lower-case input.
    String upVal = val.toUpperCase();

    // Special cases are tested before spaces and punctuation are removed, because the PO BOX, RR
    // and HC prefixes rely on the following space.
    int specialCase = isSpecialCase(upVal);
    if (specialCase != 0) {
      return handleSpecialCases(specialCase, upVal);
    }

    String str = removeUnwantedCharsAndWords(upVal);
    char[] chars = str.toCharArray();
    int len = chars.length;
    // Input made only of spaces or punctuation leaves nothing after cleanup and yields null.
    if (len == 0)
      return null;

    MiSoundexKey key = new MiSoundexKey();
    // The first character is stored as-is and is never coded into the numeric value.
    key.setFirstChar(chars[0]);
    // Codes accumulate in decimal with the first code in the units place, so the value reads
    // backwards: SMITH gives first char S and value 35 (M=5 in the units, T=3 in the tens).
    int digitSequence = 0;
    int weighting = 1;
    int prev_sound = 0;

    int i = 1;
    int code = 0;
    // code counts every emitted digit, zeros included, and stops the loop at
    // MAX_SOUNDEX_KEY_LENGTH even if characters remain.
    while (i < len && code < MAX_SOUNDEX_KEY_LENGTH) {
      char ch = chars[i];
      boolean doIncrement = true;

      Integer iSound = (Integer) m_soundHash.get(new Character(ch));
      int iSoundVal = iSound == null ? 0 : iSound.intValue();

      // if it's ignorable, skip ahead to the next character with a sound
      boolean skippedIgnorable = false;
      if (iSoundVal == 0) {
        skippedIgnorable = true;

        // Skip as many to-be-ignored characters as possible:
        while (i < len) {
          // The post-increment leaves i one past the character found, which is why doIncrement is
          // cleared on success. Digits are passed over without a lookup.
          ch = chars[i++];
          if (Character.isDigit(ch))
            continue;

          iSound = (Integer) m_soundHash.get(new Character(ch));
          iSoundVal = iSound == null ? 0 : iSound.intValue();
          if (iSoundVal != 0) {
            doIncrement = false;
            break;
          }
        }
      }

      // hasMore tells whether another character follows the current one. The current one sits at i
      // when doIncrement is set and at i - 1 otherwise.
      boolean hasMore = true;
      if (doIncrement) {
        if (i + 1 >= len)
          hasMore = false;
      } else {
        if (i >= len)
          hasMore = false;
      }

      // Q and X get an additional code digit
      if (hasMore && code + 1 < MAX_SOUNDEX_KEY_LENGTH) {
        // A Q or X that is not the last character and has room for two codes emits its own code 2
        // and then 8 (Q) or 7 (X). For example, AXE gives 2 then 7, value 72. The 2 is emitted
        // even if the previous code was 2, and prev_sound becomes 8 or 7, so a following 2 is not
        // collapsed.
        switch (ch) {
          case 'Q':
            digitSequence += weighting * iSoundVal;
            weighting *= 10;
            code++;
            iSoundVal = 8;
            break;

          case 'X':
            digitSequence += weighting * iSoundVal;
            weighting *= 10;
            code++;
            iSoundVal = 7;
            break;

          default:
            break;
        }
      }

      // skip adjacent dupes unless ignored characters were in between
      if (iSoundVal != prev_sound || skippedIgnorable) {
        // A run of ignorable characters reaching the end still emits a 0 code. It adds nothing to
        // the value: SMITH's trailing IH is the third code, yet the value stays 35.
        digitSequence += weighting * iSoundVal;
        prev_sound = iSoundVal;
        weighting *= 10;
        code++;
      }

      if (doIncrement)
        i++;

    }

    key.setNumericValue(digitSequence);
    return key;

  }

  /**
   * Returns the type of special case.
   * 
   * @param upVal
   *          The value to test
   * @return Returns the type of special case if found, otherwise it returns
   *         zero
   */
  protected int isSpecialCase(String upVal) {

    // Callers must pass a non-empty string. Only position 0 of the untrimmed text is tested, so a
    // leading space means no special case applies.
    if (Character.isDigit(upVal.charAt(0)))
      return SPECIAL_CASE_INITIALDIGIT;
    if (upVal.startsWith(SOUNDEX_TYPE_POBOX))
      return SPECIAL_CASE_INITIALPOBOX;
    if (upVal.startsWith("RR "))
      return SPECIAL_CASE_INITIALRR;
    if (upVal.startsWith("HC "))
      return SPECIAL_CASE_INITIALHC;
    return 0;
  }

  // -------------------------------------------------------------------
  /**
   * Handles the result when there are special cases, like PO BOX.
   * Returns a MiSoundexKey.
   *
   * @param specialCase
   *          The type of special case
   * @param upVal
   *          The value that was tested
   * @return Returns MiSoundexKey that is returned if it's a special case
   */
  protected ISoundexKey handleSpecialCases(int specialCase, String upVal) {

    MiSoundexKey key = null;
    int numericValue = 0;
    
    switch (specialCase) {

      // All digits anywhere in the text are joined: 12 MAIN 3 gives first char '0' and value 123.
      case SPECIAL_CASE_INITIALDIGIT :
        // Get the new soundex value
        numericValue = getNumericValue(upVal);

        key = new MiSoundexKey();
        key.setFirstChar('0');
        key.setNumericValue(numericValue);

        return key;

      case SPECIAL_CASE_INITIALPOBOX :
        // All PO boxes share the same key
        key = new MiSoundexKey();
        // No numeric value is set, so every PO BOX, whatever its number, shares one key.
        key.setFirstChar('#');
        return key;

      // RR and HC both use first char '@', so RR 5 and HC 5 give equal keys.
      case SPECIAL_CASE_INITIALRR :
        // Get the new soundex value, removing
        // the initial "RR "
        numericValue = getNumericValue(upVal.substring(3));

        key = new MiSoundexKey();
        key.setFirstChar('@');
        key.setNumericValue(numericValue);

        return key;

      case SPECIAL_CASE_INITIALHC :
        numericValue = getNumericValue(upVal.substring(3));
        key = new MiSoundexKey();
        key.setFirstChar('@');
        key.setNumericValue(numericValue);

        return key;

      default :
        break;

    }
    return key;
  }

  // ----------------------------------------------------------------
  /**
   * Returns a numeric value from the string. We remove all characters
   * from the string that aren't digits. If there aren't any digits we
   * return 0.
   * 
   * @param str
   *          The source street
   * @return Returns an integer with the digits contained in the source street
   */
  protected int getNumericValue(String str) {

    // remove everything that is not digit
    String s = StringUtilities.trimToChars(str, DIGITS);

    // parseInt fails both when no digits remain and when they exceed 2147483647, and both give 0.
    int intValue = 0;
    try {
      // get the numeric value as an integer
      intValue = Integer.parseInt(s);
    }
    catch (NumberFormatException e) {
      // No digits => intValue = 0 !!!
    }

    return intValue;
  }

  /**
   * Remove word given as second parameter from the string.
   * 
   * @return Returns the modified string
   */
  protected RemoveWordResult removeWord(String retStr, String word) {

    RemoveWordResult res = new RemoveWordResult();
    res.retStr = retStr;
    res.found = 0;

    // A text without a space is a single word, which is never removed, so something is always left
    // to code.
    if (retStr.indexOf(" ") == -1) {
      res.found = -1;
      return res;
    }

    if (retStr.indexOf(word) == -1) {
      return res;
    }

    // calculate word length
    int wordLen = word.length();
    String tmpStr = retStr;

    // Check if word is first, replace it with empty string
    // in this case
    while (tmpStr.startsWith(word + ' ')) {
      // The loop repeats so that OF OF X loses both leading occurrences.
      tmpStr = tmpStr.substring(wordLen + 1, tmpStr.length());
      res.retStr = tmpStr;
      res.found = 1;
    }

    // Check if word is last, replace it with empty string
    // in this case
    while (tmpStr.endsWith(' ' + word)) {
      tmpStr = tmpStr.substring(0, tmpStr.length() - wordLen - 1);
      res.retStr = tmpStr;
      res.found = 1;
    }

    // Check if word is in middle, search and replace
    int storedIndex = tmpStr.indexOf(' ' + word + ' ');
    while (storedIndex > -1) {
      // This removes the word and its leading space but keeps the trailing one, so A OF B becomes
      // A B. indexOf is rerun because the text changed.
      tmpStr = tmpStr.substring(0, storedIndex) + tmpStr.substring(storedIndex + wordLen + 1);
      storedIndex = tmpStr.indexOf(' ' + word + ' ');
      res.retStr = tmpStr;
      res.found = 1;
    }

    // -1 tells the caller to stop removing further words, because only one word is left.
    if (tmpStr.indexOf(" ") == -1) {
      res.found = -1;
      return res;
    }

    return res;
  }

  /**
   * Removes all words listed in ignoredWordList from a given String and returns
   * the resultant string with all characters removed that are not letters or
   * digits.
   * 
   * @param str
   *          Source string
   * @return Returns the resulting string
   */
  protected String removeUnwantedCharsAndWords(String str) {

    // The text is trimmed so outer spaces do not count as word separators.
    String retStr = str.trim();
    if (retStr.indexOf(" ") != -1) {

      RemoveWordResult res = null;
      // With the empty ignoredWordList declared here, this loop makes no passes.
      for (int k = 0, max = ignoredWordList.length; k < max; k++) {

        res = removeWord(retStr, ignoredWordList[k]);
        retStr = res.retStr;

        if (res.found < 0) {
          break;
        }

      }

    }

    char[] chars = retStr.toCharArray();
    StringBuffer strBuff = new StringBuffer(retStr.length());
    int i = 0, len = chars.length;

    // remove unwanted characters from buffer
    while (i < len) {
      char ch = chars[i++];
      // Spaces go too, so ST JOHN becomes STJOHN. Non-ASCII letters pass this test but have no
      // code, so they count as ignorable.
      if (Character.isLetterOrDigit(ch)) {
        strBuff.append(ch);
      }
    }

    return strBuff.toString();
  }

  /**
   * <p>Calculate the alternate soundex keys for the street and put them into
   * the list.</p>
   * 
   * @param street Input street
   * @param primKey Primary soundex key, already generate for street
   * @param upFlags Flags for alternate soundex.
   * @param resultVect List where to put the alternates
   * 
   * @return Returns the list resultVect, containing the list of alternate
   *         keys.
   */ 
  public List calculateAlternateSoundexKeys( String street, 
                                             ISoundexKey primKey, 
                                             int upFlags,
                                             List resultVect ) {
    
    // nothing to do, return same vect
    if( upFlags == 0 ) { return resultVect; }

    // Nothing to do if street null or empty
    if (street == null || street.length() == 0)
      return resultVect;

    final String str = street.toUpperCase();
    final int specialCase = isSpecialCase(str);

    // Inputs starting with a digit treat upFlags as a single NUMERIC_CASE id. All other inputs
    // treat it as bits: 1 first char, 2 consonant to vowel, 4 digit replace, 8 digit insert, 0x10
    // adjacent swap.
    if (specialCase == SPECIAL_CASE_INITIALDIGIT)
      return calculateAlternateNumericSoundexKeys(str, upFlags, resultVect);

    // Nothing to do if street is PO BOX
    if (specialCase == SPECIAL_CASE_INITIALPOBOX)
      return resultVect;

    // get a clean street
    final String strCleaned = (removeUnwantedCharsAndWords(str)).toUpperCase();

    // this key is the primary key that we already have
    MiSoundexKey key = (MiSoundexKey) primKey;
    // primKey must be a MiSoundexKey. Its first char and value seed cases 1 and 3 to 5, while case
    // 2 recomputes keys.
    char firstChar = key.getFirstChar();
    int digitSequence = key.getNumericValue();

    // CASE 1 - Try changing 1st character
    if ((upFlags & 1) > 0) { // flag is set
      // First chars not in charStr, such as '@' for RR and HC, produce no first-character
      // alternates.
      int charPos = charStr.indexOf(firstChar);
      if (charPos >= 0) {
        char originalValue = soundStr.charAt(charPos);
        // Try all letters that share the sound code of the first char
        int limit = soundStr.lastIndexOf(originalValue) + 1;
        int j = soundStr.indexOf(originalValue); // start searching from here

        for (; j < limit; j++) {
          char replacedValue = charStr.charAt(j);
          if (replacedValue == firstChar)
            continue; // we already have this one

          // push to key
          final MiSoundexKey newone = new MiSoundexKey();
          newone.setNumericValue(digitSequence);
          newone.setFirstChar(replacedValue);

          // Duplicates are filtered through List.contains, i.e. the key's equals.
          if (newone != null && !resultVect.contains(newone)) {
            // push new soundex value keys into
            resultVect.add(newone);
          }

        }
      }
    }

    // CASE 2 - Try replacing each consonant with a vowel
    if ((upFlags & 2) > 0) {
      int numBlocks = strCleaned.length();
      StringBuffer buff = new StringBuffer(strCleaned);

      // The loop starts at 1 so the first character is kept. Each pass changes one letter and
      // restores it before the next.
      for (int i = 1; i < numBlocks; i++) {
        char originalHav = buff.charAt(i);
        int loc = charStr.indexOf(originalHav);
        if (loc < 0)
          continue; // Invalid char, not letter
        char valueHav = soundStr.charAt(charStr.indexOf(originalHav));
        // Only coded letters are replaced. The new 'A' drops that letter's code and keeps its
        // neighbours from collapsing.
        if (valueHav == '0')
          continue; // do not change chars of the group 0

        buff.setCharAt(i, 'A'); // add this vowel to the equation
        // The full key is recomputed, so Q/X expansion and the 9-code limit apply again.
        MiSoundexKey newone = (MiSoundexKey) getSoundex(buff.toString());
        if (newone != null && !resultVect.contains(newone)) {
          // push new soundex value keys into
          resultVect.add(newone);
        }

        // restore the original character
        buff.setCharAt(i, originalHav);
      }
    }

    // CASE 3
    if ((upFlags & 4) > 0) {
      // all numeric values between 1 and 6
      String digits = String.valueOf(digitSequence);
      // Each decimal digit is replaced by every code 1 to 6 it differs from, so 35 gives 15, 25,
      // 45, 55, 65, 31, 32, 33, 34 and 36. Because the value is reversed, string position 0 is the
      // last code. No 0, 7 or 8 is ever produced.
      int size = digits.length();
      int altSize = VALID_CODES.length();
      StringBuffer result = new StringBuffer(size);

      for (int i = 0; i < size; i++) {
        for (int k = 0; k < altSize; k++) {
          char curr = digits.charAt(i);
          if (curr != VALID_CODES.charAt(k)) {
            // create the new digitSequence replacing one by one
            // 1-6 instead of one of the digits
            result.delete(0, size);
            result.append(digits);
            result.replace(i, i + 1, String.valueOf(VALID_CODES.charAt(k)));

            final MiSoundexKey newone = new MiSoundexKey();
            newone.setFirstChar(firstChar);
            newone.setNumericValue(Integer.parseInt(result.toString()));

            if (!resultVect.contains(newone)) {
              // push new soundex value keys into
              resultVect.add(newone);
            }

          }
        }
      }

    }

    // CASE 4
    // Inserting digits one by one
    if ((upFlags & 8) > 0) { // flag is set
      String digits = String.valueOf(digitSequence);
      int sz = digits.length();
      // A 9-digit value loses its leading decimal digit, i.e. the last code, so an inserted digit
      // keeps it at 9 digits and within int.
      if (sz == MAX_SOUNDEX_KEY_LENGTH) {
        digits = digits.substring(1);
        sz--;
      }
      int altSize = VALID_CODES.length();
      StringBuffer result = new StringBuffer(sz + 1);

      // Positions run from 0 to sz inclusive, so a digit can also go after the last one: inserting
      // 1 into 35 gives 135, 315 and 351.
      for (int i = 0; i < sz + 1; i++) {

        for (int k = 0; k < altSize; k++) {

          result.delete(0, sz + 1);
          result.append(digits);

          // Now try to insert or replace . . .
          if (((i + 1) < sz) &&
            digits.charAt(i) == '3' &&
            VALID_CODES.charAt(k) == '7') {

          // Replace 3 with 7
          result.replace(i, i + 1, "7");
          MiSoundexKey newone = new MiSoundexKey();
          newone.setNumericValue(Integer.parseInt(result.toString()));
          newone.setFirstChar(firstChar);

          if (!resultVect.contains(newone)) {
            // push new soundex value keys into
            resultVect.add(newone);
            }

          // Insert 7 at position before 3
          result.replace(i, i + 1, "3"); // Restore original value first
          result.insert(i, '7');

          newone = new MiSoundexKey();
          newone.setNumericValue(Integer.parseInt(result.toString()));
          newone.setFirstChar(firstChar);

          if (!resultVect.contains(newone)) {
            // push new soundex value keys into
            resultVect.add(newone);
            }

          } else if (((i + 1) < sz) &&
            digits.charAt(i) == '1' &&
            VALID_CODES.charAt(k) == '8') {

          // Replace 1 with 8
          result.replace(i, i + 1, "8");
          MiSoundexKey newone = new MiSoundexKey();
          newone.setNumericValue(Integer.parseInt(result.toString()));
          newone.setFirstChar(firstChar);

          if (!resultVect.contains(newone)) {
            // push new soundex value keys into
            resultVect.add(newone);
            }

          // Insert 8 at position before 1
          result.replace(i, i + 1, "1"); // Restore original value first
          result.insert(i, '8');

          newone = new MiSoundexKey();
          newone.setNumericValue(Integer.parseInt(result.toString()));
          newone.setFirstChar(firstChar);

          if (!resultVect.contains(newone)) {
            // push new soundex value keys into
            resultVect.add(newone);
            }

          } else {
          // Insert new value char at position i
          result.insert(i, VALID_CODES.charAt(k));

          MiSoundexKey newone = new MiSoundexKey();
          newone.setNumericValue(Integer.parseInt(result.toString()));
          newone.setFirstChar(firstChar);

          if (!resultVect.contains(newone)) {
            // push new soundex value keys into
            resultVect.add(newone);
            }

          }

        }

      }

    }

    // CASE 5 Switch characters
    // Adjacent digits switched
    if ((upFlags & 0x10) > 0) {

      String digits = String.valueOf(digitSequence);
      int sz = digits.length();

      int i = sz - 1;

      StringBuffer sb = new StringBuffer(i + 1);
      sb.append(digits);

      // Each adjacent pair is swapped and then swapped back. A zero moved to the front is lost by
      // parseInt: 305 gives 35 and 350.
      for (int k = 0; k < i; k++) {
        char chI = sb.charAt(k);
        char chI1 = sb.charAt(k + 1);
        sb.setCharAt(k, chI1);
        sb.setCharAt(k + 1, chI);

        MiSoundexKey newone = new MiSoundexKey();
        newone.setNumericValue(Integer.parseInt(sb.toString()));
        newone.setFirstChar(firstChar);

        if (!resultVect.contains(newone)) {
          // push new soundex value keys into
          resultVect.add(newone);
          }

        sb.setCharAt(k, chI);
        sb.setCharAt(k + 1, chI1); // switch back for next char

      }

    }

    return resultVect;

  }

  // --------------------------------------------------------------------------------------

  /**
   * Prints the soundex keys and first-character alternates for a set of test
   * values and for the command line arguments.
   */
  public static void main(String[] args) {
    Soundex soundex = new USAEnglishSoundex();

    String[] testVals = { "BERLIN", "TANNENSTR", "BAUMENSTRASSE",
      "NEIDERSPAARER STRA\ufffdE", "IM STILLEN WINKEL", "IM DEN GR\ufffdNDEN",
      "INGEBORD-BACHMANN-STRA\ufffdE", "AM RO\ufffdBURG", "Pfaffendobel",
      "Flugplatzweg", "Am Querstra\ufffdE", "PO BOX 100", "Po Box 111",
      "po box 4705" };

    for (int i = 0, max = testVals.length; i < max; i++) {
      String val = testVals[i];
      ISoundexKey sk = soundex.getSoundex(val);
      String retStr = sk.toString();
      System.out.println("\nTest: " + val + "\tValue: " + retStr + " input first char: " + val.charAt(0));
      // Flag 1 requests first-character alternates only, and PO BOX inputs get none.
      List res = soundex.calculateAlternateSoundexKeys(val, sk, 1, new ArrayList());
      int size = res.size();
      for (int j = 0; j < size; j++) {
                
        System.out.println("\nOutput: " + val + "\t alternate " + res.get(j));

      }
    }

    for (int i = 0; i < args.length; i++) {

      String val = args[i];
      ISoundexKey sk = soundex.getSoundex(val);
      String retStr = sk.toString();
      System.out.println("\nInput: " + val + "\tValue: " + retStr + " input first char: " + val.charAt(0));
      List res = soundex.calculateAlternateSoundexKeys(val, sk, 1, new ArrayList());
      int size = res.size();
      for (int j = 0; j < size; j++) {

        System.out.println("\nOutput: " + val + "\t alternate " + res.get(j));

      }
    }

  }

  // ------------------------------------------------------------------
  /**
   * Calculates the alternate keys for a house number.
   * 
   * @param origStreet
   *          Original street
   * @param upFlags
   *          Flags - what types of swapping to compute
   * @param resultVect
   *          The result set of keys
   */
  private List calculateAlternateNumericSoundexKeys(String origStreet, int upFlags, List resultVect) {

    // Extract digits from street
    String street = StringUtilities.trimToChars(origStreet, DIGITS);

    if (street == null) { return resultVect; }

    int numainresult;
    try {
      // A digit run beyond int range fails to parse and leaves resultVect as it was passed in.
      numainresult = Integer.parseInt(street);
    }
    catch (NumberFormatException e1) {
      return resultVect;
    }

    switch (upFlags) {
      case NUMERIC_CASE_REVERSE :
        // reverse the order of the numeric values
        resultVect.clear();
        reverseNumericValue(numainresult, resultVect);
        break;

      case NUMERIC_CASE_ADDZERO :
        // add zeros
        resultVect.clear();
        addZeroToNumericValue(numainresult, resultVect);

        break;
      case NUMERIC_CASE_INCDEC :
        resultVect.clear();
        increaseDecreaseNumericValue(numainresult, resultVect);

        break;

      case NUMERIC_CASE_VERBAL :
        resultVect.clear();
        convertNumberToText(numainresult, resultVect);

        break;

      default :
        break;
    }

    return resultVect;

  }

  // --------------------------------------------------------------------------------------------
  /**
   * Converts the number to words and adds the soundex key of that text to
   * the resultVect.
   * 
   * @param numainresult
   *          Original numeric value
   * @param resultVect
   *          List for results
   *  
   */
  private void convertNumberToText(int numainresult, List resultVect) {

    USAEnglishVerbalNumber number = new USAEnglishVerbalNumber();

    // Convert number to text value
    String textValue = number.convertInteger(numainresult);

    // Calculate the same soundex key calculation on that text value
    resultVect.add(this.getSoundex(textValue));

  }

  // ------------------------------------------------------------------
  /**
   * Reverses the numeric value and constructs the soundex key. Adds the key in
   * the resultVect.
   * <ul>
   * <li>Reverses the digit sequence</li>
   * <li>Drops zeros that would become leading zeros</li>
   * </ul>
   * 
   * @param numainresult
   *          Original numeric value
   * @param resultVect the result set of keys
   *  
   */
  private void reverseNumericValue(int numainresult, List resultVect) {

    // Convert number to String
    String numainString = String.valueOf(numainresult);
    if (numainString == null) { return; }
    StringBuffer strBuff = new StringBuffer();
    // lz stays true only while the original's trailing zeros are read, so those are dropped: 120
    // reverses to 21 and 1020 to 201.
    boolean lz = true;
    int endPos = numainString.length();
    // a single digit reversed is unchanged
    if (endPos == 1) { return; }
    for (int i = endPos - 1; i >= 0; i--) {
      lz &= (numainString.charAt(i) == '0');
      if (!lz) {
        strBuff.append(numainString.charAt(i));
      }
    }

    // Convert back String to Number
    numainString = strBuff.toString();

    // Palindromes such as 121 add nothing.
    if (numainString.equals(String.valueOf(numainresult))) { return; }

    MiSoundexKey key = new MiSoundexKey();
    key.setFirstChar('0');
    // A reversed number can exceed int, e.g. 1000000009 gives 9000000001, and then no key is
    // added.
    try {
      key.setNumericValue(Integer.parseInt(numainString));
    }
    catch (NumberFormatException e) {
      return;
    }
    resultVect.add(key);
  }

  // ------------------------------------------------------------------
  /**
   * Adds zeros to the numeric value and constructs the soundex keys. Adds the
   * keys in the resultVect.
   * <ul>
   * <li>Appends "0" at the end.</li>
   * <li>Inserts "0" after the first digit.</li>
   * </ul>
   * 
   * @param numainresult
   *          Original numeric value
   * @param resultVect
   *          the result set of keys
   *  
   */
  private void addZeroToNumericValue(int numainresult, List resultVect) {

    // Convert number to String
    String numainString = String.valueOf(numainresult);

    // Append '0' at end
    StringBuffer strBuff = new StringBuffer();
    // Appending a zero turns 12 into 120. Values above 214748364 overflow int and are skipped.
    strBuff.append(numainString);
    strBuff.append('0');

    // convert to string form
    MiSoundexKey origKey = null;
    try {
      // Create soundex key
      origKey = new MiSoundexKey();
      origKey.setFirstChar('0');
      // Set the numeric value
      origKey.setNumericValue(Integer.parseInt(strBuff.toString()));

      resultVect.add(origKey);

    }
    catch (NumberFormatException e) {
      // Nothing to do. Going forward.
    }

    strBuff = new StringBuffer();
    strBuff.append(numainString);

    // Insert '0' after the first digit
    strBuff.insert(1, '0');
    // Inserting after the first digit turns 12 into 102 and 345 into 3045.
    numainString = strBuff.toString();

    if (resultVect.indexOf(numainString) == -1) {
      try {
        origKey = new MiSoundexKey();
        origKey.setFirstChar('0');
        // Set the numeric value
        origKey.setNumericValue(Integer.parseInt(strBuff.toString()));

        if (!resultVect.contains(origKey)) {
          resultVect.add(origKey);
        }
      }
      catch (NumberFormatException e) {
        // Doing nothing now
      }
    }

  }

  // ------------------------------------------------------------------
  /**
   * Increase or decrease the numeric value and constructs the soundex key. Adds
   * the key in the result vector. Values below 10 get no alternates.
   * 
   * @param numainresult
   *          Original numeric value
   * @param resultVect
   *          List for results
   *  
   */
  private void increaseDecreaseNumericValue(int numainresult, List resultVect) {

    MiSoundexKey key = null;
    int digits = 0;
    // Values 0 to 9 get no alternates. For 10 the keys are 9, 8, 7, 11, 12 and 13, in that order.
    if (numainresult <= 9) { return; }
    int min = numainresult;
    // Increase or decrease INCREASE_DECREASE_VALUE!!!
    for (int i = 1; i <= INCREASE_DECREASE_VALUE; i++) {
      // First decreasing
      digits = min - i;
      if (digits > 0) {
        key = new MiSoundexKey();
        key.setFirstChar('0');
        // Set the numeric value
        key.setNumericValue(digits);
        resultVect.add(key);
      }
    }
    // Second one, by adding
    for (int i = 1; i <= INCREASE_DECREASE_VALUE; i++) {
      digits = min + i;
      key = new MiSoundexKey();
      key.setFirstChar('0');
      // Set the numeric value
      key.setNumericValue(digits);
      resultVect.add(key);
    }

  }

  // --------------------------------------------------------------------------------------------
  /**
   * Internal class used to store the result of removing a word.
   * 
   */
  protected class RemoveWordResult {

    String retStr;

    /**
     * -1 means no space remains, 0 means the word was not removed, and 1 means at least one
     * occurrence was removed.
     */
    int found;
  }

}
