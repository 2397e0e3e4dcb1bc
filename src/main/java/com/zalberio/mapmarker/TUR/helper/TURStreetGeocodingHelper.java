package com.zalberio.mapmarker.TUR.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.List;

/**
 * Street geocoding helper for TUR addresses.
 */
public class TURStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

	  //Minimum quality for searchable street words
	  private static double m_minStreetSearchQuality = .8;
		
	  //Counts the street sub tries generated so far
	  private byte m_subtryCount = 0;
	  
	  //The first sub try also builds the search word lists from the filtered street words
	  @Override
	  protected boolean generateStreetSubTries(IDataManager dataManager,
	      ParsedAddress parsedAddress,
	      GeocodeOptions options,
	      InternalCandidateList candidateList)
	    throws CGGEInternalException,
	    DataNotInitialisedException,
	    DataFetchException {
	    
	    boolean isSubTryValid = false;
	    // This class only ever increments the counter, so the extended first try runs once per
	    // helper instance and every later call goes to the default branch.
	    switch (m_subtryCount) {
	      case 0:
	    	m_subtryCount++;

	        // let the super class generate the search word list	
	        isSubTryValid = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
	        
	        // only if this is not an intersection
	        if (!parsedAddress.isIntersectionCase()) {
	          final AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
	          
	          // filter the street words for the primary list
	          final AddressWord[] filteredWords = filterSearchWords(streetWords, true, false, 12);
	           
	          // get a list of searchable words using the primary check
	          final List<DictionaryAddressWord> addressWords = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
	          setAddressSearchWordList(addressWords);	          
	          
	          final List<DictionaryAddressWord> searchWordList = filterSearchWords(addressWords, true, 1792);

	          setSearchWordList(searchWordList);

	        }        		        
	        break;
	        
	      default:
	        isSubTryValid = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
	    }

	    return isSubTryValid;
	  }
	  
	  /**
	   * Generates the area sub tries of the superclass and, once those are done,
	   * an additional AREA_NAME_4 lookup sub try.
	   * 
	   * @param dataManager
	   *            the CGGE data manager.
	   * @param parsedAddress
	   *            the current ParsedAddress.
	   * @param options
	   *            the geocode options.
	   * @param candidateList
	   *            the list of candidates.
	   */
	  @Override
	  protected boolean generateAreaSubTries(final IDataManager dataManager,
	      final ParsedAddress parsedAddress,
	      final GeocodeOptions options,
	      final InternalCandidateList candidateList)
	    throws DataFetchException,
	    CGGEInternalException,
	    DataNotInitialisedException {
		  
		boolean caseFlag = super.generateAreaSubTries(dataManager, parsedAddress, options, candidateList);		
		    
	    List<DictionaryAreaTermItem> areaList = null;
	    

	    // Runs only after the superclass has no more area tries, has reached try 28, and has no
	    // postcode area list.
	    if (!caseFlag && (m_areaSubTryCount > 27) && (m_pcAreaList == null)) {
	      switch (m_areaSubTryCount) {
	        
	        //		AREA_NAME_4 lookups.
	        case 28:
	          // The counter moves on even when the field is not searchable, so this extra try
	          // happens at most once and later calls fall to the default branch.
	          m_areaSubTryCount++;
	          if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) {
	            
	            AddressWord[] lookUpAreaWords = null;
	          
	            if (parsedAddress.isSeparateAreaFields()) {
	               lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
	            }
	            else {
	            	//Without separate area fields, take the area words from the post address field.
	            	lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE)); 
	            }

	            // get the area list for the area type using the fuzzy threshold
	            areaList = findAreaList(lookUpAreaWords, 
	            		FieldType.AREA_NAME_4_FIELD_TYPE, 
	            		0.7, 
	            		dataManager, 
	            		options); 
	            
	            // Reports a valid try even if the lookup found no areas.
	            caseFlag = true;
	          }
	          
	        break;
	        
	        default:
	        	caseFlag = false;
	      }
	    }

	    if (areaList != null && areaList.size() > 0) {
	      setSearchAreaList(areaList);
	      caseFlag = true;
	    }

	    return caseFlag;
	  }
	  
	  

}
