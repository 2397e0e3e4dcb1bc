/*
 * Prefers parsings that keep a national route together: either type "RN" with a numeric main
 * address, or a main address of exactly "ROUTE NATIONALE". Parsings that pass this check sort
 * first.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FRAPreferRouteNationaleTogetherRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    

    final boolean hasValidRouteNationale1 = hasValidRouteNationale(o1.getParse()[0]);
    final boolean hasValidRouteNationale2 = hasValidRouteNationale(o2.getParse()[0]);
    
    if( hasValidRouteNationale1 && !hasValidRouteNationale2 ){
      
      return -1;
      
    }
    
    if( hasValidRouteNationale2 && !hasValidRouteNationale1 ){
      
      return 1;
      
    }
    
    return 0;
    
  }
  
  boolean hasValidRouteNationale(final Address addr){
    
    // find a type 
    String type = addr.getPreThoroughfareType();
    
    // The pre type is used when present; the post type is read only when no pre type exists.
    if( type == null ){
      
      type = addr.getPostThoroughfareType();
      
    }
    
    // the Type is RN
    if( StringUtilities.equalStrings("RN", type) ){
      
      // and the main address is a number.
      return StringUtilities.isNumeric(addr.getMainAddress());
      
    }else{
      
      // Any type other than "RN", including none, lands here. For instance, type "RUE" with main
      // "NATIONALE" fails.
      return StringUtilities.equalStrings("ROUTE NATIONALE", addr.getMainAddress());      
      
    }
    
  }
  
}
