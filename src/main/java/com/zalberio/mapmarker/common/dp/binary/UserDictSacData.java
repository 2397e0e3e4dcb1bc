/*
 * Copies the sacs of another SacData into a new object and makes getSacs public.
 */
package com.zalberio.mapmarker.common.dp.binary;

public class UserDictSacData extends SacData
{

  public UserDictSacData(Object p_oSacData)
  {
    super();
  
    // An argument that is not a SacData throws ClassCastException.
    int[] aiSacs = ((SacData) p_oSacData).getSacs();
    for (int i = 0; i < aiSacs.length; i++ ){
        addSac(aiSacs[i]);
    }
  }
 
  /**
   * make getSacs public
   */
  public int[] getSacs() {
      return super.getSacs();
  }
}
