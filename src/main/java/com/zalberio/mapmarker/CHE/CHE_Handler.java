/*
 * Interface joining the generic handler with the core matcher, parser and street geocoder roles.
 * It adds session state that the CHE code sets and reads back later: the pre-parsed address, the
 * destination country code that picks the country modules, a parse rule handler and the geocode
 * type used for parsing.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;

/**
 * Database specific handler implementation for CHE
 */
public interface CHE_Handler extends IHandler, ICoreMatcher, ICoreParser, ICoreStreetGeocoder
{

  void setPreParsedAddress(Address unrefinedAddrr);

  Address getPreParsedAddress();

     void setCountryCode(String countryCode);
     // E.g. "DEU","FRA"
     String getCountryCode();

    IParseRuleHandler getParserHandler();
    void setParserHandler(IParseRuleHandler parserHandler);

    IStreetSingleAddressGeocoder getSingleAddressGeocoder(IHandler handler);

    void setGeocodeTypeForParsing(int geocodeType);
    int getGeocodeTypeForParsing();

}
