/*
 * Breaks a free-form US address held in the input's main address into target address fields. A
 * line with several comma, semicolon or colon pieces keeps the first piece as the target main
 * address and writes the rest to the input's post address. Otherwise its space-separated words are
 * peeled from the right: the post code and state through USA_ParsePostAddressRule on a working
 * token list, then the city through findCity, with the leftover words becoming the main address.
 * The constraints must be USA_Constraints and the target a USA_ParsedAddress, as both are cast.
 */
package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.LinkedList;
import java.util.List;

public class USA_ParseSingleLineAddressRule implements IParseRule {

  public void parse(Address input, Address target, IConstraints constraints) throws ParserException {
    if (input == null) {
      throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
    }
    if (target == null) {
      throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
    }

    // Because && binds tighter than ||, the single-line retry flag alone is enough to enter;
    // otherwise the input must hold a main address and no area name 1 or 3, post code or post
    // address.
    if ((input.getAreaName1() == null && input.getAreaName3() == null && input.getPostCode1() == null)
            && input.getMainAddress() != null && input.getPostAddress() == null
            || (((USA_Constraints)constraints).getRetrySingleLineAddress())) {

      String singleLineAddress = input.getMainAddress().toUpperCase();
      StringWithTokens fullLine = new StringWithTokens(singleLineAddress, ",;:");

      target.flush();
      ((USA_ParsedAddress)target).setOriginalSingleLineInput(fullLine.toStringWithSep(' '));

      if (fullLine.size() > 1) {
        // more than one comma-separated token - use first as main address, remainder as post address
        stripLeadingSpace(fullLine);
        // Leading spaces were stripped first so that the piece after the last comma matches USA
        // exactly; "1 MAIN ST, SPRINGFIELD, IL, USA" gives main address "1 MAIN ST".
        if (fullLine.getLastToken().equals("USA")) {
          fullLine.removeLast();
        }
        target.setMainAddress(fullLine.getFirstToken());
        fullLine.removeFirst();
        input.setPostAddress(fullLine.toString());
        ((USA_Constraints)constraints).setUseSingleLineAddress(true);

      } else {
        // single token - parse it out
        StringWithTokens addrLine = new StringWithTokens(singleLineAddress, " ");
        if (addrLine.getLastToken().equals("USA")) {
          addrLine.removeLast();
        }

        USA_ParsePostAddressRule parsePostAddressRule = new USA_ParsePostAddressRule();
        List theRest = new LinkedList();

        for (StringWithTokens.TokenIterator iter = addrLine.iterator(); iter.hasNext();) {
          theRest.add(iter.next());
        }

        parsePostAddressRule.findPostCode(input, target, theRest);

        // If we found a postcode, remove remaining chunks from the string
        int diff = addrLine.size() - theRest.size();
        // The amount by which theRest is shorter than addrLine is read as the tokens findPostCode
        // consumed. If both lists still end alike, those tokens were not at the end, so the codes
        // are discarded and theRest is reset; otherwise diff tokens are cut from the end of
        // addrLine, e.g. 62701 from [..., IL, 62701].
        if (theRest.size() > 0 && diff > 0) {
          if (!addrLine.getLastToken().equals(theRest.get(theRest.size()-1))) {
            // the post code was taken from the end, so drop those tokens
            for (int i = 0; i < diff; i++) {
              addrLine.removeLast();
            }
          } else {
            // zap any codes we might have found, and reset ready for state scan
            target.setPostCode1(null);
            target.setPostCode2(null);

            theRest.clear();
            for (StringWithTokens.TokenIterator iter = addrLine.iterator(); iter.hasNext();) {
              theRest.add(iter.next());
            }
          }
        }

        // With a positive city name retry counter, post codes already on the input fill gaps the
        // target still has.
        if (((USA_Constraints)constraints).getCityNameRetryCounter() > 0
                && input.getPostCode1() != null && target.getPostCode1() == null) {
          target.setPostCode1(input.getPostCode1());
        }

        if (((USA_Constraints)constraints).getCityNameRetryCounter() > 0
                && input.getPostCode2() != null && target.getPostCode2() == null) {
          target.setPostCode2(input.getPostCode2());
        }

        parsePostAddressRule.findState(input, target, theRest);

        // if that found a state, remove its tokens from the left, reduced by anything after
        diff = addrLine.size() - theRest.size();
        // Walking both lists from the end deletes each addrLine token that does not match the
        // current theRest token, then cuts the i + 1 tokens before the earliest match. For [12,
        // MAIN, ST, SPRINGFIELD, IL] against [12, MAIN, ST, SPRINGFIELD], only IL goes and i ends
        // at -1. The walk needs theRest to be an in-order subsequence of addrLine.
        if (diff > 0) {
          int i = addrLine.size() - 1;
          int j = theRest.size() - 1;
          while (j >= 0) {
            while (!addrLine.getToken(i).equals(theRest.get(j))) {
              addrLine.remove(i--);
            }
            i--;
            j--;
          }
          j = i;
          while (j >= 0) {
            addrLine.removeFirst();
            j--;
          }
        }

        findCity(input, target, constraints, addrLine);

        ((USA_Constraints)constraints).setUseSingleLineAddress(true);
        if (addrLine.size() != 0) {
          target.setMainAddress(addrLine.toString());
        }
      }
    }
  }

  /**
   * Attempt to extract city name from single-line address
   * @return false if the line has too few tokens to hold a city name
   */
  protected boolean findCity(Address input, Address target, IConstraints constraints, StringWithTokens line) {
    if (line.size() <= 1) {
      return false;
    }
    int lastIndex = line.size() - 1;
    int counter = ((USA_Constraints)constraints).getCityNameRetryCounter();
    // A retry counter n smaller than the line length takes the last n tokens as the city, whatever
    // they are: n = 2 on [12, MAIN, ST, SAN, JOSE] gives SAN JOSE and leaves [12, MAIN, ST].
    if (counter > 0 && line.size() > counter) {
      StringBuffer buff = new StringBuffer();
      int k = line.size() - 1;
      int last = k - counter;
      while (k > last) {
        if (k != lastIndex) {
          buff.insert(0, " ");
        }
        buff.insert(0, line.getLastToken());
        line.removeLast();
        k--;
      }
      target.setAreaName3(buff.toString());
      return true;

    } else {
      int index = line.size() - 1;
      if (line.size() >= 3) {
        boolean found = false;
        // Scans right to left, never testing token 0, for the nearest unit marker or street type.
        // The city starts two tokens past a unit marker (the marker and its value), or one past a
        // street type, plus one more if a directional follows or the type contains BOX.
        while (index > 0 && !found) {
          String s = line.getToken(index);
          if (s.equals("PMB")
                  || s.equals("#")
                  || USA_UnitTypes.getUnitType(s) != null) {
            found = true;
            index = index + 2;

          } else if (USA_ThoroughfareTypes.lookupByPreferredName(s) != null
                  || USA_ThoroughfareTypes.lookupByTypeName(s) != null) {

            found = true;

            // TODO check that s isn't cnr
            if (index < line.size() - 1
                && (USA_Directionals.getAbbreviation(line.getToken(index + 1)) != null
                || s.indexOf("BOX") >= 0)) {
              index++;
            }
            index = index + 1;
          }

          // Supposing ST is a listed type, [12, MAIN, ST, SPRINGFIELD] gives index 3 and city
          // SPRINGFIELD; a start index past the end moves nothing and sets the city to an empty
          // string.
          if (found) {
            StringBuffer buff = new StringBuffer();
            int k = line.size() - 1;
            while (k >= index) {
              if (k != lastIndex) {
                buff.insert(0, " ");
              }
              buff.insert(0, line.getToken(k));
              line.removeLast();
              k--;
            }
            target.setAreaName3(buff.toString());
            return true;
          }
          index--;
        }
      }
      // Fallback: the last token becomes the city, except on a two-token line ending in a pure
      // number, which stays whole; true is returned either way.
      if (line.size() >= 2) {
        ParsedNumber number = new ParsedNumber(line.getLastToken());
        if (line.size() != 2 || !number.isPureNumeric()) {
          target.setAreaName3(line.getLastToken());
          line.removeLast();
        }
        return true;
      }
    }
    return false;
  }

  private void stripLeadingSpace(StringWithTokens fullLine) {
    for (int i = 0; i < fullLine.size(); i++) {
      String s = fullLine.getToken(i);
      while (s != null && s.startsWith(" ")) {
        s = s.replaceFirst(" ", "");
      }
      fullLine.setToken(i, s);
    }
  }
}
