package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * <code>EMEA_PostInfoFetcherImpl</code> is a subclass of the <code>PostInfoFetcherImpl</code>
 * which overrides the default getPostInfoCandidates method for EMEA locations.
 */
public class EMEA_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
  public EMEA_PostInfoFetcherImpl(String pFilePath, Properties pLocalSettings, Properties pMessages) throws DataDictionaryIntializationException
  {
    super(pFilePath, pLocalSettings, pMessages);  
  }

  public List getPostInfoCandidates(Address pAddress, IConstraints pOptions) throws IOException, LocalizationException, MMJEDataCorruptedException
  {
    // Returns null, not an empty list, both when there is no index and when no key yields a
    // candidate. Callers must check for null.
    if (getPostInfoIndex() == null)
      return null;

    List candidates = null;
    
    MapMarkerIndexKey[] keys = makePostInfoKeys(pAddress, pOptions);
    if (keys != null)
    {
      // search for the data keys to see if there is a match
      int keyCount = keys.length; 
      // Keys are searched in order and every match is kept. Candidate order follows key order, and
      // two keys reaching the same record add two candidates.
      for(int i = 0; i < keyCount; i++)
      {
        PostInfoIndexValue value = (PostInfoIndexValue)getPostInfoIndex().search(keys[i]);
        if (value != null)
        {
          // fetch the referenced record
          GenericDataItem item = null;
          // A failed record read is raised as an IOException carrying the original cause.
          // Only a non-null candidate is added.
          try
          {
            item = (GenericDataItem)getPostInfoDataAccess().getRecord(value.getPostalOffset());
          }
          catch(DataAccessException DAEx)
          {
            IOException ioEx = new IOException(DAEx.getMessage());
            ioEx.initCause(DAEx);
            throw ioEx;
          }
          
          ICandidate candidate = makePostalCandidate(item);
          if (candidate != null)
          {
            if (candidates == null)
            {
              candidates = new ArrayList();
            }
  
            candidates.add(candidate);
          }
        }
      }
    }
    
    return candidates;
  }
}
