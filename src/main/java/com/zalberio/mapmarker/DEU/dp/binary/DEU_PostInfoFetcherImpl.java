/*
 * Fetches postal level 0 items through the EMEA fetcher and changes only the type of candidate it
 * produces. Each candidate is a DEU_InternalPostalCandidate that carries the AP flag fixed when
 * the fetcher was constructed.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEU_InternalPostalCandidate;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

import java.util.Properties;

/**
 * DEU_PostInfoFetcherImpl retrieves postal dependent level 0 data items from the binary dictionary for a post
 */
public final class DEU_PostInfoFetcherImpl extends EMEA_PostInfoFetcherImpl
{
  /**
   * Set once in the constructor and handed to every candidate that getPostInfoCandidateType
   * creates.
   */
  private boolean m_isAPCandidate;

  public DEU_PostInfoFetcherImpl(String dataPath, Properties localSettings,
                                 Properties localMessages, boolean isAPCandiate)
      throws DataDictionaryIntializationException
  {
    super(dataPath, localSettings, localMessages);
    m_isAPCandidate = isAPCandiate;
  }


  protected ICandidate getPostInfoCandidateType()
  {
    // A fresh candidate is built on each call, so candidates share only the AP flag value.
    return new DEU_InternalPostalCandidate(m_isAPCandidate);
  }

}
