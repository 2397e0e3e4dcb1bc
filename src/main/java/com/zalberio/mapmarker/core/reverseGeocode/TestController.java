package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.test.dp.binary.TestRGDataManager;

/**
 * To temporarily support testing this contains the varied behaviours
 * that may be simulated for now.
 */
public class TestController
{
  /**
   * Defaults to standard behaviour and 5 candidates until set.
   */
  private TestRGDataManager.BEHAVIOURS m_dataManagerBehaviour =
      TestRGDataManager.BEHAVIOURS.STANDARD;

  private int m_dataManagerCandidateCount = 5;

  /**
   * @param behaviour one of the test data manager behaviours
   */
  public void setDataManagerBehaviour
      (final TestRGDataManager.BEHAVIOURS behaviour)
  {
    m_dataManagerBehaviour = behaviour;
  }

  /**
   * @return the current behaviour
   */
  public TestRGDataManager.BEHAVIOURS getDataManagerBehaviour()
  {
    return (m_dataManagerBehaviour);
  }

  /**
   * @param count number of candidates to retrieve
   */
  public void setDataManagerCandidateCount(final int count)
  {
    // Stored as given, with no range check.
    m_dataManagerCandidateCount = count;
  }

  /**
   * @return the candidate count to retrieve
   */
  public int getDataManagerCandidateCount()
  {
    return (m_dataManagerCandidateCount);
  }

}
