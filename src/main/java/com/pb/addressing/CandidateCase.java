package com.pb.addressing;

import com.pb.addressing.api.ICandidateCase;

/**
 * This enum represents different case expected as part of a {@link com.pb.addressing.api.Candidate}
 * in {@link com.pb.addressing.api.CandidateList}
 */
public enum CandidateCase implements ICandidateCase {

    /**
     * All the parts of candidate address are returned in <code>UPPERCASE</code>
     */
    UPPER {
        // Each constant returns itself, so getCase() on any CandidateCase gives back the same
        // value it was called on.
        public ICandidateCase getCase() {
            return UPPER;
        }

    },
    /**
     * All the parts of candidate address are returned in <code>lowercase</code>
     */    
    LOWER {
        public ICandidateCase getCase() {
            return LOWER;
        }
    },

    /**
     * All the parts of candidate address are returned as they appear in the reference data.
     */
    MIXED {
        public ICandidateCase getCase() {
            return MIXED;
        }
    };
}
