package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.IParseHandler;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * Default USA parse handler. The parser's result goes into the handler's parsed address array. A
 * dual address is parsed twice, and the second parse is attached to the first candidate.
 */
public class USA_ParseHandler implements IParseHandler {
    ///<summary>
    /// This is the default parse handler object for the USA handler.
    ///</summary>

    ///<summary>
    /// Take in a query and call the parser to put it into the
    /// constraints.parsedAddress.
    ///</summary>
    ///<param name="query">The query object to be parsed.</param>
    ///<param name="constraints">The constraints for the geocoding.</param>
    public void getParsedAddresses(
            Address query,
            IConstraints constraints) throws ParserException {
        Address[] candidates;
        Address softParseQuery;
        Address[] usaCandidates;
        IHandler handler;

        // Get the handler.
        handler = constraints.getHandler();

        // Is this a browsing case? (geocode type 6)
        if (constraints.getGeocodeType() == 6) {

            // Geocode type 6 (browsing) skips the dual address handling. The browsing path stores
            // its own result, so returning here keeps it from being overwritten.
            getBrowsingParsedAddresses(query, constraints, handler);
            return;
        }

        softParseQuery = null;

        // Do the normal parse.
        candidates = ((ICoreParseHandler) constraints.getHandler()).getParser().parse(query, constraints);

        // Handle the dual address case.
        if (((USA_ParsedAddress) candidates[0]).isDualAddress()) {
            // Dual address case.

            // Parse the query again with the second address as the main address.
            softParseQuery = new AddressImpl(query);
            // The second address of a dual address is carried in generic field 1 of the first
            // candidate. It is parsed as the main address of a copy of the query, and the copy's
            // field 1 is cleared. Only candidates[0] is examined, so the parser must return at
            // least one candidate.
            softParseQuery.setMainAddress(((USA_ParsedAddress) candidates[0]).getGenericField1());
            softParseQuery.setGenericField1(null);
            usaCandidates = ((ICoreParseHandler) constraints.getHandler()).getParser().parse(softParseQuery, constraints);

            // Was there something in the place name that we should use?
            if (usaCandidates[0].getPlaceName() != null && candidates[0].getPlaceName() != null
                    && !(usaCandidates[0].getPlaceName().equalsIgnoreCase(candidates[0].getPlaceName()))) {
                // Swap the two.
                usaCandidates[0].setMainAddress(usaCandidates[0].getPlaceName());
                // When both parses have place names and they differ, the second parse's place name
                // becomes its main address. The place name from the first parse is taken instead.
                usaCandidates[0].setPlaceName(candidates[0].getPlaceName());
            }

            // Add this to the parse candidate.
            ((USA_ParsedAddress) candidates[0]).makeParsedDualAddress((USA_ParsedAddress) usaCandidates[0]);
            ((USA_ParsedAddress) candidates[0]).setGenericField1(null);  // We no longer need this
        }

        // Take the final value.
        constraints.getHandler().setParsedAddressArray(candidates);
    }

    ///<summary>
    /// Get the browsing parse of the result.
    ///</summary>
    private void getBrowsingParsedAddresses(Address query,
                                            IConstraints constraints,
                                            IHandler handler) throws ParserException {
        Address[] candidates = null;
        Address place;
        Address placeQuery;

        // Special case for browsing.
        String fullPlaceName = query.getPlaceName();

        // With no place name there is nothing to strip and restore, so the query is parsed
        // unchanged.
        if (fullPlaceName == null)
        {
            // Let the parser take it as is.
            candidates = ((ICoreParseHandler) handler).getParser().parse(query, constraints);

            // Take the value.
            handler.setParsedAddressArray(candidates);
            return;
        }

        // Take the result, remove the place name, parse it normally, then re-add
        //    the place name.
        placeQuery = new AddressImpl(query);
        // The place name is removed from a copy before parsing and put back on the stored result
        // afterwards. The caller's query is left unchanged.
        placeQuery.setPlaceName(null);

        candidates = ((ICoreParseHandler) handler).getParser().parse(placeQuery, constraints);

        // Take the value.
        handler.setParsedAddressArray(candidates);

        // Now set the place name back.
        place = handler.getParsedAddress();
        // The handler may hold no parsed address, in which case the place name is not restored.
        if (place != null) {
            place.setPlaceName(fullPlaceName);
        }
    }
}
