/*
 * Holds the outcome of one geocode request: the reported candidate totals, the unique-match and
 * data-licensed flags, an optional parsed input address and a private copy of the returned
 * candidates. Subclasses fill it through the protected constructors, and the seven-argument form
 * delegates to the six-argument one before adding the parsed address. After construction, only the
 * unique-match flag can change, through its protected setter.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.ParsedInputAddress;

import java.util.ArrayList;
import java.util.List;

public abstract class ClientGeocodeResponse {
	
	private int totalCandidates;
	private int totalCloseMatchCandidates;

	private boolean uniqueMatchFound;
	private List candidates;
    protected String m_requestAddressID;

	private boolean dataLicensed;

	private ParsedInputAddress parsedInputAddress;
    
    protected ClientGeocodeResponse() {
	    totalCandidates = 0;
	    totalCloseMatchCandidates = 0;
	    uniqueMatchFound = false;
		// Leaves the candidates null, so candidateCount() is 0 and candidateAt() returns null;
		// dataLicensed and parsedInputAddress keep their defaults of false and null.
		candidates = null;
		m_requestAddressID = null;
    }
	
	protected ClientGeocodeResponse (String requestAddressID, int numCandidates, int numInteractiveCandidates, boolean uniqueMatchFound, boolean dataLicensed, List candidates, ParsedInputAddress parsedInputAddress) {
		this(requestAddressID, numCandidates, numInteractiveCandidates, uniqueMatchFound, dataLicensed, candidates);
		this.parsedInputAddress = parsedInputAddress;
	}

	protected ClientGeocodeResponse (String requestAddressID, int numCandidates, int numInteractiveCandidates, boolean uniqueMatchFound, boolean dataLicensed, List candidates) {
		// Set private member variables for external access
        m_requestAddressID = requestAddressID;
		totalCandidates = numCandidates;
		totalCloseMatchCandidates = numInteractiveCandidates;
		this.setUniqueMatchFound(uniqueMatchFound);
        this.dataLicensed = dataLicensed;
				
		// Keep a copy of the candidate list
		if (candidates != null) {
			// Because of the copy, later changes to the caller's list do not alter this response;
			// a null list stays null.
			this.candidates = new ArrayList(candidates.size());
			this.candidates.addAll(candidates);
		}
		
	}
		
	/**
	 * This is the size of the held list, which can be smaller than totalPossibleCandidates(); for
	 * example, MMJEngine leaves the list null for gType 2 even when the geocoder counted
	 * candidates.
	 */
	public int candidateCount() {
		if (candidates != null) {
			return candidates.size();
		} else {
			return 0;
		}
	}

	public CandidateAddress candidateAt(int i) {
		// Returns null when there is no list or i is at or past its end; with three candidates,
		// candidateAt(3) is null. Elements are cast to CandidateAddress on the way out.
		if ((candidates != null) && (i < candidates.size())) {
			return (CandidateAddress) candidates.get(i);
		} else {
			return null;
		}
	}

	public int totalPossibleCandidates() {
		return totalCandidates;
	}

	public int totalPossibleCloseMatchCandidates() {
		return totalCloseMatchCandidates;
	}

    public boolean isUniqueMatchFound() {
    	return uniqueMatchFound;
    }

    protected void setUniqueMatchFound(boolean uniqueMatchFound) {
    	this.uniqueMatchFound=uniqueMatchFound;
    }

    public boolean getDataLicensed() {
    	return dataLicensed;
    }

    /**
     * @return the input address as the geocoder parsed it, or null
     */
    public ParsedInputAddress getParsedInputAddress() {
    	return parsedInputAddress;
    }
}
