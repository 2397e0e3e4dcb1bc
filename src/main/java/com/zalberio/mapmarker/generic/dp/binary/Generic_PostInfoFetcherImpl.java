package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Generic extension of PostInfoFetcherImpl
 */
public class Generic_PostInfoFetcherImpl extends PostInfoFetcherImpl{
/**
 * @param dataPath
 * @param localSettings
 * @param localMessages
 * @param isOnDemand
 * @throws DataDictionaryIntializationException
 */
public Generic_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages, boolean isOnDemand) throws DataDictionaryIntializationException {
	super(dataPath, localSettings, localMessages);
	// This flag decides which data access getDataAccessType creates.
	m_ondemand = isOnDemand;
}

//	ondemand (true/false) flag
	private boolean m_ondemand;

	/**
	 * Returns DataAccessType for DataAccess Object
	 * @returns a instance of class which implements IDataAccess
	 * @see com.zalberio.mapmarker.common.dp.binary.DataProcessor#getDataAccessType()
	 */
	protected IDataAccess getDataAccessType() {
		// Each call returns a new instance: on-demand access when the flag is set, otherwise
		// preloaded data.
		if(m_ondemand){
			return new OnDemandDataAccess(getDataAccessHelperType());
		}else{
			return new PreLoadedData(getDataAccessHelperType());
		}

	}
	/**
	 * overrides the getPostInfoCanidates to ensure that the GenericDataItem is sought not PostalDataItem
	 * @see com.zalberio.mapmarker.common.dp.binary.DataProcessor#getPostInfoCandidates(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
	 */
	public List getPostInfoCandidates(Address addr, IConstraints constraints) throws IOException, LocalizationException, MMJEDataCorruptedException {
	   // Variable Declarations
	   List candidates = new ArrayList();
	   // With no postal index, no search is made and the method returns null.
	   IMapMarkerIndex indexValue = getPostInfoIndex();

	   // If the index isn't set, then return null
	   if(indexValue != null)
	   {
	      // Get the PostalCode keys.
	      MapMarkerIndexKey[] postalKeys = makePostInfoKeys(addr, constraints);

	      // If Key's are null, then return null
	      if(postalKeys != null)
	      {
	         // Variable Declarations
	         PostInfoIndexValue postalVal = null;
	         GenericDataItem postalData = null;
	         // Each key is searched once, in key order, so candidates keep the order of the keys
	         // that produced them.
	         int valCount = postalKeys.length;

	         // Loop through the index values to search for most likely
	         // matches.
	         for(int i=0; i<valCount; i++)
	         {
	            // Search for the index value.
	            postalVal = (PostInfoIndexValue) indexValue.search(postalKeys[i]);

	            // If the value isn't null, then create a candidate
	            if(postalVal != null)
	            {
	               // Retrieve the data
	               try
	               {
	                  // The record is cast to GenericDataItem, not a postal-specific item. A
	                  // record of any other type throws ClassCastException.
	                  postalData = (GenericDataItem) getPostInfoDataAccess().getRecord(postalVal.getPostalOffset());
	               }
	               catch(DataAccessException DAEx) { continue; }

	               // Process the value to create the candidate
	               ICandidate candidate = makePostalCandidate(postalData);
	               // Keys that make no candidate are skipped rather than added as null.
	               if(candidate != null)
	                  candidates.add(candidate);
	            }
	         }
	      }
	   }

	   // If not anything in the list, then set it to null
	   if(candidates.size() == 0)
	      candidates = null;

	   // An empty result is returned as null, never as an empty list, so callers must check for
	   // null.
	   return candidates;
	}
}
