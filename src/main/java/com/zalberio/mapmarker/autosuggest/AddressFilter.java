/*
 * Narrows the hits of one address search before they become suggestions. initFilter must run
 * first: it takes the real internal result, stores its search result and searched field, decides
 * whether area-only hits are grouped, and builds a house-number object and a RangeFilter from it.
 * The distance-band and range filters then each replace the stored search result with a filtered
 * copy, or with null once nothing is left, which hasPossibleResults reports. acceptAddress
 * separately checks single addresses against the request's search bounds.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Filters the address hits based on user preferences and filter options.
 */
public class AddressFilter implements IAddressFilter {

    /**
     * With this field ID the distance-band filter scans every field in the pointer map instead of
     * one.
     */
    private static final int MATCH_ALL_AVAILABLE_FIELDS = -1;

    private AddressSearchInternalResult m_addrSearchInternalResult;
    private AddressMetaData m_metaData;

    // Flag set when search results are mostly group-able (depends on search parameters)
    // and also on the basis of if we were able to group and store.
    private boolean m_groupAreaCands = false;

    //The filter to range matched results.
    private RangeFilter m_rangeFilter = null;

    private SearchResult m_searchResult;


    private HNRObject m_hnrObj;
    /**
     * Field the search ran on, taken from the real result; with -1 both pointer-map filters cover
     * every field, and the range filter treats any other negative value the same way.
     */
    private int m_matchedFieldID;

    public AddressFilter(AddressSearchInternalResult addrSearchInternalResult, AddressMetaData metaData) {
        m_addrSearchInternalResult = addrSearchInternalResult;
        m_metaData = metaData;
    }
    
    /**
     * With no search bounds on the request every address is accepted; the bounds come from the
     * stored search result, so initFilter must have set one.
     */
    public boolean acceptAddress(SimpleAddress addr) {
       
        Rectangle bounds = getSearchBounds();
    
        if (bounds != null) {
            return inSearchBounds(addr, bounds);
        }

        return true;
    }

    /**
     * Uses the most detailed shape the address has: geometry points first, then its bounding
     * rectangle, then its centroid, and accepts it when it has none of these.
     */
    boolean inSearchBounds(SimpleAddress addr, Rectangle bounds) {

        //check geometry points, if available
        double[] points = addr.getGeomtry();

        if (points != null) {
            return inSearchBounds(points, bounds);
        }

        //check bounds (if non-null and available)
        Rectangle addrBounds = addr.getBounds();

        if (addrBounds != null) {
            return bounds.intersects(addrBounds);
        }

        //check centriod (if non-null and available)
        double[] centroid = addr.getCentroid();

        if (centroid != null) {
            return bounds.pointInRect(centroid[0], centroid[1]);
        }

        //if all the above fail, let address slide
        return true;
    }

    /**
     * @return the search bounds of the current search request
     */
    public Rectangle getSearchBounds() {
        return m_searchResult.getSearchRequest().getSearchBounds();
    }

    // points holds interleaved x/y coordinate pairs
    private boolean inSearchBounds(double[] points, Rectangle bounds) {
        // Points are x/y pairs, so an odd trailing value is ignored: a length of 5 gives 2 points.
        // One point inside the rectangle is enough to accept.
        int nPoints = points == null ? 0 : points.length / 2;

        for (int i = 0; i < nPoints; i++) {
            if (bounds.pointInRect(points[2 * i], points[2 * i + 1])) {
                return true;
            }
        }

        return false;
    }

    /**
     * The RangeFilter gets the real result's matched field type, its search word and the numeric
     * house number, or -1 when there is none.
     */
    private void setRangeFilter(HNRObject hnrObj, AddressSearchInternalResult addrSearchInternalResult) {
        AddressSearchInternalResult realInternalResult = addrSearchInternalResult.getRealResult();
        SearchResult sr = realInternalResult.getSearchResult();
        RangeFilter rangeFilter = new RangeFilter(realInternalResult.getMatchedFieldType(),
                                                  sr.getWord(),
                                                  hnrObj == null ? -1 : hnrObj.m_hnr,
                                                  getAddressMetaData());
        // Fallback results keep addresses whose house number lies outside the ranges; for all
        // others filterAddressPtrsForMatchingRange drops them.
        rangeFilter.setAcceptonlyHNRInRange(addrSearchInternalResult.isFallbackResult() ? false : true);
        setRangeFilter(rangeFilter);
    }

    public void setRangeFilter(RangeFilter rangeFilter) {
        m_rangeFilter = rangeFilter;
    }


    public RangeFilter getRangeFilter() {
        return m_rangeFilter;
    }

    public SearchResult getSearchResult() {
        return m_searchResult;
    }

    /**
     *
     * @param searchResult
     * @param addrMetaData
     * @return true if the the given result contains only area-field matches.
     */
    boolean matchedOnAreaFieldsOnly(AddressSearchInternalResult searchResult, AddressMetaData addrMetaData) {
        // An empty list of matched field types counts as area-only and yields true.
        List<Integer> matchedFieldTypes = searchResult.getMatchedFieldTypes();
        for (Integer field : matchedFieldTypes) {
            if (!addrMetaData.isAreaField(field)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false and sets nothing when there is no real result; otherwise the search result,
     * field ID and range filter are all set, so the getters are usable afterwards.
     */
    boolean initFilter(boolean singleCandOnAreaOnlyMatch) {
        AddressSearchInternalResult realInternalResult = m_addrSearchInternalResult.getRealResult();
        if(realInternalResult != null) {
	        setMatchedFieldID(realInternalResult.getSearchedField());
	        SearchResult searchResult = realInternalResult.getSearchResult();
	        setSearchResult(searchResult);
	
	        HNRObject hnrObject = null;
	        // Area-only match: no house number is parsed, so the range filter gets -1; pseudo
	        // results are flagged for grouping but their pointers stay as they are.
	        if (singleCandOnAreaOnlyMatch &&
	            matchedOnAreaFieldsOnly(m_addrSearchInternalResult, m_metaData)) {
	            m_groupAreaCands = true;
	            if(!m_addrSearchInternalResult.isPsuedoResult()) {
	            	groupResultByArea(searchResult, m_addrSearchInternalResult.getMatchedFieldType());
	            }
	        }
	        else {
	            // The grouping flag mirrors the argument here, so it can be true even when some
	            // matched field is not an area field.
	            m_groupAreaCands = singleCandOnAreaOnlyMatch;
	
	            hnrObject = makeHNRObj(m_addrSearchInternalResult);
	            setHNRObject(hnrObject);
	        }
	
	        setRangeFilter(hnrObject, m_addrSearchInternalResult);
	        return true;
        }
        else {
        	return false;
        }        
    }

    void setMatchedFieldID(int matchedFieldType) {
        m_matchedFieldID = matchedFieldType;
    }

    public int getMatchedFieldID() {
        return m_matchedFieldID;
    }

    /**
     * Returns false without change when there are no search areas or the band is empty or
     * inverted, e.g. 500 to 500. True only means the filter ran: the stored result may now be
     * null. Expects a non-null stored search result.
     */
    public boolean filterSearchResultForDistanceBand(int minDistance, int maxDistance, SearchAreas searchAreas) {

        if (searchAreas != null && maxDistance > minDistance) {
            SearchResult searchResult = null;

            searchResult = getSearchResult();
            
            AddressPtrMap addrPtrMap = filterAddressPtrsOutSideSearchBounds(searchAreas, searchResult.getAddressPtrMap(), getMatchedFieldID());

            searchResult = addrPtrMap == null ? null : searchResult.copy(addrPtrMap);

            setSearchResult(searchResult);

            return true;
        }
        else { //search areas not set or empty distance band
            return false;
        }

    }

    /**
     * Only pointers the search areas keep go into a new map; fields left without pointers are not
     * added, and an empty map is returned as null.
     */
    private AddressPtrMap filterAddressPtrsOutSideSearchBounds(SearchAreas searchAreas,
                                                               AddressPtrMap addrPtrMap,
                                                               int matchField) {


        AddressPtrMap retainedMap = new AddressPtrMap();
        //filter the matches for given distance.
        if (matchField == MATCH_ALL_AVAILABLE_FIELDS) {
            for (Map.Entry<Integer, List<AddressPtr>> en : addrPtrMap.getEntrySet()) {
                List<AddressPtr> retainedList = searchAreas.retainAvailableAreas(en.getValue());
                if (!retainedList.isEmpty()) {
                    retainedMap.addAll(en.getKey(), retainedList);
                }
            }
        }
        else {
            List<AddressPtr> addrPtrList = addrPtrMap.find(matchField);
            if (addrPtrList != null) {
                List<AddressPtr> retainedList = searchAreas.retainAvailableAreas(addrPtrList);
                if (!retainedList.isEmpty()) {
                    retainedMap.addAll(matchField, retainedList);
                }
            }
        }

        return retainedMap.size() == 0 ? null : retainedMap;
    }


    /**
     * Runs only when the range filter demands in-range house numbers, which is the non-fallback
     * case; otherwise it returns true and keeps the result. The return value tells whether any
     * pointer passed.
     */
    public boolean filterAddressPtrsForMatchingRange() {
        RangeFilter rangeFilter = getRangeFilter();
        if(rangeFilter != null && rangeFilter.isAcceptOnlyHNRInRange()) {
	        // Pointers are tested by an AddrNumHashFilter built from the numeric house number held
	        // by the range filter.
	        AddrNumHashFilter addrNumFilter = getAddressNumberHashFilter(rangeFilter.getHNR());
	        SearchResult searchResult = getSearchResult();
	        AddressPtrMap filteredAddrPtrMap = filterForAddressesWithMatchingRanges(searchResult.getAddressPtrMap(), getMatchedFieldID(), addrNumFilter);
	        searchResult = filteredAddrPtrMap == null ? null : searchResult.copy(filteredAddrPtrMap);
	        setSearchResult(searchResult);	        
	        return searchResult != null;
        }
        return true;
        
    }

    AddrNumHashFilter getAddressNumberHashFilter(int addrNum) {
        return new AddrNumHashFilter(addrNum);
    }

    /**
     * Filters the passed in address pointer map for address ranges that match.
     *
     * @param fieldID Field to filter on, or a negative value to filter all fields
     * @param addrNumFilter filter that filters addresses based on address range numbers.
     * 
     * @return a new address pointer map, or null if nothing matched
     */
    private AddressPtrMap filterForAddressesWithMatchingRanges(AddressPtrMap addrPtrMap, int fieldID, AddrNumHashFilter addrNumFilter) {

        AddressPtrMap filteredMap = new AddressPtrMap();

        // A field ID of 0 or more filters only that field; a negative ID filters every field in
        // the map.
        if (fieldID > -1) { //A field has been matched on.
            List<AddressPtr> filteredAddrPtr = filterList(addrPtrMap, fieldID, addrNumFilter);

            if (filteredAddrPtr != null) {
                filteredMap.addAll(fieldID, filteredAddrPtr);
            }
        }
        else {//Unknown field matched, lets filter on all available strings
            for (Integer integer : addrPtrMap.getFields()) {
                int currFieldID = integer;
                List<AddressPtr> filteredAddrPtr = filterList(addrPtrMap, currFieldID, addrNumFilter);
                if (filteredAddrPtr != null) {
                    filteredMap.addAll(currFieldID, filteredAddrPtr);
                }
            }
        }

        return filteredMap.size() > 0 ? filteredMap : null;
    }

    //utility method called by filterForAddressesWithMatchingRanges(AddressPtrMap, int, AddrNumHashFilter)
    private List<AddressPtr> filterList(AddressPtrMap addrPtrMap, int fieldID, AddrNumHashFilter addrNumFilter) {
        // Keeps the original order and returns null both when the field is absent and when no
        // pointer passes, so no empty list enters the map.
        List<AddressPtr> currentList = addrPtrMap.find(fieldID);
        if (currentList != null) {
            List<AddressPtr> newList = new ArrayList<AddressPtr>(currentList.size());
            for (AddressPtr addrPtr : currentList) {
                if (addrNumFilter.allowAddressPtr(addrPtr)) {
                    newList.add(addrPtr);
                }
            }
            return newList.isEmpty() ? null : newList;
        }
        else {
            return null;
        }
    }

    void setSearchResult(SearchResult searchResult) {
        m_searchResult = searchResult;
    }

    void setHNRObject(HNRObject hnrObject) {
        m_hnrObj = hnrObject;
    }

    public String getHNRString() {
        return m_hnrObj == null ? null : m_hnrObj.m_hnrStr;
    }

    /**
     * Rewrites the field's list in place, so the stored search result changes: each pointer
     * becomes a new one for the same area carrying only its first address ID. The field must be
     * present, since its list is used without a null check.
     */
    void groupResultByArea(SearchResult searchResult, int fieldID) {
        List<AddressPtr> addrPtrList = searchResult.getAddressPtrMap().find(fieldID);
        int c = addrPtrList.size();
        for (int i = 0; i < c; i++) {
            AddressPtr addrPtr = addrPtrList.get(i);
            AddressPtr addrPtrCopy = new AddressPtr(addrPtr.getAreaID());
            addrPtrCopy.addAddressID(addrPtr.getFirstAddressID());
            addrPtrList.set(i, addrPtrCopy);
        }
    }

    /**
     * Returns null when the result has no house number. The number is the leading part found by
     * MMUtils.getStartingNumberPart, or 0 when there is none; a prefix too large for an int makes
     * Integer.parseInt throw NumberFormatException.
     */
    HNRObject makeHNRObj(AddressSearchInternalResult addrSearchRes) {
        HNRObject hnrObj = null;
        String hnrStr = addrSearchRes.getHnr();

        if (hnrStr != null) {
            int hnr = 0;
            String prefix = MMUtils.getStartingNumberPart(hnrStr);
            if (prefix != null) {
                hnr = Integer.parseInt(prefix);
            }
            hnrObj = new HNRObject(hnrStr, hnr);
        }

        return hnrObj;
    }

    public AddressMetaData getAddressMetaData() {
        return m_metaData;
    }

    public boolean groupAreaRecords() {
        return m_groupAreaCands;
    }

   
    public boolean hasPossibleResults() {
        return getSearchResult() != null;
    }

    /**
     * Pairs the house-number text as typed with its numeric prefix: getHNRString returns the text,
     * the number feeds the range filter.
     */
    static class HNRObject {

        HNRObject(String hnrStr, int hnr) {
            m_hnrStr = hnrStr;
            m_hnr = hnr;
        }

        final String m_hnrStr;
        final int m_hnr;
    }
}
