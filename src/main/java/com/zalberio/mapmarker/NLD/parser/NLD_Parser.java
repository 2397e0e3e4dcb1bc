package com.zalberio.mapmarker.NLD.parser;

import com.zalberio.mapmarker.NLD.address.NLD_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
 * Parses a Dutch address into NLD_ParsedAddress, as NLDStreetGeocodingHelper and the NLD
 * candidate convertor read it: a post code of four digits and two letters ("1012 LG") makes a
 * six character post code request.
 */
public class NLD_Parser extends CGGEParser1 {

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		ParsedAddress[] parses = super.parse(inputAddress, scorer);
		for (int i = 0; i < parses.length; i++) {
			NLD_ParsedAddress parsed = new NLD_ParsedAddress(parses[i].getCountry(), parses[i].getLanguage());
			parsed.copy(parses[i]);
			AddressWord[] pc = parsed.getField(FieldType.POST_CODE_FIELD_TYPE);
			if (pc != null && pc.length == 2 && pc[0].getWord().matches("[0-9]{4}") && pc[1].getWord().matches("[A-Za-z]{2}")) {
				parsed.setSpecialSixDigitPCRequest(true);
				parsed.setExtended_pc_input(reconstructFieldValue(pc));
			}
			parses[i] = parsed;
		}
		return parses;
	}
}
