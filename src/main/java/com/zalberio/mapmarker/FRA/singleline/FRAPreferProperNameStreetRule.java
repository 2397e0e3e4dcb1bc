package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Ranks first a parsing whose main address has more than one token and starts with a proper name
 * indicator.
 */
public class FRAPreferProperNameStreetRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    

    final String main1 = o1.getParse()[0].getMainAddress();
    final String main2 = o2.getParse()[0].getMainAddress();
    
    final boolean hasNamedMainAddr1 = hasNamedMainAddress(main1);
    final boolean hasNamedMainAddr2 = hasNamedMainAddress(main2);
    
    if (hasNamedMainAddr1 && !hasNamedMainAddr2) {
    
      // The city check runs only when exactly one side is named.
      final boolean hasCity1 = !StringUtilities.isEmpty(o1.getParse()[0].getAreaName3());
      final boolean hasCity2 = !StringUtilities.isEmpty(o2.getParse()[0].getAreaName3());

      // if o2 has a city but o1 doesn't, this ambiguity can't be trusted
      // when the main address has more than two tokens (Place des Ouches)
      if (hasCity2 && !hasCity1){
        
        final StringTokenizer st = new StringTokenizer(main1);
        
        if (st.countTokens() > 2){
                    
          return 0;
                
        }
                
      }
      
      return -1;

    }else if (!hasNamedMainAddr1 && hasNamedMainAddr2) {
      
      final boolean hasCity1 = !StringUtilities.isEmpty(o1.getParse()[0].getAreaName3());
      final boolean hasCity2 = !StringUtilities.isEmpty(o2.getParse()[0].getAreaName3());

      // if o1 has a city but o2 doesn't, this ambiguity can't be trusted
      // when the main address has more than two tokens (Place des Ouches)
      
      if (hasCity1 && !hasCity2){
        
        final StringTokenizer st = new StringTokenizer(main2);
        
        if (st.countTokens() > 2){
                    
          return 0;

        }
              
      }

      return 1;      
      
    }
    
    return 0;
    
  }
  
  private boolean hasNamedMainAddress(final String main){
    
    final String tok = FRA_SingleLineComparatorUtils.getStartingToken(main);
    
    // A one-token main address equals its starting token and never counts as named.
    return !StringUtilities.equalStrings(main, tok) && FRA_SingleLineComparatorUtils.tokenIsProperNameIndicator(tok);
    
  }
  
}
