package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.NonNumericAbbreviations;
import com.zalberio.mapmarker.USA.USA_Abbreviations;
import com.zalberio.mapmarker.USA.USA_AddressUtils;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Identifies the main address components which includes directionals, Thoroughfare
 * types in the pre and post positions, unit information and the main street name.
 * A second address line held in the GenericField1 field of USA_ParsedAddress is also
 * examined, e.g. to detect dual addresses or unit information on the second line.
 */
public class USA_ParseMainAddressRule implements IParseRule {
   private static final USA_ThoroughfareTypes m_tfareTypes = new USA_ThoroughfareTypes();
   /**
    * Unit type matched most recently by parseUnitInfo, or set for a trailing BOX number.
    * checkParsing reads it to rebuild the main address, so it carries state from one step of a
    * parse to the next. parseUnitInfo resets it on every call, even a call that finds nothing.
    */
   private USA_UnitType m_unitType = null;

   /**
    * Splits the main address and the second line in GenericField1 into address number,
    * directionals, thoroughfare types, unit and PMB fields, and leaves the remaining street name
    * in the main address. Throws ParserException 2000 for a null input and 2001 for a null target.
    * The target and constraints are cast to the USA types without a check.
    */
   public void parse(Address inputAddress, Address address1, IConstraints constraints) throws ParserException {

      boolean preDirExpanded = false;
      boolean postDirExpanded = false;
      USA_ThoroughfareType foundPostType = null;
      USA_ThoroughfareType foundPreType = null;

      USA_ParsedAddress address = (USA_ParsedAddress) address1;
      USA_Constraints usaConstraints = (USA_Constraints) constraints;

      if (inputAddress == null) {
         throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
      }

      if (address == null) {
         throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
      }

      // determine if that we have a dual address.
      if (address.getGenericField1() != null && address.getMainAddress() != null) {
         // Both lines are parsed into separate objects, so only the dual flag reaches the address.
         // This runs before the character cleanup and sees the text as given.
         USA_ParsedAddress genericParsedAddress = new USA_ParsedAddress();
         USA_ParsedAddress mainParsedAddress = new USA_ParsedAddress();
         StringWithTokens genericTokens = new StringWithTokens(address.getGenericField1());
         StringWithTokens mainTokens = new StringWithTokens(address.getMainAddress());

         findSpecialAddressFormats(genericParsedAddress, genericTokens, genericTokens.toString());
         findSpecialAddressFormats(mainParsedAddress, mainTokens, mainTokens.toString());

         if (genericParsedAddress.isPOBox() || mainParsedAddress.isPOBox() ||
             mainParsedAddress.isGeneralDelivery() || genericParsedAddress.isGeneralDelivery()) {
            address.setIsDualAddress(true);
         }
      }

      // preserve the main address value before it is converted to uppercase.
      String mainAddressUnParsed = null;

      // Kept so the place-name fallback below can restore the original street text into the place
      // name.
      if (address.getMainAddress() != null) {
         mainAddressUnParsed = address.getMainAddress().trim();
      }

      // make sure to remove any special characters from the mainstreet string
      RemoveBadCharsAndExpandSpecialChars(address);

      // P.R. addresses do not need this parsing
      if (address.getIsPR()) {
         // Returning here, after the cleanup, leaves both fields cleaned but not split into parts.
         return;
      }

      // outside of Cass mode use the generic field as main address if there is no main address
      if (usaConstraints != null && !usaConstraints.isCassMode() &&
            address.getMainAddress() == null && address.getGenericField1() != null) {
         address.setMainAddress(address.getGenericField1());
         // Set to empty rather than null so the second-line handling below skips it.
         address.setGenericField1("");
      }

      String genericField1InUpperCase = null;
      StringWithTokens genericTokens = null;
      USA_ParsedAddress state = null;
      boolean genericTokensUsedForMainAddress = false;

      if (address.getGenericField1() != null && address.getGenericField1().length() != 0) {
         // The house number probe runs on state, a separate object, so a number found on the
         // second line does not land in the address yet.
         state = new USA_ParsedAddress(address);
         genericField1InUpperCase = address.getGenericField1().trim().toUpperCase();
         genericTokens = new StringWithTokens(genericField1InUpperCase, " ,");

         if (genericTokens != null && genericTokens.size() != 0) {
            getHouseNumber(state, genericTokens);

            USA_ThoroughfareType foundType = m_tfareTypes.findStreetType(genericTokens, false);

            // If Generic1 ends in a directional, remove the directional and determine if there's a street type
            // If so, we'll use generic as main address
            if (foundType == null && USA_Directionals.isDirectional(genericTokens.getLastToken())) {
               genericTokens.removeLast();
               foundType = m_tfareTypes.findStreetType(genericTokens, false);
            }

            // If generic appears to be a street without an address number,
            // append it to the main address if we're in Cass mode
            if (state.getAddressNumber() == null && foundType != null
                  && usaConstraints != null && usaConstraints.isCassMode()) {
               // A numberless street on the second line is appended to the main text below.
               // genericTokens is cleared so the line is not reused for unit data.
               genericTokensUsedForMainAddress = true;
               genericTokens = null;
            } else {
               // The probe removed the house number, and perhaps a trailing directional, from
               // these tokens, so they are rebuilt from the full text.
               genericTokens = new StringWithTokens(genericField1InUpperCase, " ,");
            }
         }
      }

      // check to see if we have no main address but valid genericfield1 address data.
      // if we do, use it as our starting point.
      StringWithTokens mainAddrTokens = null;
      String mainAddressUpper = null;

      if (address.getMainAddress() != null && address.getMainAddress().length() != 0) {
         String mainTrimmed = address.getMainAddress().trim();

         if (genericTokensUsedForMainAddress) {
            // Example: main "100" and second line "MAIN ST" give "100 MAIN ST".
            mainAddressUpper = mainTrimmed.toUpperCase() + " " + genericField1InUpperCase.trim();
         } else {
            mainAddressUpper = mainTrimmed.toUpperCase();
         }

         mainAddrTokens = new StringWithTokens(mainAddressUpper, " ,");
      }

      // clear the main address value; it is set again from the parsed tokens.
      address.setMainAddress("");

      // With no main text, the second line becomes the main address. The second-line variables are
      // cleared so it is not read again as unit or PMB data.
      if (mainAddrTokens == null && genericTokensUsedForMainAddress) {
         genericTokens = new StringWithTokens(genericField1InUpperCase, " ,");
      }

      if (mainAddrTokens == null && genericTokens != null) {
         mainAddrTokens = genericTokens;
         mainAddressUpper = genericField1InUpperCase;
         genericTokens = null;
         genericField1InUpperCase = null;
      }

      if (mainAddressUpper == null && genericField1InUpperCase == null &&
            (address.getPlaceName() == null || address.getPlaceName().length() == 0)) {
         // Nothing is left to parse, and the main address has already been cleared to an empty
         // string.
         return;
      }

      // Identify special address formats
      if (mainAddrTokens != null && mainAddrTokens.size() != 0) {
         // May return a different list (the CMR/PSC/UNIT tail), or one emptied by a PO Box,
         // general delivery or route match. An empty list means those handlers have already filled
         // the address.
         mainAddrTokens = findSpecialAddressFormats(address, mainAddrTokens, mainAddressUpper);

         if (mainAddrTokens.size() == 0) {
            return;
         }
      }

      // Check for <street address> PO BOX <street address>
      // where there might be more than one PO BOX
      if (mainAddrTokens != null && mainAddrTokens.size() > 3 &&
            !address.isMilitary() && !address.isRR() && !address.isHC()) {
         String completeMainAddr = mainAddrTokens.toString();
         int numTokens = 3;
         // The phrase must follow a space and precede more text, so a PO BOX at the very start is
         // left to the special-format handling. Example: "100 MAIN ST PO BOX 12" moves "PO BOX 12"
         // to GenericField1 and marks a dual address. It then removes the three tokens of the
         // phrase, leaving "100 MAIN ST".
         int poBoxIndex = completeMainAddr.indexOf(" PO BOX ");
         int dotPoBoxIndex = completeMainAddr.indexOf(" P.O. BOX ");

         if (poBoxIndex > 1 || dotPoBoxIndex > 1) {
            // When both spellings occur, the later one is used. A missing one is -1 and never
            // wins.
            int poIndex = (poBoxIndex > dotPoBoxIndex) ? poBoxIndex : dotPoBoxIndex;

            if (numTokens == 3) {
               address.setGenericField1(completeMainAddr.substring(poIndex + 1));
               address.setIsDualAddress(true);
            }

            int poTokenIndex = new StringWithTokens(completeMainAddr.substring(0, poIndex), " ,").size();

            for (int count = 0; count < numTokens; count++) {
               mainAddrTokens.remove(poTokenIndex);
            }
         }
      }

      // see if we have a BOX phrase at the end of the
      // street address form. eg 1000 Main BOX 1234, CT USA
      boolean foundSpecialPostAddress = false;

     if (mainAddrTokens != null && mainAddrTokens.size() > 3 &&
           mainAddrTokens.getToken(mainAddrTokens.size() - 2).equals("BOX") &&
           StringUtilities.isNumeric(mainAddrTokens.getLastToken())) {
        // Example: "1000 MAIN BOX 1234" stores '#' unit 1234 and leaves "1000 MAIN". More than
        // three tokens are required so a street remains. The flag lets a route pre type use this
        // number as its box number.
        foundSpecialPostAddress = true;
        address.setUnitType("#");
        // Set so checkParsing can rebuild the main address from this unit type.
        m_unitType = USA_UnitTypes.getUnitType("#");
        address.setUnitValue(mainAddrTokens.getLastToken());
        mainAddrTokens.removeLast();  // remove numeric value
        mainAddrTokens.removeLast();  // remove the BOX token
      }

      // Get address number from main
      if (mainAddrTokens != null && mainAddrTokens.size() != 0) {
         // remove the house/building number from the main address first
         getHouseNumber(address, mainAddrTokens);
      }

      // If no address number was found in the main address, look for one in the
      // generic tokens. If there is one, swap the generic tokens with the main address tokens.
      boolean usedGenericForStreet = false;

      // genericTokens is non-null here. It is only cleared together with genericField1InUpperCase,
      // or when genericTokensUsedForMainAddress is set. At least two tokens are required so a
      // street name can follow the number.
      if (address.getAddressNumber() == null
            && genericField1InUpperCase != null && !genericTokensUsedForMainAddress
            && genericTokens.size() > 1) {
         getHouseNumber(address, genericTokens);

         // The lines are swapped. The street comes from the second line, and the old main tokens
         // are examined below as second-line unit data.
         if (address.getAddressNumber() != null) {
            StringWithTokens previousMainTokens = mainAddrTokens;
            mainAddrTokens = genericTokens;
            genericTokens = previousMainTokens;
            usedGenericForStreet = true;
         }
      }

      // if no address number was found in main address and there is no generic1,
      // we then try to find numeric street address info in the place name. If found, the
      // place name tokens become the main address tokens and the place name is set to the
      // original main address.
      if (address.getAddressNumber() == null && genericField1InUpperCase == null &&
            address.getPlaceName() != null && address.getPlaceName().length() != 0) {
         String placeNameStr = address.getPlaceName().trim().toUpperCase();
         StringWithTokens placeNameTokens = new StringWithTokens(placeNameStr, " ,");

         if (placeNameTokens.size() != 0) {
            getHouseNumber(address, placeNameTokens);

            if (address.getAddressNumber() != null) {
               mainAddrTokens = placeNameTokens;
               // The place name held the street, so it takes the main text as it was before
               // upper-casing.
               address.setPlaceName(mainAddressUnParsed);
            } else if (mainAddrTokens == null) {
               return; // we did not find any address info, just return
            }
         }
      }

      // check to see whether the phrase PMB is at the end of the main address
      // street address form. eg 1000 Main PMB 1234, CT USA
      if (mainAddrTokens.size() > 2 && mainAddrTokens.getToken(mainAddrTokens.size() - 2).equals("PMB")) {
         // removeLast returns the removed token. The value goes to the PMB range and the word PMB
         // to the PMB field, e.g. "1000 MAIN PMB 1234" leaves "1000 MAIN".
         address.setPMBRange(mainAddrTokens.removeLast());  // remove numeric info
         address.setPMB(mainAddrTokens.removeLast());       // remove the PMB value
      }

      // Is there a post street type in main?
      if (mainAddrTokens.size() != 0) {
         foundPostType = m_tfareTypes.findStreetType(mainAddrTokens, false);

         if (foundPostType != null) {
            if ((foundPostType.foundAtEnd()) ||
                  (mainAddrTokens.size() == foundPostType.getNumTokens() &&
                   foundPostType.foundAtStart())) {
               // Found at or truly at the end of main (all tokens in
               // streettype are essentially the same as main)
               address.setPostThoroughfareType(foundPostType.getPreferredTypeName());

               for (int ii = 0; ii < foundPostType.getNumTokens(); ii++) {
                  mainAddrTokens.removeLast();
               }
            }
         }
      }

      // check for any unit information in the current address string array at the end only
      boolean checkUnitInfo = false;

      // With a street type found, parseUnitInfo checks the last token only for a value-less unit
      // type, so a street word is not read as a unit value.
      if (foundPostType != null) {
         // if a street type was found, only a trailing unit type without a value is checked
         checkUnitInfo = true;
      }

      // With two or fewer tokens, the tokens are kept as the street name.
      if (mainAddrTokens.size() > 2) {
         mainAddrTokens = parseUnitInfo(address, mainAddrTokens, true, true, checkUnitInfo);
      }

      // Second pass for unit information if a '#' unit was found and the last token is not a street type
      if ((mainAddrTokens.size() > 2) && "#".equals(address.getUnitType()) &&
            (USA_ThoroughfareTypes.lookupByTypeName(mainAddrTokens.getLastToken()) == null)) {
         // A second unit found here moves the earlier '#' unit into the PMB fields.
         mainAddrTokens = parseUnitInfo(address, mainAddrTokens, false, true, checkUnitInfo);
      }

      // If did not previously determine address number, and we have an unit value,
      // the first token should be the address number
      String postDir = null;

      if (address.getAddressNumber() == null && address.getUnitType() != null) {
         // Example: "APT 5 100 MAIN". The leading unit was removed above, so 100 is now first and
         // becomes the address number.
         getHouseNumber(address, mainAddrTokens);
      }

      // Is there a post directional in main? Search at the end of the
      // string for a directional unless the preceding token is "DEL".
      if (mainAddrTokens.size() != 0 && foundPostType == null) {
         String lastToken = mainAddrTokens.getLastToken();
         boolean DELworkaround = false;

         if (mainAddrTokens.size() > 1) {
            String nextToLastToken = mainAddrTokens.getToken(mainAddrTokens.size() - 2);

            // A directional after DEL is kept as part of the street name.
            if (nextToLastToken.equals("DEL")) {
               DELworkaround = true;
            }
         }

         if (USA_Directionals.isDirectional(lastToken) && (!DELworkaround)) {
            postDir = USA_Directionals.getAbbreviation(lastToken);
            address.setPostDirectional(postDir);

            if (!lastToken.equals(USA_Directionals.getAbbreviation(lastToken))) {
               // Flags a spelled-out directional. checkParsing uses it to restore the full name if
               // the main address ends up empty.
               postDirExpanded = true;
            }

            mainAddrTokens.removeLast();
         }
      }

      // Is there a post street type in main?
      if (mainAddrTokens.size() != 0 && foundPostType == null) {
         foundPostType = m_tfareTypes.findStreetType(mainAddrTokens, false);

         if (foundPostType != null &&
               (foundPostType.foundAtEnd())) {
            address.setPostThoroughfareType(foundPostType.getPreferredTypeName());

            for (int ii = 0; ii < foundPostType.getNumTokens(); ii++) {
               mainAddrTokens.removeLast();
            }
         }
      }

      // Is there a pre directional in main?
      String preDir = null;

      if (mainAddrTokens.size() != 0) {
         boolean SOworkaround = false;
         String firstWord = mainAddrTokens.getFirstToken();
         boolean cassMode = false;

         if (usaConstraints != null) {
            cassMode = usaConstraints.isCassMode();
         }

         // If we find "SO" or "NO" at beginning in Cass mode, or there is a post directional
         // already, this could be part of the main street.
         if ((cassMode && ("SO".equals(firstWord) || "NO".equals(firstWord))) ||
               (!cassMode && ("SO".equals(firstWord) || "NO".equals(firstWord)) &&
                address.getPostDirectional() != null)) {
            // In Cass mode a leading SO or NO always stays in the street name. Outside Cass mode
            // it stays only when a post directional is already present.
            SOworkaround = true;
         }

         if (USA_Directionals.isDirectional(firstWord) && !SOworkaround) {
            preDir = USA_Directionals.getAbbreviation(firstWord);
            address.setPreDirectional(preDir);

            // Mark as expanded if the variable is not the same as the abbreviation.
            if (!firstWord.equals(USA_Directionals.getAbbreviation(firstWord))) {
               preDirExpanded = true;
            }

            mainAddrTokens.removeFirst();
         }
      }

      // Is there a pre street type in main?
      if (mainAddrTokens.size() != 0 && address.getPostThoroughfareType() == null &&
            address.getPreThoroughfareType() == null) {
         // Only tried when no thoroughfare type was found yet. The true argument looks for the
         // type at the start.
         foundPreType = m_tfareTypes.findStreetType(mainAddrTokens, true);

         if (foundPreType != null) {
            for (int ii = 0; ii < foundPreType.getNumTokens(); ii++) {
               mainAddrTokens.removeFirst();
            }

            // check for special case RR, HC, etc before the addrs number
            if (foundPreType.isSpecialCase()) {
               handleSpecialPreTypesWithAddrNum(address, mainAddrTokens, foundPreType, foundSpecialPostAddress);
            } else {
               address.setPreThoroughfareType(foundPreType.getPreferredTypeName());
            }
         }
      }

      // Outside of Cass mode, look for a street type inside a main address
      // that has no street type and no unit information yet
      if ((usaConstraints == null || (usaConstraints != null && !usaConstraints.isCassMode())) &&
            address.getPostThoroughfareType() == null && address.getPreThoroughfareType() == null &&
            address.getUnitType() == null && mainAddrTokens.size() >= 4) {
         // Scans from the end for a street type inside the text. It works on a copy, so
         // mainAddrTokens is only replaced when a type is accepted. A unit type in last position
         // stops the scan. keyInfo describes the token about to be dropped. If that token is a
         // street type and the remaining text also ends in one (other than special case 5 or
         // PKWY), the scan stops with no type.
         boolean unitInfoFound = false;
         boolean finished = false;
         int mainAddrTokensSize = mainAddrTokens.size();
         StringWithTokens copyTokens = new StringWithTokens(mainAddrTokens.toString(), " ,");

         while (copyTokens.size() > 1 && !finished) {
            if (USA_UnitTypes.getUnitType(copyTokens.getLastToken()) != null) {
               finished = true;
               unitInfoFound = true;
            } else {
               String test = copyTokens.getLastToken();
               USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByPreferredName(test);

               if (keyInfo == null) {
                  keyInfo = USA_ThoroughfareTypes.lookupByTypeName(test);
               }

               copyTokens.removeLast();
               foundPostType = m_tfareTypes.findStreetType(copyTokens, false);

               // a street type followed by another street type stops the search,
               // unless it is a numbered route type or PKWY
               if (keyInfo != null && foundPostType != null && foundPostType.getSpecialCase() != 5 &&
                     !foundPostType.getPreferredTypeName().equals("PKWY")) {
                  foundPostType = null;
                  finished = true;
               }

               // A type is accepted only when the dropped token is a special-case-5 type and it
               // was not the first token dropped. The type's own tokens are then removed from the
               // copy.
               if (foundPostType != null && copyTokens.size() != mainAddrTokensSize - 1 &&
                     (keyInfo != null && keyInfo.getSpecialCase() == 5) && !finished) {
                  finished = true;

                  if (foundPostType.foundAtEnd()) {
                     address.setPostThoroughfareType(foundPostType.getPreferredTypeName());
                     int tokensInType = foundPostType.getNumTokens();

                     for (int ii = 0; ii < tokensInType; ii++) {
                        copyTokens.removeLast();
                     }
                  }
               }
            }
         }

         // Accepting the type discards everything from the type to the end of the main tokens.
         if (!unitInfoFound && foundPostType != null && foundPostType.foundAtEnd()) {
            mainAddrTokens = new StringWithTokens(copyTokens.toString(), " ,");
         }
      }

      // Check for a range of building numbers and join it into the address number
     if (address.getPostThoroughfareType() != null && mainAddrTokens.size() == 2
           && address.getAddressNumber() != null
           && StringUtilities.isNumeric(mainAddrTokens.getFirstToken())
           && StringUtilities.isNumeric(mainAddrTokens.getLastToken())) {

        // Joins a building range. Example: number "100", tokens "104 42" and post type ST give
        // number "100-104" and main "42".
        StringBuffer streetAddress = new StringBuffer(address.getAddressNumber());
        streetAddress.append('-');
        streetAddress.append(mainAddrTokens.getFirstToken());
        mainAddrTokens.removeFirst();
        address.setAddressNumber(streetAddress.toString());
        address.setMainAddress(createMainAddressString(mainAddrTokens, address));
     }

      if (mainAddrTokens.size() != 0) {
         // Create main
         address.setMainAddress(createMainAddressString(mainAddrTokens, address));
      } else {
         // All tokens were consumed by types, directionals or units, so checkParsing rebuilds a
         // main address from those parts.
         checkParsing(address, preDirExpanded, postDirExpanded, foundPreType, foundPostType);
      }

      if (address.getMainAddress() != null && StringUtilities.isNumeric(address.getMainAddress())) {
         // A numeric main such as "42" is flagged as a numbered road.
         address.setIsNumberedRoad(true);
      }

      // Runs before the ordinal check so a split suffix such as "5 TH" is first joined to "5TH".
      handleNumericStreetNamesWithSpaces(address);

      // check to see whether the main address is just a street number with an ordinal suffix.
      if (isNumericWithOrdinal(address.getMainAddress())) {
         // need to remove the last character value if it is a puncuation char.
         char lastCharOfStreetName = address.getMainAddress().charAt(address.getMainAddress().length() - 1);

         if (Character.isLetterOrDigit(lastCharOfStreetName) == false) {
            // Example: "42ND." becomes "42ND". isNumericWithOrdinal already ignored the trailing
            // mark.
            address.setMainAddress(address.getMainAddress().substring(0, address.getMainAddress().length() - 1));
         }

         address.setIsNumberedStreetWithOrdinal(true);
      }

     if (address.getUnitType() != null && address.getUnitType().equals("#") &&
           address.getUnitValue() != null && address.getMainAddress() != null &&
           address.getPostThoroughfareType() != null) {

        // Re-reads main, post type and '#' value as one phrase from the start. When it begins with
        // a special pre type, it is handled as such, and the post type and unit are cleared.
        StringBuffer numericStreetAddress = new StringBuffer(address.getMainAddress());
        numericStreetAddress.append(' ');
        numericStreetAddress.append(address.getPostThoroughfareType());
        numericStreetAddress.append(' ');
        numericStreetAddress.append(address.getUnitValue());
        StringWithTokens numericStreetTokens = new StringWithTokens(numericStreetAddress.toString());
        foundPreType = m_tfareTypes.findStreetType(numericStreetTokens, true);

        if (foundPreType != null) {
           for (int ii = 0; ii < foundPreType.getNumTokens(); ii++) {
              numericStreetTokens.removeFirst();
           }

           // check for special case RR, HC, etc before the addrs number
           if (foundPreType.isSpecialCase()) {
              handleSpecialPreTypesWithAddrNum(address, numericStreetTokens, foundPreType, foundSpecialPostAddress);
              address.setPostThoroughfareType(null);
              address.setUnitType(null);
              address.setUnitValue(null);
           }
        }
     }

      if (genericTokens != null || usedGenericForStreet) {
         if (!genericTokensUsedForMainAddress) {
            // A second line of exactly "PMB n" is stored as a PMB on the second line. After a
            // swap, genericTokens holds the old main tokens, which may be null.
            if (!usedGenericForStreet && genericTokens.size() == 2 && genericTokens.getFirstToken().equals("PMB")) {
               address.setPMB(genericTokens.removeFirst());
               address.setPMBRange(genericTokens.removeFirst());
               address.setPMBOnSecondLine(true);
            }
            // Move stuff into Unit fields
            else if (genericTokens != null) {
               // Sets any unit related fields that are in the tokens
               int beforeSize = genericTokens.size();

               if (beforeSize > 0) {
                  // addressNumExists is false, so a unit that consumes the whole line is accepted.
                  // The line is marked as carrying a unit only when tokens were removed.
                  StringWithTokens afterGenericTokens = parseUnitInfo(address, genericTokens, true, false, false);
                  int afterSize = afterGenericTokens.size();

                  if (beforeSize != afterSize) {
                     address.setUnitOnSecondLine(true);
                  }
               }
            }

            // After a swap, the PMB was found in tokens that came from the second line.
            if (usedGenericForStreet && address.getPMB() != null && address.getPMB().equals("PMB")) {
               address.setPMBOnSecondLine(true);
            }
         }
      }

     // if the main address is only a number with a post thoroughfare type and there is no
     // address number, use the number as the address number and the street type as the main address.
     if (!StringUtilities.isEmpty(address.getMainAddress())) {
        if (StringUtilities.isEmpty(address.getAddressNumber())) {
           if (StringUtilities.isNumeric(address.getMainAddress())) {
              if (!StringUtilities.isEmpty(address.getPostThoroughfareType())) {
                 String postThoroughfareType = address.getPostThoroughfareType();

                 if (!StringUtilities.isEmpty(postThoroughfareType)) {
                    // set address number, main address then remove post Thoroughfare type.
                    address.setAddressNumber(address.getMainAddress());

                    // Example: main "42" with post type ST and no number makes 42 the address
                    // number. The main address becomes the type's expanded name when that name
                    // appears after a space in the upper-cased input, otherwise the abbreviation.
                    // The post type is then cleared.
                    String streetTypeFullName = USA_ThoroughfareTypes.lookupByTypeName(postThoroughfareType).
                                                   getExpandedTypeName();

                    if (mainAddressUpper != null && mainAddressUpper.indexOf(new StringBuilder(" " + streetTypeFullName).toString()) > 0) {
                             address.setMainAddress(streetTypeFullName);
                          }
                          else{
                              address.setMainAddress(postThoroughfareType);
                          }

                    address.setPostThoroughfareType(null);
                 }
              }
           }
        }
     }
   }

   /**
    * Replaces unassigned, space-separator, control and currency characters with a space and
    * expands '&', separately in the main address and GenericField1, then trims. Null fields are
    * left as they are. Example: "100 MAIN\tST$" becomes "100 MAIN ST".
    */
   private void RemoveBadCharsAndExpandSpecialChars(USA_ParsedAddress address) {
      String[] rawMainAddresses = new String[2];
      StringBuffer[] newString = new StringBuffer[2];
      rawMainAddresses[0] = address.getMainAddress();
      rawMainAddresses[1] = address.getGenericField1();

      for (int i = 0; i < 2; i++) {
         if (rawMainAddresses[i] != null && rawMainAddresses[i].length() != 0) {
            for (int j = 0; j < rawMainAddresses[i].length(); j++) {
               char inputChar = rawMainAddresses[i].charAt(j);

               switch (Character.getType(inputChar)) {
                  case Character.UNASSIGNED:
                  case Character.SPACE_SEPARATOR:
                  case Character.CONTROL:
                  case Character.CURRENCY_SYMBOL:
                     if (newString[i] != null) {
                        newString[i].append(' ');
                     } else {
                        newString[i] = new StringBuffer();
                        newString[i].append(' ');
                     }

                     break;

                  default:

                     if (newString[i] == null) {
                        newString[i] = new StringBuffer("");
                        appendCharsAndSetAmpersandFlag(newString[i], inputChar, address);
                     } else {
                        appendCharsAndSetAmpersandFlag(newString[i], inputChar, address);
                     }

                     break;
               }
            }

            if (i == 0) {
               address.setMainAddress(newString[0].toString().trim());
            } else {
               address.setGenericField1(newString[1].toString().trim());
            }
         }
      }
   }

   /**
    * Sets the ampersand flag whichever field the '&' came from. The expanded term is padded with
    * spaces so it becomes its own token.
    */
   private void appendCharsAndSetAmpersandFlag(StringBuffer strBuff, char inputChar, USA_ParsedAddress theAddress) {
      if (inputChar == '&') {
         theAddress.setAmpersandAppearInInputAddress(true);

         // preserve the ampersand char by expanding it when found.
         String expandedTerm = NonNumericAbbreviations.getExpanded("&");

         // add the expanded character with spaces on each side.
         strBuff.append(' ');
         strBuff.append(expandedTerm);
         strBuff.append(' ');
      } else {
         strBuff.append(inputChar);
      }
   }

   /**
    * @receivedStringWithTokens - pointer to StringWithTokens passed by parse method
    *
    * @returned rcvdTokensStr - same value with possible special street address series of tokens removed
    */
   private StringWithTokens findSpecialAddressFormats(USA_ParsedAddress address,
         StringWithTokens receivedStringWithTokens, String addrString) {
      USA_ThoroughfareType returnedType = null;
      StringWithTokens rcvdTokensStr = null;
      StringWithTokens.TokenIterator tokenIter = null;

      // join "FARM TO MARKET" tokens into "FM"
      int farmToMarketIndex = addrString.indexOf("FARM");

      if (farmToMarketIndex >= 0) {
         tokenIter = receivedStringWithTokens.iterator();
         int i = 0;

         while (tokenIter.hasNext()) {
            String test = tokenIter.next();

            // FARM needs two following tokens, and when a fourth token exists it must start with a
            // digit. Example: "FARM TO MARKET 1960" becomes "FM 1960".
            if (test.equalsIgnoreCase("FARM") && i + 1 <= receivedStringWithTokens.size() - 1
                  && i + 2 <= receivedStringWithTokens.size() - 1) {
               String checkTo = null;
               String checkMarket = null;
               String checkDigit = null;
               checkTo = receivedStringWithTokens.getToken(i + 1);
               checkMarket = receivedStringWithTokens.getToken(i + 2);

               boolean allSet = true;

               if (i + 3 <= receivedStringWithTokens.size() - 1) {
                  checkDigit = receivedStringWithTokens.getToken(i + 3);

                  if (!Character.isDigit(checkDigit.charAt(0))) {
                     allSet = false;
                  }
               }

               if (allSet) {
                  if (checkTo.equals("TO") && checkMarket.equals("MARKET")) {
                     // The later index is removed first so i + 1 still points at TO. The method
                     // returns right away, so the iterator is never advanced over the changed
                     // list.
                     receivedStringWithTokens.remove(i + 2);
                     receivedStringWithTokens.remove(i + 1);
                     receivedStringWithTokens.setToken(i, "FM");
                     return receivedStringWithTokens;
                  }
               }
            }

            i++;
         }
      }

      String checkStr = addrString;
      String specialStr = "CMR ";
      // Only the first of CMR, PSC and UNIT that is found is used, at its last occurrence. The
      // trailing space means the word must be followed by more text.
      int subStrStart = checkStr.lastIndexOf(specialStr);

      if (subStrStart != -1) {
         rcvdTokensStr = new StringWithTokens(checkStr.substring(subStrStart), " ,");
      } else {
         specialStr = "PSC ";

         subStrStart = checkStr.lastIndexOf(specialStr);

         if (subStrStart != -1) {
            rcvdTokensStr = new StringWithTokens(checkStr.substring(subStrStart), " ,");
         } else {
            specialStr = "UNIT ";

            subStrStart = checkStr.lastIndexOf(specialStr);

            if (subStrStart != -1) {
               rcvdTokensStr = new StringWithTokens(checkStr.substring(subStrStart), " ,");
            }
         }
      }

      // CMR/UNIT/PSC phrase followed by a '#' unit: leave the tokens unchanged
      if (rcvdTokensStr != null && rcvdTokensStr.size() > 2 &&
            rcvdTokensStr.getToken(rcvdTokensStr.size() - 2).equals("#")) {
         // Example: "UNIT 5 # 3". A '#' before the last token leaves the whole line for unit
         // parsing.
         return receivedStringWithTokens;
      }

      // Otherwise a tail of three or more tokens without a PO BOX replaces the line and drops the
      // text before the phrase, e.g. "XYZ PSC 12 BOX 3" continues as "PSC 12 BOX 3".
      if (rcvdTokensStr != null && rcvdTokensStr.size() > 2 &&
            rcvdTokensStr.toString().lastIndexOf("PO BOX ") < 0) {
         receivedStringWithTokens = rcvdTokensStr;
      }

      // Check special formatted addresses (eg Mile Post, HC Rural Route, Etc, Etc)
      returnedType = m_tfareTypes.findStreetType(receivedStringWithTokens, true);

      // Special cases 1, 2 and 6 go to handleRR_HC_MX (RR, HC and military), 4 to general delivery
      // and 3 to PO Box. Other types leave the tokens unchanged.
      if ((returnedType != null) && returnedType.isSpecialCase()) {
         if ((returnedType.getSpecialCase() == 1)
               || (returnedType.getSpecialCase() == 2)
               || (returnedType.getSpecialCase() == 6)) {
            boolean potentialAddress = false;

            // For case 1, a street type right after the match, or any later type that is not case
            // 3, marks a regular street, and the tokens are left unchanged.
            if ((returnedType.getSpecialCase() == 1)
                  && (receivedStringWithTokens.size() > returnedType.getNumTokens())) {
               // if other street types follow the special type, this is probably a regular street address
                  if (USA_ThoroughfareTypes.lookupByTypeName(receivedStringWithTokens.getToken(returnedType.getNumTokens())) != null) {
                     potentialAddress = true;
                  } else {
                     if (receivedStringWithTokens.size() > returnedType.getNumTokens() + 1) {
                        int sz = receivedStringWithTokens.size();

                        for (int i = returnedType.getNumTokens() + 1; i < sz; i++) {
                           USA_ThoroughfareTypes.KeyInfo ki =
                              USA_ThoroughfareTypes.lookupByTypeName(receivedStringWithTokens.getToken(i));

                           if (ki != null && ki.getSpecialCase() != 3) {
                              potentialAddress = true;
                              break;
                           }
                        }
                     }
                  }
            }

            if (!potentialAddress) {
               for (int i = 0; i < returnedType.getNumTokens(); i++) {
                  receivedStringWithTokens.removeFirst();
               }

               handleRR_HC_MX(address, receivedStringWithTokens, returnedType);
               return receivedStringWithTokens;
            }
         } else if (returnedType.getSpecialCase() == 4) {
            for (int i = 0; i < returnedType.getNumTokens(); i++) {
               receivedStringWithTokens.removeFirst();
            }

            handleGD(address, returnedType);
            return receivedStringWithTokens;
         } else if (returnedType.getSpecialCase() == 3) {
            for (int i = 0; i < returnedType.getNumTokens(); i++) {
               receivedStringWithTokens.removeFirst();
            }

            handlePOBox(address, receivedStringWithTokens, returnedType);
            return receivedStringWithTokens;
         }
      }

      return receivedStringWithTokens; // no changes made
   }

   // Joins a numeric street name with a separated ordinal suffix, e.g. "5 TH" becomes "5TH".
   private void handleNumericStreetNamesWithSpaces(USA_ParsedAddress usaAddress) {
      // Only applies to a main address that starts with a digit and has at least two tokens. The
      // whole address is rebuilt with single spaces, whether or not a suffix was joined.
      String address = usaAddress.getMainAddress();

      StringBuffer tempStr;

      if (address == null || address.length() == 0) {
         return;
      }

      if (Character.isDigit(address.charAt(0)) == false) {
         return;
      }

      StringWithTokens numericStreetTokens = new StringWithTokens(address);

      if (numericStreetTokens.size() > 1) {
         String tempToken = numericStreetTokens.getToken(1);
         tempStr = new StringBuffer();

         StringWithTokens.TokenIterator tokenIter = numericStreetTokens.iterator();

         if (tempToken.equals("ST") || tempToken.equals("ND") || tempToken.equals("RD") || tempToken.equals("TH")) {
            String token1 = tokenIter.next();
            String token2 = tokenIter.next();
            tempStr.append(token1);
            tempStr.append(token2);
         }

         while (tokenIter.hasNext()) {
            if (tempStr.length() != 0) {
               tempStr.append(' ');
            }

            tempStr.append(tokenIter.next());
         }

         address = tempStr.toString();
         usaAddress.setMainAddress(address);
      }
   }

   private void handleGD(USA_ParsedAddress address, USA_ThoroughfareType returnedType) {
      address.setMainAddress(returnedType.getProperTypeName());
      address.setIsGeneralDelivery(true);
   }

   /**
    * Fills a PO Box, or a military box when BOX is followed by a CMR, UNIT or PSC phrase. The
    * token list is consumed in the process.
    */
   private void handlePOBox(USA_ParsedAddress address, StringWithTokens rcvdStringWithTokens,
         USA_ThoroughfareType returnedType) {
      if (returnedType.getTypeName().equals("BOX")) {
         // Military PO Box
         if (rcvdStringWithTokens.size() >= 3) {
            String nextToken = rcvdStringWithTokens.getToken(1);

            // Example: "12 PSC 345" after BOX gives address number 12 and main "PSC 345". With
            // three or more tokens and no such phrase, the plain PO Box handling below is used.
            if (nextToken.equals("CMR") || nextToken.equals("UNIT") || nextToken.equals("PSC")) {
               StringBuffer militaryPOBox = new StringBuffer(10);
               address.setIsMilitary(true);
               militaryPOBox.append(nextToken);
               militaryPOBox.append(" ");
               address.setAddressNumber(rcvdStringWithTokens.removeFirst());
               rcvdStringWithTokens.removeFirst();
               militaryPOBox.append(rcvdStringWithTokens.removeFirst());
               address.setMainAddress(militaryPOBox.toString());
               return;
            }
         } else if ("BOX".equals(returnedType.getTypeName()) &&
               "UNIT".equals(address.getUnitType()) &&
               address.getUnitValue() != null &&
               rcvdStringWithTokens.size() != 0) {
            // Military PO Box where number is in Unit Value
            address.setIsMilitary(true);

            // This is reached only with fewer than three tokens. Example: "BOX 12" with unit UNIT
            // 345 gives number 12 and main "UNIT 345", and the unit fields become empty strings.
            StringBuffer militaryPostBox = new StringBuffer(10);
            militaryPostBox.append("UNIT ");
            address.setAddressNumber(rcvdStringWithTokens.removeFirst());
            address.setUnitType("");
            militaryPostBox.append(address.getUnitValue());
            address.setMainAddress(militaryPostBox.toString());
            address.setUnitValue("");
            return;
         } else if ("BOX".equals(returnedType.getTypeName())) {
            // Check the BOX format and see if there are any other street types in it.
            USA_ThoroughfareType foundType = m_tfareTypes.findStreetType(rcvdStringWithTokens, false);

            // A trailing street type becomes the post type. A bare BOX, or BOX followed by a word
            // without digits such as "BOX CANYON", is kept as a street name. Otherwise the PO Box
            // handling below applies.
            if (foundType != null) {
               // set the post thoroughfare type field in the address object.
               address.setPostThoroughfareType(foundType.getPreferredTypeName());

               for (int ii = 0; ii < foundType.getNumTokens(); ii++) {
                  rcvdStringWithTokens.removeLast();
               }
            }
            // if no street value is found for our BOX instance, just place the word BOX in the main address.
            if (rcvdStringWithTokens.size() == 0) {
               address.setMainAddress("BOX");
               return;
            } else if (rcvdStringWithTokens.size() != 0 &&
                  StringUtilities.hasNumeric(rcvdStringWithTokens.getFirstToken()) == false) {
               StringBuffer poBoxStreet = new StringBuffer(10);
               poBoxStreet.append("BOX");

               while (rcvdStringWithTokens.size() != 0) {
                  poBoxStreet.append(" ");
                  poBoxStreet.append(rcvdStringWithTokens.removeFirst());
               }

               address.setMainAddress(poBoxStreet.toString());
               return;
            }
         }
      }

      address.setPreThoroughfareType(returnedType.getPreferredTypeName());
      address.setIsPOBox(true);

      // If we only have "P O B" in the address
      if (rcvdStringWithTokens.size() == 0 && address.getPreThoroughfareType() != null) {
         address.setMainAddress("PO BOX");
         address.setPreThoroughfareType(null);
      } else {
         // Every path here ends with main "PO BOX" and no pre type.
         address.setMainAddress("PO BOX");
         address.setPreThoroughfareType(null);
         address.setAddressNumber(rcvdStringWithTokens.removeFirst());

         // A separator token is skipped, e.g. "# 12" gives number 12.
         if (address.getAddressNumber().equals("-") || address.getAddressNumber().equals("#")) {
            address.setAddressNumber(rcvdStringWithTokens.removeFirst());
         }

         ParsedNumber parsedNumber = address.getParsedAddressNumber();

         // A number with a separator and both parts is rewritten as number followed by suffix,
         // without the separator.
         if (parsedNumber.hasNumberSeparator() && parsedNumber.getAddressNumberExists() &&
               parsedNumber.getSuffixNumberExists()) {
            StringBuffer combinedAddressNumber = new StringBuffer(String.valueOf(parsedNumber.getAddressNumber()));
            combinedAddressNumber.append(parsedNumber.getSuffixNumberAsString());
            address.setAddressNumber(combinedAddressNumber.toString());
         }

         // Anything after the box number is discarded, and the unit and post type are cleared.
         rcvdStringWithTokens.clear();
         address.setUnitType(null);
         address.setUnitValue(null);
         address.setPostThoroughfareType(null);
      }
   }

   /**
    * Dispatches a special pre type found before the street: 4 general delivery, 3 PO Box, 1, 2 and
    * 6 RR/HC/military, and 5 the RTE/RT style types. For case 5, "RTE 5 BOX 12" becomes RR with
    * main "5" and number "12". When a trailing BOX number is already stored as a unit and there is
    * no address number, that number becomes the address number instead. Otherwise the remaining
    * tokens form a numbered road, or the type name alone becomes the main address.
    */
   private void handleSpecialPreTypesWithAddrNum(Address address, StringWithTokens rcvdStringWithTokens,
         USA_ThoroughfareType foundType,
         boolean foundSpecialPostAddress) {
      int specialCaseNum = foundType.getSpecialCase();
      USA_ParsedAddress theAddress = (USA_ParsedAddress) address;

      if (specialCaseNum == 4) {
         handleGD(theAddress, foundType);
      } else if (specialCaseNum == 3) {
         handlePOBox(theAddress, rcvdStringWithTokens, foundType);
      } else if (specialCaseNum == 5) {
         // check for the pattern: RTE/RT <value> BOX <number>, or a BOX number
         // already stored as unit value while there is no address number
         if (((foundType.getTypeName().equals("RTE") || foundType.getTypeName().equals("RT")) &&
               rcvdStringWithTokens.size() >= 3 &&
               rcvdStringWithTokens.getToken(1).equals("BOX")) ||
               (foundSpecialPostAddress && rcvdStringWithTokens.size() + 2 >= 3 &&
                theAddress.getAddressNumber() == null)) {
            // Assume RR BOX
            theAddress.setPreThoroughfareType("RR");
            theAddress.setMainAddress(rcvdStringWithTokens.removeFirst());

            if (!foundSpecialPostAddress) {
               rcvdStringWithTokens.removeFirst();
               theAddress.setAddressNumber(rcvdStringWithTokens.removeFirst());
            } else {
               theAddress.setAddressNumber(theAddress.getUnitValue());
               theAddress.setUnitType(null);
               theAddress.setUnitValue(null);
            }

            theAddress.setIsRR(true);
         } else if (rcvdStringWithTokens.size() != 0) {
            theAddress.setPreThoroughfareType(foundType.getPreferredTypeName());
            theAddress.setIsNumberedRoad(true);
            // Create main
            theAddress.setMainAddress(createMainAddressString(rcvdStringWithTokens, theAddress));
            rcvdStringWithTokens.clear();
         } else {
            theAddress.setMainAddress(foundType.getTypeName());
         }
      }
      // Handle RR/HC/MX
      else if ((specialCaseNum == 1) || (specialCaseNum == 2) || (specialCaseNum == 6)) {
         handleRR_HC_MX(theAddress, rcvdStringWithTokens, foundType);
      }
   }

   /**
    * Tokens up to BOX form the main address, and tokens after BOX form the address number.
    * Example: "2 BOX 15" after RR gives main "2" (a numbered road) and number "15". For a military
    * type, a leading BOX keeps the whole rest as main. With no tokens before BOX, the type moves
    * into main and the pre type becomes empty.
    */
   private void handleRR_HC_MX(USA_ParsedAddress address, StringWithTokens rcvdStringWithTokens,
         USA_ThoroughfareType returnedType) {
      StringBuffer mainAddressBuffer = new StringBuffer();
      StringBuffer addressNumberBuffer = new StringBuffer();

      if (returnedType.getSpecialCase() == 1) {
         address.setIsRR(true);
         address.setPreThoroughfareType("RR");
      } else if (returnedType.getSpecialCase() == 2) {
         address.setIsHC(true);
         address.setPreThoroughfareType("HC");
      } else if (returnedType.getSpecialCase() == 6) {
         address.setIsMilitary(true);
         address.setPreThoroughfareType(returnedType.getTypeName());

         // handle MSC AE BOX pattern
         if (rcvdStringWithTokens.size() != 0) {
            if (rcvdStringWithTokens.getFirstToken().equals("BOX")) {
               while (rcvdStringWithTokens.size() > 0) {
                  if (mainAddressBuffer.length() != 0) {
                     mainAddressBuffer.append(" ");
                  }

                  mainAddressBuffer.append(rcvdStringWithTokens.removeFirst());
               }
            }
         }
      }

      String tempToken = null;

      if (rcvdStringWithTokens.size() != 0) {
         tempToken = rcvdStringWithTokens.getFirstToken();
      }

      // Take all tokens from the name until you reach
      // either BOX or the end of the tokens
      while (tempToken != null && !tempToken.equals("BOX")) {
         if (mainAddressBuffer.length() != 0) {
            mainAddressBuffer.append(" ");
         }

         mainAddressBuffer.append(tempToken);
         rcvdStringWithTokens.removeFirst();

         if (rcvdStringWithTokens.size() != 0) {
            tempToken = rcvdStringWithTokens.getFirstToken();
         } else {
            tempToken = null;
         }
      }

      if (mainAddressBuffer.length() != 0) {
         address.setMainAddress(mainAddressBuffer.toString());

         // Military mains are never flagged as numbered roads.
         if (!address.isMilitary() && StringUtilities.isNumeric(address.getMainAddress())) {
            address.setIsNumberedRoad(true);
         }

         // Without a BOX token the address number is left untouched.
         if (tempToken != null) {
            rcvdStringWithTokens.removeFirst();

            // take all other tokens as the address Number
            while (rcvdStringWithTokens.size() != 0) {
               String token = rcvdStringWithTokens.getFirstToken();

               if (addressNumberBuffer.length() != 0) {
                  addressNumberBuffer.append(" ");
               }

               addressNumberBuffer.append(token);
               rcvdStringWithTokens.removeFirst();
            }

            address.setAddressNumber(addressNumberBuffer.toString());
         }
      } else {
         address.setMainAddress(address.getPreThoroughfareType());
         address.setPreThoroughfareType("");
      }
   }

   /**
    * Callers must use the returned list. When a match is rejected, the result is a fresh list
    * built from the text as it was on entry, while the passed list may already have lost tokens.
    * checkFirst allows a leading unit such as "SUITE 110 MAIN". addressNumExists undoes a match
    * that would leave at most a house number. foundType limits the search to a value-less unit
    * type in the last position.
    */
   private StringWithTokens parseUnitInfo(USA_ParsedAddress address, StringWithTokens rcvdStringWithTokens,
         boolean checkFirst, boolean addressNumExists,
         boolean foundType) {
      String unit = rcvdStringWithTokens.toString();
      String abbreviatedType = null;
      String unitValue = null;
      m_unitType = null;
      boolean checkForUnit = false;
      String possibleUnitType = null;

      String lastToken = rcvdStringWithTokens.getLastToken();

      if (rcvdStringWithTokens.size() > 1) {
         possibleUnitType = rcvdStringWithTokens.getToken(rcvdStringWithTokens.size() - 2);
      }

      if (possibleUnitType != null && rcvdStringWithTokens.size() > 2 &&
            (possibleUnitType.equalsIgnoreCase("number") || possibleUnitType.equalsIgnoreCase("num"))) {
         // Example: "APT NUM 5" is read as "APT 5". The removal is undone if the match is
         // rejected.
         rcvdStringWithTokens.remove(rcvdStringWithTokens.size() - 2);
         possibleUnitType = rcvdStringWithTokens.getToken(rcvdStringWithTokens.size() - 2);
      }

      if (possibleUnitType != null) {
         int numOfChars = possibleUnitType.length();

         // Example: "APT." is looked up as "APT".
         if (possibleUnitType.charAt(numOfChars - 1) == '.') {
            StringBuffer temp = new StringBuffer(possibleUnitType.substring(0,
                  possibleUnitType.length() - 1));
            possibleUnitType = temp.toString();
         }
      }

      // check whether the second to last token is a unit type
      if ((possibleUnitType != null) && (foundType == false)) {
         m_unitType = USA_UnitTypes.getUnitType(possibleUnitType);

         // if the word before the last word is a unit type, the last word is the unit value.
         if (m_unitType != null) {
            checkForUnit = true;
            abbreviatedType = m_unitType.getAbbreviation();
            unitValue = lastToken;
            rcvdStringWithTokens.removeLast();
            rcvdStringWithTokens.removeLast();
         } else {
            m_unitType = USA_UnitTypes.getUnitType(lastToken);

            if ((m_unitType != null) && !m_unitType.mustHaveUnitValue()) {
               checkForUnit = true;
               abbreviatedType = m_unitType.getAbbreviation();
               rcvdStringWithTokens.removeLast();
            } else if ((m_unitType != null) &&
                  ("FL".equalsIgnoreCase(m_unitType.getAbbreviation()) &&
                   Character.isDigit(possibleUnitType.charAt(0)))) {
               // floor given as e.g. "3RD FL": take the leading digits as the unit value
               StringBuffer unitNumStrBuff = new StringBuffer();
               int count = 0;
               int max = possibleUnitType.length();

               while (count < max && Character.isDigit(possibleUnitType.charAt(count))) {
                  unitNumStrBuff.append(possibleUnitType.charAt(count));
                  count++;
               }

               checkForUnit = true;
               abbreviatedType = m_unitType.getAbbreviation();
               unitValue = unitNumStrBuff.toString();

               rcvdStringWithTokens.removeLast();  // remove unit type from string
               rcvdStringWithTokens.removeLast();  // remove floor number from string.
            }
            // Check for cases when the lastToken begins with #
            else {
               // Example: a last token "#12" gives a '#' unit with value "12". A lone "#" is not
               // matched here.
               if (lastToken.length() > 1 && lastToken.charAt(0) == '#') {
                  m_unitType = USA_UnitTypes.getUnitType("#");

                  if (m_unitType != null) {
                     checkForUnit = true;
                     abbreviatedType = m_unitType.getAbbreviation();
                     int theSize = lastToken.length();
                     char[] lastTokenChars = new char[theSize - 1];
                     lastToken.getChars(1, theSize, lastTokenChars, 0);
                     StringBuffer lastTokenBuffer = new StringBuffer(new String(lastTokenChars));
                     unitValue = lastTokenBuffer.toString();
                     rcvdStringWithTokens.removeLast();
                  }
               }
            }
         }
      }
      else
      {
         // only check for a unit type without a value at the last word position.
         m_unitType = USA_UnitTypes.getUnitType(lastToken);

         if (m_unitType != null && !m_unitType.mustHaveUnitValue()) {
            checkForUnit = true;
            abbreviatedType = m_unitType.getAbbreviation();
            rcvdStringWithTokens.removeLast();
         }
      }

      // Check the first token only if the flag is true and we haven't
      // found anything thus far
      // i.e. SUITE 110  or  RR 4, VERNON, TX
      if ((checkForUnit == false) && (checkFirst == true)) {
         // account for issue where we have the unit type in first position
         String secondToken = null;
         String firstToken = rcvdStringWithTokens.getFirstToken();

         if (rcvdStringWithTokens.size() > 1) {
            secondToken = rcvdStringWithTokens.getToken(1);
         }

         if (secondToken != null) {
            m_unitType = USA_UnitTypes.getUnitType(firstToken);

            // A leading type that needs a value takes the next token. A single token can only be a
            // value-less type.
            if ((m_unitType != null) && m_unitType.mustHaveUnitValue()) {
               checkForUnit = true;
               abbreviatedType = m_unitType.getAbbreviation();
               unitValue = secondToken;
               rcvdStringWithTokens.removeFirst();
               rcvdStringWithTokens.removeFirst();
            }
         } else {
            m_unitType = USA_UnitTypes.getUnitType(firstToken);

            // a unit type without a value at the first word position.
            if (m_unitType != null && !m_unitType.mustHaveUnitValue()) {
               checkForUnit = true;
               abbreviatedType = m_unitType.getAbbreviation();
               rcvdStringWithTokens.removeFirst();
            }
         }
      }

      // if at most a house number would be left, this is not unit information
      if (addressNumExists && checkForUnit && rcvdStringWithTokens.size() <= 1) {
         if (rcvdStringWithTokens.size() == 0 || (!"#".equals(abbreviatedType) &&
               USA_AddressUtils.isValidHouseNumber(rcvdStringWithTokens.getFirstToken()))) {
            // Example: "100 APT 5" with an address number expected leaves only "100", a valid
            // house number, so the match is undone. A '#' unit may leave one non-empty token of
            // any kind.
            return new StringWithTokens(unit, " ,");
         }
      }

      // Handle found unit
      if (checkForUnit) {
         // Only one unit is kept. An existing '#' unit moves into the PMB fields and the new unit
         // replaces it. Otherwise only a PMB with a value is added, and any other match is undone.
         if ((address.getUnitType() != null) && (address.getUnitValue() != null)) {
            if (address.getUnitType().equals("#")) {
               // the previously found '#' unit becomes the PMB
               address.setPMB(address.getUnitType());
               address.setPMBRange(address.getUnitValue());
               address.setUnitValue(unitValue);
               address.setUnitType(abbreviatedType);
            } else {
               if (!abbreviatedType.equals("PMB") || unitValue == null) {
                  return new StringWithTokens(unit, " ,");
               }

               address.setPMB(abbreviatedType);
               address.setPMBRange(unitValue);
            }
         } else {
            address.setUnitType(abbreviatedType);

            // check to see if the unitValue value we have starts with a #, if so remove it.
            if ((unitValue != null) && unitValue.startsWith("#")) {
               address.setUnitValue(unitValue.substring(1));
            } else {
               address.setUnitValue(unitValue);
            }
         }
      }

      // A dash left at the end is dropped, e.g. "MAIN - APT 5" ends as "MAIN".
      if ("-".equals(rcvdStringWithTokens.getLastToken())) {
         rcvdStringWithTokens.removeLast();
      }

      return rcvdStringWithTokens;
   }

   /**
    * Returns the house number at the start of the tokens, or null. At least two tokens are needed
    * so a street can follow. Dash pieces are merged into the first token in place, e.g. "12 - 14
    * MAIN" or "12 -14 MAIN" becomes "12-14 MAIN". The merge stays even when null is returned.
    */
   private String stripHouseNumberFromStart(StringWithTokens stringTokens) {
      String token;
      String nextToken = null;

      if (stringTokens.size() < 2) {
         return (null);
      }

      token = stringTokens.getFirstToken();

      if (stringTokens.size() > 1) {
         nextToken = stringTokens.getToken(1);
      }

      if (nextToken != null && nextToken.charAt(0) == '-' ||
            token.charAt(token.length() - 1) == '-') {
         if (nextToken != null && nextToken.charAt(0) == '-' &&
               nextToken.length() == 1 && stringTokens.size() > 2) {
            // a single dash between two tokens: combine all three tokens.
            StringBuffer stringBuffer = new StringBuffer(token);
            stringBuffer.append(nextToken);                   // add the single dash
            stringBuffer.append(stringTokens.getToken(2)); // grabe the next token(that has the digit)
            stringTokens.setToken(0, stringBuffer.toString()); // set the new values in pos 0.
            // remove the next two token values (single dash and num value)
            stringTokens.remove(1);
            stringTokens.remove(1);
         } else if (nextToken != null && nextToken.length() > 1 &&
               nextToken.charAt(nextToken.length() - 1) != '-') {
            // combine the first two tokens.
            StringBuffer stringBuffer = new StringBuffer(token);
            stringBuffer.append(nextToken);
            stringTokens.setToken(0, stringBuffer.toString());  // set the new values in pos 0.

            stringTokens.remove(1);
         }

         // reset initial position value.
         token = stringTokens.getFirstToken();

         if (stringTokens.size() > 1) {
            nextToken = stringTokens.getToken(1);
         }
      }

      // Besides invalid numbers, these checks reject directionals, an "I" followed by a number, a
      // token followed by AND, and tokens that start with a street type.
      if (USA_AddressUtils.isValidHouseNumber(token) == false) {
         return (null);
      }

      if (USA_Directionals.isDirectional(token)) {
         return (null);
      }

      // if the original token was just "I" followed by a number, return NULL instead
      if (token.equals("I")) {
         if (StringUtilities.isNumeric(nextToken)) {
            return (null);
         }
      } else {
         // if original string contains AND, unlikely to be a fractional number
         if (nextToken.equals("AND")) {
            return (null);
         }

         // If this is a street type, not likely to be a fractional address
         if (m_tfareTypes.findStreetType(stringTokens, true) != null) {
            return null;
         }
      }

      // Substitute --> "SIX" = 6
      // eg 1136 SIXTH AVENUE == 1136 6th AVENUE
      String temp = USA_Abbreviations.getAbbrFromValue(token);

      if (temp != null && StringUtilities.isNumeric(temp)) {
         return (temp);
      }

      return (token);
   }

   /**
    * Removes the house number from the start of the tokens and sets it as the address number.
    *
    * @returns "true" when a house number was found
    */
   private boolean getHouseNumber(Address theAddress, StringWithTokens addressTokens) {
      StringBuffer number = new StringBuffer();

      if ((addressTokens == null) || addressTokens.size() == 0) {
         return (false);
      }

      boolean foundAddressNumber = false;
      boolean firstPieceHasHyphen = false;

      String temp = stripHouseNumberFromStart(addressTokens);

      if (temp != null) {
         if (StringUtilities.isFractionalNumber(temp)) {
            ((USA_ParsedAddress) theAddress).setIsFractionalAddressNumber(true);
         }

         number.append(temp);

         // This is also true when a spelled-out number was converted, so the join below applies to
         // number words as well as dashed pieces.
         if (!temp.equals(addressTokens.getFirstToken())) {
            firstPieceHasHyphen = true;
         }

         foundAddressNumber = true;
         addressTokens.removeFirst();
      } else {
         foundAddressNumber = false;
      }

      if (addressTokens.size() != 0) {
         String possibleFractionSecondPiece = addressTokens.getFirstToken();

         // Example: "123 1/2 MAIN" gives number "123 1/2", flagged fractional.
         if (StringUtilities.isFractionalNumber(possibleFractionSecondPiece)) {
            number.append(" ");
            number.append(possibleFractionSecondPiece);
            addressTokens.removeFirst();
            ((USA_ParsedAddress) theAddress).setIsFractionalAddressNumber(true);
         } else if (firstPieceHasHyphen) {
            String secondPieceHyphen =
               stripHouseNumberFromStart(addressTokens);

            // We found two numbers so take them both if needed
            if ((secondPieceHyphen != null) && !secondPieceHyphen.equals(possibleFractionSecondPiece) &&
                  StringUtilities.isNumeric(secondPieceHyphen)) {
               // Example: if two spelled-out words map to 20 and 3, the number becomes 23.
               int firstSection = Integer.parseInt(number.toString());
               int secondSection = Integer.parseInt(secondPieceHyphen);

               // General rules of thumb -- take both if we have two numbers
               // per the following:
               // 1. First one must be divisible by 10
               // 2. Second number must be between 0-9
               if ((firstSection >= 10) && (((firstSection % 10) == 0)) &&
                     (secondSection <= 9)) {
                  int finalNumber = firstSection + secondSection;
                  number = null;
                  number = new StringBuffer(String.valueOf(finalNumber));
                  addressTokens.removeFirst(); // Remove the next token
               }
            }
         }
      }

      if (foundAddressNumber) {
         theAddress.setAddressNumber(number.toString());
      }

      return (foundAddressNumber);
   }

   /**
    * Only acts when the main address is empty. It moves one of the parsed parts back into main so
    * the street name is not lost. The branches are tried in order and the first match wins.
    */
   private void checkParsing(Address address, boolean preDirExpanded, boolean postDirExpanded,
         USA_ThoroughfareType foundPreType, USA_ThoroughfareType foundPostType) {
      boolean hasPreDir = false;
      boolean hasPreType = false;
      boolean hasPostType = false;
      boolean hasPostDir = false;
      boolean hasUnitType = false;
      boolean hasUnitValue = false;
      boolean hasAddressNumber = false;
      USA_ParsedAddress theAddress = (USA_ParsedAddress) address;

      // If main exists, you dont do anything

      if ((theAddress.getMainAddress() != null) && (theAddress.getMainAddress().length() != 0)) {
         return;
      }

      // Else, there can be a potential loss of data. If any portions exist,
      // reconstruct the main address from them.
      if ((theAddress.getPreThoroughfareType() != null) && (theAddress.getPreThoroughfareType().length() != 0)) {
         hasPreType = true;
      }

      if ((theAddress.getPostThoroughfareType() != null) && (theAddress.getPostThoroughfareType().length() != 0)) {
         hasPostType = true;
      }

      if ((theAddress.getPostDirectional() != null) && (theAddress.getPostDirectional().length() != 0)) {
         hasPostDir = true;
      }

      if ((theAddress.getPreDirectional() != null) && (theAddress.getPreDirectional().length() != 0)) {
         hasPreDir = true;
      }

      if ((theAddress.getUnitType() != null) && (theAddress.getUnitType().length() != 0)) {
         hasUnitType = true;
      }

      if ((theAddress.getUnitValue() != null) && (theAddress.getUnitValue().length() != 0)) {
         hasUnitValue = true;
      }

      if (theAddress.getAddressNumber() != null && (theAddress.getAddressNumber().length() != 0)) {
         hasAddressNumber = true;
      }

      if (theAddress.isFrationalAddressNumber() && !hasPreDir && hasPostType && !hasPreType) {
         // see if address number contains two distinct values
         String tmpAddrNum = theAddress.getAddressNumber();
         // Example: number "10 1/2" with post type ST gives number "10" and main "1/2". A number
         // without a space becomes the main address of a numbered road.
         int sepSpace = tmpAddrNum.lastIndexOf(" ");

         if (sepSpace != -1) {
            String num1 = tmpAddrNum.substring(0, sepSpace);
            String num2 = tmpAddrNum.substring(sepSpace + 1);
            theAddress.setAddressNumber(num1);
            theAddress.setMainAddress(num2);

            theAddress.setIsFractionalAddressNumber(false);
         } else {
            theAddress.setMainAddress(theAddress.getAddressNumber());
            theAddress.setAddressNumber("");
            theAddress.setIsNumberedRoad(true);
            theAddress.setIsFractionalAddressNumber(false);
         }
      }
      // no pre type, post type, pre dir. post dir, but has (one or more) unit information
      else if (!hasPreType && !hasPostType && !hasPreDir && !hasPostDir && hasUnitType) {
         // just add the unit values into the main field
         hasUnitValue = (theAddress.getUnitValue() != null && theAddress.getUnitValue().length() != 0);

         // The text comes from m_unitType, the type last matched in parseUnitInfo.
         if (hasUnitType && !hasUnitValue) {
            // construct the main address from the abbreviaed types string contained by a unitType object
            theAddress.setMainAddress(m_unitType.getUnitTypeString());
         } else {
            StringBuffer unitValueStrBuffer = new StringBuffer();
            unitValueStrBuffer.append(m_unitType.getUnitTypeString())
               .append(" ")
               .append(theAddress.getUnitValue());
            theAddress.setMainAddress(unitValueStrBuffer.toString());
            theAddress.setUnitValue("");
         }

         if (hasPreDir) {
            theAddress.setPreDirectional(theAddress.getPostDirectional());
            theAddress.setPostDirectional("");
         }

         theAddress.setUnitType("");
      }
      // unit information exists and the unit value is a long non-numeric word
      else if (!hasPreType && !hasPostType && hasUnitType && hasUnitValue &&
            !StringUtilities.hasNumeric(theAddress.getUnitValue()) && theAddress.getUnitValue().length() > 4) {
         // A unit value of five or more characters without digits moves into main as "[post
         // directional ]<unit type> <value>".
         StringBuffer unitValueStrBuffer = new StringBuffer();

         if (hasPostDir && !hasPreDir) {
            theAddress.setPreDirectional(theAddress.getPostDirectional());
            theAddress.setPostDirectional("");
         } else if (hasPostDir && hasPreDir) {
            if (postDirExpanded) {
               unitValueStrBuffer.append(USA_Directionals.getFullName(theAddress.getPostDirectional()));
            } else {
               unitValueStrBuffer.append(theAddress.getPostDirectional());
            }

            unitValueStrBuffer.append(" ");
            theAddress.setPostDirectional("");
         }

         unitValueStrBuffer.append(m_unitType.getUnitTypeString()).append(" ").append(theAddress.getUnitValue());
         theAddress.setUnitValue("");
         theAddress.setMainAddress(unitValueStrBuffer.toString());
         theAddress.setUnitType("");
      } else if (hasPreType && hasPostType && foundPreType != null) {
         theAddress.setMainAddress(foundPreType.getTypeName());
         theAddress.setPreThoroughfareType(null);
      }
      else if (hasPostType && hasPostDir && !hasPreType && !hasPreDir) {
         // With only a post type and a post directional, the directional becomes main and the post
         // type moves to the pre position.
         if (postDirExpanded) // need to set main to full direction
         {
            theAddress.setMainAddress(USA_Directionals.getFullName(theAddress.getPostDirectional()));
         } else {
            theAddress.setMainAddress(theAddress.getPostDirectional());
         }

         theAddress.setPreThoroughfareType(theAddress.getPostThoroughfareType());
         theAddress.setPostThoroughfareType("");
         theAddress.setPostDirectional("");
      }
      // If we have a PreDir and end with a street type, and we don't have any
      // other info, then set PreDir as main
      else if (hasPostType && hasPreDir && !hasPreType && !hasPostDir) {
         // Example: "100 NORTH ST" sets main to the directional's full name when it was spelled
         // out, otherwise to the abbreviation.
         if (preDirExpanded) // need to set main to full direction
         {
            theAddress.setMainAddress(USA_Directionals.getFullName(theAddress.getPreDirectional()));
         } else {
            theAddress.setMainAddress(theAddress.getPreDirectional());
         }

         theAddress.setPreDirectional("");
      } else if (hasPreType && hasPostDir && !hasPreDir && !hasPostType) {
         theAddress.setMainAddress(foundPreType.getTypeName());
         theAddress.setPreThoroughfareType("");
      } else if (hasPreType && !hasPostType && !hasPreDir && !hasPostDir) {
         theAddress.setMainAddress(foundPreType.getTypeName());
         theAddress.setPreThoroughfareType("");
      } else if (hasAddressNumber && hasPostType && !hasPreType && !hasPreDir &&
            isNumericType(theAddress.getPostThoroughfareType())) {
         // A number with ST, AVE, BLVD or BYP and nothing else is a numbered street, so the number
         // moves into main.
         theAddress.setMainAddress(theAddress.getAddressNumber());
         theAddress.setAddressNumber("");
      } else if (hasPostDir && !hasPostType && !hasPreDir && !hasPreType) {
         // looking for STREET but all we have is SOUTH
         if (postDirExpanded) {
            theAddress.setMainAddress(USA_Directionals.getFullName(theAddress.getPostDirectional()));
         } else {
            theAddress.setMainAddress(theAddress.getPostDirectional());
         }

         theAddress.setPostDirectional("");
      }
      // looking for WEST STREET but all we have is STREET
      else if (!hasPostDir && !hasPostType && hasPreDir && hasPreType) {
         theAddress.setMainAddress(foundPreType.getTypeName());
         theAddress.setPreThoroughfareType("");
      }
      // Looking for SOUTH STREET but all we have is STREET SOUTH
      else if (hasPostDir && !hasPostType && hasPreDir && !hasPreType) {
         // Whichever directional was given abbreviated becomes main. When both were spelled out,
         // the post directional's full name is used, and when neither was, the post directional.
         if (!postDirExpanded && preDirExpanded) {
            theAddress.setMainAddress(theAddress.getPostDirectional());
            theAddress.setPostDirectional("");
         } else if (postDirExpanded && !preDirExpanded) {
            theAddress.setMainAddress(theAddress.getPreDirectional());
            theAddress.setPreDirectional("");
         } else if (postDirExpanded && preDirExpanded) {
            theAddress.setMainAddress(USA_Directionals.getFullName(theAddress.getPostDirectional()));
            theAddress.setPostDirectional("");
         } else {
            theAddress.setMainAddress(theAddress.getPostDirectional());
            theAddress.setPostDirectional("");
         }
      }
      // if only a house number exists, use it as the main address
      else if ((hasAddressNumber) && !hasPreDir && !hasPreType && !hasPostDir && !hasPostType && !hasUnitType &&
            !hasUnitValue) {
         ParsedNumber parsedAddressNumber = theAddress.getParsedAddressNumber();

         // A fractional number gives its trailer as main. A single-field number moves whole into
         // main.
         if (theAddress.isFrationalAddressNumber()) {
            theAddress.setMainAddress(parsedAddressNumber.getAddressTrailer());
            parsedAddressNumber.setNumberSeparator("");
            parsedAddressNumber.setAddressTrailer("");
            theAddress.setIsFractionalAddressNumber(false);
         } else if (parsedAddressNumber.getNumFields() == 1) {
            theAddress.setMainAddress(theAddress.getAddressNumber());
            theAddress.setAddressNumber("");
         }
      } else if (hasPreDir && hasPostType && hasPostDir && !hasPreType) {
         if (preDirExpanded) // need to set main to full direction
         {
            theAddress.setMainAddress(USA_Directionals.getFullName(theAddress.getPreDirectional()));
         } else {
            theAddress.setMainAddress(theAddress.getPreDirectional());
         }

         theAddress.setPreDirectional("");
      } else if (!hasPreType && hasPostType && !hasPreDir && !hasPostDir) {
         theAddress.setMainAddress(foundPostType.getTypeName());
         theAddress.setPostThoroughfareType("");
      }
   }

   /**
    * Builds the main street name from the remaining tokens, abbreviating "ST." and
    * spelled-out numbers. When a token was abbreviated, the original main address is
    * stored in the address.
    */
   private String createMainAddressString(StringWithTokens tokenizedStreetString,
         USA_ParsedAddress theAddress) {
      String currentToken = null;
      boolean tldWasAbbreviated = false;
      StringBuffer streetAddress = new StringBuffer();

      int sz = tokenizedStreetString.size();
      String strToken = tokenizedStreetString.toString();

      // Was parsed as a unit number, but should be part of main address
      if (theAddress.getAddressNumber() != null && sz > 1 &&
            strToken.charAt(0) == '#' && strToken.charAt(1) != ' ') {
         String unitValueStr = tokenizedStreetString.getFirstToken().substring(1);
         tokenizedStreetString.remove(0); // remove first token
         theAddress.setUnitType("#");
         theAddress.setUnitValue(unitValueStr);
         sz = tokenizedStreetString.size();
         strToken = tokenizedStreetString.toString();
      }

      for (int i = 0; i < sz; i++) {
         if (i != 0) {
            streetAddress.append(" ");
         }

         currentToken = tokenizedStreetString.removeFirst();

         // This loop empties the token list. "ST." becomes "ST" except as the last token when it
         // is a street type name. Example: "ST. JAMES" gives "ST JAMES", and the original text,
         // with any post type, is stored as original main.
         if (USA_ThoroughfareTypes.lookupByTypeName(currentToken) != null) {
            // "ST." is abbreviated unless it is the last token
            if (i != sz - 1 && "ST.".equals(currentToken)) {
               streetAddress.append("ST");
               tldWasAbbreviated = true;
            } else {
               streetAddress.append(currentToken);
            }
         } else if (sz == 1) {
            // replace a spelled-out number by its numeric abbreviation
            String streetTypeAbbr;
            streetTypeAbbr = USA_Abbreviations.getAbbrFromValue(currentToken);

            // A single spelled-out word is replaced only when its abbreviation contains a digit.
            if (streetTypeAbbr != null && StringUtilities.hasNumeric(streetTypeAbbr)) {
               streetAddress.append(streetTypeAbbr);
               tldWasAbbreviated = true;
            } else {
               streetAddress.append(currentToken);
            }
         } else if ("ST.".equals(currentToken)) {
            streetAddress.append("ST");
            tldWasAbbreviated = true;
         } else {
            streetAddress.append(currentToken);
         }
      }

      if (tldWasAbbreviated) {
         StringBuffer expandedPreTypeMainAddress = null;

         if (theAddress.getPostThoroughfareType() != null) {
            expandedPreTypeMainAddress = new StringBuffer(strToken);
            expandedPreTypeMainAddress.append(" ");
            expandedPreTypeMainAddress.append(theAddress.getPostThoroughfareType());
         } else if (theAddress.getPreThoroughfareType() != null) {
            expandedPreTypeMainAddress = new StringBuffer(theAddress.getPreThoroughfareType());
            expandedPreTypeMainAddress.append(" ");
            expandedPreTypeMainAddress.append(strToken);
         }

         if (expandedPreTypeMainAddress != null) {
            theAddress.setOriginalMain(expandedPreTypeMainAddress.toString());
         } else {
            theAddress.setOriginalMain(strToken);
         }
      }

      return (streetAddress.toString());
   }

   /**
    * Method checks to see if the street type is one normally used for numbered streets.
    *
    * @param addressStr - street type string.
    * @return true if the street type is one of the types above.
    */
   private boolean isNumericType(String addressStr) {
      // check a few streettype suffixes that are normally used to address numbered streets.
      if (addressStr.equals("ST") == false) {
         if (addressStr.equals("AVE") == false) {
            if (addressStr.equals("BLVD") == false) {
               if (addressStr.equals("BYP") == false)
               {
                  return false;
               }
            }
         }
      }

      return true;
   }

   /**
    * Check to see if we have a main address that
    * contains a numerical value and a ordinal suffix type.
    *
    * @param mainAddress - the main address field in the address object.
    * @return true if all conditions above are true
    */
   private boolean isNumericWithOrdinal(String mainAddress) {
      boolean foundType = false;

      if (mainAddress != null) {
         int streetnameLen = mainAddress.length();
         // A trailing punctuation mark is ignored. Every character before the last two must be a
         // digit, and the last two must be an upper-case ST, ND, RD or TH. "42ND." and "1ST"
         // match; "ST" does not.
         char lastCharOfStreetName = mainAddress.charAt(mainAddress.length() - 1);

         if (Character.isLetterOrDigit(lastCharOfStreetName) == false) {
            streetnameLen -= 1;
         }

         if (streetnameLen > 2) {
            // make sure the street name is all digits until its suffix
            for (int i = 0; i < streetnameLen - 2; i++) {
               if (Character.isDigit(mainAddress.charAt(i)) == false) {
                  return false;
               }
            }

            // check to see if the streetname ends in th, nd, rd or st.
            char t, h;
            t = mainAddress.charAt(streetnameLen - 2);
            h = mainAddress.charAt(streetnameLen - 1);

            if (t == 'S' && h == 'T') {
               foundType = true;
            } else if (t == 'N' && h == 'D') {
               foundType = true;
            } else if (t == 'R' && h == 'D') {
               foundType = true;
            } else if (t == 'T' && h == 'H') {
               foundType = true;
            }
         }
      }

      return foundType;
   }
}
