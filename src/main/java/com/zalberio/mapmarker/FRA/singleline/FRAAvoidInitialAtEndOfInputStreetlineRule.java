/*
 * Pushes back parsings whose split's main part ends in a token tagged "SINGLECHAR", so that splits
 * ending on a lone character sort after those that don't.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

public class FRAAvoidInitialAtEndOfInputStreetlineRule implements Comparator<IAddressParsing> {
  
  public int compare(final IAddressParsing o1, final IAddressParsing o2) {

    // Both splits must be FRA_AddressSplit instances, or this cast throws ClassCastException.
    final FRA_SplitHelper sh1 = ((FRA_AddressSplit) o1.getSplit()).getHelper();
    final FRA_SplitHelper sh2 = ((FRA_AddressSplit) o2.getSplit()).getHelper();

    final boolean endsInInitial1 = sh1.mainEndsInTag("SINGLECHAR");
    final boolean endsInInitial2 = sh2.mainEndsInTag("SINGLECHAR");
    
    if (endsInInitial1 && !endsInInitial2) {
      
      return 1;
      
    } else if (!endsInInitial1 && endsInInitial2) {
      
      return -1;
      
    }
    
    return 0;
    
  }
  
}
