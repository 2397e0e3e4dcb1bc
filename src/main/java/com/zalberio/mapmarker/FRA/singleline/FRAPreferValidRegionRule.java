/*
 * Prefers parsings whose region, taken from area name 1 or else area name 3, is accepted as a
 * valid standardized region name.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

public class FRAPreferValidRegionRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    

    final boolean hasValidRegion1 = hasRegionInAN1orAN3(o1);
    final boolean hasValidRegion2 = hasRegionInAN1orAN3(o2);
    
    if (hasValidRegion1 && !hasValidRegion2) {
      
      return -1;
      
    }else if (!hasValidRegion1 && hasValidRegion2) {
      
      return 1;
      
    }
    
    return 0;
    
  }
  
  private boolean hasRegionInAN1orAN3(final IAddressParsing parsing) {
    
    String region = parsing.getParse()[0].getAreaName1();

    // A non-null area name 1 decides alone, so a valid area name 3 cannot rescue an invalid area
    // name 1.
    if( region != null ){
      
      return FRA_SingleLineComparatorUtils.stringEqualsValidStandardizedRegionName(region);
      
    }
    
    region = parsing.getParse()[0].getAreaName3();
    
    return FRA_SingleLineComparatorUtils.stringEqualsValidStandardizedRegionName(region);
     
  }

}
