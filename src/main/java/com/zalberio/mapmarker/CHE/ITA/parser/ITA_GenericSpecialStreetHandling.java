package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.CHE.FRA.parser.ISpecialStreetHandling;
import com.zalberio.mapmarker.CHE.FRA.parser.SpecialStreetHandlingHelper;
import com.zalberio.mapmarker.CHE.FRA.parser.SpecialStreetInfo;
import com.zalberio.mapmarker.CHE.FRA.parser.SpecialStreetInfoParser;
import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The class <code>ITA_GenericSpecialStreetHandling</code> takes an xml file
 * with known street types for generic addresses.
 */
public final class ITA_GenericSpecialStreetHandling implements ISpecialStreetHandling {
    private SpecialStreetHandlingHelper m_helper;

    /**
     * Each handler wraps one special street entry parsed from ITA_GenericSpecialStreets.xml.
     */
    private ITA_GenericSpecialStreetHandling(SpecialStreetInfo info) {
        m_helper = new SpecialStreetHandlingHelper(info);
    }

    /**
     * Create all instances of the class <code>ITA_GenericSpecialStreetHandling</code>
     * which are defined in the xml file.
     * @return list of instances of the class <code>ITA_GenericSpecialStreetHandling</code>
     */
    public static List getGenericSpecialStreetHandlers() {
        String file = "ITA_GenericSpecialStreets.xml";
        // One handler per parsed entry, in parse order; the list is empty when the file defines
        // none.
        List infos = SpecialStreetInfoParser.parseStreets(file, ITA_GenericSpecialStreetHandling.class);

        List handlers = new ArrayList(infos.size());
        if (infos.size() > 0) {
            for (int index = 0; index < infos.size(); index++) {
                SpecialStreetInfo info = (SpecialStreetInfo) infos.get(index);
                handlers.add(new ITA_GenericSpecialStreetHandling(info));
            }
        }

        return handlers;
    }

    /**
     * All handling of the the special street will go here. In effect,
     * the <code>pa</code> will be updated if applicable.
     *
     * @param pa Address structure of the record
     * @param tokens tokens that will be processed
     * @return true the address is a special street, false otherwise
     */
    @Override
    public boolean handle(Address pa, String[] tokens) {
        if (!m_helper.simpleCheck(pa, tokens)) return false;

        // tokens[1] is read next, so at least two tokens are needed.
        boolean isQualified = false;  // Flag for successful check
        int endPos = 1;               // Position of last token in partial street/qualifier name

        // Check if we have more than one word for the special street
        StringBuffer next = new StringBuffer(tokens[1]);
        // On each pass, next holds tokens[1..index-1]. It is tested before the next token is
        // appended, and the last pass tests the whole tail. The shortest matching name wins.
        // Example: ["VIA","DEL","CORSO","12"] tests "DEL", then "DEL CORSO"; a match there sets
        // endPos to 3.
        for (int index = 2; index <= tokens.length; index++) {
            if (m_helper.contains(next.toString().toUpperCase())) {
                isQualified = true;
                // endPos is the index of the first token after the matched name.
                endPos = index;
                break;
            } else if (index != tokens.length) {
                next.append(" " + tokens[index]);
            }
        }

        if (isQualified) {
            pa.setMainAddress(tokens[0] + " " + next.toString());

            // check if we have qualifier
            if (pa.getAddressNumber() == null ||
                    !ITA_ParseMainAddressRule.isValidHouseNumber(pa.getAddressNumber())) {
                // we could have more tokens for qualifier
                if (tokens.length > endPos) {
                    // An existing valid house number is kept. Otherwise the first valid number
                    // after the name is taken, and any later tokens are ignored.
                    for (int index=endPos; index < tokens.length; index++) {
                        if (ITA_ParseMainAddressRule.isValidHouseNumber(tokens[index])) {
                            pa.setAddressNumber(tokens[index]);
                            return true;
                        }
                    }
                }
            }
            // The address is still a special street even when no house number was found.
            return true;
        } else {
            return false;
        }
    }
}
