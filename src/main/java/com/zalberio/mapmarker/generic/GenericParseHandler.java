/*
 * Fills the handler's parsed address array for a search: it is set to null for geocode type 201,
 * and otherwise to the result of the handler's parser.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.IParseHandler;
import com.zalberio.mapmarker.core.parser.ParserException;

public class GenericParseHandler implements IParseHandler
{

    // Constructor
    public GenericParseHandler()
    {

    }

    public void getParsedAddresses(Address searchAddress, IConstraints constraints)
    throws ParserException
    {

        // geocode type 201 needs no parsed addresses
        if (constraints.getGeocodeType() == 201)
        {
            constraints.getHandler().setParsedAddressArray(null);
        }
        else
        {
            Address[] parsedAddressArray = null;
            // The handler from the constraints must also implement ICoreParseHandler, else the
            // cast throws ClassCastException; a ParserException from parse propagates and leaves
            // the array unset.
            parsedAddressArray = ( (ICoreParseHandler)constraints.getHandler()).getParser().parse(searchAddress,constraints);
            constraints.getHandler().setParsedAddressArray(parsedAddressArray);
        }
    }
}
