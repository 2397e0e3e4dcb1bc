/*
 * Collects geocoding results as a list of Candidate objects, two counts and a map of custom string
 * values, and serves them through Response and GeoSerialize. One constructor wraps a forward
 * ClientGeocodeResponse and, when the preferences ask for it, copies the parsed input address into
 * customValues. Another wraps a ReverseGeocodeResponse and can rewrite each candidate's
 * reverse-geocode distance into feet. The candidate list may be null, so addCandidate,
 * getCandidates and toString each guard for it. convertToMap turns everything into nested maps,
 * with the counts as strings.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.GeoSerialize;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GeocoderResponse implements Response, GeoSerialize {

    /**
     * Platform line separator, used only by toString.
     */
    private static final String newline = System.getProperty("line.separator");
    /**
     * The two wrapping constructors leave this null and rely on addCandidate to create it, so a
     * response with zero candidates keeps it null and getCandidates returns an empty list.
     */
    private List<Candidate> candidates = null;
    private int totalPossibleCandidates = 0;
    private int totalMatches = 0;
    private Map<String, String> customValues = new HashMap<String, String>();

    public GeocoderResponse() {
        candidates = new ArrayList<Candidate>();
    }

    /**
     * Both totals come from totalPossibleCloseMatchCandidates, so getTotalMatches and
     * getTotalPossibleCandidates report the same number for a forward response. Candidates are
     * added in the source's index order, each built with the same preferences and parsed address.
     */
    public GeocoderResponse(ClientGeocodeResponse response, final Preferences preferences) throws GeocodingException {
        setTotalMatches(response.totalPossibleCloseMatchCandidates());
        setTotalPossibleCandidates(response.totalPossibleCloseMatchCandidates());

        ParsedInputAddress parsedInputAddress = response.getParsedInputAddress();

        for (int i = 0, tot = response.candidateCount(); i < tot; i++) {
            addCandidate(new Candidate(response.candidateAt(i), preferences, parsedInputAddress));
        }

        // Parsed-input values are copied only when preferences, their custom map and the parsed
        // address are all non-null and RETURN_PARSED_INPUT is present.
        if ( preferences != null ) {
            if (preferences.getCustomPreferences() != null)
            {
                if (null!=parsedInputAddress)
                {
                    String value = preferences.getCustomPreferences().get("RETURN_PARSED_INPUT");
                    if ( value != null ) {
                        // Boolean.valueOf is true only for the text "true" in any letter case, so
                        // "yes" or "1" leaves customValues empty.
                        if ( Boolean.valueOf(value.toLowerCase())) {
                            addIfNotNull("PARSED_INPUT_ADDRESS_NUMBER", parsedInputAddress.getAddressNumber());
                            addIfNotNull("PARSED_INPUT_PLACE_NAME", parsedInputAddress.getPlaceName());
                            addIfNotNull("PARSED_INPUT_STREET_NAME", parsedInputAddress.getMainAddress());
                            addIfNotNull("PARSED_INPUT_AREA_NAME_1", parsedInputAddress.getAreaName1());
                            addIfNotNull("PARSED_INPUT_AREA_NAME_2", parsedInputAddress.getAreaName2());
                            addIfNotNull("PARSED_INPUT_AREA_NAME_3", parsedInputAddress.getAreaName3());
                            addIfNotNull("PARSED_INPUT_AREA_NAME_4", parsedInputAddress.getAreaName4());

                            addIfNotNull("PARSED_INPUT_POST_CODE_1", parsedInputAddress.getPostCode1());
                            addIfNotNull("PARSED_INPUT_POST_CODE_2", parsedInputAddress.getPostCode2());
                            addIfNotNull("PARSED_INPUT_GENERIC_FIELD_1", parsedInputAddress.getGenericField1());
                            addIfNotNull("PARSED_INPUT_GENERIC_FIELD_2", parsedInputAddress.getGenericField2());
                            addIfNotNull("PARSED_INPUT_GENERIC_FIELD_3", parsedInputAddress.getGenericField3());
                            addIfNotNull("PARSED_INPUT_GENERIC_FIELD_4", parsedInputAddress.getGenericField4());

                            addIfNotNull("PARSED_INPUT_INTERSECTING_STREET", parsedInputAddress.getGenericField2());



                            addIfNotNull("PARSED_INPUT_COUNTRY", parsedInputAddress.getCountry());

                            addIfNotNull("PARSED_INPUT_STREET_POST_DIRECTIONAL", parsedInputAddress.getPostDirectional());
                            addIfNotNull("PARSED_INPUT_STREET_PRE_DIRECTIONAL", parsedInputAddress.getPreDirectional());
                            addIfNotNull("PARSED_INPUT_STREET_POST_TYPE", parsedInputAddress.getPostThoroughfareType());
                            addIfNotNull("PARSED_INPUT_STREET_PRE_TYPE", parsedInputAddress.getPreThoroughfareType());
                            addIfNotNull("PARSED_INPUT_UNIT_TYPE", parsedInputAddress.getUnitType());
                            addIfNotNull("PARSED_INPUT_UNIT_VALUE", parsedInputAddress.getUnitValue());

                            // The raw map's keys are turned into strings and its values cast to
                            // String, so each value must be a String or null. An additional field
                            // with the same name as an earlier PARSED_INPUT_ key overwrites it.
                            HashMap additional = parsedInputAddress.getAdditionalFields();
                            if (additional != null) {
                                for (Object key : additional.keySet()) {
                                    addIfNotNull(key.toString(), (String) additional.get(key));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both key and value must be non-null and non-empty, so an empty parsed component such as ""
     * adds nothing rather than an empty entry.
     */
    protected void  addIfNotNull(String key, String value){
        if (!StringUtils.isEmpty(value) && !StringUtils.isEmpty(key)){
            customValues.put(key, value);
        }
    }


    /**
     * Here both totals equal the number of candidates actually returned, unlike the forward
     * constructor.
     */
    public GeocoderResponse(ReverseGeocodeResponse response, boolean convertToFeet, final Preferences preferences) throws GeocodingException {

        setTotalMatches(response.candidateCount());
        setTotalPossibleCandidates(response.candidateCount());

        for (int i = 0, tot = response.candidateCount(); i < tot; i++) {
            final Candidate candidate = new Candidate(response.candidateAt(i),preferences);
            if (convertToFeet) {
                // Each candidate must carry a numeric REVERSE_GEOCODE_DISTANCE, because
                // Double.parseDouble throws on null or non-numeric text. Converting 100 metres
                // this way stores about 328.08 with the unit FEET, replacing both custom fields.
                String distStr = candidate.getCustomFieldValue("REVERSE_GEOCODE_DISTANCE");
                String unitStr = candidate.getCustomFieldValue("REVERSE_GEOCODE_DISTANCE_UNIT");
                DistanceUnit unit = DistanceUnit.fromValueWithDefault(unitStr);
                Length orig = new Length(Double.parseDouble(distStr), unit.getLinearUnit());
                candidate.getAddress().addCustomField("REVERSE_GEOCODE_DISTANCE", String.valueOf(orig.getValue(LinearUnit.FOOT)));
                candidate.getAddress().addCustomField("REVERSE_GEOCODE_DISTANCE_UNIT", DistanceUnit.FEET.toString());
            }
            addCandidate(candidate);
        }
    }


    void setTotalPossibleCandidates(int value) {
        this.totalPossibleCandidates = value;
    }

    void setTotalMatches(int value) {
        this.totalMatches = value;
    }

    void addCandidate(Candidate candidate) {
        if (candidates == null) {
            candidates = new ArrayList<Candidate>();
        }
        candidates.add(candidate);
    }

    /**
     * The argument must not be null; each element goes through addCandidate, so a null internal
     * list is created first.
     */
    void addCandidates(List<Candidate> candidates) {
        for (Candidate candidate : candidates) {
            addCandidate(candidate);
        }
    }

    /**
     * Stores the given reference, null included; getCandidates then returns an empty list and
     * toString reports zero returned.
     */
    void setCandidates(List<Candidate> candidates) {
        this.candidates = candidates;
    }

    @Override
    public List<Candidate> getCandidates() {
        // Collections.emptyList is immutable, so callers may add to the result only when a real
        // list is held.
        if (candidates == null) {
            return Collections.emptyList();
        }
        return candidates;
    }

    @Override
    public int getTotalPossibleCandidates() {
        return totalPossibleCandidates;
    }

    @Override
    public int getTotalMatches() {
        return totalMatches;
    }

    /**
     * Candidates are numbered from 0 in list order, each followed by its own toString and a blank
     * line.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Total candidates found: ");
        sb.append(totalPossibleCandidates);
        sb.append(newline);
        sb.append("Total candidates returned: ");
        sb.append(candidates == null ? 0 : candidates.size());
        sb.append(newline);
        sb.append("Total close candidates found: ");
        sb.append(totalMatches);
        sb.append(newline);
        sb.append(newline);
        if (candidates != null) {
            int i = 0;
            for (Candidate candidate : candidates) {
                sb.append("Candidate ");
                sb.append(i++);
                sb.append(":");
                sb.append(newline);
                sb.append(candidate.toString());
                sb.append(newline);
                sb.append(newline);
            }
        }

        return sb.toString();
    }

    /**
     * Candidates become a list of their own maps, and both counts are stored as strings.
     * customValues goes in as the live map rather than a copy.
     */
    @Override
    public  Map<String, Object> convertToMap() {
        Map<String,Object> retVal = new HashMap<String, Object>();
        List<Object> arrayOfCands = new ArrayList<Object>();
        for (Candidate cand : getCandidates()) {
            arrayOfCands.add(cand.convertToMap());
        }
        retVal.put("candidates",arrayOfCands);
        retVal.put("totalPossibleCandidates",String.valueOf(totalPossibleCandidates));
        retVal.put("totalPossibleCloseMatchCandidates", String.valueOf(totalMatches));
        retVal.put("customValues", customValues);
        return retVal;
    }

    /**
     * Returns the live map that the forward constructor filled, so changes made through it show in
     * convertToMap and getCustomFieldValue.
     */
    @Override
    public Map<String, String> getCustomValues() {
        return customValues;
    }
    @Override
    public Set<String> getCustomFieldKeys() {
        return customValues.keySet();
    }

    @Override
    public String getCustomFieldValue(String key) {
        return customValues.get(key);
    }
}
