/*
 * Declares a two-step type-ahead contract: init loads dictionary paths for each country, then
 * suggest turns a partial address into a list of candidate field maps.
 */
package com.pb.addressing.gta.api;

import com.pb.addressing.gta.TypeAheadException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface TypeAheadAPI {
	
	public ArrayList<HashMap<String, Object>> suggest(
			HashMap<String, Object> Options,
			HashMap<String, String> countryCandidateToken) throws TypeAheadException;

	public void init(Map<String,List<String>> countrydictionaries) throws TypeAheadException;
}
