/*
 * Penalizes parsings whose last-line fields don't account for as many tokens as the input last
 * line. The postcode and area names 1 to 4 are joined with spaces, and their token count is
 * compared with the count in the standardized input. Parsings that lose or gain tokens sort after
 * those that match.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

public class FRARejectMissingLastlineTokensRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    

    final boolean lostTokens1 = lostLastlineInformation(o1);
    final boolean lostTokens2 = lostLastlineInformation(o2);
    
    if (lostTokens1 && !lostTokens2) {
      
      return 1;
      
    }else if (!lostTokens1 && lostTokens2) {
      
      return -1;
      
    }
    
    return 0;
    
  }

  private boolean lostLastlineInformation(final IAddressParsing parsing) {
    
    final String lastIn = parsing.getSplit().getAddress().getPostAddress();

    // With an empty input last line there is nothing to account for, so false is returned.
    if ( StringUtilities.isEmpty(lastIn) ) {
      
      return false;
      
    }

    final StringBuilder sb = new StringBuilder();
    
    String tmp = parsing.getParse()[0].getPostCode1();
    
    if (tmp != null) {
      
      sb.append(tmp);
      sb.append(' ');
      
    }
    
    tmp = parsing.getParse()[0].getAreaName1();

    if (tmp != null) {
      
      sb.append(tmp);
      sb.append(' ');
      
    }
    
    tmp = parsing.getParse()[0].getAreaName2();

    if (tmp != null) {
      
      sb.append(tmp);
      sb.append(' ');
      
    }
    
    tmp = parsing.getParse()[0].getAreaName3();

    if (tmp != null) {
      
      sb.append(tmp);
      sb.append(' ');
      
    }
    
    tmp = parsing.getParse()[0].getAreaName4();

    if (tmp != null) {
      
      sb.append(tmp);
      
    }

    // If every field is null while the input has text, the parsing is treated as having lost all
    // its tokens.
    if (sb.length() == 0) {
      
      return true;

    }
    
    final StringTokenizer stSplit = new StringTokenizer(FRA_Standardizer.standardizeAreaName(lastIn));
    final StringTokenizer stParse = new StringTokenizer(sb.toString());
    
    // Only counts are compared, not content. Input "75001 PARIS" against postcode "75001" and area
    // name 3 "PARIS" gives 2 against 2, so no loss. A parse holding only "PARIS" gives 1 and is
    // flagged.
    return stSplit.countTokens() != stParse.countTokens();
    
  }
  
}
