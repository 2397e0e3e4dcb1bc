/*
 * Pushes back parsings whose input last line has a non-numeric word before the saint token that
 * the split helper locates. Splits with nothing or only a number before it sort first. Each side
 * is judged on its own, and then the two flags are compared.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FRAAvoidWordBeforeSaintInInputLastlineRule implements Comparator<IAddressParsing> {
  
  public int compare(final IAddressParsing o1, final IAddressParsing o2) {

    final FRA_SplitHelper sh1 = ((FRA_AddressSplit) o1.getSplit()).getHelper();
    final FRA_SplitHelper sh2 = ((FRA_AddressSplit) o2.getSplit()).getHelper();

    final int saintIndex1 = sh1.postIndexOfSaint(0);
    final int saintIndex2 = sh2.postIndexOfSaint(0);
    
    // An index of zero or less leaves the flag false, because no text comes before that position.
    boolean hasWordBeforeSaint1 = (saintIndex1 > 0);

    if (hasWordBeforeSaint1) {

      final String beforeSaint1 = o1.getSplit().getAddress().getPostAddress().substring(0, saintIndex1).trim();

      // A prefix that is only a number, such as a postcode, is not counted as a word.
      if (StringUtilities.isNumeric(beforeSaint1)){

        hasWordBeforeSaint1 = false;

      }

    }
    
    boolean hasWordBeforeSaint2 = (saintIndex2 > 0);

    if (hasWordBeforeSaint2){

      final String beforeSaint2 = o2.getSplit().getAddress().getPostAddress().substring(0, saintIndex2).trim();
    
      if (StringUtilities.isNumeric(beforeSaint2)) {
        
        hasWordBeforeSaint2 = false;
        
      }
      
    }
    
    if (hasWordBeforeSaint1 && !hasWordBeforeSaint2) {
      
      return 1;
      
    } else if (!hasWordBeforeSaint1 && hasWordBeforeSaint2) {
      
      return -1;
      
    }
    
    return 0;

  }
  
}
