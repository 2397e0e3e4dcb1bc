package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;
import com.zalberio.mapmarker.core.IParseHandler;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.matcher.IMatchConstraintsConverter;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;

import java.util.List;

/**
 * State of one geocoding request: a supported flag and a geocoder for each kind of request, the
 * input and parsed addresses, candidate lists, helpers and the outcome.
 */
public interface IHandler
{
    /**
     * Each set...Supported has a matching is...Supported getter below. The interface does not tie
     * a flag to whether the matching geocoder is set.
     */
    void setGeocodeSupported(boolean supported);

    void setGeocodePostalSupported(boolean supported);

    void setGeocodeGeographicSupported(boolean supported);

    void setGeocodeCustomSupported(boolean supported);

    void setStandardizeSupported(boolean supported);

    void setBrowseSupported(boolean supported);

    boolean isGeocodeSupported();

    boolean isGeocodePostalSupported();

    boolean isGeocodeGeographicSupported();

    boolean isGeocodeCustomSupported();

    boolean isStandardizeSupported();

    boolean isBrowseSupported();

    IAddressGeocoder getAddressGeocoder();

    void setAddressGeocoder(IAddressGeocoder addressGeocoder);

    IBrowseGeocoder getBrowseGeocoder();

    void setBrowseGeocoder(IBrowseGeocoder browseGeocoder);


    ICustomGeocoder getCustomGeocoder();

    void setCustomGeocoder(ICustomGeocoder customGeocoder);

    IGeographicGeocoder getGeographicGeocoder();

    void setGeographicGeocoder(IGeographicGeocoder geographicGeocoder);

    IPostalGeocoder getPostalGeocoder();

    void setPostalGeocoder(IPostalGeocoder postalGeocoder);

    IStandardizeGeocoder getStandardizeGeocoder();

    void setStandardizeGeocoder(IStandardizeGeocoder standardizeGeocoder);

    Address getInputAddress();

    void setInputAddress(Address inputAddress);

    /**
     * These are raw lists, so the interface fixes neither the element type nor any difference
     * between null and empty.
     */
    List getMatchResults();

    void setMatchResults(List matchResults);

    /**
     * Intermediate results are held apart from the final match results.
     */
    List getIntermediateMatchResults();

    void setIntermediateMatchResults(List intermediateResults);

    /**
     * @return The GeocodeResult indicating the success or failure of the task.
     */
    GeocodeResult getGeocodeResult ();
    /**
     * Pairs with getGeocodeResult, where callers read success or failure.
     */
    void setGeocodeResult(GeocodeResult resultInfo);

    /**
     * @return The parsed address. This is the parser's interpretation of the input address
     * data.
     */
    Address getParsedAddress();

    /**
     * @param parsedAddress The parsed address to set for this instance
     */
    void setParsedAddress(Address parsedAddress);

    /**
     * The parse handler, constraints helper, converter and browse helper are all supplied through
     * setters; the interface creates none of them.
     */
    void setParseHandler(IParseHandler parseHandler);

    IParseHandler getParseHandler();

    void setLocalConstraintsHelper(ILocalConstraintsHelper localConstraintsHelper);

    ILocalConstraintsHelper getLocalConstraintsHelper();

    /**
     * @return returns true if the input parses as an intersection
     */
    boolean isParsedIntersection();

    /**
     * @return returns the parsed intersection for this instance
     */
    Address[] getParsedAddressArray();

    /**
     * @param parsedAddresses The parsedAddresses to set.
     */
    void setParsedAddressArray(Address[] parsedAddresses);

    /**
     * @return the dataManager associated with this instance
     */
    IDataManager getDataManager();

    /**
     * @param dataManager The dataManager to set.
     */
    void setDataManager(IDataManager dataManager);

    IMatchConstraintsConverter getMatchConstraintsConverter();

    void setMatchConstraintsConverter(IMatchConstraintsConverter converter);

    void setBrowseHelper(IBrowseHelper browseHelper);

    IBrowseHelper getBrowseHelper();

    /**
     * @return returns the matcher constants for this instance
     */
    IMatcherConstants getMatcherConstants();

    void setMatcherConstants(IMatcherConstants constants);

    /**
     * @return the helper that makes the parsed input address of a geocode, or null for none
     */
    CoreParsedInputAddressHelper getParsedInputAddressHelper();

    void setParsedInputAddressHelper(CoreParsedInputAddressHelper parsedInputAddressHelper);
}
