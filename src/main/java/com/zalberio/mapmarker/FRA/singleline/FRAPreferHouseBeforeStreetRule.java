/*
 * Favors parsings whose house number, optional pre type and main address, rebuilt in that order,
 * begin the standardized input main line. That is, the input gave the number before the street.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FRAPreferHouseBeforeStreetRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    
    
    final boolean hasStreetAfterHouse1 = hasStreetAfterHouse(o1);
    final boolean hasStreetAfterHouse2 = hasStreetAfterHouse(o2);
    
    if (hasStreetAfterHouse1 && !hasStreetAfterHouse2) {
      
      return -1;
      
    }else if (!hasStreetAfterHouse1 && hasStreetAfterHouse2) {
      
      return 1;
      
    }
    
    return 0;
    
  }

  /**
   * Returns false when the house number or the main address is empty, so such parsings never gain
   * from this rule.
   */
  private boolean hasStreetAfterHouse(final IAddressParsing parsing){
    
    final String house = parsing.getParse()[0].getAddressNumber();
    
    if ( StringUtilities.isEmpty(house) ){
      
      return false;
      
    }

    final String main = parsing.getParse()[0].getMainAddress();
    
    if ( StringUtilities.isEmpty(main) ){
      
      return false;
      
    }

    final StringBuilder sb = new StringBuilder(house);

    sb.append(' ');
    
    final String pre = parsing.getParse()[0].getPreThoroughfareType();
    if ( !StringUtilities.isEmpty(pre) ){
      
      sb.append(pre);
      sb.append(' ');
      
    }
    
    sb.append(main);
    
    // For example, house "12", pre type "RUE" and main "VICTOR HUGO" build "12 RUE VICTOR HUGO".
    // An input that standardizes to "12 RUE VICTOR HUGO PARIS" matches, while "RUE VICTOR HUGO 12"
    // does not.
    return FRA_Standardizer.standardizeString(parsing.getSplit().getAddress().getMainAddress()).startsWith(sb.toString());
    
  }
  
}
