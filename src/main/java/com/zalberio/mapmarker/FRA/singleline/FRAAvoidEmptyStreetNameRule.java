/*
 * Sorts candidate parsings so that those whose first parsed address holds a street name, in either
 * the generic field or the main address, come before those with neither. Only element 0 of each
 * parse array is read, so each array needs at least one entry.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FRAAvoidEmptyStreetNameRule implements Comparator<IAddressParsing> {
  
  public int compare(final IAddressParsing o1, final IAddressParsing o2) {

    final boolean hasStreetName1 = hasStreetName(o1);
    final boolean hasStreetName2 = hasStreetName(o2);

    if (hasStreetName1 && !hasStreetName2) {
    
      return -1;
      
    }else if (!hasStreetName1 && hasStreetName2) {
      
      return 1;
      
    }
    
    return 0;
  }
  
  private boolean hasStreetName(final IAddressParsing parsing){
    // return true if the 0th address has valid street name information,
    return (!StringUtilities.isEmpty(parsing.getParse()[0].getGenericField1())
            || !StringUtilities.isEmpty(parsing.getParse()[0].getMainAddress()));
  }
  
}
