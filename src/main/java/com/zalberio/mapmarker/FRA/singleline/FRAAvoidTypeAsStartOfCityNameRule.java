package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Ranks a parsing whose city (area name 3) starts with a common type token after one whose city
 * doesn't. This applies only when no thoroughfare type was parsed.
 */
public class FRAAvoidTypeAsStartOfCityNameRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {

    final boolean hasTypeAsName1 = hasTypeAtStartOfCityName(o1);
    final boolean hasTypeAsName2 = hasTypeAtStartOfCityName(o2);
    
    // asymmetric rule implies we assume in a tie, the order is zero (tie)
    if (hasTypeAsName1 && !hasTypeAsName2){
      
      return 1;
      
    }else if (!hasTypeAsName1 && hasTypeAsName2){
    
      return -1;
      
    }
    
    return 0;
    
  }

  private boolean hasTypeAtStartOfCityName(final IAddressParsing parsing){

    // check if city name is null or empty
    String city = parsing.getParse()[0].getAreaName3();
    
    if ( city == null || StringUtilities.isEmpty(city) ){
  
      return false;
    
    }

    // only applies when no thoroughfare type was parsed
    if (StringUtilities.isEmpty(parsing.getParse()[0].getPreThoroughfareType()) 
        && StringUtilities.isEmpty(parsing.getParse()[0].getPostThoroughfareType()) ){

      // check if the first token of the city name is a type
      final int idx = city.indexOf(' ');
      
      // With no space, or only a leading one, the whole city is tested. For example, "RUE DES
      // LILAS" is cut to "RUE".
      if( idx > 0 ) {
        
        city = city.substring(0, idx);
      
      }
      
      return FRA_SingleLineComparatorUtils.stringContainsCommonTypeToken(city);
     
    }
    
    return false;
    
  }
  
}
