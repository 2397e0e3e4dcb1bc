/*
 * Builds one handler for each street entry that the XML street list yields, each wrapping a helper
 * around its entry. The handle method tests whether the tokens after the first one, grown one
 * token at a time, form a listed name. On a match it writes the main address and, if needed, fills
 * the house number from the tokens that follow the name.
 */
package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.CHE.FRA.parser.ISpecialStreetHandling;
import com.zalberio.mapmarker.CHE.FRA.parser.SpecialStreetHandlingHelper;
import com.zalberio.mapmarker.CHE.FRA.parser.SpecialStreetInfo;
import com.zalberio.mapmarker.CHE.FRA.parser.SpecialStreetInfoParser;
import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * This special rule handles the trivial street names
 *
 */
public final class DEU_GenericSpecialStreetHandling implements ISpecialStreetHandling {
    private SpecialStreetHandlingHelper m_helper;

    private DEU_GenericSpecialStreetHandling(SpecialStreetInfo info) {
        m_helper = new SpecialStreetHandlingHelper(info);
    }

    /**
     * gets an instance of the special street handlers
     */
    public static List getGenericSpecialStreetHandlers() {
        List infos = SpecialStreetInfoParser.parseStreets("DEU_GenericSpecialStreets.xml", DEU_GenericSpecialStreetHandling.class);
        List handlers = new ArrayList(infos.size());
        if (infos.size() > 0) {
            for (int index = 0; index < infos.size(); index++) {
                SpecialStreetInfo info = (SpecialStreetInfo) infos.get(index);
                handlers.add(new DEU_GenericSpecialStreetHandling(info));
            }
        }
        return handlers;
    }


     /**
     * Check whether there is a match. Only one result will be returned.
     */
    public boolean handle(Address pa, String[] tokens) {
        if (!m_helper.simpleCheck(pa, tokens)) {
			return false;
        }

		boolean isQualified = false;
        int endPos = 1;
        StringBuffer next = new StringBuffer(tokens[1]);
		// The index runs up to tokens.length, so the full phrase is still tested on the last pass.
		// For example, tokens A B C test "B", then "B C", then "B C" again with endPos 3.
		for (int index = 2; index <= tokens.length; index++) {
			if (m_helper.contains(next.toString().toUpperCase())) {
				isQualified = true;
                endPos = index;
			    break;
			}

			// The append is skipped on the last pass, which keeps tokens[index] in range.
			if (index != tokens.length) next.append(" " + tokens[index]);
		}

        if (isQualified) {
            pa.setMainAddress(tokens[0] + " " + next.toString());

            // An existing valid house number is kept. Only a missing or invalid one is replaced.
            if (pa.getAddressNumber() == null || !DEU_ParseMainAddressRule.isValidHouseNumber(pa.getAddressNumber())) {
                if (tokens.length > endPos) {
                    // endPos is the first token after the matched name, so the search never takes
                    // a token from the street name itself.
                    for (int index = endPos; index < tokens.length; index++) {
                        if (DEU_ParseMainAddressRule.isValidHouseNumber(tokens[index])) {
                            pa.setAddressNumber(tokens[index]);
                            return true;
                        }
                    }
                }
            }
        }
        else {
        	return false;
        }

		// The match counts as handled even when no house number was found.
		return true;
    }
}
