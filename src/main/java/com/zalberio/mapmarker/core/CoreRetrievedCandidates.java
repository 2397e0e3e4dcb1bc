package com.zalberio.mapmarker.core;

import java.util.ArrayList;
import java.util.List;

public class CoreRetrievedCandidates implements IRetrievedCandidates {
    List candidates;
    /**
     * Candidates count as licensed for display until setDataLicensed(false) is called.
     */
    boolean dataLicensed = true;

    /**
     * creates a retrieved candidates object with no candidate list.
     */
    public CoreRetrievedCandidates() {}

    /**
     *  creates a retrieved candidates object and initializes the candidate list to the specified value,
     *  or to an empty list if none is given.
     * @param candidateList List
     */
    public CoreRetrievedCandidates(List candidateList) {
        // Only this constructor guarantees a non-null list. A given list is kept, not copied. The
        // no-argument constructor and setCandidates(null) both leave candidates null.
        if (candidateList == null)
            candidates = new ArrayList();
        else
            candidates = candidateList;
    }

    /**
     * gets the list of retrieved candidates
     * @return List
     */
    public List getCandidates() {
        return candidates;
    }

    /**
     * sets the list of retrieved candidates.
     * @param listCandidates List
     */
    public void setCandidates(List listCandidates) {
        this.candidates = listCandidates;
    }

    /**
     * set whether licensing allows display of these candidates.
     * @param b boolean
     */
    public void setDataLicensed(boolean b) {
        this.dataLicensed = b;
    }

    /**
     * gets whether these candidates are valid to be displayed under the current data license.
     * @return boolean
     */
    public boolean getDataLicensed() {
        return dataLicensed;
    }
}
