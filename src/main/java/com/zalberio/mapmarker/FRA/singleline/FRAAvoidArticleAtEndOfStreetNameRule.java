package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Orders parsings so that those with a usable street name in parse 0 come first. A name ending in
 * an article counts only when a post directional or post thoroughfare type follows it.
 */
public class FRAAvoidArticleAtEndOfStreetNameRule implements Comparator<IAddressParsing> {
  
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
    
    String main = parsing.getParse()[0].getGenericField1();
    if (StringUtilities.isEmpty(main)){
      
      // Main address is used only when generic field 1 is empty.
      main = parsing.getParse()[0].getMainAddress();
      
    }

    if (StringUtilities.isEmpty(main)){
      
      return false;
      
    }
    
    // a name ending in an article is only accepted when followed by a post directional or post type
    if (FRA_SingleLineComparatorUtils.tokenIsArticle(FRA_SingleLineComparatorUtils.getEndingToken(main))) {
      if (parsing.getParse()[0].getPostDirectional() != null) {
        return true;
      } else if (parsing.getParse()[0].getPostThoroughfareType() != null) {
        return true;
      } else {
        return false;
      }
    }
    
    return true;
    
  }
  
}
