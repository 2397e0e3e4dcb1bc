/*
 * Breaks ties between two splits that swapped street and city. If neither parsing has a
 * thoroughfare type and each one's standardized city equals the other's main address, the parsing
 * not built from the reverse split sorts first.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FRAPreferCityAfterStreetRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    

    // Any pre or post thoroughfare type on either side returns 0, so the rule only judges parsings
    // that set a bare name against a bare name.
    if ((o1.getParse()[0].getPreThoroughfareType() != null)
      || (o1.getParse()[0].getPostThoroughfareType() != null)
      || (o2.getParse()[0].getPreThoroughfareType() != null)
      || (o2.getParse()[0].getPostThoroughfareType() != null)) {
 
      return 0;
      
    }
    
    // Only the city is standardized here, and the main address is compared as stored. A match
    // therefore needs the main address already in standardized form.
    final String city1 = FRA_Standardizer.standardizeString(o1.getParse()[0].getAreaName3());
    final String city2 = FRA_Standardizer.standardizeString(o2.getParse()[0].getAreaName3());

    final String street1 = o1.getParse()[0].getMainAddress();
    final String street2 = o2.getParse()[0].getMainAddress();    
    
    if ( StringUtilities.equalStrings(city1,street2) 
        && StringUtilities.equalStrings(city2,street1) ){

      // Assume that, given two paths, the one that input the street first want it first!
      if( o1.getSplit().isFromReverseSplit() && !o2.getSplit().isFromReverseSplit() ){
        
        // Only o1 comes from the reverse split, so it goes after o2.
        return 1;
        
      }else if( !o1.getSplit().isFromReverseSplit() && o2.getSplit().isFromReverseSplit() ){
        
        return -1;
        
      }
      
    }

    return 0;
    
  }

}
