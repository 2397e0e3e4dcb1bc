/*
 * Demotes a parsing that holds a preferred pre type in its post-type slot, but only when the other
 * parsing holds that same type as its pre type. Without that match the rule returns 0.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FRAPreferredPreTypeRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    

    final String postType1 = o1.getParse()[0].getPostThoroughfareType();
    final String postType2 = o2.getParse()[0].getPostThoroughfareType();

    final boolean hasPreferredPreTypeAsPostType1 = FRA_SingleLineComparatorUtils.stringEqualsPreferredPreType(postType1);
    final boolean hasPreferredPreTypeAsPostType2 = FRA_SingleLineComparatorUtils.stringEqualsPreferredPreType(postType2);
            
    if( hasPreferredPreTypeAsPostType1 && !hasPreferredPreTypeAsPostType2){
      
      // If o1 parsed the preferred type after the street and o2 parsed the same type before it, 1
      // is returned and o1 sorts after o2.
      if (StringUtilities.equalStrings(postType1, o2.getParse()[0].getPreThoroughfareType())) {
        
        return 1;
        
      }
      
    }else if (!hasPreferredPreTypeAsPostType1 && hasPreferredPreTypeAsPostType2) {
             
      if (StringUtilities.equalStrings(postType2, o1.getParse()[0].getPreThoroughfareType())) {
        
        return -1;
        
      }
      
    }
    
    return 0;
    
  }
  
}
