package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Parse rule that splits the main address and house number of an address into street, street type,
 * pre address, post address and house number. Extra results go into the address's additional
 * fields.
 */
public class FIN_ParseMainAddressRule implements IParseRule {
  public static final int MAX_ADDITIONAL_FIELDS = 2;

  public static final String UNPARSED_HNR = "unparsed_hnr";
  public static final String STREET_NUM = "street_num";

  private static boolean debug = false;

  private HashMap addFields;

  public FIN_ParseMainAddressRule() {
  }

  public void parse(Address UnrefinedAddress, Address parsedAddress, IConstraints constraints) throws ParserException {
    String hnr = parsedAddress.getAddressNumber();
    String street = parsedAddress.getMainAddress();

    // replace punctuation with single spaces, trim any double spaces
    if (street != null) {
      // Every punctuation character becomes a space, then runs of spaces collapse to one. For
      // example "Ratak.,5" becomes "Ratak  5" and then "Ratak 5".
      street = street.replaceAll("\\p{Punct}", " ");
      int spaceIndex = street.indexOf("  ");
      while (spaceIndex != -1) {
        String str1 = street.substring(0, spaceIndex);
        String str2 = street.substring(street.indexOf("  "), street.length()).trim();
        street = str1 + " " + str2;
        spaceIndex = street.indexOf("  ");
      }
      parsedAddress.setMainAddress(street);
    }

    if (hnr != null) {
      // Normalised here so that, when the street scan finds no number, the formatted value is what
      // gets stored under UNPARSED_HNR. This call can also clear the street fields of
      // parsedAddress.
      hnr = getProperHouseNumber(hnr, parsedAddress);
    }

    if (street == null) {
      return;
    }

    if (street.length() == 0) {
      return;
    }

    //if this is a special street, handle it now
    if (FIN_SpecialStreetsHandling.handleSpecialStreet(parsedAddress, street)) {
      // A special street is fully handled elsewhere. Only the raw input street and house number
      // are copied across from the unrefined address.
      HashMap addFields = parsedAddress.getAdditionalFields();
      addFields.put("unparsed_input_street", UnrefinedAddress.getAdditionalFields().get("unparsed_input_street"));
      addFields.put("input_house_number", UnrefinedAddress.getAdditionalFields().get("input_house_number"));
      parsedAddress.setAdditionalFields(addFields);
      return;
    }

    // This map is an instance field that getStreetTypeEnding and sortStreet also write to, so it
    // must exist before the token scan. One instance must not parse two addresses at the same
    // time.
    this.addFields = new HashMap();

    // Delimiters are returned as tokens, so joining a slice of the list with splitList gives back
    // the original text including separators.
    StringTokenizer tokens = new StringTokenizer(street, getDelimiters(), true);
    LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
    StringBuffer streetBuffer = new StringBuffer();
    StringBuffer hnrBuffer = new StringBuffer();
    StringBuffer origBuffer = new StringBuffer();
    StringBuffer streetTypeBuffer = new StringBuffer();

    // clean() must run before removeJunk, because the BOX branch there relies on the list not
    // ending in punctuation.
    clean(listOfTokens);
    removeJunk(listOfTokens);

    //keep a copy of the token list
    LinkedList origList = new LinkedList(listOfTokens);
    boolean expansionAttempted = false;
    for (int i = 0; i < listOfTokens.size(); i++) {
      String term = (String) listOfTokens.get(i);
      // The term carrying the type ending goes whole into the street, together with everything
      // before it. Everything after it is house number text, and the ending is cut off the street
      // later.
      if (hasStreetTypeEnding(term)) {
        debug(term + " has street type ending");
        streetTypeBuffer.append(getStreetTypeEnding(term));
        streetBuffer.append(splitList(0, i, listOfTokens));
        hnrBuffer.append(splitList(i + 1, listOfTokens.size() - 1, listOfTokens));
        break;
      }

      if (containsDigit(term)) {
        debug(term + " contains a digit");
        //separate and order accordingly
        String initialString = separateValidInitialNonDigitSection(term);
        //now, if there is another Main address present later in
        //the string, move the digit and remove it from the
        //token list.
        if (isMainPresentAfter(listOfTokens, i)) {
          // A number followed later by a word of three or more letters, or by a street type, goes
          // to the house number and is dropped from the list.
          hnrBuffer.append(term);
          listOfTokens.remove(i);
        } else if (initialString != null) {
          origBuffer.append(initialString);
          // Three or more leading non-digits are split off the number, so "Abc12" gives street
          // text "Abc" and house number "12". "Ab12" is not split.
          hnrBuffer.append(term.substring(initialString.length()));
        } else {

          // Tokens before this one form the street and the rest form the house number. On the
          // first pass the loop goes on, and whatever it appended is discarded when the expansion
          // restart resets the buffers.
          streetBuffer.append(splitList(0, i - 1, listOfTokens));
          hnrBuffer.append(splitList(i, listOfTokens.size() - 1, listOfTokens));
          //break if we have done expansion before and we got a hnr + street
          //before or store the original string
          if (expansionAttempted || streetTypeBuffer.length() > 0) {
            break;
          }
        }

      } else {
        origBuffer.append(term);
      }

      //reached the last token: expand an abbreviated street type once and retry
      if (i == listOfTokens.size() - 1) {
        if (expansionAttempted) {
          break;
        } else {
          // Together with i = -1 below, the loop's i++ restarts the scan at token 0 with empty
          // buffers, so the second pass sees the expanded word. The flag makes this happen at most
          // once.
          expansionAttempted = true;

          //backout changes and restart from the first token
          i = -1;
          listOfTokens = origList;
          streetBuffer = new StringBuffer();
          streetTypeBuffer = new StringBuffer();
          hnrBuffer = new StringBuffer();
          origBuffer = new StringBuffer();

          //go from the end of the list and attempt to expand
          String lastLetter = null;
          String lastTwoLetters = null;
          // Scan from the last token back and expand only the first word whose ending is a known
          // abbreviation. Digits, punctuation and empty tokens are passed over, so "Ratak" becomes
          // "Ratakatu" and "Koulukj" becomes "Koulukuja". The two-letter endings are tested before
          // the one-letter ones, otherwise "GT" would be caught by the "T" rule and turned into
          // "tie".
          for (int n = listOfTokens.size() - 1; n >= 0; n--) {
            term = (String) listOfTokens.get(n);
            if (term != null && term.length() > 0) {
              lastLetter = term.substring(term.length() - 1);
              if (term.length() > 1) {
                lastTwoLetters = term.substring(term.length() - 2);
              }
            }

            //skip all punctuation or numbers
            if (containsDigit(term) || FIN_AddressTerm.isPunctuation(term) || term.length() == 0) {
              //do nothing
            } else if (lastTwoLetters != null && lastTwoLetters.equalsIgnoreCase("KJ")) {
              // The list is changed in place, so the expanded token is what the second pass reads.
              listOfTokens.set(n, term.substring(0, term.length() - 2) + "kuja");
              break;
            } else if (lastTwoLetters != null && lastTwoLetters.equalsIgnoreCase("GT")) {
              listOfTokens.set(n, term.substring(0, term.length() - 2) + "Gatan");
              break;
            } else if (lastLetter != null && lastLetter.equalsIgnoreCase("K")) {
              //replace K with katu
              listOfTokens.set(n, term.substring(0, term.length() - 1) + "katu");
              break;
            } else if (lastLetter != null && lastLetter.equalsIgnoreCase("T")) {
              //replace T with tie
              listOfTokens.set(n, term.substring(0, term.length() - 1) + "tie");
              break;
            } else if (lastLetter != null && lastLetter.equalsIgnoreCase("V")) {
              //replace V with vägen
              listOfTokens.set(n, term.substring(0, term.length() - 1) + "vägen");
              break;
            } else if (lastLetter != null && lastLetter.equalsIgnoreCase("G")) {
              //replace G with gatan
              listOfTokens.set(n, term.substring(0, term.length() - 1) + "gatan");
              break;
            } else if (lastLetter != null && lastLetter.equalsIgnoreCase("P")) {
              //replace P with polku
              listOfTokens.set(n, term.substring(0, term.length() - 1) + "polku");
              break;
            }
          }

        }
      }
    }

    //check for postcode if street buff is null
    if (streetBuffer.length() == 0) {
      // No street was found before a number or type, so the collected words become the street. If
      // they contain a company suffix, street, type and house number are all emptied instead.
      String tmp = origBuffer.toString();
      if (FIN_AddressTerm.containsCompanySuffix(tmp)) {
        debug("Company postcode likely, setting all buffers to empty");
        streetBuffer = new StringBuffer();
        streetTypeBuffer = new StringBuffer();
        hnrBuffer = new StringBuffer();
      } else {
        streetBuffer.append(origBuffer.toString());
      }
    }

    String streetType = streetTypeBuffer.toString();
    //use the house number collected while sorting the tokens
    if (hnrBuffer.length() > 0) {
      // A house number found in the street text takes precedence over the one already on the
      // address.
      hnr = hnrBuffer.toString();
    }

    street = streetBuffer.toString();
    debug("StreetBuff = " + street);
    debug("StreetTypeBuffer = " + streetType);
    debug("HouseNumberBuffer = " + hnr);

    //if streetType found then set it here
    if (streetType != null && streetType.length() > 0) {
      //if street = street type then there is no street type!
      if (streetType.trim().equalsIgnoreCase(street.trim())) {
        // A street made only of a street type word keeps that word as the street and sets no type.
        streetType = null;
        debug("Street type = street, therefore set streetType= null");
      } else {
        // Only the length of the type is used. The last streetType.length() characters are cut
        // off, so street must end with the type and be at least as long as it.
        street = removeStreetType(street, streetType);
        debug("streetType removed, street = " + street);
      }

      if (streetType != null) {
        parsedAddress.setPostThoroughfareType(FIN_ThoroughfareTypes.lookupProperName(streetType));
      }
    }

    sortStreet(street, parsedAddress);

    if (hnr != null) {
      debug("Setting unparsed HNR to : " + hnr);
      addFields.put(UNPARSED_HNR, hnr);
    }

    // Called again now that the post thoroughfare type may be set, so the "AB" rule in
    // getProperHouseNumber may no longer apply.
    String houseNumber = getProperHouseNumber(hnr, parsedAddress);
    //place this into input hnr if we have not got one
    if (parsedAddress.getAddressNumber() == null && houseNumber != null) {
      parsedAddress.setAddressNumber(houseNumber);
    }

    //if we got a hnr that is not numeric then the part before
    //the proper house number is used as the post address
    if (hnr != null && !StringUtilities.isNumeric(hnr)) {
      //now put the additional number element
      if (houseNumber != null) {
        // The text before the house number becomes the post address. For hnr "as 12" and house
        // number "12" the index is 3, so the post address is "as".
        int houseNumberIndex = hnr.indexOf(houseNumber);

        if (houseNumberIndex != -1) {
          parsedAddress.setPostAddress(hnr.substring(0, houseNumberIndex).trim());
        }

      } else {
        //there was no number found so set the post address
        parsedAddress.setPostAddress(hnr.trim());
      }

    }

    // An empty pre address is stored as null.
    if (parsedAddress.getPreAddress() == null || parsedAddress.getPreAddress().length() == 0) {
      parsedAddress.setPreAddress(null);
    } else if (FIN_AddressTerm.containsCompanySuffix(parsedAddress.getPreAddress())) {
      //check for company suffix tokens - if found then
      // these and all tokens BEFORE this, will be
      //removed from the string
      parsedAddress.setPreAddress(stripOutPostCompanySuffixString(parsedAddress.getPreAddress()));
    }

    //place the additional fields map back into the address
    parsedAddress.setAdditionalFields(addFields);

  }

  /**
   * Returns the string that is remaining after all company suffix
   * strings and their tokens have been removed. If the string is
   * null or empty then null is returned
   *
   * @param prepostString java.lang.String
   * @return java.lang.String
   */
  public String stripOutPostCompanySuffixString(String prepostString) {
    String result = null;
    if (prepostString != null && prepostString.length() != 0) {
      // Delimiters are not returned, so the kept tokens are joined with no separator. Everything
      // after the first token containing a company suffix is kept, including later suffix tokens.
      StringTokenizer tokens = new StringTokenizer(prepostString, getDelimiters());
      StringBuffer buff = new StringBuffer();
      boolean startAdding = false;
      while (tokens.hasMoreTokens()) {
        String s = tokens.nextToken();
        if (startAdding) {
          buff.append(s);
        }

        if (FIN_AddressTerm.containsCompanySuffix(s)) {
          startAdding = true;
        }
      }
      result = buff.toString().trim();
      if (result.length() == 0) {
        result = null;
      }
    }
    return result;
  }

  /**
   * Uses the pre address, or the main address if there is none, with the street type appended
   * without a space. The lookup uses the name without diacritics, but the stored area name keeps
   * them. On a match all street fields are cleared and the additional fields map is replaced.
   */
  public static boolean doVillageCheck(Address pa) {
    String firstWordInMainInput = null;
    boolean isVillage = false;
    if (pa.getPreAddress() != null && pa.getPreAddress().length() != 0) {
      firstWordInMainInput = pa.getPreAddress();
    } else {
      //otherwise use the main address
      if (pa.getMainAddress() != null && pa.getMainAddress().length() != 0) {
        firstWordInMainInput = pa.getMainAddress();
      }
    }
    //append the post thoroughfare type
    if (pa.getPostThoroughfareType() != null && pa.getPostThoroughfareType().length() != 0) {
      if (firstWordInMainInput != null) {
        firstWordInMainInput = firstWordInMainInput + pa.getPostThoroughfareType();
      }
    }

    if (firstWordInMainInput != null && firstWordInMainInput.length() != 0) {
      if (FIN_DataManager.isGeoInfoPresent(FIN_AddressTerm.removeDiacritics(firstWordInMainInput))) {
        isVillage = true;
      }

      //village name found! - set output address
      if (isVillage) {
        pa.setAreaName3(firstWordInMainInput);
        pa.setMainAddress(null);
        pa.setAdditionalFields(new HashMap());
        pa.setAddressNumber((ParsedNumber) null);
        pa.setPreAddress(null);
        pa.setPostThoroughfareType(null);
      }
    }
    return isVillage;
  }

  /**
   * Returns the leading non-digit characters only when there are at least three of them, otherwise
   * null.
   */
  private String separateValidInitialNonDigitSection(String s) {
    StringBuffer buff = new StringBuffer();
    char[] array = s.toCharArray();
    int i = 0;
    while (i < array.length && !Character.isDigit(array[i])) {
      buff.append(array[i]);
      i++;
    }

    String temp = buff.toString();
    if (temp == null || temp.length() < 3) {
      return null;
    } else {
      return temp;
    }

  }

  /**
   * Determines if a main address (i.e. one that has no digits) is
   * present after a point in the list
   *
   * @param listOfTokens java.util.LinkedList
   * @param position int
   * @return boolean
   */
  private boolean isMainPresentAfter(LinkedList listOfTokens, int position) {
    // Tokens of three or more characters without digits, or tokens with a street type ending,
    // count as a main address.
    for (int i = position + 1; i < listOfTokens.size(); i++) {
      String term = (String) listOfTokens.get(i);
      //a term of at least 3 characters without digits counts as a main address
      if (term.length() >= 3 && !containsDigit(term)) {
        return true;
      } else if (hasStreetTypeEnding(term)) {
        return true;
      }
    }
    return false;
  }

  /*
  * Remove post box elements such as:
  *  P.O. Box xxx
  *  PO Box xxx
  *  PL xxx
  *  POBOX xxx
  *  Postilokero xxx
  *  Box xxx
  */
  private void removeJunk(LinkedList listOfTokens) {
    debug("removeJunk: List = " + listOfTokens.toString());
    int start = 0;
    int end = 0;

    // Only the first post box is removed: the keyword, optional punctuation, an optional "O" or
    // "BOX", and the number.
    for (int i = 0; i < listOfTokens.size(); i++) {
      String term = (String) listOfTokens.get(i);

      if (term.equalsIgnoreCase("P")) {
        start = i;
        int n = i + 1;
        //skip optional punctuation, "O", punctuation and "BOX" before the number
        if (n < listOfTokens.size() && FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
          n++;
        }
        if (n < listOfTokens.size() && ((String) listOfTokens.get(n)).equalsIgnoreCase("O")) {
          n++;
        }
        if (n < listOfTokens.size() && FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
          n++;
        }
        if (n < listOfTokens.size() && ((String) listOfTokens.get(n)).equalsIgnoreCase("BOX")) {
          n++;
        } else if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
          end = n;
          break;
        }
        if (n < listOfTokens.size() && FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
          n++;
        }
        if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
          end = n;
          break;
        }
      } else if (term.equalsIgnoreCase("PO") || term.equalsIgnoreCase("PL")) {
        start = i;
        int n = i + 1;
        //skip optional punctuation and "BOX" before the number
        if (n < listOfTokens.size() && FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
          n++;
        }
        if (n < listOfTokens.size() && ((String) listOfTokens.get(n)).equalsIgnoreCase("BOX")) {
          n++;
        } else if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
          end = n;
          break;
        }
        if (n < listOfTokens.size() && FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
          n++;
        }
        if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
          end = n;
          break;
        }
      } else if (term.equalsIgnoreCase("POBOX") || term.equalsIgnoreCase("Postilokero")) {
        start = i;
        int n = i + 1;
        if (n < listOfTokens.size() && FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
          n++;
        }
        if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
          end = n;
          break;
        }

      } else if (term.equalsIgnoreCase("BOX")) {
        start = i;
        int n = i + 1;
        if (n < listOfTokens.size()) {
          //skip all punctuation following BOX
          if (FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
            n++;
            // This loop has no bounds check. It stops because clean() has already removed trailing
            // punctuation, so a non-punctuation token always follows.
            while (FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
              n++;
            }
          }

          if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
            end = n;
            break;
          }
        }
      } else if (term.startsWith("PL")) {
        // "PL" joined to its number, such as "PL12", is one token and is removed here directly.
        // end stays 0, so the range removal below is skipped.
        String mayBeNumber = term.substring(2);
        if (StringUtilities.isNumeric(mayBeNumber)){
          start = i;
          listOfTokens.remove(start);
          end = 0;
          break;
        }
      } else if (term.startsWith("Postilokero")) {
        String mayBeNumber = term.substring(11);
        if (StringUtilities.isNumeric(mayBeNumber)) {
          start = i;
          listOfTokens.remove(start);
          end = 0;
          break;
        }
      }

      //escape from outer loop if we got anything here
      if (end > 0) {
        break;
      }
    }

    debug("removeJunk: POBOX start = " + start);
    debug("removeJunk: POBOX end = " + end);

    // end stays 0 when no box number was found, and then nothing is removed.
    if (start >= 0 && end > 0 && start <= end) {
      for (int i = start; i <= end; i++) {
        debug("removeJunk: Removing " + listOfTokens.get(start));
        listOfTokens.remove(start);
      }
    }
  }

  /**
   * Method to remove a given streetType from a String
   * @param street java.lang.String
   * @param streetType java.lang.String
   */
  private String removeStreetType(String street, String streetType) {
    int begin = 0;
    int end = street.length() - streetType.length();
    street = street.substring(begin, end);
    return street;
  }

  /**
   * Method to sort a street into its elements
   * @param street java.lang.String
   * @param pa com.zalberio.mapmarker.common.Address
   */
  private void sortStreet(String street, Address pa) {
    // Tokens are taken from the end. Common terms collect into common, the last remaining word
    // becomes main, and every word before it becomes pre. Each part is built in reverse order and
    // put back in order by reverseOrder.
    StringBuffer common = new StringBuffer();
    StringBuffer main = new StringBuffer();
    StringBuffer pre = new StringBuffer();
    boolean mainOccured = false;
    boolean mainWasLastToken = false;
    boolean hyphenBeforeMain = false;

    if (street == null) {
      pa.setMainAddress(null);
      pa.setPreAddress(null);
      addFields.put("address.common.pre.main", "");
      return;
    } else if (street.length() == 0) {
      pa.setMainAddress(null);
      pa.setPreAddress(null);
      addFields.put("address.common.pre.main", "");
      return;
    }

    StringTokenizer tokens = new StringTokenizer(street, getDelimiters(), true);
    LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
    String term;

    while (listOfTokens.size() > 0) {
      term = (String) listOfTokens.getLast();
      if (FIN_AddressTerm.isCommonTerm(term)) {
        if (common.length() == 0) {
          common.append(term);
        } else {
          common.append(" " + term);
        }
        mainWasLastToken = false;
        listOfTokens.removeLast();
      } else if (FIN_AddressTerm.isPunctuation(term)) {
        listOfTokens.removeLast();
        // A hyphen directly before the main word is kept on the nearest pre word, so the tokens
        // "Iso", "-", "Roba" give pre "Iso-" and main "Roba".
        if (mainWasLastToken && term.equalsIgnoreCase("-")) {
          hyphenBeforeMain = true;
        }
        mainWasLastToken = false;
      } else {
        if (mainOccured) {
          if (pre.length() == 0) {
            if (hyphenBeforeMain) {
              pre.append(term + "-");
            } else {
              pre.append(term);
            }
          } else {
            pre.append(" " + term);
          }
          listOfTokens.removeLast();
          mainWasLastToken = false;
        } else {
          main.append(term);
          listOfTokens.removeLast();
          mainOccured = true;
          mainWasLastToken = true;
        }
      }
    }

    //lets trim the items
    String mainAdd = main.toString().trim();
    String preAdd = pre.toString().trim();
    String preAddCommon = common.toString().trim();

    //now for some reverses....
    mainAdd = reverseOrder(mainAdd, " ");
    preAdd = reverseOrder(preAdd, " ");
    preAddCommon = reverseOrder(preAddCommon, " ");

    pa.setMainAddress(mainAdd);
    pa.setPreAddress(preAdd);

    //if no mainAddres then set the first of premod
    //or if no premod then set to the first common

    if (pa.getMainAddress() == null || pa.getMainAddress().length() == 0) {
      // With no main word, the pre address becomes main. Failing that, the common terms become
      // main and are cleared so they are not stored twice.
      if (pa.getPreAddress() == null || pa.getPreAddress().length() == 0) {
        //check the common
        if (preAddCommon == null || preAddCommon.length() == 0) {
          //do nothing
        } else {
          pa.setMainAddress(preAddCommon);
          preAddCommon = "";
        }
      } else {
        pa.setMainAddress(pa.getPreAddress());
        pa.setPreAddress(null);
      }
    }

    addFields.put("address.common.pre.main", preAddCommon);
  }

  /**
   * Takes a string and tokenizes it based on the delimiter
   * passed. Reverses the order of the tokens eg "Main Street",
   * is returned as "Street Main".
   * @param s java.lang.String
   * @param delim java.lang.String
   * @return java.lang.String
   */
  private String reverseOrder(String s, String delim) {
    debug("reverseOrder: Reversing '" + s + "'");
    if (s == null) {
      debug("reverseOrder: String is null");
      return null;
    } else if (s.length() == 0) {
      debug("reverseOrder: String is empty");
      return s;
    } else {
      StringBuffer reversed = new StringBuffer();
      // Delimiters are kept as tokens so the spacing survives the reversal, for example "c b a"
      // becomes "a b c".
      StringTokenizer tokens = new StringTokenizer(s, delim, true);
      LinkedList list = StringUtilities.tokensToList(tokens);

      for (int i = list.size() - 1; i >= 0; i--) {
        reversed.append((String) list.get(i));
      }
      return reversed.toString();
    }
  }

  private String getStreetTypeEnding(String s) {
    //replace extended chars
    String replaceWord = FIN_AddressTerm.replaceExtendedChars(s);
    if (replaceWord != null) {
      s = replaceWord;
    }
    // Suffixes are tried longest first, from the whole term down to its last two characters, so
    // the longest known type wins. A whole-term match records that the type stood at the beginning
    // of the term.
    int lastLetterIndex = s.length();
    for (int i = 0; i < lastLetterIndex - 1; i++) {
      String endSection = s.substring(i, lastLetterIndex);
      debug("getStreetTypeEnding: Checking " + endSection);
      if (FIN_ThoroughfareTypes.isStreetType(endSection)) {
        //this indicates that the street type was at the beginning of the term
        if (i == 0) {
          addFields.put("address.separator.post.st_type", "true");
        }
        return StringUtilities.toProperCase(endSection);
      }
    }

    return null;
  }

  /**
   * Both bounds are inclusive. A begin greater than end, as in splitList(0, -1), gives an empty
   * string.
   */
  private String splitList(int begin, int end, LinkedList listOfTokens) {
    StringBuffer buff = new StringBuffer();
    for (int i = begin; i <= end; i++) {
      buff.append((String) listOfTokens.get(i));
    }

    return buff.toString();
  }

  private boolean containsDigit(String s) {
    char[] array = s.toCharArray();
    for (int i = 0; i < array.length; i++) {
      if (Character.isDigit(array[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the leading digits of the trimmed string as an int, or -1 when it starts with a
   * non-digit, so "12b" gives 12. Integer.parseInt throws for a digit run beyond the int range.
   */
  public static int extractFirstDigits(String s) {
    StringBuffer result = new StringBuffer();
    char[] array = s.trim().toCharArray();
    int i = 0;
    while (i < array.length && Character.isDigit(array[i])) {
      result.append(array[i]);
      i++;
    }

    if (result.length() > 0) {
      return Integer.parseInt(result.toString());
    } else {
      return -1;
    }
  }

  private boolean hasStreetTypeEnding(String s) {
    String buf = FIN_AddressTerm.replaceExtendedChars(s);
    if (buf.toString().length() != 0) {
      s = buf.toString();
    }
    int lastLetterIndex = s.length();
    for (int i = 0; i < lastLetterIndex - 1; i++) {
      String endSection = s.substring(i, lastLetterIndex);
      debug("hasStreetTypeEnding: Checking " + endSection);
      if (FIN_ThoroughfareTypes.isStreetType(endSection)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Takes a list of tokens and removes all punctuations from
   * the begginning and end.
   *
   * @param listOfTokens List - the tokens to clean
   */
  private void clean(LinkedList listOfTokens) {
    while (listOfTokens.size() > 0) {
      String term = (String) listOfTokens.getFirst();
      if (FIN_AddressTerm.isPunctuation(term)) {
        listOfTokens.removeFirst();
        debug("cleanTown: " + term + " is a punctuation, remove it from the beggining");
      } else {
        break;
      }
    }

    while (listOfTokens.size() > 0) {
      String term = (String) listOfTokens.getLast();
      if (FIN_AddressTerm.isPunctuation(term)) {
        listOfTokens.removeLast();
        debug("cleanTown: " + term + " is a punctuation, remove it from the end");
      } else {
        break;
      }
    }
  }

  private void debug(String message) {
    if (debug) {
      System.out.println("DEBUG: " + message);
    }
  }

  /**
   * retrieves all the punctuation and ordinals and returns them as
   * one string.
   */
  private String getDelimiters() {
    // Yields null when there are neither punctuation characters nor ordinals.
    StringBuffer buf = new StringBuffer(20);
    if (FIN_AddressTerm.getPunctuationsAsString() != null) {
      buf.append(FIN_AddressTerm.getPunctuationsAsString());
    }

    if (FIN_AddressTerm.getOrdinalsAsString() != null) {
      buf.append(FIN_AddressTerm.getOrdinalsAsString());
    }

    if (buf.length() > 0) {
      return buf.toString();
    } else {
      return null;
    }
  }

  protected String standardisePunctuation(String s) {
    if (s == null || s.length() == 0) {
      return null;
    }

    StringBuffer result = new StringBuffer();
    // Each run of punctuation becomes one dash and leading punctuation is dropped. With ',' and
    // '/' as punctuation, ",12//14" becomes "12-14".
    for (int i = 0; i < s.length(); i++) {
      if (FIN_AddressTerm.isPunctuation(s.substring(i, i + 1))) {
        if (i == 0) {
          //do nothing as we do not allow leading punctuation
        } else {
          if (!FIN_AddressTerm.isPunctuation(s.substring(i - 1, i))) {
            //append one dash
            result.append("-");
          }
        }
      } else {
        result.append(s.substring(i, i + 1));
      }
    }

    return result.toString().trim();
  }

  /**
   * Keeps the first number, and adds a second only if it is higher. "12-14" stays "12-14", while
   * "14-12" and "12-12" give "14" and "12". Only the leading digits of each part are kept, so
   * "12a-14b" gives "12-14". A part that starts with a letter makes the result null.
   */
  private String formatHouseNumber(String hnrIn) {
    if (hnrIn == null || hnrIn.length() == 0) {
      return null;
    }

    StringBuffer result = new StringBuffer();
    String currentToken = null;
    int currentHigh = 0;
    int i = 0;

    //standardise
    hnrIn = standardisePunctuation(hnrIn);

    StringTokenizer tokens = new StringTokenizer(hnrIn, "-", true);

    while (tokens.hasMoreTokens()) {
      currentToken = tokens.nextToken();
      //keep dashes only after the first number
      if (currentToken.equals("-")) {
        if(result.length() == 0) {
          //ignore a dash at the beggining
        } else {
          //append the dash to the result
          result.append(currentToken);
        }
      } else {
        // The parsed int is appended, which drops leading zeros, so "012" becomes "12".
        i = extractFirstDigits(currentToken);
        if(i != -1) {
          if (i > currentHigh) {
            if (result.length() == 0) {
              //we have the start of the result so we will add it and save the current high
              result.append(i);
              currentHigh = i;
            } else {
              //we have got the second hnr number so we can add to the result and finish
              result.append(i);
              //escape the loop
              return result.toString().trim();
            }
          } else {
            debug("Second number is lower than first, take first only and remove all hyphens");
            return result.toString().replace('-', ' ').trim();
          }
        } else {
          debug("Invalid house number format");
          return null;
        }
      }
    }
    if (result == null || result.toString().trim().length() == 0) {
      return null;
    } else {
      return removeTrailingPunctuation(result.toString());
    }
  }

  /**
   * Removes all punctuation from the end of a String
   * @param s String
   * @return String
   */
  public String removeTrailingPunctuation(String s) {
    if (s == null || s.length() == 0) {
      return null;
    }

    String tmp = null;
    // Strips punctuation characters from the end one at a time, and returns null if nothing is
    // left.
    for (int i = s.length(); i > 0; i--) {
      tmp = s.substring(s.length() - 1);
      if (FIN_AddressTerm.isPunctuation(tmp)) {
        s = s.substring(0,s.length()-1);
      } else {
        return s;
      }
    }
    //reached here because the string was cleared
    return null;
  }

  /**
   * Removes only the first "KM" marker together with its number, allowing one punctuation token
   * between them.
   */
  private void removeKM(LinkedList listOfTokens) {
    debug("removeKM: List = " + listOfTokens.toString());
    int start = 0;
    int end = 0;

    for (int i = 0; i < listOfTokens.size(); i++) {
      String term = (String) listOfTokens.get(i);

      if (term.equalsIgnoreCase("KM")) {
        start = i;
        int n = i + 1;
        //skip an optional punctuation before the number
        if (n < listOfTokens.size() && FIN_AddressTerm.isPunctuation((String) listOfTokens.get(n))) {
          n++;
        }
        if (n < listOfTokens.size() && StringUtilities.isNumeric((String) listOfTokens.get(n))) {
          end = n;
          break;
        }
      }
    }

    debug("removeJunk: KM start = " + start);
    debug("removeJunk: KM end = " + end);

    if (start >= 0 && end > 0 && start < end) {
      for (int i = start; i <= end; i++) {
        debug("removeJunk: Removing " + listOfTokens.get(start));
        listOfTokens.remove(start);
      }
    }
  }

  //checks the string after token number n
  private boolean nextStringTokenIsFloor(LinkedList listOfTokens, int n) {
    // The first token that is not punctuation decides. The one exception is a token of three or
    // more characters without a digit-plus-"TR" form, after which the scan goes on.
    for (int i = n; i < listOfTokens.size(); i++) {
      //scan for alpha section
      String term = (String) listOfTokens.get(i);
      if (!FIN_AddressTerm.isPunctuation(term)){
        if (term.equalsIgnoreCase("TR")) {
          return true;
        } else if (term.length() < 3){
          //if the term had a length of less than 3 then there
          //is no way that it will have a digit and also TR
          return false;
        } else if (StringUtilities.isNumeric(term.substring(0, term.length() - 2))
        && term.substring(term.length() - 2).equalsIgnoreCase("TR")) {
          return true;
        }
      }

    }

    return false;
  }

  //needs to cater for
  // 84 A1 (just take '84')
  // 84 B2 (just take '84')
  // 19 3TR (take both)
  // 4 TR (take both)
  // 2 TR2 (take both)
  // 4 AB (just take '4')

  private String removeFloor(LinkedList listOfTokens) {
    boolean houseNumberOccured = false;
    StringBuffer hnr = new StringBuffer();
    // Builds the house number from the start of the list. A ":" after a number ends it, and a
    // floor after a number is taken along. A single letter after a number ends it, and a token
    // starting with digits adds only those digits.
    for (int i = 0; i < listOfTokens.size(); i++) {
      String term = (String) listOfTokens.get(i);
      if (term.equals(":") && houseNumberOccured) {
        break;
      } else if (FIN_AddressTerm.isPunctuation(term) && (hnr.length() > 0)){
        hnr.append(term);
      }
      //either extrapolate and take all and break or break here
      if (StringUtilities.isNumeric((String)listOfTokens.get(i))) {
        if (nextStringTokenIsFloor(listOfTokens, i + 1)) {
          //append the number
          hnr.append(term);
          //break as we are done
          break;
        } else {
          //we have a number - we can now take the next alpha
          //if qualified
          houseNumberOccured = true;
          hnr.append(term);
        }
      } else {
        if (term.length() == 1 && Character.isLetter(term.charAt(0)) &&
          houseNumberOccured){
          debug("Entrance number detected: Discard rest of list");
          break;
        }

        //otherwise we may have a digit followed by an alpha - we
        // only allow alpha data up to the next digit
        if (StringUtilities.isNumeric(term.substring(0, 1))) {
          //calculate streetnumber part
          for (int n = 0; StringUtilities.isNumeric(term.substring(n, n + 1)); n++) {
            hnr.append(term.substring(n, n + 1));
          }
          break;
        }
      }
    }
    if (hnr.toString().trim() == null || hnr.toString().trim().length() == 0) {
      debug("removeFloor : returning null");
      return null;
    } else {
      debug("removeFloor : " + hnr.toString().trim());
      return hnr.toString().trim();
    }
  }

  /**
   * Method to retrieve the house number appearing in a string, by
   * removing kilometre markers, floors and letters. The output looks
   * something like xxx-xxx.
   * @param inHnr java.lang.String
   * @param pa com.zalberio.mapmarker.common.Address
   * @return java.lang.String
   */
  private String getProperHouseNumber(String inHnr, Address pa) {
    if (inHnr == null || (inHnr.trim().length() == 0)) {
      return null;
    }

    debug("getProperHouseNumber--HNR = " + inHnr);

    //  if Post Thoroughfare is null and hnr = AB xxx
    //  then clear the street elements of the address
    if ((inHnr.trim().length() >= 2) && (inHnr.substring(0, 2).equalsIgnoreCase("AB")) && 
        ((pa.getPostThoroughfareType() == null) || (pa.getPostThoroughfareType().length() == 0))) {
      // An "AB" prefix without a street type clears all street fields of the address and yields no
      // house number.
      pa.setMainAddress(null);
      pa.setPostThoroughfareType(null);
      pa.setPreAddress(null);
      pa.setPostAddress(null);
      return null;
    }

    StringTokenizer tokens = new StringTokenizer(inHnr, getDelimiters(), true);
    LinkedList listOfTokens = StringUtilities.tokensToList(tokens);

    debug("getProperHouseNumber: List = " + listOfTokens.toString());

    String houseNum = null;

    removeKM(listOfTokens);

    //remove numbers that have length 5 if postcode is empty    
    for (int i = 0; i < listOfTokens.size(); i++) {
      // A five-digit number is dropped when the address has no postcode.
      String term = listOfTokens.get(i).toString(); 
      if (StringUtilities.isNumeric(term) && term.length() == 5 && StringUtilities.isEmpty(pa.getPostCode1())) {
        listOfTokens.remove(i);  
      }
    }

    //get what we think is the house number
    if (listOfTokens != null) {
      houseNum = removeFloor(listOfTokens);
      houseNum = formatHouseNumber(houseNum);
    }

    return houseNum;
  }
  
  //-------------------------------------------------------------
  // HNR validation methods
  /**
   * Check the house number is valid: digits + optional trailing letter
   * Note - there is no logic check for range (eg hnr=26 with postcode range=1-10)
   * @param hnr house number
   */
  public static boolean isValidHouseNumber(String hnr) 
  {
     if (hnr == null || hnr.length() == 0)
         return false;
     hnr = hnr.trim();
     int hnrLen = hnr.length();
     // Validate last character as a letter
     if (hnrLen > 1 && Character.isLetter(hnr.charAt(hnrLen - 1))) {
         // One trailing letter is allowed, so "12a" checks "12" with length 2. A lone letter
         // fails.
         return isValidNumberFormat(hnr.substring(0, hnrLen-1), hnrLen-1);
     } 
     return isValidNumberFormat(hnr, hnrLen);
  }
  
  /**
   * Checks that the string holds exactly two valid house numbers
   * separated by '-' or '/'
   */
  public static boolean isValidHouseNumberRange(String hnr)
  {
     if (hnr == null || hnr.length() == 0)
         return false;
         
     // StringTokenizer skips empty tokens, so "12--14" still counts as two numbers, while "12-"
     // has only one and fails.
     StringTokenizer st = new StringTokenizer(hnr, "-/");
     if (!st.hasMoreTokens() || st.countTokens() != 2)
         return false;
     if (!isValidHouseNumber(st.nextToken()))
         return false;
     if (!isValidHouseNumber(st.nextToken()))
         return false;
     return true;
  }

  /**
   * Checks that a number string consists only of digits and that its
   * trimmed length equals the given length.
   * @param 	num numeric-type string
   * @param  len 	expected length of the numeric string
   * @return true if num is deemed to be in a valid format.
   */
  public static boolean isValidNumberFormat(String num, int len) {
    boolean bRc = true;
    if (num == null || num.trim().length() == 0)
      bRc = false;
    else {
      // Length is compared after trimming, but every character must be a digit, spaces included,
      // so " 12" fails.
      if (num.trim().length() == len){
        for (int i=0;i<num.length();i++){
          char ch = num.charAt(i);
          if(ch < '0' || ch > '9'){
            bRc = false;
            break;
          }
        }
      } else {
        bRc = false;
      }
    }

    return bRc;
  }
}
