package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Ranks a parsing whose one-token main address is itself a known thoroughfare type after one whose
 * main address isn't.
 */
public class FRAAvoidTypeAsStreetNameRule implements Comparator<IAddressParsing> {
  
  public int compare(final IAddressParsing o1, final IAddressParsing o2) {

    final boolean hasTypeAsName1 = hasTypeAsStreetName(o1);
    final boolean hasTypeAsName2 = hasTypeAsStreetName(o2);

    // A parse flagged with POB_IN_MAIN_ADDRESS_FIELD is never pushed back by this rule, even when
    // its main address looks like a type.
    final boolean hasPoBoxInMainName1 = o1.getParse()[0]
        .getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null;

    final boolean hasPoBoxInMainName2 = o2.getParse()[0]
        .getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null;
    
    // asymmetric rule implies we assume in a tie, the order is zero (tie)
    if (!hasPoBoxInMainName1 && hasTypeAsName1 && !hasTypeAsName2){
      
      return 1;
      
    }else if (!hasTypeAsName1 && !hasPoBoxInMainName2 && hasTypeAsName2){
    
      return -1;
      
    }
    
    return 0;
    
  }
  
  private boolean hasTypeAsStreetName(final IAddressParsing parsing){

    // check if street name is null or empty
    final String main = parsing.getParse()[0].getMainAddress();
    
    if ( StringUtilities.isEmpty(main) ){
  
      return false;
    
    }
    
    // street names are SINGLE tokens only! if there is another token, not a street name!
    if( main.indexOf(' ') <= 0 &&
        StringUtilities.isEmpty(parsing.getParse()[0].getPreThoroughfareType()) 
        && StringUtilities.isEmpty(parsing.getParse()[0].getPostThoroughfareType()) ){

      // check if street name is a type
      final FRA_ThoroughfareTypes.KeyInfo key = FRA_ThoroughfareTypes.lookupByTypeName(main);
      
      // Reached only for a main address with no inner space and no pre or post type parsed.
      if(key != null){
        
        return true;
        
      } 
      
    }
    
    return false;
    
  }
  
  
}
