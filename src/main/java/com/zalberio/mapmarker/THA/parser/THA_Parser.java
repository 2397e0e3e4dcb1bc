package com.zalberio.mapmarker.THA.parser;

import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
 * Parser for THA addresses.
 */
public class THA_Parser extends CGGEParser1 {

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		
		// The superclass result must hold at least one parse, since the first one is read next.
		ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
		
		//Split the "hair" number (if it exists) of the first parse into two numbers.
		THAParserUtils.separatePlotAndHouse(inputAddress, parsedAddresses[0]);

        // Every parse is flagged, not only the first one that had its number split.
        for (ParsedAddress pa : parsedAddresses) {
        	pa.setParseAlwaysDeterminesHnr(true);
        }
        
        return parsedAddresses;
	}
}
