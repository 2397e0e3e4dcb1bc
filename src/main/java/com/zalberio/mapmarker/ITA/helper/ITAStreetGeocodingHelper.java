/*
 * Runs street sub-tries as a fixed sequence driven by a per-instance call counter. The first call
 * runs the base sub-try and then, for non-intersection input, looks up searchable street words. It
 * keeps those words as the address search word list and a filtered subset as the search word list.
 * The second and third calls retry only while no search word list is set. Each retry uses
 * different filter flags, adds its words to the address search word list and replaces the search
 * word list. Later calls defer to the base class.
 */
package com.zalberio.mapmarker.ITA.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.List;

public class ITAStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

    /**
     * Selects the switch step and is incremented on every call; as a byte it wraps to -128 after
     * 127, which still falls to the default branch.
     */
    private byte m_subtryCount;
    /**
     * Quality threshold passed to every getSearchableWords call here; being static, all instances
     * share it.
     */
    private static double m_minStreetSearchQuality = 0.80;

    @Override
    protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress,
                                             GeocodeOptions options, InternalCandidateList candidateList)
        throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
        boolean isSubTryValid = false;

        switch (m_subtryCount) {
            case 0:
                m_subtryCount++;
                // try with the base class implementation first.
                isSubTryValid = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
                
                // Intersection input keeps only what the base sub-try produced in this step.
                if(!parsedAddress.isIntersectionCase()) {
                    
                    AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    // Street words are filtered with flag value 12 before dictionary lookup; the
                    // searchable words get a second filter with 1792 to form the search word list.
                    AddressWord[] filteredWords  = filterSearchWords(streetWords, true, false, 
                                                                     (12));
                    
                    List<DictionaryAddressWord> addressWords = getSearchableWords(filteredWords,
                                                                                  FieldType.STREET_NAME_FIELD_TYPE,
                                                                                  dataManager,
                                                                                  m_minStreetSearchQuality,
                                                                                  options);
                    // keep the searchable words as address search word list and set a filtered subset
                    // as search word list
                    setAddressSearchWordList(addressWords);
                    
                    List<DictionaryAddressWord> searchWordList = filterSearchWords(addressWords, true, 
                                                                                   (1792));
                    
                    setSearchWordList(searchWordList);
                }
                break;
                
            case 1:
                m_subtryCount++;
                // This step returns true even when its guard skips all work; only the first and
                // default steps return the base result.
                isSubTryValid = true;
                
                // Runs only while getSearchWordList() is null, so a list set by an earlier step
                // suppresses this retry.
                if(!parsedAddress.isIntersectionCase() && getSearchWordList() == null){
                    // retry with a different word filter, adding to the address search word list
                    List<DictionaryAddressWord> addressSearchWordsList = getAddressSearchWordList(); 
                    AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    AddressWord[] filteredWords  = filterSearchWords(streetWords, false, false, 
                                                                     (256));
                    
                    List<DictionaryAddressWord> searchableWords = getSearchableWords(filteredWords,
                            FieldType.STREET_NAME_FIELD_TYPE,
                            dataManager,
                            m_minStreetSearchQuality,
                            options);
                    // New words are appended to the existing address search list, or become that
                    // list when none exists; a null searchableWords leaves the list as it was.
                    if (addressSearchWordsList != null && searchableWords != null) {
                        addressSearchWordsList.addAll(searchableWords);
                    } else if (searchableWords != null) {
                        setAddressSearchWordList(searchableWords);
                    }
                    // The search list is replaced by the new words filtered with 1536.
                    setSearchWordList(filterSearchWords(searchableWords, true, 
                                                        (1536)));
                }
                
                break;
            case 2:
                m_subtryCount++;
                if (!parsedAddress.isIntersectionCase() && getSearchWordList() == null) {
                    // retry with another word filter, adding to the address search word list
                    List<DictionaryAddressWord> addressSearchWordsList = getAddressSearchWordList();
                    AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    
                    // Same pattern as the previous step, but with 2560 for the street words and
                    // 1024 for the search list.
                    AddressWord[] filteredWords  = filterSearchWords(streetWords, false, false, 
                                                                     (2560));
                    
                    List<DictionaryAddressWord> searchableWords = getSearchableWords(filteredWords,
                                                                                     FieldType.STREET_NAME_FIELD_TYPE,
                                                                                     dataManager,
                                                                                     m_minStreetSearchQuality,
                                                                                     options);
                    
                    if (addressSearchWordsList != null && searchableWords != null) {
                        addressSearchWordsList.addAll(searchableWords);
                    } else if (searchableWords != null) {
                        setAddressSearchWordList(searchableWords);
                    }
                    setSearchWordList(filterSearchWords(searchableWords, true, 
                                                        (1024)));
                }
                isSubTryValid = true;
                break;
                

            default:
                // later sub tries just use the base class.
                m_subtryCount++;
                // The counter is still incremented first, so each further call moves past this
                // step as well.
                isSubTryValid = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
                break;
        }
        return isSubTryValid;
    }

 

}
