/*
 * Read-only result of one client geocode request, built by subclasses: it holds a response code, a
 * message, candidate totals and a list of candidates. Both filled constructors copy the caller's
 * candidates into a fresh list, so later changes to that array or list do not reach the response.
 * A null candidate input leaves the list null, which the accessors treat as empty.
 */
package com.zalberio.mapmarker.client;

import java.util.ArrayList;
import java.util.List;

public abstract class ClientGeocodeResponse {

    public static final int RESPONSE_CODE_UNINITIALIZED = -1;
    public static final int RESPONSE_CODE_SUCCESS = 0;

    /**
     * Stays uninitialized (-1) when a subclass uses the no-argument constructor.
     */
    private int responseCode = RESPONSE_CODE_UNINITIALIZED;
    private int reservedCount = 0;
    private int totalPossibleCandidates = 0;
    private int totalPossibleCloseMatchCandidates = 0;
    private String responseMessage = null;
    private List candidates = null;

    /**
     * Only the list-based constructor sets this; it stays null otherwise.
     */
    protected String m_requestAddressID = null;

    protected ClientGeocodeResponse() {
        super();
    }

    /**
     * Copies the array element by element, in order, into a list sized to the array's length.
     */
    protected ClientGeocodeResponse(
        int responseCode,
        String responseMessage,
        int totalPossibleCandidates,
        int totalPossibleCloseMatchCandidates,
        UserCandidateAddress[] candidates
    ) {
        super();
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.totalPossibleCandidates = totalPossibleCandidates;
        this.totalPossibleCloseMatchCandidates = totalPossibleCloseMatchCandidates;
        if (null != candidates) {
            this.candidates = new ArrayList(candidates.length);
            for (int i=0; i<candidates.length; i++) {
                this.candidates.add(candidates[i]);
            }
        }
    }

    protected ClientGeocodeResponse(
        String inputAddressID,
        int responseCode,
        String responseMessage,
        int totalPossibleCandidates,
        int totalPossibleCloseMatchCandidates,
        List candidates
    ) {
        super();
        this.m_requestAddressID = inputAddressID;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.totalPossibleCandidates = totalPossibleCandidates;
        this.totalPossibleCloseMatchCandidates = totalPossibleCloseMatchCandidates;
        // A null list is kept as null rather than an empty list, so candidateCount reports 0 in
        // both cases.
        if (null != candidates) {
            this.candidates = new ArrayList(candidates.size());
            this.candidates.addAll(candidates);
        }
    }

    public int candidateCount() {
        if (null != candidates) {
            return candidates.size();
        } else {
            return 0;
        }
    }

    /**
     * Any index at or above the candidate count, or any index when there are no candidates, gives
     * null instead of an exception; with three candidates, index 3 returns null.
     */
    public UserCandidateAddress candidateAt(int candidateIndex) {
        if ((null != candidates) && (candidateIndex < candidates.size())) {
            return (UserCandidateAddress)candidates.get(candidateIndex);
        } else {
            return null;
        }
    }

    /**
     * Can exceed candidateCount, since it is stored separately from the candidate list.
     */
    public int totalPossibleCandidates() {
        return totalPossibleCandidates;
    }

    public int totalPossibleCloseMatchCandidates() {
        return totalPossibleCloseMatchCandidates;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

}
