/*
 * Adapts the EMEA pre-parse for French addresses by sending postcode handling to
 * removeCharsFromPostcode and copying the raw address's additional fields onto the pre-parsed
 * address.
 */
package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

public class FRA_PreParseHandler extends EMEA_PreParseHandler
{

    @Override
    public void setPostCode1(Address pa, Address ura)
    {
        removeCharsFromPostcode(pa, ura);
    }

    /**
     * @see com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler#preParse(Address,
     *      com.zalberio.mapmarker.IHandler)
     */
    public Address preParse(Address ura, IHandler handler)
    {
        Address pa = super.preParse(ura, handler);
        // Runs after super.preParse returns, so this is the last value set for additional fields
        // on pa.
        pa.setAdditionalFields(ura.getAdditionalFields());
        return pa;
    }
}
