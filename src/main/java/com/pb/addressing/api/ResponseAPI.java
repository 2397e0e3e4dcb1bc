package com.pb.addressing.api;

import java.util.List;
import java.util.Map;

/**
 * Holds the outcome of one ValidationAPI.validate call. Only getters are declared, so callers can
 * read results but cannot change them through this interface.
 */
public interface ResponseAPI {
	
	/**
	 * retrieve the candidates found during this validation.
	 * @return
	 * 		a List of zero or more {@link ValidatedCandidate}'s
	 */
	List<ValidatedCandidate> getCandidates();
	
	/**
	 * If the implementation supports multimatch, the count of multimatches will be returned here.
	 * @return
	 * 		an integer representing the number of multimatches returned.
	 */
	int getMultimatchCount();
	
	/**
	 * return a map of name/value pairs representing the address that went into this validation 
	 * @return
	 * 
	 */
	Map<String, String> getInputAddress();
	
        /**
         * return a map of name/value pairs representing the parsed representation of the 
         * address that went into this validation 
         * @return
         * 
         */
        Map<String, String> getParsedInput();
}
