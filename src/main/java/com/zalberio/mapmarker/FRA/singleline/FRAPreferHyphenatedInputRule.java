/*
 * Prefers parsings whose input last line looks like one hyphenated city name, with at most one
 * numeric token beside it. The preference applies only when the other parsing has no pre
 * thoroughfare type; otherwise 0 is returned.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

public class FRAPreferHyphenatedInputRule implements Comparator<IAddressParsing> {

  public int compare(final IAddressParsing o1, final IAddressParsing o2) {    
    
    final String city1 = o1.getSplit().getAddress().getPostAddress();
    final String city2 = o2.getSplit().getAddress().getPostAddress();

    final boolean hasHyphenatedCity1 = hasHyphenatedCity(city1);
    final boolean hasHyphenatedCity2 = hasHyphenatedCity(city2);
    
    if (hasHyphenatedCity1 && !hasHyphenatedCity2) {
      
      if (o2.getParse()[0].getPreThoroughfareType() == null) {
              
        return -1;
          
      }
      
    }else if (!hasHyphenatedCity1 && hasHyphenatedCity2) {
      
      if (o1.getParse()[0].getPreThoroughfareType() == null) {
        
        return 1;
          
      }
      
    }
    
    return 0;
    
  }

  private boolean hasHyphenatedCity(final String post) {
    
    if (post != null && post.indexOf('-') >= 0){
        
      final StringTokenizer st = new StringTokenizer(post);
      final int ct = st.countTokens();

      // A single token containing a hyphen, such as "SAINT-DENIS", counts as hyphenated; three or
      // more tokens never do.
      if (ct == 1){

        return true;
          
      }else if (ct > 2) {
        
        return false;
        
      }

      final boolean bNum1 = StringUtilities.isNumeric(st.nextToken());
      final boolean bNum2 = StringUtilities.isNumeric(st.nextToken());
      
      // With exactly two tokens, one must be numeric and the other not, as in "93200 SAINT-DENIS".
      // Two numbers or two words give false.
      return (bNum1 != bNum2);
      
    }
    
    return false;
    
  }
  
}
