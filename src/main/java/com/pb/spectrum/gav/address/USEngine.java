package com.pb.spectrum.gav.address;

import com.pb.spectrum.gav.data.GAVException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The US side of the validation module: database lookups, version and expiry of the US data.
 */
public interface USEngine {

    ArrayList<Map<String, Object>> dbLookup(HashMap<String, String> options, HashMap<String, String> address) throws GAVException;

    Map<String, Set<String>> getVersion() throws GAVException;

    HashMap<String, Date> getGAMExpirationInfo();
}
