/*
 * Turns an internal geocoder Response into the result that GeocodeServiceAPI returns. The
 * constructor copies the two counts, the candidate list and the custom values once. The getters
 * expose that state, and toString formats a text report with one numbered block per candidate.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.util.GeocodeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds a list of candidate objects that matched the search criteria and any custom values 
 * that were returned by the service.
 *
 */
public class GeocodeServiceResponse{

    /** Candidates returned as a result of the geocoding request. */
    private List<Candidate> candidates;

    /** The total number of possible candidates matching the search criteria. */
    private int totalPossibleCandidates;

    /** The number of candidates that were close matches. */
    private int totalMatches;

    /**
     * Never null after construction: it is always a fresh HashMap, filled only with a copy of the
     * internal custom values.
     */
    private Map<String, String> customValues;


    public GeocodeServiceResponse(Response internalResponse) throws GeocodingException{
        customValues = new HashMap<String, String>();
        if (internalResponse == null){
            throw new GeocodingException("internal response null", ExceptionCode.REQUIRED_PARAMETER_MISSING);
        }
        totalPossibleCandidates = internalResponse.getTotalPossibleCandidates();
        totalMatches = internalResponse.getTotalMatches();
        // Kept by reference and possibly null; getCandidates and toString both treat null as no
        // candidates.
        candidates = internalResponse.getCandidates();
        Map<String, String> internalCustomValues = internalResponse.getCustomValues();
        if (internalCustomValues != null && !internalCustomValues.isEmpty()) {
            // putAll copies the entries, so later changes to the internal map do not appear here;
            // a null or empty internal map leaves this map empty.
            customValues.putAll(internalCustomValues);
        }
    }
    
    public List<Candidate> getCandidates() {
        if (candidates == null) {
            return Collections.emptyList();
        }
        return candidates;
    }

    public int getTotalPossibleCandidates() {
        return totalPossibleCandidates;
    }

    public int getTotalMatches() {
        return totalMatches;
    }

    @Override 
    public String toString(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Total candidates found: ");
        stringBuilder.append(totalPossibleCandidates);
        GeocodeUtils.appendNewline(stringBuilder);
        stringBuilder.append("Total candidates returned: ");
        // Counts the candidates actually held, which can differ from the total printed above; for
        // example, 50 possible matches with 10 returned prints 50 and then 10.
        stringBuilder.append(candidates == null ? 0:candidates.size());
        GeocodeUtils.appendNewline(stringBuilder);
        stringBuilder.append("Total close candidates found: ");
        stringBuilder.append(totalMatches);
        GeocodeUtils.appendNewline(stringBuilder);
        GeocodeUtils.appendNewline(stringBuilder);
        if (candidates != null) {
            // Numbering starts at zero, so two candidates print as Candidate 0: and Candidate 1:,
            // each followed by a blank line.
            int i = 0;
            for (Candidate candidate:candidates) {
                stringBuilder.append("Candidate ");
                stringBuilder.append(i++);
                stringBuilder.append(":");
                GeocodeUtils.appendNewline(stringBuilder);
                stringBuilder.append(candidate.toString());
                GeocodeUtils.appendNewline(stringBuilder);
                GeocodeUtils.appendNewline(stringBuilder);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the live map, not a copy, so callers that modify it change this response; the key
     * set from getCustomFieldKeys is backed by the same map.
     */
    public Map<String, String> getCustomValues() {
        return customValues;
    }

    public Set<String>getCustomFieldKeys(){
        return customValues.keySet();
    }

    public String getCustomFieldValue(String key){
        return customValues.get(key);
    }
}
