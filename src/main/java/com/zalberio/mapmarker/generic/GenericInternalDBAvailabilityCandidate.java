/*
 * Keeps a set of database flags and turns them into a bare CandidateAddress with a fixed country
 * and the flags as a decimal string in generic field 1; it never reports a close match.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

public abstract class GenericInternalDBAvailabilityCandidate implements ICandidate {

  private int m_dbFlags = 0;

  //static constants
  public static final short STREET_DB  = 0x0001;
  public static final short CENTROID_DB = 0x0002;
  public static final short USER_DB = 0x0004;
  /**
   * The three flags are separate bits, so ALL_DB is 1 | 2 | 4 = 7.
   */
  public static final short ALL_DB = STREET_DB | CENTROID_DB | USER_DB;

  public void setDBFlags(int i_flag)
  {
    m_dbFlags = i_flag;
  }

  public int getDBFlags()
  {
    return m_dbFlags;
  }

  public CandidateAddress toCandidateAddress(com.zalberio.mapmarker.common.Address addr, IConstraints constraints) {
    CandidateAddress cand = new CandidateAddress();
    cand.setCountry("EMEA");//NON-NLS-1$
    // For example, STREET_DB | USER_DB gives 5, stored as "5"; addr and constraints are not read.
    cand.setGenericField1(String.valueOf(m_dbFlags));

    return cand;
  }

  public boolean isCloseMatch(){
    return false;
  }

}
