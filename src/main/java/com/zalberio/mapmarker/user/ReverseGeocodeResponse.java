package com.zalberio.mapmarker.user;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidates a reverse geocode found near a location.
 */
public class ReverseGeocodeResponse {

    private List<ReverseGeocodeCandidateAddress> candidates;

    /**
     * @param candidates the candidates, copied; null gives an empty response
     */
    public ReverseGeocodeResponse(List<ReverseGeocodeCandidateAddress> candidates) {
        this.candidates = new ArrayList<ReverseGeocodeCandidateAddress>();
        if (candidates != null) {
            this.candidates.addAll(candidates);
        }
    }

    public int candidateCount() {
        return candidates.size();
    }

    /**
     * @return the candidate at index i, or null past the end
     */
    public ReverseGeocodeCandidateAddress candidateAt(int i) {
        if (i < candidates.size()) {
            return candidates.get(i);
        }
        return null;
    }
}
