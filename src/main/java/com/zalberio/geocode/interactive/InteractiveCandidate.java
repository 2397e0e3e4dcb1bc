/*
 * Builds a geocoding Candidate from one suggestion returned by the autosuggest interface, copying
 * its address parts, formatted strings, house-number ranges with their units, match flags and
 * coordinate. The constructor drives the conversion. convertAddress fills the address and its
 * custom-field map. loadRanges turns each suggested range into a CandidateRange, using
 * convertUnits for the units and geOddEvenType for the odd/even indicator. convertMatchFields then
 * sets match flags. Extra values go into the address custom fields under the upper-case keys
 * declared below, some only when the preferences ask for all candidate info or list that key.
 */
package com.zalberio.geocode.interactive;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeMatchFields;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.CandidateRange;
import com.zalberio.geocode.api.CandidateRangeUnit;
import com.zalberio.geocode.api.OddEvenIndicator;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fills the inherited address, formattedStreetAddress, formattedLocationAddress, ranges,
 * matchedFields and point fields. The public constants are the keys under which extra values are
 * stored in the address custom fields or in range and unit custom values.
 */
public class InteractiveCandidate extends Candidate {
    /**
     * The formatted string
     */
    public static final String FORMATTED_STRING = "FORMATTED_STRING";

    /**
     * The preferred formatted address string
     */
    public static final String PREFERRED_FORMATTED_STRING = "PREFERRED_FORMATTED_STRING";

    /**
     * The preferred formatted location address
     */
    public static final String PREFERRED_LOCATION_ADDRESS = "PREFERRED_LOCATION_ADDRESS";
    
    /**
     * The preferred areaName1
     */
    public static final String PREFERRED_AREA_NAME_1 = "PREFERRED_AREA_NAME_1";
    /**
     * The preferred areaName2
     */
    public static final String PREFERRED_AREA_NAME_2 = "PREFERRED_AREA_NAME_2";
    /**
     * The preferred areaName3
     */
    public static final String PREFERRED_AREA_NAME_3 = "PREFERRED_AREA_NAME_3";
    
    /**
     * The preferred areaName4
     */
    public static final String PREFERRED_AREA_NAME_4 = "PREFERRED_AREA_NAME_4";
       /**
     * The record type
     */
    public static final String RECORD_TYPE = "RECORD_TYPE";

    /**
     * The category, if available
     */
    public static final String CATEGORY = "CATEGORY";

    /**
     * The sub-category, if available
     */
    public static final String SUB_CATEGORY = "SUB_CATEGORY";

    /**
     * The brand name, if available
     */
    public static final String BRAND_NAME = "BRAND_NAME";
    /**
     * The unit information string, if available
     */
    public static final String UNIT_INFO = "UNIT_INFO";

    /**
     * The range information string, if available
     */
    public static final String RANGE_INFO = "RANGE_INFO";

    /**
     * Is the data from user dictionary
     */
    public static final String FROM_CUSTOM_DATASET = "FROM_CUSTOM_DATASET";

    /**
     * The distance of the candidate from the search point
     */
    public static final String DISTANCE = "DISTANCE";
    
    /**
     * The distance units
     */
    public static final String DISTANCE_UNIT = "DISTANCE_UNIT";

    /**
     * The range place name
     */
    public static final String RANGE_PLACE_NAME = "RANGE_PLACE_NAME";

    /**
     * Lower-case key looked up in a unit's additional fields. Its value becomes the unit's place
     * name and is left out of the unit's custom values. It is compared case-sensitively, unlike
     * RANGE_PLACE_NAME, which is matched ignoring case.
     */
    private static final String FIRM_NAME = "firm_name";

    /**
     * Constructor
     * @param candidate A {@link ISuggestedCandidate} that was returned by the interactive SDK.
     * @param prefreferences The preferences used when calling interactive geocodeSuggest method.
     * @throws GeocodingException If the preferences are null.
     */
    public InteractiveCandidate(final ISuggestedCandidate candidate, final Preferences prefreferences) throws GeocodingException {
        super();
        // Preferences are checked before anything else because the address, match-field and point
        // conversions all read them. A null candidate, by contrast, is accepted.
        if(prefreferences == null) {
            throw new GeocodingException("Invalid internal response", ExceptionCode.INTERNAL_ERROR);
        }
        // A null candidate leaves every inherited field at its default. convertAddress runs first
        // because it ensures the custom-field map exists before convertMatchFields may write
        // category flags into it. The point is converted into the client coordinate system named
        // in the preferences.
        if(candidate != null) {
            //copy address fields
            this.convertAddress(candidate, prefreferences);

            //copy formatted string
            this.formattedStreetAddress = candidate.getFormattedStreetAddress();
            
            // copy formatted Location address
            this.formattedLocationAddress = candidate.getFormattedLocationAddress();

            //save ranges into the range list
            this.loadRanges(candidate.getSuggestedRangeList());
            
            //copy matched fields
            this.convertMatchFields(candidate, prefreferences);

            // copy coordinate
            this.point = GeocodeUtils.getPointFromDirectPosition(candidate.getLocationPoint(), prefreferences.getClientCoordSysName());
        }
    }

    /*
     * Convert candidate record to address
     */
    protected void convertAddress(final ISuggestedCandidate candidate, final Preferences prefreferences) {
        // Copies the plain, non-preferred address parts. The suggestion's name becomes the place
        // name and its single postcode goes into postCode1.
        this.address.setCountry(candidate.getCountry());
        this.address.setAreaName4(candidate.getAreaName4());
        this.address.setAreaName3(candidate.getAreaName3());
        this.address.setAreaName2(candidate.getAreaName2());
        this.address.setAreaName1(candidate.getAreaName1());
        this.address.setPlaceName(candidate.getName());
        this.address.setPostCode1(candidate.getPostCode());
        this.address.setAddressNumber(candidate.getAddressNumber());

        // Creates the custom-field map on first use so every later put in this class has a target.
        if(address.getCustomFields() == null) {
            address.setCustomFields(new HashMap<>());
        }

        // Additional fields are copied before the fixed keys, so one whose upper-cased key equals
        // a fixed key is overwritten by the value put afterwards. For example, a formatted_string
        // entry is replaced by FORMATTED_STRING.
        this.copyAdditionalFields(candidate.getAdditionalFields());

        // Stored without an emptiness check, unlike the optional fields below.
        address.getCustomFields().put(FORMATTED_STRING, candidate.getFormattedString());

        //preferred values are only stored when they differ from the plain ones
        addCustomAddressField(PREFERRED_FORMATTED_STRING, candidate.getFormattedString(), candidate.getFormattedString(true));
        addCustomAddressField(PREFERRED_LOCATION_ADDRESS, candidate.getFormattedLocationAddress(), candidate.getFormattedLocationAddress(true));
        // set preferred area names also in custom fields
        addCustomAddressField(PREFERRED_AREA_NAME_1, address.getAreaName1(), candidate.getAreaName1(true));
        addCustomAddressField(PREFERRED_AREA_NAME_2, address.getAreaName2(), candidate.getAreaName2(true));
        addCustomAddressField(PREFERRED_AREA_NAME_3, address.getAreaName3(), candidate.getAreaName3(true));
        addCustomAddressField(PREFERRED_AREA_NAME_4, address.getAreaName4(), candidate.getAreaName4(true));
        
        
        // Put through String.valueOf, so this key is set for every candidate that reaches this
        // method.
        address.getCustomFields().put(RECORD_TYPE, String.valueOf(candidate.getType()));

        // Category, sub-category and brand are added only when non-empty, and regardless of the
        // preferences, unlike the fields passed through addAdditionalField.
        if(StringUtils.isNotEmpty(candidate.getCategory())) {
            address.getCustomFields().put(CATEGORY, candidate.getCategory());
        }

        if(StringUtils.isNotEmpty(candidate.getSubCategory())) {
            address.getCustomFields().put(SUB_CATEGORY, candidate.getSubCategory());
        }

        if(StringUtils.isNotEmpty(candidate.getBrandName())) {
            address.getCustomFields().put(BRAND_NAME, candidate.getBrandName());
        }
        // These three values go through addAdditionalField, so they appear only when the
        // preferences ask for all candidate info or list the key. The distance unit becomes its
        // enum constant name, or an empty string that addAdditionalField then drops.
        this.addAdditionalField(prefreferences, FROM_CUSTOM_DATASET, String.valueOf(candidate.isFromUserDictionary()));
        this.addAdditionalField(prefreferences, DISTANCE, String.valueOf(candidate.getDistance()));
        this.addAdditionalField(prefreferences, DISTANCE_UNIT, candidate.getDistanceUnits()!=null?candidate.getDistanceUnits().name():"");
        copyMatchedCharactes(candidate.getMatchedFieldCharacters(), prefreferences);
    }

    /**
     * Copies every supplied pair into the custom fields with the key upper-cased. Keys that differ
     * only in case collapse into one entry, and the last one in map iteration order wins.
     */
    private void copyAdditionalFields(Map<String, String> pairs) {
        if (pairs != null) {
            for (String key : pairs.keySet()) {
                address.getCustomFields().put(key.toUpperCase(), pairs.get(key));
            }
        }
    }

    /**
     * Each entry is offered under MATCHED_FROM_ plus its upper-cased key, so a key of street
     * becomes MATCHED_FROM_STREET. It is kept only if the preferences allow that key.
     */
    private void copyMatchedCharactes(Map<String, String> chars, Preferences prefreferences) {
        if(chars!=null){
            for(String key : chars.keySet()){
                String ggsKey = "MATCHED_FROM_"+key.toUpperCase();
                this.addAdditionalField(prefreferences, ggsKey, chars.get(key));
            }
        }
    }

    /*
     * Convert candidate record to match fields
     */
    protected void convertMatchFields(final ISuggestedCandidate candidate, final Preferences prefreferences) {
        // Match flags are built only when the suggestion reports matched fields and the
        // preferences want either all candidate info or the match descriptor. Otherwise
        // matchedFields keeps its inherited value.
        Map<String, Integer> matchedFields = candidate.getMatchedFields();
        if(matchedFields != null &&
                (prefreferences.isReturnAllCandidateInfo() ||
                        (prefreferences.getReturnFieldsDescriptor() != null &&
                                prefreferences.getReturnFieldsDescriptor().isReturnMatchDescriptor()))) {

            this.matchedFields = new GeocodeMatchFields();
            // Each entry's integer value selects which flag to set. The key is consulted only for
            // Category and SubCategory, and only when the value matched none of the numeric cases.
            for (String key : matchedFields.keySet()) {
                Integer val = matchedFields.get(key);
                if (4 == val.intValue()) {
                    this.matchedFields.setMatchOnAddressNumber(true);
                } else if (15 == val.intValue()) {
                    this.matchedFields.setMatchOnPostCode1(true);
                } else if (201 == val.intValue()) {
                    this.matchedFields.setMatchOnPostCode2(true);
                } else if (16 == val.intValue()) {
                    this.matchedFields.setMatchOnAreaName1(true);
                } else if (17 == val.intValue()) {
                    this.matchedFields.setMatchOnAreaName2(true);
                } else if (18 == val.intValue()) {
                    this.matchedFields.setMatchOnAreaName3(true);
                } else if (19 == val.intValue()) {
                    this.matchedFields.setMatchOnAreaName4(true);
                } else if (8 == val.intValue()) {
                    this.matchedFields.setMatchOnStreetName(true);
                } else if (11 == val.intValue()) {
                    this.matchedFields.setMatchOnStreetDirectional(true);
                } else if (12 == val.intValue()) {
                    this.matchedFields.setMatchOnStreetDirectional(true);
                } else if (7 == val.intValue()) {
                    this.matchedFields.setMatchOnPlaceName(true);
                } else if ("Category".equals(key)) {
                    address.getCustomFields().put("MATCHED_ON_CATEGORY", "true");
                } else if ("SubCategory".equals(key)) {
                    address.getCustomFields().put("MATCHED_ON_SUB_CATEGORY", "true");
                }
            }
        }
    }

    /**
     * Empty or null values are dropped first. A value is then stored if the preferences ask for
     * all candidate info, or if the return-fields descriptor lists this exact key; for example,
     * DISTANCE must be listed in upper case to be kept.
     */
    private void addAdditionalField(Preferences prefreferences, String key, String val){
        if(StringUtils.isEmpty(val)){
            return;
        }
        if(prefreferences.isReturnAllCandidateInfo()){
            this.address.getCustomFields().put(key, val);
        }else if(prefreferences.getReturnFieldsDescriptor() != null &&
                prefreferences.getReturnFieldsDescriptor().getKeysOfCustomFieldsToReturn() != null &&
                prefreferences.getReturnFieldsDescriptor().getKeysOfCustomFieldsToReturn().contains(key)){
            this.address.getCustomFields().put(key, val);
        }
    }
    
    /**
     * Stores the preferred value only when it is non-empty and differs from the plain one, so a
     * missing key means the plain value already applies. A null plain value paired with a
     * non-empty preferred one is stored.
     */
    private void addCustomAddressField(String key, String orig, String preferred) {
        if(StringUtils.isNotEmpty(preferred) && !preferred.equals(orig)) {
            address.getCustomFields().put(key, preferred);
        }
    }

    /*
     * Convert suggested range to candidate ranges and save them into range list
     */
    protected void loadRanges(final List<ISuggestedCandidateRange> sugRanges) {
        // Each suggested range is appended to the inherited ranges list in input order. A null
        // list adds nothing.
        if(sugRanges != null) {
            for(ISuggestedCandidateRange item: sugRanges) {
                CandidateRange candRange = new CandidateRange();
                // The high and low house bounds come from the range's to and from values.
                candRange.setHighHouse(item.getTo());
                candRange.setLowHouse(item.getFrom());

                candRange.setOddEvenIndicator(this.geOddEvenType(item.getOddEvenType()));
                candRange.setUnits(this.convertUnits(item.getRangeUnits()));
                // The range string is stored before the additional fields. An additional key
                // range_info would therefore replace it once upper-cased.
                candRange.getCustomValues().put(RANGE_INFO, item.getRangeString());

                if (item.getAdditionalFields() != null) {
                    for (String key : item.getAdditionalFields().keySet()) {
                        // A range_place_name key in any letter case sets the range place name
                        // instead of a custom value. Every other key is upper-cased and stored as
                        // a custom value.
                        if (RANGE_PLACE_NAME.equalsIgnoreCase(key)) {
                            candRange.setPlaceName(item.getAdditionalFields().get(key));
                        } else {
                            candRange.getCustomValues().put(key.toUpperCase(), item.getAdditionalFields().get(key));
                        }
                    }
                }
                this.ranges.add(candRange);
            }
        }
    }

    /*
     * Convert suggested unit to candidate range units and return them as a list
     */
    protected List<CandidateRangeUnit> convertUnits(final List<ISuggestedRangeUnit> sugUnits) {
        // Returns a new list, empty when no units are supplied, so loadRanges never passes null
        // units to a range.
        List<CandidateRangeUnit> result = new ArrayList<>();
        if(sugUnits != null) {
            for(ISuggestedRangeUnit item: sugUnits) {
                CandidateRangeUnit rangeUnit = new CandidateRangeUnit();
                rangeUnit.getCustomValues().put(UNIT_INFO, item.getUnitString());

                if (item.getAdditionalFields() != null) {
                    // When additional fields exist, the place name is set from firm_name even if
                    // that key is absent, in which case it becomes null.
                    String val = item.getAdditionalFields().get(FIRM_NAME);
                    rangeUnit.setPlaceName(val);
                    for (String key : item.getAdditionalFields().keySet()) {
                        // Only the exact lower-case firm_name key is skipped. A key such as
                        // Firm_Name is still copied, under FIRM_NAME.
                        if (!FIRM_NAME.equals(key))
                            rangeUnit.getCustomValues().put(key.toUpperCase(), item.getAdditionalFields().get(key));
                    }
                }

                result.add(rangeUnit);
            }
        }

        return result;
    }

    /*
     * Convert to OddEvenType
    */
    protected OddEvenIndicator geOddEvenType(final int val) {
        OddEvenIndicator oddEven = null;

        // Maps 1 to ODD, 2 to EVEN and 0 to BOTH. Any other value, such as -1 or 3, yields UNKNOWN
        // rather than null.
        switch(val) {
            case 1:
                oddEven = OddEvenIndicator.ODD;
                break;

            case 2:
                oddEven = OddEvenIndicator.EVEN;
                break;

            case 0:
                oddEven = OddEvenIndicator.BOTH;
                break;

            default:
                oddEven = OddEvenIndicator.UNKNOWN;
        }

        return oddEven;
    }
}
