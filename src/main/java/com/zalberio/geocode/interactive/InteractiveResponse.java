/*
 * Adapts the engine's suggested candidates to the Response interface. The constructor copies the
 * count and wraps each candidate, from index 0 to count minus one, in an InteractiveCandidate with
 * the same preferences. It then copies the additional field keys and values into a map. When the
 * engine returned null, nothing is loaded: the count stays 0, and the candidate list and custom
 * map stay null.
 */
package com.zalberio.geocode.interactive;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InteractiveResponse implements Response {


    int totalMathes =0;
    List<Candidate> listCandidate;
    Map<String,String> custom;
    public InteractiveResponse(ISuggestedCandidates candidates, Preferences preferences) throws GeocodingException {
        if ( candidates != null ) {
            // The same count feeds both getTotalPossibleCandidates and getTotalMatches.
            this.totalMathes = candidates.getCount();
            this.loadCandidates(candidates,preferences);
            this.loadCustomFields(candidates);
        }
    }

    private void loadCandidates(ISuggestedCandidates candidates,Preferences preferences) throws GeocodingException {
        listCandidate = new ArrayList<Candidate>();
        for (int i=0; i<=candidates.getCount()-1;i++){
            ISuggestedCandidate candidate = candidates.getCandidateAt(i);
            // InteractiveCandidate may throw GeocodingException, which propagates out of the
            // constructor.
            listCandidate.add(new InteractiveCandidate(candidate, preferences));
        }

    }

    private void loadCustomFields(ISuggestedCandidates candidates) {

        custom = new HashMap<String,String>();
        // Null additional keys leave the map empty rather than null.
        if ( candidates.getAdditionalFieldKeys() != null ) {
            for ( String key : candidates.getAdditionalFieldKeys() ){
                custom.put(key, candidates.getAdditionFieldValue(key));
            }
        }
    }

    @Override
    public List<Candidate> getCandidates() {
        return listCandidate;
    }

    @Override
    public int getTotalPossibleCandidates() {
        return totalMathes;
    }

    @Override
    public int getTotalMatches() {
        return totalMathes;
    }

    @Override
    public Map<String, String> getCustomValues() {
        return custom;
    }

    @Override
    public Set<String> getCustomFieldKeys() {
        return custom.keySet();
    }

    @Override
    public String getCustomFieldValue(String key) {
        return custom.get(key);
    }
}
