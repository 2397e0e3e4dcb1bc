/*
 * Runs a staged area search for geographic geocoding, in which searchNextCase asks generateCases
 * for the next untried case. When a case yields matching area terms, retrieveCandidates turns them
 * into candidates by intersecting the areas' sacs and matching the search words. Single-line input
 * walks up to 68 cases over the post-address words, trying different field-type orders, split
 * words and combined words, and tightening or loosening quality thresholds through option keys.
 * Input with separate area fields walks up to 14 cases instead. Both walks advance the shared
 * m_tryCount counter. The area terms, search words and intersection field types each case produces
 * stay in fields that retrieveCandidates and later cases read.
 */
package com.zalberio.mapmarker.IND.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class INDGeographicGeocodingHelper extends CGGEGeographicGeocodingHelper
{   
    /**
     * Minimum match quality used when a lookup is not limited to perfect matches; perfect lookups
     * use 1.0 instead, and the locality and postcode thresholds below can replace either value for
     * their field types.
     */
    private double m_minAreaValue = 0.95;
    /**
     * Index of the next case for generateCases or generateCasesForMultiLineInput. Each case
     * increments it before trying, so a successful call leaves it pointing at the following case
     * and the next call resumes there. Nothing in this class resets it, so the sequence only moves
     * forward for the life of the instance.
     */
    private int m_tryCount = 0;
    /**
     * Field types searched by the latest area lookup, plus area name 1 when kept terms are added
     * back. getSearchableWords looks words up under these types, and retrieveCandidates intersects
     * sacs across them when there are two or more. It is cleared and refilled, never replaced, so
     * it is never null.
     */
    private List<FieldType> m_intersectionFieldtypeList = new ArrayList<FieldType>(); 
    /**
     * Guards the town-candidate cases from 44 on; it starts true and no code in this class changes
     * it.
     */
    private boolean m_canCheckAn3Only = true;
    /**
     * Post-address words captured on the first single-line call and reused by every later call, so
     * each case starts from the original words rather than from an array a previous case trimmed.
     */
    private AddressWord m_savedPostAddress[] = null;  
    /**
     * Option keys populateAreaList sets to "true" when a lookup returns a list: town for area name
     * 3, locality for 4, district for 2 and state for 1. Postcode lookups set none of them, and
     * many cases remove all four before searching again.
     */
    public static final String MATCHABLE_TOWN_FOUND = "matchable_town_found";
    public static final String MATCHABLE_LOCALITY_FOUND = "matchable_locality_found";
    public static final String MATCHABLE_STATE_FOUND = "matchable_state_found";
    public static final String MATCHABLE_DISTRICT_FOUND = "matchable_district_found";
    /**
     * Option key read by getSearchableWords and findAreaList. While it is absent or "true", area
     * name 4 lookups use LOCALITY_THRESHOLD; any other value leaves them at 1.0 or m_minAreaValue
     * like the other fields.
     */
    public static final String CONSIDER_LOCALITY_RELAXATION = "CONSIDER_LOCALITY_RELAXATION";  
    /**
     * Option key read by findAreaList. While it is absent or "true", postcode lookups use
     * POSTCODE_THRESHOLD; cases 15 to 17 set it to "false", so postcode terms there need the
     * ordinary perfect quality of 1.0.
     */
    public static final String CONSIDER_PC_RELAXATION = "CONSIDER_PC_RELAXATION";  
    /**
     * Option key set to "true" by cases 35 and 55 and removed by cases 38 and 61; within this
     * class it is only set and removed, never read.
     */
    public static final String WITHOUT_TOWN_CASE = "WITHOUT_TOWN_CASE";  
    /**
     * Quality for area name 4 lookups under relaxation. It replaces the base value even for
     * perfect lookups, so a perfect search that would need 1.0 accepts 0.93 for a locality, while
     * a non-perfect one drops from 0.95 to 0.93.
     */
    public static final double LOCALITY_THRESHOLD = 0.93; 
    /**
     * Quality for postcode lookups under relaxation. Like the locality threshold, it replaces both
     * bases, so perfect postcode searches accept 0.98 instead of 1.0, and non-perfect ones become
     * stricter, 0.98 instead of 0.95.
     */
    public static final double POSTCODE_THRESHOLD = 0.98; 
    /**
     * Area name 1 terms kept by KeepAreaNames in cases 0 and 18. The split and combine cases
     * append them to areaList and add their field type to the intersection list, so a state match
     * found earlier still constrains the candidate search.
     */
    private List<DictionaryAreaTermItem> areaName1List = null;  
    /**
     * Option key set to "TRUE" by every split or combine case that succeeds with
     * dictionary-derived words, and set to "true" by multi-line case 12 before its lookup.
     */
    public static final String SPLIT_AREANAMES_CASE = "split_areaname_case";
    /**
     * Area terms of the most recent single-line lookup. getWordsFromAreaTerms reads it and
     * setAreaName1 appends to it, so it must be assigned by a successful lookup before either
     * runs.
     */
    List<DictionaryAreaTermItem> areaList = null;
   
    // word attribute bits that mark a word as a known dictionary word
    private static short KNOWN_WORD_MASK = 3868;   
   
    /**
     * Collects dictionary words for the input under each field type in
     * m_intersectionFieldtypeList, appending the per-type results of the five-argument
     * getSearchableWords in list order. Null input gives null, and so does an empty intersection
     * list, because the loop then never runs. Every single-line case calls this right after an
     * area lookup, which has just refilled that list with the types it searched.
     */
    protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] inputWords, IDataManager dataManager,
                                                boolean perfectWordsOnly,
                                                GeocodeOptions  options) throws  
                                                                    CGGEInternalException,
                                                                    DataNotInitialisedException,
                                                                    DataFetchException  {
        
        List<DictionaryAddressWord> retWordList = null;
        if (inputWords != null) {
            // Base quality for every field: 1.0 for perfect searches, otherwise m_minAreaValue.
            // For example, a non-perfect call searches area name 3 at 0.95 and area name 4 at 0.93
            // unless locality relaxation has been switched off.
            double minQuality = (perfectWordsOnly) ? 1.0 : m_minAreaValue;
            List<FieldType> searchableFields = null;
            if (m_intersectionFieldtypeList != null) {
                searchableFields = m_intersectionFieldtypeList;
            } else {
                searchableFields = getAddressSearchFields();
            }
            if (searchableFields != null && (!searchableFields.isEmpty())) {
                for (FieldType searchType : searchableFields) {                    
                    double fieldQuality = minQuality;
                    if (searchType == FieldType.AREA_NAME_4_FIELD_TYPE) {
                        // An absent key counts as enabled, so the relaxation is the default and
                        // only an explicit value other than "true" turns it off.
                        String prop = options.getProperty(CONSIDER_LOCALITY_RELAXATION);
                        if (null == prop || "true".equals(prop)){
                            // Only the locality field is searched at 0.93. Other field types
                            // keep minQuality.
                            fieldQuality = LOCALITY_THRESHOLD;                            
                        }                       
                    }
                    List<DictionaryAddressWord> curList = getSearchableWords(inputWords, searchType, 
                        dataManager, fieldQuality, options);
                    retWordList = ListUtils.addToList(retWordList, curList);
                }
            }
        }
        return retWordList;
    }
        
    /*
     * removes all words before the first matching word
     */
    private AddressWord[] removeUptoFirstMatchingWord(List<DictionaryAreaTermItem> areaItems, AddressWord[] searchWords, boolean isRemoveMatchWords) {
        // Finds the lowest index of a search word that any matched dictionary word of any area
        // points back to. The comparison is by reference, so only the exact AddressWord objects of
        // this array count, not equal copies. With words [A, B, C, D] and matches referring to C
        // and D, the first match is at 2 and the result is [C, D]. No match, a first match at
        // index 0, or isRemoveMatchWords false returns the array unchanged. Unmatched words after
        // the first match are always kept.
        int searchWordsLen = searchWords == null ? 0 : searchWords.length;
        int firstMatchNdx = searchWordsLen;
        if (searchWordsLen > 0 && !ListUtils.isEmpty(areaItems)) {    
            for (DictionaryAreaTermItem areaItem : areaItems) { 
                DictionaryAddressWord matchedDictWords[] = areaItem.getMatchedWords();
                if (matchedDictWords != null) {
                    for (DictionaryAddressWord matchedDictWord : matchedDictWords) {    
                        if (matchedDictWord != null) {
                            for (int ndx = 0; ndx < searchWordsLen; ndx++) {
                                if (matchedDictWord.getSearchWord() == searchWords[ndx]) {
                                    if (ndx < firstMatchNdx) {
                                        firstMatchNdx = ndx;
                                    }
                                }
                            }
                        }
                    }
                }
            }   
        }
        // firstMatchNdx > 0 excludes the case where nothing precedes the match, and firstMatchNdx
        // < length excludes the case where no word matched at all.
        if (firstMatchNdx < searchWordsLen && firstMatchNdx > 0 && isRemoveMatchWords) {
            int newWordLen = searchWordsLen - firstMatchNdx;
            AddressWord[] newWords = new AddressWord[newWordLen];
            AddressWordArray.arraycopy(searchWords, firstMatchNdx, newWords, 0, newWordLen);
            return newWords;
        }
        //nothing to remove
        return searchWords;
    }   
    
    protected AddressWord[] adjustPostAddressWords(ParsedAddress pAddr, 
                                                   List<DictionaryAreaTermItem> areaList, 
                                                   AddressWord[] lookupWords,
                                                   boolean isRemoveMatchWords) {
        // Trimming only applies when the post address arrives as one combined field; with separate
        // post-address fields the words are returned as given.
        if (!pAddr.isSeperatePostAddressFields()) {
            lookupWords = removeUptoFirstMatchingWord(areaList, lookupWords,isRemoveMatchWords);
        }        
        return lookupWords;
    }
    
    private AddressWord[] getWordsFromAreaTerms() {
        // Flattens the area words of every term in areaList, in list order, into one array. The
        // split and combine cases look search words up from these dictionary-side words instead of
        // from the input words. areaList is non-null here because every caller runs only after a
        // non-empty lookup result.
        List<AddressWord> dictWords = new ArrayList<AddressWord>();
        for(DictionaryAreaTermItem areaItem : areaList) {                
            AddressWord[] words = areaItem.m_areaWords;
            for (AddressWord word : words) {
                dictWords.add(word);
            }
        }
        AddressWord[] words = new AddressWord[dictWords.size()];
        return dictWords.toArray(words);
    }

    /**
     * Advances through the single-line case ladder and stores the resulting area and word lists.
     * Each case increments m_tryCount and runs one area lookup. On a non-empty area list it builds
     * searchWordList and breaks; on no result it falls through to the next case in the same call.
     * So one call can try many cases, and it returns false only after case 67 falls into default.
     * Input with separate area fields goes to generateCasesForMultiLineInput, which shares
     * m_tryCount.
     */
    @Override
    protected boolean generateCases(IDataManager dataManager,
            ParsedAddress parsedAddr, GeocodeOptions options,
            InternalCandidateList candidateList) throws
            DataFetchException, CGGEInternalException, DataNotInitialisedException   {         
        AddressWord[] lookupWords;
        List<DictionaryAddressWord> searchWordList = null;       
        boolean isSeperateAddressFieldsAwailable = parsedAddr.isSeparateAreaFields();
        if (isSeperateAddressFieldsAwailable) {
           return generateCasesForMultiLineInput(dataManager, parsedAddr, options, candidateList);
        }       
      
        //keep the original post address words across retries
        if(m_savedPostAddress == null)
        {
           m_savedPostAddress = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
        }       
        // lookupWords is reset from the saved words on every call. Within one call it is only
        // reassigned inside a successful branch just before break, so every fall-through case sees
        // the same untrimmed words.
        lookupWords = m_savedPostAddress;
        // Cases 0 to 2 search four or five field types together in different priority orders. Each
        // matched type removes its words before the next type is searched, so the order decides
        // which field type claims a contested word.
        switch (m_tryCount) {
            case 0:
                // require Street/SAC search initialization
                if (getSacSearchFields() == null) {
                    initSacAndStreetSearchFields(dataManager);
                }       
                m_tryCount++;
                // canSearchFieldType with "ReturnLocalityCandidates" gates this case and most
                // others up to 43; when it fails, the case only advances m_tryCount and falls
                // through.
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
                                        FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {
                        // Area name 1 matches from this first search are remembered in
                        // areaName1List, so the later split and combine cases can add them back to
                        // their own area lists.
                        KeepAreaNames(areaList, FieldType.AREA_NAME_1_FIELD_TYPE);
                        // Drops post-address words that precede the first matched word, then looks
                        // the remaining words up as perfect matches under the field types
                        // findAreas just recorded.
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }            
            case 1:
                // Same as case 0 but without area name 2, and with area name 4 searched first, so
                // locality words are claimed before town or state can take them.
                m_tryCount++;
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE, 
                            FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }
            case 2:
                // Replaces area name 1 with area name 2, again with locality searched first.
                m_tryCount++;
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE, 
                            FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE,FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }
                
            case 3: 
                // Clears the match flags because findAreasWithSplitWords and
                // findAreasWithCombinedWords, unlike findAreas, do not clear them. Without this
                // step the flags would still report matches from cases 0 to 2.
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;            
                // Split and combine cases need at least two input words; a single word skips
                // straight to the next case.
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    // Area names 3, 2, 1 and the postcode are searched on the words as they stand.
                    // The leftover words, followed by their split parts, are then searched as area
                    // name 4.
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        // On success the words for the candidate search come from the dictionary
                        // terms found, not from the input. The kept area name 1 terms are added to
                        // areaList and to the intersection types first, so getWordsFromAreaTerms
                        // includes their words as well.
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }
                             
            // Mirror of case 3 that appends combinations of adjacent leftover words instead of
            // splits. combinedFirst is false, so the whole-word types consume their words before
            // any combination is built.
            case 4:            
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
                    nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }            
            // Cases 5 to 8 repeat the split and combine pair, leaving out area name 2 in cases 5
            // and 6 or area name 1 in cases 7 and 8. Words that field would have claimed then stay
            // available for area name 4.
            case 5: 
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);    
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                          
            case 6:            
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
                    nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                  
            case 7:             
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                          
            case 8:            
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                                
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
                    nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                    
            // Cases 9 to 14 swap the roles: area name 3 is split or combined while area name 4 is
            // searched whole. They run first with both area names 2 and 1, then without one of
            // them; cases 9 and 10 clear the flags first.
            case 9: 
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);    
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);    
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                 
            case 10:
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);    
                    nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);                    
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                 
            case 11:
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE); 
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);    
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                 
            case 12:
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE); 
                    nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                 
            case 13:
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);  
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                 
            case 14:            
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
                    nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }             
            case 15:
                
                // Turns postcode relaxation off for cases 15 to 17, so postcode terms need 1.0
                // under these perfect searches instead of 0.98; case 18 removes the key again.
                options.put(CONSIDER_PC_RELAXATION, "false");
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    // Only locality, area name 1 and postcode are searched here; neither town nor
                    // district takes part.
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE, 
                            FieldType.AREA_NAME_1_FIELD_TYPE,FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }  
            // Only area name 1 and the postcode are searched whole before area name 4 is split;
            // case 17 does the same with combinations.
            case 16:            
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                

                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();                                    
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);    
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                          
            case 17:            
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                
                    nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }
            // From this case on, the postcode is left out of the searched types until case 33. The
            // relaxation key is removed, so any later postcode lookup again accepts 0.98.
            case 18:    
                options.remove(CONSIDER_PC_RELAXATION);
                //require Street/SAC search initialization
                if (getSacSearchFields() == null) {
                    initSacAndStreetSearchFields(dataManager);
                }  
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, 
                            FieldType.AREA_NAME_3_FIELD_TYPE,FieldType.AREA_NAME_4_FIELD_TYPE,FieldType.AREA_NAME_2_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        // Refreshes areaName1List from this search, so later split and combine
                        // cases add back the area name 1 terms found without a postcode.
                        KeepAreaNames(areaList, FieldType.AREA_NAME_1_FIELD_TYPE);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }            
            // Drops area name 2 from case 18's set; case 20 instead drops area name 1 and searches
            // area name 2 first.
            case 19:    
                m_tryCount++;
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }  
            case 20:    
                
                m_tryCount++;
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                } 
            // Cases 21 to 32 repeat the pattern of cases 3 to 14, with the same field sets minus
            // the postcode among the whole-word types.
            case 21:                 
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                        
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }
            case 22:            

                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                                
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                        
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }  
            case 23:
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);            
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                        
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }  
            case 24:            
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();                                    
                    nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);    
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                                                                  
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                 
            case 25:            
                m_tryCount++;
                
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                        
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                                                                  
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                 
            case 26:            
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();                                    
                    nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                                      
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }     
            case 27:             
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                                                  
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                                      
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                                                                                                                   
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }       
            case 28:            
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();                                    
                    nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                                                  
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);    
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                                                                      
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }      
            case 29:            
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                                                  
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                                                                                                  
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                                                          
            case 30:
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();                                    
                    nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                                                                                                    
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                                                                                                                          
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                    
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }     
            case 31:                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                           
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                                                                                                                                              
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }
            case 32:            
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();                                    
                    nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                                      
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                                                                                                                                              
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                    
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                } 
            // The postcode is searched again here with area names 4, 2 and 1, at 0.98 since the
            // relaxation key is absent.
            case 33:                
                
                m_tryCount++;
                
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE, 
                            FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }  
            // Area names 1, 2 and the postcode are searched whole, and area name 4 is split.
            case 34:            
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();                                    
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);        
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                                                                                                                                                  
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);                   
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }     
                      
            case 35:   
                m_tryCount++;
                // From case 35, perfect locality lookups need a full 1.0 match, and
                // WITHOUT_TOWN_CASE is set; case 38 removes both keys.
                options.put(CONSIDER_LOCALITY_RELAXATION, "false");
                options.put(WITHOUT_TOWN_CASE, "true");
               
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, 
                            FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                } 
            // Area names 1 and 2 are searched whole and area name 4 is split; case 37 uses
            // combinations instead.
            case 36:            
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();                                    
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                                                                                              
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                                                                                           
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                 
            case 37:            
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {   
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();                                    
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                                      
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                                                                                                                                                
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                    
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }    
            // The only case in this method that searches areas and looks up words with perfect
            // off. Terms at m_minAreaValue (0.95) qualify, except area name 4 at 0.93 and postcode
            // at 0.98, since both relaxation keys are absent now. The case is skipped when
            // options.isMustMatchAreaName4() is true.
            case 38:
                m_tryCount++;
                options.remove(CONSIDER_LOCALITY_RELAXATION);
                options.remove(WITHOUT_TOWN_CASE);
                if (lookupWords != null && !options.isMustMatchAreaName4() && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, false, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
                                        FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {  
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, false, options);
                        break;
                    }
                }            
            case 39:    
                
                m_tryCount++;
                
                // Locality relaxation is switched off again and stays off until case 45 removes
                // it; only town and locality are searched.
                options.put(CONSIDER_LOCALITY_RELAXATION, "false");
                if (lookupWords != null  && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }    
            // Cases 40 to 43 split or combine one of area names 3 and 4 against the other. Instead
            // of replacing the lookup words, they append the dictionary words of the split or
            // combined field's matches to them before trimming, unlike the earlier split and
            // combine cases.
            case 40:            
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                                                
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }       
            case 41:            
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                                                
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                    
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }  
            case 42:
                
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                                                
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }            
            case 43:       
                
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);                    
                    // combinedFirst is true only here. Area name 3 is searched over all words plus
                    // their combinations before area name 4 runs. Removals happen in that separate
                    // combined array, so the area name 4 search afterwards still sees every input
                    // word.
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, true);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }
            case 44:
                
                m_tryCount++;
                // Cases 44 to 54 and 61 to 64 need "ReturnTownCandidates" instead; this one
                // searches locality and postcode only.
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE,
                            FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }
            // Removes the locality relaxation key, so area name 4 lookups return to 0.93, and
            // clears the flags before the town-first searches of cases 45 to 47: with district,
            // state and postcode, then without district, then without state.
            case 45:
                options.remove(CONSIDER_LOCALITY_RELAXATION);
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                
                m_tryCount++;
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }
            case 46:
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_1_FIELD_TYPE,FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {  
                       lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                       searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                       break;
                    }
                }
            case 47:      
                
                m_tryCount++;
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_2_FIELD_TYPE,FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }   
            // Cases 48 to 50 split area name 3 after searching area names 2 and 1 whole with the
            // postcode, then each of them alone with the postcode.
            case 48:
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);                        
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }        
            case 49:           
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();                                    
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);    
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);                        
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }                          
            case 50:
                
                m_tryCount++;            
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();                                    
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);    
                    nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);                        
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }               
            // Town first without the postcode. Cases 52 to 54 continue without it: split town with
            // areas 2 and 1, town with area 1, then split town with area 1.
            case 51:
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_2_FIELD_TYPE,FieldType.AREA_NAME_1_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }     
            case 52:
                
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;
                if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {   
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                     
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                }       
            case 53:
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
                m_tryCount++;
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_1_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {  
                       lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                       searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                       break;
                    }
                }                  
            case 54:            
                m_tryCount++;            
                if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {   
                   List<FieldType> nonSplitFields = new ArrayList<FieldType>();                                                            
                   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                  
                   List<FieldType> splitFields = new ArrayList<FieldType>();
                   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                   if(!ListUtils.isEmpty(areaList)) {
                       options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                       setAreaName1(areaName1List, areaList);
                       AddressWord[] words = getWordsFromAreaTerms();
                       searchWordList = getSearchableWords(words, dataManager, true, options);
                       break;
                   }
                }     
            // Locality relaxation is off and WITHOUT_TOWN_CASE is on again for the locality ladder
            // of cases 55 to 60. It runs area names 1 and 4 whole, then split and combined area
            // name 4 after area name 1, then the same three steps with area name 2.
            case 55:
                options.put(CONSIDER_LOCALITY_RELAXATION, "false");
                options.put(WITHOUT_TOWN_CASE, "true");
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
                { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, 
                            FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }
            case 56:            
                m_tryCount++;
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);                                                
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }       
            case 57: 
                m_tryCount++;
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
                { 
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                    
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }  
            case 58:
                
                // Sets the same value as case 55; locality relaxation stays off for every
                // remaining case, since none of them removes the key.
                options.put(CONSIDER_LOCALITY_RELAXATION, "false");
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) 
                { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_2_FIELD_TYPE, 
                            FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }    
            case 59:            
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                                                
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }      
            case 60:
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
                { 
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();
                    nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                    
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }    
            // WITHOUT_TOWN_CASE is removed before the last town searches of cases 61 to 64: town
            // with district, split town after district, town with postcode, then town alone.
            case 61:                
                m_tryCount++;
                 options.remove(WITHOUT_TOWN_CASE);
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.AREA_NAME_2_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }
            case 62:            
                m_tryCount++;            
                if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {  
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();                                                            
                    nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);                  
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if(!ListUtils.isEmpty(areaList)) {
                        options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
                        setAreaName1(areaName1List, areaList);
                        AddressWord[] words = getWordsFromAreaTerms();
                        searchWordList = getSearchableWords(words, dataManager, true, options);
                        break;
                    }
                } 
            case 63: 
                m_tryCount++;
                
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE,
                            FieldType.POST_CODE_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {  
                       lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                       searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                       break;
                    }
                }             
            case 64:
                m_tryCount++;
                if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {  
                       lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                       searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                       break;
                    }
                }     
            // Last locality searches. Area name 4 alone needs 1.0 because relaxation is still off.
            // Cases 66 and 67 then pass empty whole-word lists, so every input word goes straight
            // to the split or combine step.
            case 65:   
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (!ListUtils.isEmpty(areaList)) {  
                       lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                       searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                       break;
                    }
                }            
            case 66: 
                
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    List<FieldType> nonSplitFields = new ArrayList<FieldType>();
                    List<FieldType> splitFields = new ArrayList<FieldType>();
                    splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                    areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                    }
                }      
            case 67:
                
                m_tryCount++;
                
                if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) { 
                    List<FieldType> nonCombineFields = new ArrayList<FieldType>();                                    
                    List<FieldType> combineFields = new ArrayList<FieldType>();
                    combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);                    
                    areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
                    if (!ListUtils.isEmpty(areaList)) { 
                        lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
                        lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
                        searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
                        break;
                     }
                 }   
          // After case 67 the ladder is exhausted; searchNextCase then calls finishRetries.
          default:
              return false;
        }
        // A case can break with areas found but a null word list. The stored lists are then left
        // as they were and true is still returned, so searchNextCase retrieves candidates from the
        // stored lists.
        if(areaList != null && searchWordList != null) {
           setSearchAreaList(areaList);
           setSearchWordList(searchWordList);
        }
        return true;
    }
    
    // appends the area words of the given field types to the lookup words
    private AddressWord[] updateSearchableWordsWithSplitOrCombinedWords(AddressWord[] lookupWords,List<FieldType> fields,List<DictionaryAreaTermItem> areaList)
    {
        // Returns a new array holding the lookup words, followed by the area words of each term
        // whose type is in fields, grouped by field type in list order. For example, lookup words
        // [w1, w2] and an area name 4 term with words [a, b], with fields [area name 4], give [w1,
        // w2, a, b]. The original array comes back only when it was empty and nothing was
        // appended; null input gives null.
        if(null == lookupWords)
        {
            return null;
        }
        List<AddressWord> lookupWordsList = new ArrayList<AddressWord>();
        for(AddressWord word:lookupWords)
        {
            lookupWordsList.add(word);
        }
        for(FieldType type:fields)
        {
            for(DictionaryAreaTermItem areaTerm:areaList)
            {
                if(type == areaTerm.getFieldType())
                {
                    AddressWord[] areaWords = areaTerm.getAreaAddressWords();                                 
                    for(AddressWord word:areaWords)
                    {
                         lookupWordsList.add(word);
                    }
                }
            }
        }
        if(lookupWordsList.size() > 0)
        {
            return lookupWordsList.toArray(new AddressWord[lookupWordsList.size()]);
        }
        return lookupWords;
    }
    
    /**
     * Builds combined words by joining each word to the words after it, one more at a time, and
     * emits every run of two or more as a new AddressWord. Delimiters are skipped without ending a
     * run. For unknown X followed by known Y and known Z: start X gives XY and stops at Z, and
     * start Y stops at once, so the result is [XY]. Returns null for fewer than two words or when
     * nothing was combined.
     */
    public AddressWord[] getCombinedPossibles(AddressWord[] words)  {                               
        int wordsLen = words == null ? 0 : words.length; 
        if (wordsLen > 1) {
            List<AddressWord> addrWordList = new ArrayList<AddressWord>(wordsLen*3);
            ICGGEParser parser = getHelperParser();
            ICGGESoundex soundex = getHelperSoundex();            
            for (int wordNdx = 0; wordNdx < (wordsLen-1); wordNdx++) {
                AddressWord word = words[wordNdx];
                if (considerWordForCombining(word)) {
                    CharArray charArray = new CharArray();
                    charArray.add(word.getWordChars());
                    // Seeding with the start word's status means no combination ever contains two
                    // known words in a row, even with a delimiter between them.
                    boolean prevWordWasAKnownWord = isKnownWord(word);
                    for (int wordNdx1 = wordNdx+1; wordNdx1 < wordsLen; wordNdx1++) {
                        AddressWord word1 = words[wordNdx1];
                        if (considerWordForCombining(word1)) {
                            boolean knownWord = isKnownWord(word1);
                            //if both this word and prev word are known, then don't combine them
                            if (prevWordWasAKnownWord && knownWord) {
                                break;
                            }                        
                            prevWordWasAKnownWord = knownWord;
                            charArray.add(word1.getWordChars());
                            AddressWord combinedWord = parser.convertToAddressWord(charArray.toString(), soundex); 
                            addrWordList.add(combinedWord);
                            // The check runs after the add, so the combination that first passes
                            // 15 characters is still emitted. For example, 10 plus 8 characters
                            // gives an 18-character word, and then the run ends.
                            if (charArray.length() > 15) {
                                //stop combining beyond this length
                                break;
                            }
                        } else if (!CodedWord.isDelimiter(word1.getAttributes())) {
                            break;
                        }
                    }            
                }            
            }
            if (addrWordList.size() > 0) {
                return addrWordList.toArray(new AddressWord[addrWordList.size()]);
            }
        }
        return null;
    }
    
    private boolean isKnownWord(AddressWord word) {   
        // Single-character words never count as known, whatever their attributes.
        return word.getWordLength() > 1 && ((word.getAttributes() & KNOWN_WORD_MASK) > 0); 
    }  
    
    private boolean considerWordForCombining(AddressWord word) {        
        short attribs = word.getAttributes();
        return !CodedWord.isDelimiter(attribs); 
    }
    
    /**
     * True when any term has exactly this field type; a null or empty list gives false.
     */
    private boolean containsArea(List<DictionaryAreaTermItem> areaList, FieldType type) {
        if (!ListUtils.isEmpty(areaList)) {
            for (DictionaryAreaTermItem area : areaList) {
                if (area.getFieldType() == type) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Searches each given field type in order over one shared copy of the words, so a word matched
     * by an earlier type is removed before later types are searched. It first clears the four
     * match flags and the intersection list, so afterwards both reflect only this search. Returns
     * each type's sorted matches in type order, empty but not null.
     */
    private List<DictionaryAreaTermItem> findAreas(AddressWord[] searchWords, boolean perfect, IDataManager dataManager, GeocodeOptions options, 
                                                  FieldType... types) throws DataFetchException,
                                                                                       CGGEInternalException,
                                                                                       DataNotInitialisedException {
        List<DictionaryAreaTermItem> finalAreaList = new ArrayList<DictionaryAreaTermItem>();
        if(searchWords != null){
               // A shallow copy. removeMatchingSearchWords nulls entries in place, and the copy
               // keeps the caller's array, often m_savedPostAddress, intact. The copied references
               // still compare equal to the matched words' search words.
               searchWords = searchWords.clone();
            }
        //resets the found flags and the intersection fields before searching the given types
        options.remove(MATCHABLE_DISTRICT_FOUND);
        options.remove(MATCHABLE_TOWN_FOUND);
        options.remove(MATCHABLE_LOCALITY_FOUND);
        options.remove(MATCHABLE_STATE_FOUND);
        m_intersectionFieldtypeList.clear();
        List<FieldType> fieldTypes = new ArrayList<FieldType>();
        for(FieldType type:types) {
            fieldTypes.add(type);
        } 
        searchWords = populateAreaList( searchWords,  perfect,  dataManager,  options,  fieldTypes,
                                        finalAreaList);             
        return finalAreaList;
   }
    
    /**
     * For each type, looks up areas over the current words, raises that type's found flag, sorts
     * the matches, and removes the first term's matched words before the next type. Once every
     * word is consumed the array becomes null, and later types find nothing because findAreaList
     * returns null for null words. Returns the words left after the last type, or the input
     * unchanged when finalAreaList is null.
     */
    private AddressWord[] populateAreaList( AddressWord[] searchWords, boolean perfect,IDataManager dataManager,GeocodeOptions options,
                                     List<FieldType> types, List<DictionaryAreaTermItem> finalAreaList ) throws DataFetchException,
                                                                                       CGGEInternalException,
                                                                                       DataNotInitialisedException {
        if(null == finalAreaList) {
            return searchWords;
        }
        for(FieldType type:types) {
            List<DictionaryAreaTermItem> areaList = findAreaList(searchWords, type, dataManager, perfect, options);
            //flag the area types for which a match was found
            if (null != areaList && type == FieldType.AREA_NAME_3_FIELD_TYPE) {
                options.setProperty(MATCHABLE_TOWN_FOUND, "true");                
            } else if(null != areaList && type == FieldType.AREA_NAME_4_FIELD_TYPE) {
                options.setProperty(MATCHABLE_LOCALITY_FOUND, "true");
            } else if (null != areaList && type == FieldType.AREA_NAME_2_FIELD_TYPE) {
                options.setProperty(MATCHABLE_DISTRICT_FOUND, "true");
            }
            else if (null != areaList && type == FieldType.AREA_NAME_1_FIELD_TYPE){
                options.setProperty(MATCHABLE_STATE_FOUND, "true");
            }
            // Only the first term after sorting removes words; other matched terms of the same
            // type stay in the result but leave the words in place.
            if(!ListUtils.isEmpty(areaList)) {
                Collections.sort(areaList, new AreaQualityComparator());
                searchWords = filterSearchWordOnMatchingAreaWords(searchWords, areaList);
                finalAreaList.addAll(areaList);
            }
            // Recorded even when the type matched nothing, so getSearchableWords also looks words
            // up under unmatched types.
            m_intersectionFieldtypeList.add(type);
        }
        return searchWords;
    }
    
    /**
     * Searches the non-combine types on the plain words and the combine types on the plain words
     * plus their adjacent-word combinations. When combinedFirst is false, combinations are built
     * from the words the non-combine types left over, so consumed words are never recombined. When
     * it is true, combinations come from all words. Clears the intersection list but not the match
     * flags.
     */
    private List<DictionaryAreaTermItem> findAreasWithCombinedWords(AddressWord[] searchWords, boolean perfect,
            IDataManager dataManager, GeocodeOptions options,List<FieldType> nonCombineTypes, List<FieldType> combineTypes, boolean combinedFirst
            ) throws DataFetchException,CGGEInternalException, DataNotInitialisedException {
        List<DictionaryAreaTermItem> finalAreaList = new ArrayList<DictionaryAreaTermItem>();                
        if(searchWords != null){
            searchWords = searchWords.clone();
         }
        m_intersectionFieldtypeList.clear();                
        if (combinedFirst) {
            AddressWord[] combinedSearchWords = getCombinedPossibles(searchWords);
            // The plain words go first in the joined array, followed by the combinations. When no
            // combinations exist, the combine types are searched over null and find nothing.
            if ((null != combinedSearchWords && combinedSearchWords.length > 0) && (null != searchWords && searchWords.length > 0)) {
                AddressWord[] combinedWords = new AddressWord[combinedSearchWords.length + searchWords.length];                
                System.arraycopy(searchWords, 0, combinedWords, 0, searchWords.length);
                System.arraycopy(combinedSearchWords, 0, combinedWords, searchWords.length , combinedSearchWords.length);
                combinedSearchWords = combinedWords;
            }        
            populateAreaList(combinedSearchWords, perfect,  dataManager, options, combineTypes,
                        finalAreaList);
            searchWords = populateAreaList( searchWords,  perfect,  dataManager,  options,  nonCombineTypes,
                    finalAreaList);            
        } else {
            searchWords = populateAreaList( searchWords,  perfect,  dataManager,  options,  nonCombineTypes,
                                                finalAreaList);
            AddressWord[] combinedSearchWords = getCombinedPossibles(searchWords);
            if ((null != combinedSearchWords && combinedSearchWords.length > 0) && (null != searchWords && searchWords.length > 0)) {
                AddressWord[] combinedWords = new AddressWord[combinedSearchWords.length + searchWords.length];                
                System.arraycopy(searchWords, 0, combinedWords, 0, searchWords.length);
                System.arraycopy(combinedSearchWords, 0, combinedWords, searchWords.length , combinedSearchWords.length);
                combinedSearchWords = combinedWords;
            }        
            populateAreaList(combinedSearchWords, perfect, dataManager, options, combineTypes,
                        finalAreaList);
                
        }
        return finalAreaList;
    }
    
    /**
     * Searches the non-split types on the plain words, then searches the split types over the
     * leftover words followed by the split parts of those leftovers. For example, if area name 3
     * consumes one of two input words, only the other word and its parts are offered to area name
     * 4. Clears the intersection list but not the match flags.
     */
    private List<DictionaryAreaTermItem> findAreasWithSplitWords(AddressWord[] searchWords, boolean perfect,IDataManager dataManager,
            GeocodeOptions options,List<FieldType> nonSplitTypes, List<FieldType> splitTypes) throws DataFetchException,
                                                                                       CGGEInternalException,
                                                                                       DataNotInitialisedException {
        List<DictionaryAreaTermItem> finalAreaList = new ArrayList<DictionaryAreaTermItem>();                
        if(searchWords != null){
            searchWords = searchWords.clone();
         }
        m_intersectionFieldtypeList.clear();                
        searchWords = populateAreaList( searchWords,  perfect,  dataManager,  options,  nonSplitTypes,
                                            finalAreaList);
        // When no leftover word can be split, the split types receive null and find nothing.
        AddressWord[] splitLocalitySearchWords = getSplitWords(searchWords);
        if ((null != splitLocalitySearchWords && splitLocalitySearchWords.length > 0) && (null != searchWords && searchWords.length > 0)) {
            AddressWord[] combinedWords = new AddressWord[splitLocalitySearchWords.length + searchWords.length];                
            System.arraycopy(searchWords, 0, combinedWords, 0, searchWords.length);
            System.arraycopy(splitLocalitySearchWords, 0, combinedWords, searchWords.length , splitLocalitySearchWords.length);
            splitLocalitySearchWords = combinedWords;
        }        
        searchWords = populateAreaList(splitLocalitySearchWords, perfect,  dataManager,options,  splitTypes,
                    finalAreaList);
        return finalAreaList;
    }
    
    /**
     * Chooses the minimum quality for one field type and delegates to the five-argument lookup.
     * The base is 1.0 for perfect and 0.95 otherwise; area name 4 takes 0.93 and postcode 0.98
     * while their keys are absent or "true", replacing the base either way. A perfect postcode
     * search accepts 0.98, but needs 1.0 when CONSIDER_PC_RELAXATION is "false". Null words give
     * null without a lookup.
     */
    private List<DictionaryAreaTermItem> findAreaList(AddressWord[] searchWords, FieldType type, IDataManager dataManager, boolean perfect, GeocodeOptions options) throws DataFetchException,
                                                                             CGGEInternalException,
                                                                             DataNotInitialisedException {
        double minQuality = perfect ? 1.0 : m_minAreaValue;     
        if (type == FieldType.AREA_NAME_4_FIELD_TYPE) {
            String prop = options.getProperty(CONSIDER_LOCALITY_RELAXATION);
            if (null == prop || "true".equals(prop)){
                minQuality = LOCALITY_THRESHOLD;
            }
        }
        if (type == FieldType.POST_CODE_FIELD_TYPE) {
            String prop = options.getProperty(CONSIDER_PC_RELAXATION);
            if (null == prop || "true".equals(prop)){
                minQuality = POSTCODE_THRESHOLD;
            }
        }
        List<DictionaryAreaTermItem> areaList = null;
        if(searchWords != null) {
                areaList = findAreaList(searchWords, type, minQuality, dataManager, options);
            }        
        return areaList;
   }
    
   /**
    * Orders terms first by MMUtils.compareDoubleValues on quality. Ties go to more matched words,
    * then more area words, then more significant area words. The first term after sorting is the
    * one whose matched words populateAreaList removes, so these tie-breaks decide which of two
    * equally scored terms claims the input words.
    */
   private class AreaQualityComparator implements Comparator<DictionaryAreaTermItem> {
        public int compare(DictionaryAreaTermItem o1, DictionaryAreaTermItem o2) {
            int c = MMUtils.compareDoubleValues(o1.m_quality, o2.m_quality);
            if (c == 0) {
                //decrease by matched word count - more the word count, better
                c = (o2.getMatchedWordCount() - o1.getMatchedWordCount());
            }
            if (c == 0) {
                //decrease by area word count - more the word count, better
                c = (o2.m_areaWords.length - o1.m_areaWords.length);                
            }   
            if (c == 0) {
                //decrease by significant  word count - more the word count, better
                c = (getSignificantWordCount(o2.m_areaWords) - getSignificantWordCount(o1.m_areaWords));                
            }
            return c;
        }      
    }  
    
    /**
     * Counts the words AddressWord.isSignificantWord accepts; the comparator uses it as the last
     * tie-break.
     */
    private int getSignificantWordCount(AddressWord[] words) {        
        int c = 0;
        for (AddressWord word : words) {
            if (AddressWord.isSignificantWord(word)) {
                c += 1;            
            }
        }
        return c;
    }
    
    /**
     * areaList must be non-empty; populateAreaList calls this only after checking.
     */
    private AddressWord[] filterSearchWordOnMatchingAreaWords(AddressWord[] searchWords, List<DictionaryAreaTermItem> areaList) {
        //remove the words of the best area from the search words
        return removeMatchingSearchWords(searchWords, areaList.get(0));        
    }
    
    /*
     * removes all words in the specified match area match
     */
    private AddressWord[] removeMatchingSearchWords(AddressWord[] searchWords, DictionaryAreaTermItem area) {
        // Nulls, in place, each entry that the term's matched words reference by identity, then
        // copies the survivors into a new array in their original order. Four words with two
        // matched give a two-word array, all matched gives null, and none matched returns the same
        // array. searchWords must not be null.
        DictionaryAddressWord matchedDictWords[] = area.getMatchedWords();
        int searchWordsLen = searchWords.length;
        int removed = 0;
        if (matchedDictWords != null) {
            for (DictionaryAddressWord matchedDictWord : matchedDictWords) {
                if (matchedDictWord != null) {
                        for (int ndx = 0; ndx < searchWordsLen; ndx++) {
                            if (matchedDictWord.getSearchWord() == searchWords[ndx]) {
                               searchWords[ndx] = null;
                               removed += 1;
                            }
                        }                
                }
            }
        }
        if (removed > 0){
            int remaining = searchWordsLen - removed;
            if (remaining > 0) {
                AddressWord[] filteredWords = new AddressWord[remaining];
                int added = 0;
                for (int ndx = 0; ndx < searchWordsLen; ndx++) {
                    AddressWord word = searchWords[ndx];
                    if (word != null) {
                       filteredWords[added++] = word;
                    }
                }
                searchWords = filteredWords;
            } else {
                //no search words remaining
                searchWords = null;
            }     
        }
        return searchWords;
    }   
    
    /**
     * Looks each requested type up using the parsed address's own words for that field, so no
     * words are shared or removed across types. Types with an empty field are skipped and not
     * recorded. Searched types are appended to m_intersectionFieldtypeList without clearing it
     * first, and the match flags are left untouched.
     */
    private List<DictionaryAreaTermItem> findAreas(ParsedAddress pAddr, boolean perfect, IDataManager dataManager, GeocodeOptions options,
                                                  FieldType... fields) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {       
        List<DictionaryAreaTermItem> finalAreaList = new ArrayList<DictionaryAreaTermItem>();
        for (FieldType type : fields) {
            AddressWord[] searchWords = pAddr.getField(type);
            if (searchWords != null && searchWords.length > 0) {
                List<DictionaryAreaTermItem> areaList = findAreaList(searchWords, type, dataManager, perfect, options);
                m_intersectionFieldtypeList.add(type);                
                if (!ListUtils.isEmpty(areaList)) {                    
                    finalAreaList.addAll(areaList);
                } 
            }
        }
        return finalAreaList;  
    }
    
    /**
     * Rebuilds the intersection list from the given types, keeping only those for which the stored
     * search area list has a term, so retrieveCandidates intersects only on types that produced
     * areas.
     */
    private void setSacSearchIntersectionFields(FieldType... types) {
        //initialize m_intersectionFieldtypeList as per given types.         
        m_intersectionFieldtypeList.clear();
        List<DictionaryAreaTermItem> areaList = getSearchAreaList(); 
        for (FieldType type : types) {
            if (containsArea(areaList, type)) {
                m_intersectionFieldtypeList.add(type);                 
            }
        }
    }   
    
    /**
     * Looks up areas from the parsed fields, for searchType only when updateOnly is set, otherwise
     * for all sacIntersectionTypes, and stores them as the search area list. If a searchType term
     * was found, that field's words become the search word list, and when that list is non-empty
     * the intersection types are narrowed to those with areas. The area list is stored even when
     * the word step is skipped.
     */
    private boolean initAreasForSearching(ParsedAddress parsedAddr, FieldType searchType, boolean perfectMatchesOnly, boolean updateOnly, IDataManager dataManager, GeocodeOptions options, 
                                          FieldType... sacIntersectionTypes) throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
        List<DictionaryAreaTermItem>  areaList = findAreas(parsedAddr, perfectMatchesOnly, dataManager, options, updateOnly? (new FieldType[]{searchType}) : sacIntersectionTypes);
        setSearchAreaList(areaList);
        if (areaList != null &&  containsArea(areaList, searchType) ) {
           AddressWord[] lookUpAreaWords = parsedAddr.getField(searchType);
           setSearchWordList(getSearchableWords(lookUpAreaWords, searchType, dataManager, perfectMatchesOnly, options));
           if (isValidSearchWordList()) {
               setSacSearchIntersectionFields(sacIntersectionTypes);
               return true; 
           }
        } 
        return true; 
    }
    
    /**
     * Variant that takes the searchType words from the caller, so case 8 can look town words up as
     * a locality. findAreas on these words clears the flags and the intersection list. The
     * parsed-field lookup for the other types then appends to both the area list and the
     * intersection list; a null sacIntersectionTypes skips it.
     */
    private boolean initAreasForSearching(ParsedAddress parsedAddr, AddressWord[] searchWords, FieldType searchType, boolean perfectMatchesOnly, boolean updateOnly, IDataManager dataManager, GeocodeOptions options, 
            FieldType... sacIntersectionTypes) throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
        List<DictionaryAreaTermItem>  areaList = findAreas(searchWords, perfectMatchesOnly, dataManager, options, searchType);
        if (sacIntersectionTypes != null) {
            List<DictionaryAreaTermItem>  areaList1 = findAreas(parsedAddr, perfectMatchesOnly, dataManager, options, updateOnly? (new FieldType[]{searchType}) : sacIntersectionTypes);
            areaList = ListUtils.addToList(areaList, areaList1);
        } 
        setSearchAreaList(areaList); 
        if (areaList != null &&  containsArea(areaList, searchType) ) {
           setSearchWordList(getSearchableWords(searchWords, searchType, dataManager, perfectMatchesOnly, options));
            if (isValidSearchWordList()) {    
                setSacSearchIntersectionFields(sacIntersectionTypes);
                return true; 
            }
        }        
        return true; 
    }
    
    /**
     * Case ladder for addresses whose area names arrive in separate fields. Cases 0 to 7 search
     * the parsed fields directly and narrow the intersection set. Cases 1, 2 and 6 reuse the area
     * list left by the case before them without a new lookup, so their order matters. Cases 8 to
     * 13 look the area name 3 words up again as combinations or splits, as area name 3 or 4.
     * Returns false once case 13 fails or m_tryCount is past 13.
     */
    protected boolean generateCasesForMultiLineInput(IDataManager dataManager,
            ParsedAddress parsedAddr, GeocodeOptions options,
            InternalCandidateList candidateList) throws DataFetchException,
            CGGEInternalException,
            DataNotInitialisedException {      
       AddressWord[] lookUpAreaWords = null;
       switch (m_tryCount) {
           case 0:  
               m_tryCount++;
               // make single lookup and try for a1,a2,a3,a4 exact case.       
               if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_4_FIELD_TYPE, true, false, dataManager, options, 
                        FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE))
               {
                   return true; 
               }
           //a1a4 exact case    
           case 1:
               m_tryCount++;
               // Reuses case 0's area list: if a locality was found, the search is repeated with
               // intersection on area names 1 and 4 only.
               if (containsArea(getSearchAreaList(), FieldType.AREA_NAME_4_FIELD_TYPE)) {
                   setSacSearchIntersectionFields(FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
                   return true;
               }      
           //a3a4 exact case    
           case 2:
               m_tryCount++;
               // Intersects on town and locality only when the locality matched and no area name 1
               // term did.
               if (containsArea(getSearchAreaList(), FieldType.AREA_NAME_4_FIELD_TYPE) && !containsArea(getSearchAreaList(), FieldType.AREA_NAME_1_FIELD_TYPE)) {
                   setSacSearchIntersectionFields(FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
                   return true;
               }                  
           //a4 case    
           case 3:
               m_tryCount++;               
               // updateOnly limits the lookup to the area name 4 field itself, now with perfect
               // matching off.
               if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_4_FIELD_TYPE, false, true, dataManager, options, 
                        FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE))
               {
                   return true; 
               }             
           //a1a2a3a4 case 
           case 4:
               m_tryCount++;
               setSearchAreaList(null);
               // All four fields again, non-perfect, starting from a cleared area list.
               if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_4_FIELD_TYPE, false, false, dataManager, options, 
                        FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE))
               {
                   return true; 
               }
           case 5:                      
               m_tryCount++;
               setSearchAreaList(null);
               // Switches the base type to area name 3, with exact matches on area names 1 to 3.
               if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_3_FIELD_TYPE, true, false, dataManager, options, 
                                         FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE))
               {
                   return true; 
               }
           case 6:             
               m_tryCount++;
               // When case 5's areas include a district term, the search intersects on area names
               // 1 and 3 and leaves the district out; otherwise the list is cleared before case 7.
               if (containsArea(getSearchAreaList(), FieldType.AREA_NAME_2_FIELD_TYPE)) {
                   setSacSearchIntersectionFields(FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE);
                   return true;
               }                
               setSearchAreaList(null);
           case 7:              
               //a4 on a1,a2,a3 search.
               m_tryCount++;
               setSearchAreaList(null);
               if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_4_FIELD_TYPE, false, false, dataManager, options, 
                       FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE))
              {
                  return true; 
              }
           case 8:                  
               /***Free text search cases***/
               //Cases for search work on a4 as base.               
              m_tryCount++;
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);  
              // Applies only when the input has town words and no locality field; the town words
              // are then tried as a locality, with area name 1 taken from its own field.
              if (lookUpAreaWords != null && parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null) {  
                  if(initAreasForSearching(parsedAddr, lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, true, false, dataManager, options,
                      FieldType.AREA_NAME_1_FIELD_TYPE)){
                  }return true; 
              }
           case 9:              
              m_tryCount++;
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
              // Adjacent-word combinations of the town field are searched exactly as area name 3,
              // and their word list is looked up with perfect matching off.
              AddressWord[] splittedSearchWords = getCombinedPossibles(lookUpAreaWords);
              if (splittedSearchWords != null) {
                  setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, options));
                  if (isValidAreaList()) {
                      setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, dataManager,false , options));
                     return isValidSearchWordList();
                  }
              }  
           case 10:              
              m_tryCount++;
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
              // Cases 10 to 13 use split parts of the town words: as town, then as locality when
              // there is no locality field, then both again at quality 0.9 instead of 1.0.
              splittedSearchWords = getSplitWords(lookUpAreaWords);
              if (splittedSearchWords != null) {
                  setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, options));
                  if (isValidAreaList()) {
                      setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, dataManager,false , options));
                     return isValidSearchWordList();
                  }
              }
           case 11:              
              m_tryCount++;
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
              splittedSearchWords = getSplitWords(lookUpAreaWords);
              if (splittedSearchWords != null && parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null) { 
                  setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, options));
                  if (isValidAreaList()) {
                      setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_4_FIELD_TYPE, dataManager,false , options));
                     return isValidSearchWordList();
                  }
              }           
           case 12:             
              m_tryCount++;
              // Set before the lookup, so the flag stays on even if this case finds nothing and
              // falls through.
              options.setProperty(SPLIT_AREANAMES_CASE,"true");
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
              splittedSearchWords = getSplitWords(lookUpAreaWords);
              if (splittedSearchWords != null) {
                  setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.9, options));
                  if (isValidAreaList()) {
                      setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, dataManager,false , options));
                     return isValidSearchWordList();
                  }
              }
           case 13:              
              m_tryCount++;
              lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
              splittedSearchWords = getSplitWords(lookUpAreaWords);
              if (splittedSearchWords != null && parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null) {
                  setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.9, options));
                  if (isValidAreaList()) {
                      setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_4_FIELD_TYPE, dataManager,false , options));
                     return isValidSearchWordList();
                  }
              }
              break;  
       }
       return false;
    } 
    
    /**
     * Entry point for each retry. generateCases picks the next case and stores its areas and
     * words, and candidates are then retrieved from the stored lists. When the ladder is
     * exhausted, it calls finishRetries and returns null. A null result can also come from
     * retrieveCandidates when a case produces no candidates.
     */
    public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress,  GeocodeOptions options,
            InternalCandidateList curCandList)          
    throws CGGEInternalException, DataFetchException, DataNotInitialisedException  {
        // Generate the next case and return its candidate list.
        if (generateCases(dataManager, parsedAddress, options, curCandList)) {
            return retrieveCandidates(dataManager, parsedAddress, getSearchAreaList(), getSearchWordList(), options);
        }
        finishRetries();
        return null;
    }
    
    private boolean isValidSearchWordList() {
        return getSearchWordList() != null && getSearchWordList().size() > 0? true:false;
    }
    
    private boolean isValidAreaList() {
        return getSearchAreaList() != null && getSearchAreaList().size() > 0 ? true : false;
    }   
        
    protected void initSacAndStreetSearchFields(IDataManager dataManager) throws CGGEInternalException { 
        super.initSacAndStreetSearchFields(dataManager);        
    }
    
    /**
     * Produces no candidates; searchNextCase goes through the five-argument form.
     */
    protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options)
                    throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
        return null;
    }
    
    /**
     * Works on copies of both lists, so the filtering below leaves the stored search lists intact
     * for later cases. It fetches the sacs of the remaining areas, intersects them across field
     * types, drops sacs without matching words, and asks the data manager for candidates. Returns
     * null when either list is null, no sacs come back, or no candidates are found.
     */
    protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress, List<DictionaryAreaTermItem> areaList,
            List<DictionaryAddressWord> searchWordList, GeocodeOptions options) throws
            CGGEInternalException, DataFetchException,
            DataNotInitialisedException   {
        
        InternalCandidateList candList = null;
        
        if (areaList != null && searchWordList != null) {
            areaList = new ArrayList<DictionaryAreaTermItem>(areaList);
            searchWordList = new ArrayList<DictionaryAddressWord>(searchWordList);
            
            /* remove areas for in-use (used in area search) ones, also
             * remove words that are not in use (as per search)
             */
            filterSearchedAreaItemAndSearchWord(areaList, searchWordList);            
            //intersect the sacs across the matched area field types
            List<DictionaryAreaSacs> areaSacList = dataManager.getSacsForAreas(3, areaList, options);
            // Intersection needs at least two field types; with only one there is nothing to
            // intersect against.
            if(areaSacList != null && m_intersectionFieldtypeList != null && m_intersectionFieldtypeList.size() > 1) { 
                filterSacsForAreaIntersection(areaSacList, m_intersectionFieldtypeList);                
            }
            /*remove those sacs which don't have corresponding words */
            if (areaSacList != null) {
                filterSearchedSacs(areaSacList, searchWordList);
            }
            // find candidates
            if (areaSacList != null) {
                Collection<InternalScoringAddress> cands = dataManager.findCandidates(getGeocodeType(), areaSacList, searchWordList, options);
                if (cands != null){
                    candList = new InternalCandidateList();
                    candList.addCandidates(cands);
                }
            } 
        }
        return  candList;         
    }
    
    /**
     * For each significant word, tries every cut that leaves at least two characters on the left
     * and one on the right. It keeps each part the parser does not mark as an article, number,
     * direction, thoroughfare type or delimiter. A five-letter word gives cuts 2+3, 3+2 and 4+1. A
     * rejected right part ends the cuts for that word, after its left part was kept. Words shorter
     * than three characters give nothing, and null input or no parts give null.
     */
    public AddressWord[] getSplitWords(AddressWord[] inWords) {
        if (inWords != null) {
            ICGGEParser parser = getHelperParser();
            ICGGESoundex soundex = getHelperSoundex();
            StringBuilder sb = new StringBuilder(15);
            List<AddressWord> splitWords = new ArrayList<AddressWord>(5);
            for (AddressWord addrWord : inWords) {
                if (AddressWord.isSignificantWord(addrWord)) {
                    char ch[] = addrWord.getWordChars();
                    int len = ch.length;
                    sb.append(ch);
                    for (int i = 1; i < (len - 1); i++) {
                        AddressWord splitWord1 = parser.convertToAddressWord(sb.substring(0, i + 1), soundex);
                        if (isSignificantWordWithCommonWord(splitWord1)) {
                            splitWords.add(splitWord1);
                        }
                        AddressWord splitWord2 = parser.convertToAddressWord(sb.substring(i + 1), soundex);
                        if (isSignificantWordWithCommonWord(splitWord2)) {
                            splitWords.add(splitWord2);
                        } else {
                            //second word is not valid now, no point in breaking it further
                            break;
                        }
                    }
                    // The builder holds only the current word, so the substring offsets above are
                    // relative to that word; clearing it here keeps that true for the next one.
                    sb.delete(0, len);
                }
            }
            if (splitWords.size() > 0) {
                return splitWords.toArray(new AddressWord[splitWords.size()]);
            }
        }
        return null;
    } 
       
    private boolean isSignificantWordWithCommonWord(AddressWord word) {
        short wordAttribs = word.getAttributes();
        return !CodedWord.isArticleWord(wordAttribs) && !CodedWord.isNumber(wordAttribs) && !CodedWord.isNumeric(wordAttribs) 
               && !CodedWord.isDirectionalWord(wordAttribs) && !CodedWord.isThoroughfareTypeWord(wordAttribs) && !CodedWord.isDelimiter(wordAttribs);
        
    }
    /**
     * Replaces areaName1List with the terms of the given type when the list is non-empty. With an
     * empty or null list the previously kept terms stay, and a list without that type leaves an
     * empty kept list.
     */
    private void KeepAreaNames(List<DictionaryAreaTermItem> areaList, FieldType type) {
       if(!ListUtils.isEmpty(areaList)) {
            areaName1List = new ArrayList<DictionaryAreaTermItem>();
            for(DictionaryAreaTermItem area:areaList) {
               if(area.getFieldType() == type) { 
                   areaName1List.add(area);
               }
            }
        } 
    }
    /**
     * Appends the kept area name 1 terms to the second list, which callers pass as the areaList
     * field. It also adds their type to the intersection list, so the candidate search intersects
     * on it. Returns the second list.
     */
    private List<DictionaryAreaTermItem> setAreaName1 (List<DictionaryAreaTermItem> newareaList, List<DictionaryAreaTermItem> previousAreaNameList) {
        if(!ListUtils.isEmpty(areaName1List)) {
            newareaList = new ArrayList<DictionaryAreaTermItem>();
            for(DictionaryAreaTermItem area:areaName1List) {
                previousAreaNameList.add(area);
                addIntersectionList(area);
            }
        }
        return previousAreaNameList;
    }
    /**
     * Adds the type only if it is missing, so repeated kept terms of one type record it once.
     */
    private void addIntersectionList (DictionaryAreaTermItem area) {
        FieldType type = area.getFieldType();
        if(!m_intersectionFieldtypeList.contains(type)) {
            m_intersectionFieldtypeList.add(type);
        }
    }
}
