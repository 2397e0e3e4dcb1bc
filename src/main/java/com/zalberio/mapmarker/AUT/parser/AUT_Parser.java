/*
 * Wraps the base parser for input that fills separate location fields rather than a single line.
 * Before parsing, a "Stiege" or "Parzelle" phrase is cut out of the street name and moved into the
 * address number, or into generic field 3 when a number is already given. After parsing, only the
 * first alternative is adjusted. It gets the input address number when parsing lost it. When it
 * has no street name, or a street name made only of number-like words, words from post address,
 * area name 4 and area name 3 are copied in and generic field 4 is set to "ISRURAL" for
 * AUT_Matcher.
 */
package com.zalberio.mapmarker.AUT.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.ArrayUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AUT_Parser extends CGGEParser1 {
    
   static Pattern hnrPattern=null;
   static {
      // Group 1 is the whole phrase; for "Hauptstraße 12 Stiege 3" it captures "12 Stiege 3". The
      // keywords are case-sensitive.
      hnrPattern = Pattern.compile("\\b((\\d{1,2})*\\s*(Stiege|Parzelle)\\s*\\d{1,2})\\b");
   }
   /**
    * Input counts as single-line only when every one of these location fields is empty.
    */
   private static final List<FieldType> locFields = Arrays.asList(FieldType.AREA_NAME_1_FIELD_TYPE,
                                 FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
                                 FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.POST_ADDRESS_FIELD_TYPE,
                                 FieldType.POST_CODE_FIELD_TYPE);

    /**
     * <p/>
     * Parses the input address into one or more possible combinations of address field types.
     * First it should normalize the input address so that the matcher will have the data
     * in a suitable form in order to score the candidates.
     *
     * @param inputAddress The struct containing the unparsed address information
     * @param scorer       Scorer instance
     * @return The parsed alternatives. The alternatives should be ordered by priority.
     */
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
       boolean isSingleLine = isSingleLineInput(inputAddress);
       if (!isSingleLine && null != inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE)) {
           StringBuilder streetname=new StringBuilder(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
           Matcher hnrMatcher=hnrPattern.matcher(streetname);
           if (hnrMatcher.find()) {
              // An existing address number is kept, and the phrase goes into generic field 3
              // instead.
              if (StringUtilities.isEmpty(inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE))) {
                 inputAddress.setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE, hnrMatcher.group(1));
              }
              else {
                 inputAddress.setField(FieldType.GENERIC_FIELD_3_FIELD_TYPE, hnrMatcher.group(1));
              }
              // Cutting the phrase leaves spaces behind, so the result is trimmed; "Hauptstraße 12
              // Stiege 3" becomes "Hauptstraße".
              streetname.replace(hnrMatcher.start(), hnrMatcher.end(), "");
              inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, streetname.toString().trim());
           }
       }
       ParsedAddress parsedAddresses[] = super.parse(inputAddress, scorer);

       if (!isSingleLine) {
          // Restores an address number from the input when the base parse produced none for the
          // first alternative.
          if (parsedAddresses[0].getFields().get(FieldType.ADDRESS_NUMBER_FIELD_TYPE) == null &&
              inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null) {
             parsedAddresses[0].setAddressNumber(parserAddressNumber(inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE)));
          }
          AddressWord streetnameWords[] =  parsedAddresses[0].getFields().get(FieldType.STREET_NAME_FIELD_TYPE);
          String hnrFieldType = inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
          // A missing street name with a given address number means the street text must be
          // borrowed from another field.
          if (null == streetnameWords && !StringUtilities.isEmpty(hnrFieldType)) {
             populateStreetField(inputAddress, parsedAddresses);
          }
          else if (null != streetnameWords) {
             // A street name counts as not significant when every word matches digits plus
             // optional word characters, e.g. "12" or "3a"; one word like "Hauptstraße" makes it
             // significant.
             boolean isNotSignificant = true;
             for (AddressWord streetnameWord : streetnameWords) {
                if (!(streetnameWord.getWord().matches("\\d+\\w*"))) {
                   isNotSignificant = false;
                   break;
                }
             }
             if (isNotSignificant) {
                populateStreetField(inputAddress, parsedAddresses);
             }
             return parsedAddresses;
          }
       }
       return parsedAddresses;
    }

   /**
    * Post address, area name 4 and area name 3 are tried in that order, and each non-empty one is
    * added to the street name.
    */
   private void populateStreetField(InputAddress inputAddress, ParsedAddress parsedAddresses[]) {

      if (!inputAddress.isEmpty(FieldType.POST_ADDRESS_FIELD_TYPE)) {
         AddressWord streetnameWords[] =  parsedAddresses[0].getFields().get(FieldType.POST_ADDRESS_FIELD_TYPE);
         populate(inputAddress, parsedAddresses, streetnameWords);
      }
      if (!inputAddress.isEmpty(FieldType.AREA_NAME_4_FIELD_TYPE)) {
         AddressWord streetnameWords[] =  parsedAddresses[0].getFields().get(FieldType.AREA_NAME_4_FIELD_TYPE);
         populate(inputAddress, parsedAddresses, streetnameWords);
      }
      if (!inputAddress.isEmpty(FieldType.AREA_NAME_3_FIELD_TYPE)) {
         AddressWord streetnameWords[] =  parsedAddresses[0].getFields().get(FieldType.AREA_NAME_3_FIELD_TYPE);
         populate(inputAddress, parsedAddresses, streetnameWords);
      }
   }

   private void populate(InputAddress inputAddress, ParsedAddress parsedAddresses[], AddressWord streetnameWords[]) {

      // This marker is what AUT_Matcher.scoreStreetFields checks before demoting the street-name
      // score.
      inputAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, "ISRURAL");
      // The first borrowed field sets the street name; later calls append their words with
      // combineArrays.
      if (null == parsedAddresses[0].getField(FieldType.STREET_NAME_FIELD_TYPE)) {
         parsedAddresses[0].setField(FieldType.STREET_NAME_FIELD_TYPE, streetnameWords);
      }
      else {
         parsedAddresses[0].setField(FieldType.STREET_NAME_FIELD_TYPE, ArrayUtils.combineArrays(parsedAddresses[0].getField(FieldType.STREET_NAME_FIELD_TYPE), streetnameWords));
      }
   }
   /**
    * A null address returns false; otherwise it returns true only when every field in locFields is
    * empty.
    */
   boolean isSingleLineInput(InputAddress inAddr) {
       if (inAddr != null) {
           for (FieldType locField : locFields) {
               if (!inAddr.isEmpty(locField)) {
                  return false;
               }
           }
           return true;
       }
       return false;
   }

}
