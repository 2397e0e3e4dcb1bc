package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Geographic geocoding helper that searches the area name fields
 * (AREA_NAME_3, AREA_NAME_4, AREA_NAME_2, AREA_NAME_1) case by case.
 */
public class CGGEGeographicGeocodingHelper
    extends AbstractGeocodingHelper {
  
  /**
   * init resets these flags to false; elsewhere in this class they are only ever set to true.
   */
  private boolean m_area1SacKeyAllowed = false;
  private boolean m_area2SacKeyAllowed = false;
  private boolean m_area3SacKeyAllowed = false;
  private boolean m_area4SacKeyAllowed = false;

  /**
   * This is the index of the next case generateCases tries. init sets it back to 0, which restarts
   * the sequence.
   */
  private int m_tryCount;
  
  
  /**
   * initiate helper state.
   */
  @Override
  public boolean init(String inCountry, String inLangCode) {
    super.init(inCountry, inLangCode);
    this.m_tryCount = 0;
    m_area1SacKeyAllowed = m_area2SacKeyAllowed = m_area3SacKeyAllowed = m_area4SacKeyAllowed = false;
    setGeocodeType(3);
    return true;
  }
  
  /**
   * Set the variables indicating what fields are searchable
   * @param dataManager
   * @throws CGGEInternalException 
   */
  private void setSearchableFields(IDataManager dataManager) throws CGGEInternalException {
    initSacAndStreetSearchFields(dataManager);
    
    List<FieldType> sacSearchFields = getSacSearchFields();

    // A null SAC field list leaves all four flags unchanged. A flag that is already true is not
    // re-evaluated.
    if (sacSearchFields != null) {
      // Initialize for validating area name combinations.
      if(!m_area1SacKeyAllowed) {
        m_area1SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_1_FIELD_TYPE);
      }
      if(!m_area2SacKeyAllowed) {
        m_area2SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_2_FIELD_TYPE);
      }
      if(!m_area3SacKeyAllowed) {
        m_area3SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_3_FIELD_TYPE);
      }
      if(!m_area4SacKeyAllowed) {
        m_area4SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
      }
    }    
  }

  /**
   * Get valid area words by pairing words around a '%' delimiter
   * 
   * @return AddressWord[] List of valid area words or null if nothing found
   */
  protected AddressWord[] getAreaWords(AddressWord areaWords[]) {
    AddressWord resultWords[] = null;
    
    // A null array is treated as zero words.
    int wordCount = (areaWords == null) ? 0 : areaWords.length;
    if(wordCount > 0) {
      List<AddressWord> areaWordList = new ArrayList<AddressWord>(wordCount);
      // Walk through all the posible words. A delimiter set to '%' 
      // is an indicator that the next word may need to be combined with
      // the previous word if there are any non-delimiter words available.
      for(int wordNdx = 0; wordNdx < wordCount; ++wordNdx) {
        AddressWord areaWord = areaWords[wordNdx];
        
        if (CodedWord.isDelimiter(areaWord.getAttributes())) {
          // Combine this word with previous if previous exists and is not a delimiter
          if(areaWord.getWordChars()[0] == '%') {
            // If the last word saved in areaWordList is not a delimiter, then concatinate
            // that word with the next word from our global list.
            int areaListSize = areaWordList.size();
            if((areaListSize > 0) && (wordNdx + 1 < wordCount)) {
              StringBuilder builder = new StringBuilder();
              builder.append(areaWordList.get(areaListSize - 1).getWordChars());
              builder.append(areaWords[wordNdx + 1].getWordChars());
              AddressWord combinedWord = getHelperParser().convertToAddressWord(builder.toString(),
                                                                                getHelperSoundex());
              areaWord = combinedWord;
              // The merged word replaces the previous entry instead of adding a new one, so the
              // count of area words drops by one.
              areaWordList.set(areaWordList.size() - 1, combinedWord);
              
              // This skips the word just merged so it is not added again on the next pass.
              ++wordNdx;
            }
          }
        }
        else {
          areaWordList.add(areaWord);
        }
      }
      
      if(areaWordList.size() > 0) {
        resultWords = areaWordList.toArray(new AddressWord[areaWordList.size()]);
      }
    }
    
    return resultWords;
  }
  
  /**
   * Generate the series of candidates cases to try
   * 
   * @param dataManager
   * @param parsedAddr
   * @param options
   * @param candidateList
   * @return boolean true if a case identified, false otherwise.
   * @throws DataFetchException 
   * @throws CGGEInternalException 
   * @throws DataNotInitialisedException 
   */
  protected boolean generateCases(IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, 
                                  InternalCandidateList candidateList) 
    throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
    boolean result = false;
    
    AddressWord lookUpAreaWords[] = null;
    List<DictionaryAddressWord> searchWordList = null;
    List<DictionaryAreaTermItem> areaList = null;
    
    // If the parsed address carries any of the four area fields, each case reads its own field.
    // Otherwise every case derives its words from POST_ADDRESS_FIELD_TYPE.
    boolean separateAreaFields = ((parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null) ||
                                  (parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null) ||
                                  (parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null) ||
                                  (parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null));
    
    // A break inside the switch only leaves the switch, which leads to the list setup below. The
    // final break leaves this loop.
    for(;;) {// dummy loop, repeats only when a matched case yields no searchable words
      // Each call resumes at m_tryCount and falls through the cases until one finds an area list.
      // Cases advance m_tryCount before trying, so the next call starts after the case that
      // matched. The order runs from exact AREA_NAME_3 and AREA_NAME_4, through 0.8 matches on 3,
      // 4, 2 and 1, to cross-field lookups.
      switch(m_tryCount) {      
        case  0:
          // Searchable fields are set up only on the first call after init.
          setSearchableFields(dataManager);
          m_tryCount++;
          if(m_area3SacKeyAllowed) {
            // Try getting candidates for the following case:
            // 1. AREA_NAME_3 match criteria 100% match AND
            // 2. street basic 
            if(separateAreaFields) {
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
            }
            else {
              // No separate area fields, need to extract valid words from POST_ADDRESS_FIELD_TYPE
              lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
            }
            
            if(lookUpAreaWords != null) {
              areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 
                                      1.0, 
                                      dataManager, options);
              if(!ListUtils.isEmpty(areaList)) {
                // Exact area cases also require street words of quality 1.0.
                searchWordList = getSearchableWords(lookUpAreaWords, dataManager, true, options);

                break;
              }
            }
          }
        case 1:
          m_tryCount++;
          if(m_area4SacKeyAllowed) {
            // Try getting candidates for the following case:
            // 1. AREA_NAME_4 match criteria 100% match AND
            // 2. street basic 
            if(separateAreaFields) {
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
            }
            else {
              // No separate area fields, need to extract valid words from POST_ADDRESS_FIELD_TYPE
              lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
            }
            
            if(lookUpAreaWords != null) {
              areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 
                                      1.0, 
                                      dataManager, options);
              if(!ListUtils.isEmpty(areaList)) {
                searchWordList = getSearchableWords(lookUpAreaWords, dataManager, true, options);
                
                break;
              }
            }
          }
        case 2:{
          // Try getting candidates for the following case:
          // 1. AREA_NAME_3 match criteria "80% match" AND
          // 2. street basic
          m_tryCount++;
          // This case is skipped when the options require AREA_NAME_3 to match, since a 0.8 match
          // could accept a different area.
          if(m_area3SacKeyAllowed && !options.isMustMatchAreaName3()) {
            if(separateAreaFields) {
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
            }
            else {
              // No separate area fields, need to extract valid words from POST_ADDRESS_FIELD_TYPE
              lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
            }
            
            if(lookUpAreaWords != null) {
              areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 
                                      0.8, 
                                      dataManager, options);
              if(!ListUtils.isEmpty(areaList)) {
                searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                
                break;
              }
            }
          }
        }
        case 3:{
          // Try getting candidates for the following case:
          // 1. AREA_NAME_4 match criteria "80% match" AND
          // 2. street basic
          m_tryCount++;
          // This case is skipped when the options require AREA_NAME_4 to match.
          if(m_area4SacKeyAllowed && !options.isMustMatchAreaName4()) {
            if(separateAreaFields) {
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
            }
            else {
              // No separate area fields, need to extract valid words from POST_ADDRESS_FIELD_TYPE
              lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
            }
            
            if(lookUpAreaWords != null) {
              areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 
                                      0.8, 
                                      dataManager, options);
              if(!ListUtils.isEmpty(areaList)) {
                searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                
                break;
              }
            }
          }
        }
        case 4:{
          // Try getting candidates for the following case:
          // 1. AREA_NAME_2 match criteria "80% match" AND
          // 2. street basic
          m_tryCount++;
          if(m_area2SacKeyAllowed) {
            if(separateAreaFields) {
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
            }
            else {
              // No separate area fields, need to extract valid words from POST_ADDRESS_FIELD_TYPE
              lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
            }
            
            if(lookUpAreaWords != null) {
              areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 
                                      0.8, 
                                      dataManager, options);
              if(!ListUtils.isEmpty(areaList)) {
                searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                
                break;
              }
            }
          }
        }
        case 5:{
          // Try getting candidates for the following case:
          // 1. AREA_NAME_1 match criteria "80" AND
          // 2. street basic
          m_tryCount++;
          if(m_area1SacKeyAllowed) {
            if(separateAreaFields) {
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
            }
            else {
              // No separate area fields, need to extract valid words from POST_ADDRESS_FIELD_TYPE
              lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
            }
            
            if(lookUpAreaWords != null) {
              areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 
                                      0.8, 
                                      dataManager, options);
              if(!ListUtils.isEmpty(areaList)) {
                searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                
                break;
              }
            }
          }
        }
        case 6:
          // Try getting candidates for the following case:
          // 1. AREA_NAME_4 match criteria 100% match AND
          // 2. AREA_NAME_3 match criteria "80% match" AND
          // 3. street basic
          m_tryCount++;
          if(m_area4SacKeyAllowed) {
            if(separateAreaFields) {
              // Cross lookup: words parsed as AREA_NAME_3 are matched against AREA_NAME_4 data.
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
              if(lookUpAreaWords != null) {
                areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 
                                        1.0, 
                                        dataManager, options);
                if(!ListUtils.isEmpty(areaList)) {
                  searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                  
                  break;
                }
              }
            }
          }
          
        case 7:
          // Try getting candidates for the following case:
          // 1. AREA_NAME_3 match criteria 100% match AND
          // 2. AREA_NAME_4 match criteria "80% match" AND
          // 3. street basic
          m_tryCount++;
          // Cases 6 to 9 work only with separate area fields. With words derived from
          // POST_ADDRESS_FIELD_TYPE alone they find nothing.
          if(m_area3SacKeyAllowed && separateAreaFields) {
            // Cross lookup: words parsed as AREA_NAME_4 are matched against AREA_NAME_3 data.
            lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
            if(lookUpAreaWords != null) {
              areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 
                                      1.0, 
                                      dataManager, options);
              if(!ListUtils.isEmpty(areaList)) {
                searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                
                break;
              }
            }
          }
        case 8:
          m_tryCount++;
          if(m_area4SacKeyAllowed) {
            // Try getting candidates for the following case:
            // 1. AREA_NAME_3 match criteria "80% match" AND
            // 2. AREA_NAME_4 match criteria "80% match" AND
            // 3. street basic
            if(separateAreaFields  && !options.isMustMatchAreaName4()) {
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
              if(lookUpAreaWords != null) {
                areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 
                                        0.8, 
                                        dataManager, options);
                if(!ListUtils.isEmpty(areaList)) {
                  searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                  
                  break;
                }
              }
            }
          }
        case 9:
          // Try getting candidates for the following case:
          // 1. AREA_NAME_4 words looked up as AREA_NAME_3 "80% match" AND
          // 2. street basic
          m_tryCount++;
          if(m_area3SacKeyAllowed && separateAreaFields  && !options.isMustMatchAreaName3()) {
            lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
            if(lookUpAreaWords != null) {
              areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 
                                      0.8, 
                                      dataManager, options);
              if(!ListUtils.isEmpty(areaList)) {
                searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                
                break;
              }
            }
          }
        // This is reached by falling through after case 9 finds nothing, or when m_tryCount is
        // past 9. It returns false and leaves the search lists as they were.
        default:
          return result; // no more cases to process
      }// end of switch
      // Set up for candidate seach if one of the cases above is found
      if((areaList != null) && (searchWordList != null)) {
        setSearchAreaList(areaList);
        setSearchWordList(searchWordList);
      }
      else {
        continue;
      }
      result = true;
      break;
    }// end of dummy loop
    
    return result;
  }
  
  /**
   * Continue with the next geocoding case.
   * @param dataManager
   * @param parsedAddress
   * @param options
   * @param curCandList the previous candidate list found
   * @return the next geocoding candidate list for a new geocoding case.
   *         null if no more cases are available.
   * @throws DataNotInitialisedException 
   * @throws DataFetchException 
   * @throws CGGEInternalException 
   */
  @Override
  public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, 
                                              InternalCandidateList curCandList)
    throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
    // On false there are no cases left. finishRetries is called and null ends the sequence for the
    // caller.
    if(generateCases(dataManager, parsedAddress, options, curCandList)) {
      return retrieveCandidates(dataManager, parsedAddress, options);
    }
    else {
      finishRetries();
      return null;
    }
  }

  /**
   * Get the searchable words of the given field type.
   * @param inputWords
   * @param wordFieldType
   * @param dataManager
   * @param perfectWordsOnly
   * @param options
   * @return
   * @throws CGGEInternalException
   * @throws DataNotInitialisedException
   * @throws DataFetchException
   */
  protected List<DictionaryAddressWord> getSearchableWords(AddressWord inputWords[], 
                                                           FieldType wordFieldType, 
                                                           IDataManager dataManager, 
                                                           boolean perfectWordsOnly, 
                                                           GeocodeOptions options)
      throws CGGEInternalException, DataNotInitialisedException, DataFetchException{
    // Strict matching requires word quality 1.0; otherwise quality 0.8 is accepted.
    double minQuality = perfectWordsOnly ? 1.0 : 0.8;


    return super.getSearchableWords(inputWords, wordFieldType, dataManager, minQuality, options);
  }
  
  /**
   * Collect the searchable words over all address search fields.
   * 
   * @param inputWords Array of possible values to check for
   * @param dataManager
   * @param perfectWordsOnly true if only perfect words are necessary, and false if weak quality allowed
   * 
   * @return List filled with matching dictionary items if any found, else null
   * 
   * @throws CGGEInternalException
   */
  protected List<DictionaryAddressWord> getSearchableWords(AddressWord inputWords[], IDataManager dataManager, 
                                                           boolean perfectWordsOnly, GeocodeOptions options) 
    throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
    // Matches from every address search field are accumulated into one list. Null input, or no
    // address search fields, returns null.
    List<DictionaryAddressWord> retWordList = null;
    
    if (inputWords != null) {
      double minQuality = perfectWordsOnly ? 1.0 : 0.8;

      List<FieldType> searchableFields = getAddressSearchFields();
      if (searchableFields != null &&
          !searchableFields.isEmpty()) {
        for (FieldType searchType: searchableFields) {
          List<DictionaryAddressWord> curList = getSearchableWords(inputWords, searchType, dataManager, minQuality, options);
          retWordList = ListUtils.addToList(retWordList, curList);
        }
      }
    }
      
    return retWordList;
  }
  
  /**
   * Sets the search area list.
   */
  protected void setAreaList(List<DictionaryAreaTermItem> areaList) {
    setSearchAreaList(areaList);
  }

  /**
   * Returns the search area list.
   */
  protected List<DictionaryAreaTermItem> getAreaList() {
    return getSearchAreaList();
  }
}
