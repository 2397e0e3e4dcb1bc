/*
 * Prefers parsings that hold only last-line data and whose postcode and region frame the
 * standardized input last line, in either order.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

public class FRAPreferPerfectLastlineRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    
    
    final boolean hasPerfectLastline1 = hasPerfectLastline(o1);
    final boolean hasPerfectLastline2 = hasPerfectLastline(o2);
    
    if (hasPerfectLastline1 && !hasPerfectLastline2) {
      
      return -1;
      
    }else if (!hasPerfectLastline1 && hasPerfectLastline2) {
      
      return 1;
      
    }
    
    return 0;
    
  }

  private boolean hasPerfectLastline(final IAddressParsing parsing) {
    
    // A parsing with any main address, or with no area name 3, is never counted as perfect.
    if ( parsing.getParse()[0].getMainAddress() != null || parsing.getParse()[0].getAreaName3() == null ) {
       
      return false;

    }
    
    final String post = parsing.getParse()[0].getPostCode1();
    final String region = parsing.getParse()[0].getAreaName1();
        
    if (post != null && region != null) {

      final String input = FRA_Standardizer.standardizeAreaName(parsing.getSplit().getAddress().getPostAddress());
     
      // For postcode "75001" and region "PARIS", the inputs "75001 PARIS" and "PARIS 75001" pass.
      // Extra leading or trailing text fails, but text between the two is allowed.
      if (input.startsWith(post) && input.endsWith(region)) {
        
        return true;

      } else if (input.startsWith(region) && input.endsWith(post)) {

        return true;
        
      }

    }

    return false;
    
  }
  
}
