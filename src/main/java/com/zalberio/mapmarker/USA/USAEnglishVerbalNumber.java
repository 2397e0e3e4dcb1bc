package com.zalberio.mapmarker.USA;

import java.util.StringTokenizer;

/**
 *  
 * Convert a number to the corresponding verbal expression by considering the
 * English grammar.
 * 
 *  
 */
public final class USAEnglishVerbalNumber {

  /**
   * Convert given integer to the corresponding String in English.
   * 
   * @param number
   *          Value to be converted to String
   * @return String
   */
  public String convertInteger(int number) {

    // Pieces after the thousands start with a space, which trim removes. Zero and negative values
    // give an empty string.
    return getVerbalThousands(number).trim();

  }

  /**
   * Convert a verbal number String to integer.
   * 
   * @param verbalValue
   *          The String that should be interpreted
   * @return int, or -1 if no number was recognized
   */
  public int convertString(String verbalValue) {

    if (verbalValue == null || verbalValue.length() == 0) { return -1; }

    int returnValue = -1;

    StringTokenizer st = new StringTokenizer(verbalValue.toUpperCase(), " ");
    String abbr = null;

    while (st.hasMoreTokens()) {

      // Tokens without a mapping are skipped, and -1 is returned only if no token maps.
      abbr = USA_Abbreviations.getAbbrFromValue(st.nextToken());
      int operand = abbr == null ? -1 : Integer.parseInt(abbr);
      int oper2 = -1;

      if (operand == -1) { continue; }

      if (returnValue == -1) {
        returnValue = 0;
      }

      // A number word followed by THOUSAND(TH) or HUNDRED(TH) is scaled. Otherwise it is added and
      // the next token is consumed as a second number. If the tokens map to 2, 1 and 11, TWO
      // THOUSAND ONE HUNDRED ELEVEN gives 2000 + 100 + 11 = 2111.
      if (st.hasMoreTokens()) {

        abbr = st.nextToken();

        if (abbr == null) { // strange case
          returnValue += operand;
        }
        else if (abbr.equals("THOUSAND") || abbr.equals("THOUSANDTH")) {
          returnValue += operand * 1000;
        }
        else if (abbr.equals("HUNDRED") || abbr.equals("HUNDREDTH")) {
          returnValue += operand * 100;
        }
        else {

          // Not anymore word => not THOUSAND, etc. Add previous and
          // continue
          returnValue += operand;

          // Take the operand 2 value from the next token
          abbr = USA_Abbreviations.getAbbrFromValue(abbr);
          oper2 = abbr == null ? -1 : Integer.parseInt(abbr);
          if (oper2 != -1) {
            returnValue += oper2;
          }

        }

      }
      else { // no word in the end => else just add to the result
        returnValue += operand;
      }

    }
    return returnValue;

  }

  /**
   * Present the characters of Thousands in the given value, then append the
   * result of getVerbalHundreds().
   * 
   * @param verbalValue
   *          Value to present as word
   * @return String
   * 
   */
  private String getVerbalThousands(int verbalValue) {

    StringBuffer retStr = new StringBuffer();
    int temp = verbalValue;
    String numValue;
    int iNumValue = 0;

    if (verbalValue >= 1000) {

      // The whole thousands count is looked up as one name, e.g. 20 for 20500.
      iNumValue = verbalValue / 1000;
      numValue = String.valueOf(iNumValue);

      retStr.append(USA_Abbreviations.getExpandedName(numValue));

      temp = verbalValue - iNumValue * 1000;
      // When nothing lies below the thousands, the ordinal form is used: 4000 ends in THOUSANDTH.
      if (temp > 0) {
        retStr.append(" THOUSAND");
      }
      else {
        retStr.append(" THOUSANDTH");
      }
    }

    retStr.append(getVerbalHundreds(temp));

    return retStr.toString();

  }

  /**
   * Present the Hundreds characters in the given value, then append the
   * result of getVerbalTens().
   * 
   * @param verbalValue
   *          Value to present as word
   * @return String
   * 
   */
  private String getVerbalHundreds(int verbalValue) {

    StringBuffer retStr = new StringBuffer();

    String numValue;
    int iNumValue;
    int temp = verbalValue;

    if (verbalValue >= 100) {

      iNumValue = verbalValue / 100;
      numValue = String.valueOf(iNumValue);

      retStr.append(" ").append(USA_Abbreviations.getExpandedName(numValue));

      temp = verbalValue - iNumValue * 100;
      // Likewise, 400 ends in HUNDREDTH.
      if (temp > 0) {
        retStr.append(" HUNDRED");
      }
      else {
        retStr.append(" HUNDREDTH");
      }
    }

    retStr.append(getVerbalTens(temp));

    return retStr.toString();

  }

  /**
   * Present the Tens characters of the given value.
   * 
   * @param verbalValue
   *          Value to present as word
   * @return String
   * 
   */
  private String getVerbalTens(int verbalValue) {

    StringBuffer retStr = new StringBuffer();

    int temp = verbalValue;

    // Values 21 to 99 that are not exact tens split into tens and units, e.g. 32 uses the names of
    // 30 and 2. Values 1 to 20 and exact tens are looked up whole.
    if (verbalValue > 20 & verbalValue % 10 != 0) {

      int firstDigit = verbalValue / 10;

      String numValue = String.valueOf(firstDigit * 10);

      retStr.append(" ").append(USA_Abbreviations.getExpandedName(numValue));

      temp = verbalValue - firstDigit * 10;

    }
    else if (temp > 0) {

      retStr.append(" ").append(
          USA_Abbreviations.getExpandedName(String.valueOf(verbalValue)));
      temp = 0;

    }

    if (temp > 0) {
      retStr.append(" ").append(
          USA_Abbreviations.getExpandedName(String.valueOf(temp)));
    }

    return retStr.toString();

  }

  /**
   * Test method. Converts a set of numbers to text and back, printing the
   * results.
   */
  public static void main(String[] args) {

    USAEnglishVerbalNumber vn = new USAEnglishVerbalNumber();

    // Test the functionality of the class
    int[] testValues = { 0, 2111, 32, 5180, 4000, 400, 40, 4, 1001, 101, 11,
        1, 6100, 6010, 6001, 3333, 333, 33, 3, 9999, 8765, 7654, 6543, 5432,
        4321, 98, 87, 76, 65, 54, 43, 32, 21, 13, 20500 };

    String[] verbalValues = new String[testValues.length];

    // Transform to text
    for (int i = 0; i < testValues.length; i++) {
      String verbalValue = vn.convertInteger(testValues[i]);
      System.out.println(testValues[i] + " = " + verbalValue);
      verbalValues[i] = verbalValue;
    }

    // Transform back to int
    for (int i = 0; i < testValues.length; i++) {
      System.out.println(verbalValues[i] + " = "
          + vn.convertString(verbalValues[i]));
    }

  }

}
