package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * "Scoring" proxy for an Address.
 *
 * Decorator class for an {@link com.zalberio.mapmarker.common.Address}
 * which provides various query vs candidate scoring methods.
 * Also supports a lifetime scoped caching mechanism for
 * various scoring operations.
 */
public class ScoringAddress implements Address {

    /**
     * One scorer is shared by every instance and every field.
     */
    static private final StringScorer stringScorer = new StringScorer();

    /**
     * Every Address getter and setter forwards to this object, so changes made through the wrapper
     * appear in the wrapped address and the other way round.
     */
    private final Address address;  // the real address

    /**
     * Each field has its own score map, and a null map means that field's scores are not cached.
     */
    private final Map placeNameScores;
    private final Map preAddressScores;
    private final Map preDirectionalScores;
    private final Map preThoroughfareTypeScores;
    private final Map mainAddressScores;
    private final Map postThoroughfareTypeScores;
    private final Map postDirectionalScores;
    private final Map postAddressScores;
    private final Map areaName1Scores;

    private String charsToIgnore;

    /**
     * The parsed value of the unitValue, parsed on construction or replaced by setParsedUnitValue(ParsedNumber parsedNumber).
     */
    private ParsedNumber parsedUnitValue;

    /**
     * Create a new ScoringAddress which wraps the supplied Address.
     *
     * @param address the Address to wrap.
     */
    public ScoringAddress(Address address) {
        // Caches are created only for fields that are non-null at this moment, so a field set
        // later through a setter is scored without caching.
        this.address = address;

        placeNameScores = getPlaceName() != null ? new HashMap() : null;

        preAddressScores = getPreAddress() != null ? new HashMap() : null;

        preDirectionalScores = getPreDirectional() != null ? new HashMap() : null;

        preThoroughfareTypeScores = getPreThoroughfareType() != null ? new HashMap() : null;

        mainAddressScores = getMainAddress() != null ? new HashMap() : null;

        postThoroughfareTypeScores = getPostThoroughfareType() != null ? new HashMap() : null;

        postDirectionalScores = getPostDirectional() != null ? new HashMap() : null;

        postAddressScores = getPostAddress() != null ? new HashMap() : null;

        areaName1Scores = getAreaName1() != null ? new HashMap() : null;

        // Parse the unitValue
        parsedUnitValue = new ParsedNumber(getUnitValue());

    }

    /**
     * Wraps the address with the given score caches (null for none) of the place name, pre
     * address, pre directional, pre type, main address, post type, post directional, post address
     * and area names 1 to 4; area names 2 to 4 are scored without a cache here.
     */
    public ScoringAddress(Address address, Map placeNames, Map preAddresses, Map preDirectionals,
            Map preTypes, Map mainAddresses, Map postTypes, Map postDirectionals, Map postAddresses,
            Map areaNames1, Map areaNames2, Map areaNames3, Map areaNames4) {
        this.address = address;
        placeNameScores = placeNames;
        preAddressScores = preAddresses;
        preDirectionalScores = preDirectionals;
        preThoroughfareTypeScores = preTypes;
        mainAddressScores = mainAddresses;
        postThoroughfareTypeScores = postTypes;
        postDirectionalScores = postDirectionals;
        postAddressScores = postAddresses;
        areaName1Scores = areaNames1;
        parsedUnitValue = new ParsedNumber(getUnitValue());
    }

    /**
     * Create a new ScoringAddress which wraps the supplied Address.
     *
     * @param address the Address to wrap
     * @param parseLevel0 If true cache areaName1 scores.
     * @param parseLevel1 If true cache pre and post thoroughfare type scores.
     * @param parseLevel2 If true cache pre and post address scores.
     */
    public ScoringAddress(Address address, boolean parseLevel0, boolean parseLevel1, boolean parseLevel2) {
        // Place name, pre and post directionals and main address are always cached when present.
        // The parse level flags gate only the thoroughfare type, pre and post address, and area
        // name 1 caches.
        this.address = address;

        placeNameScores = getPlaceName() != null ? new HashMap() : null;

        preDirectionalScores = getPreDirectional() != null ? new HashMap() : null;

        mainAddressScores = getMainAddress() != null ? new HashMap() : null;

        // With parseLevel1 false, thoroughfare type scores are recomputed on every call, and the
        // same holds for the other flags and their fields.
        if (parseLevel1) {
            preThoroughfareTypeScores = getPreThoroughfareType() != null ? new HashMap() : null;
            postThoroughfareTypeScores = getPostThoroughfareType() != null ? new HashMap() : null;
        } else {
            preThoroughfareTypeScores = null;
            postThoroughfareTypeScores = null;
        }

        postDirectionalScores = getPostDirectional() != null ? new HashMap() : null;

        if (parseLevel2) {
            preAddressScores = getPreAddress() != null ? new HashMap() : null;
            postAddressScores = getPostAddress() != null ? new HashMap() : null;
        } else {
            preAddressScores = null;
            postAddressScores = null;
        }

        if (parseLevel0) {
            areaName1Scores = getAreaName1() != null ? new HashMap() : null;
        } else {
            areaName1Scores = null;
        }

        // Parse the unitValue
        parsedUnitValue = new ParsedNumber(getUnitValue());
    }

    /**
     * @return the underlying Address
     */
    protected Address getAddress() {
        return address;
    }

    /**
     * @return the common instance of {@link StringScorer} used internally for all the score methods
     */
    public StringScorer getStringScorer() {
        return stringScorer;
    }

    /**
     * Set the characters to ignore in subsequent scoring operations.
     *
     * @param charsToIgnore
     */
    public void setCharsToIgnore(String charsToIgnore) {
        // This applies to every later doScore call on this instance, including the cached fields.
        this.charsToIgnore = charsToIgnore;
    }

    /**
     * Return the characters to ignore in scoring operations.
     *
     * @return the characters to ignore
     */
    public String getCharsToIgnore() {
        return charsToIgnore;
    }

    /**
     * @see Address#setGenericField1(String)
     */
    public void setGenericField1(String genericField1) {
        address.setGenericField1(genericField1);
    }

    /**
     * @see Address#getGenericField1()
     */
    public String getGenericField1() {
        return address.getGenericField1();
    }

    /**
     * @see Address#setGenericField2(String)
     */
    public void setGenericField2(String genericField2) {
        address.setGenericField2(genericField2);
    }

    /**
     * @see Address#getGenericField2()
     */
    public String getGenericField2() {
        return address.getGenericField2();
    }

    /**
     * @see Address#setGenericField3(String)
     */
    public void setGenericField3(String genericField3) {
        address.setGenericField3(genericField3);
    }

    /**
     * @see Address#getGenericField3()
     */
    public String getGenericField3() {
        return address.getGenericField3();
    }

    /**
     * @see Address#setGenericField4(String)
     */
    public void setGenericField4(String genericField4) {
        address.setGenericField4(genericField4);
    }

    /**
     * @see Address#getGenericField4()
     */
    public String getGenericField4() {
        return address.getGenericField4();
    }

    /**
     * @see Address#setPreAddress(String)
     */
    public void setPreAddress(String preAddress) {
        address.setPreAddress(preAddress);
    }

    /**
     * @see Address#getPreAddress()
     */
    public String getPreAddress() {
        return address.getPreAddress();
    }

    public void setAddressNumber(String addressNumber) {
        address.setAddressNumber(addressNumber);
    }

    public void setAddressNumber(ParsedNumber addressNumber) {
        address.setAddressNumber(addressNumber);
    }

    /**
     * @see Address#getAddressNumber()
     */
    public String getAddressNumber() {
        return address.getAddressNumber();
    }

    /**
     * This is read from the wrapped address on every call; only the unit value is parsed and held
     * here.
     */
    public ParsedNumber getParsedAddressNumber() {
        return address.getParsedAddressNumber();
    }

    /**
     * @see Address#setMainAddress(String)
     */
    public void setMainAddress(String mainAddress) {
        address.setMainAddress(mainAddress);
    }

    /**
     * @see Address#getMainAddress()
     */
    public String getMainAddress() {
        return address.getMainAddress();
    }

    /**
     * @see Address#setPlaceName(String)
     */
    public void setPlaceName(String placeName) {
        address.setPlaceName(placeName);
    }

    /**
     * @see Address#getPlaceName()
     */
    public String getPlaceName() {
        return address.getPlaceName();
    }

    /**
     * @see Address#setPreThoroughfareType(String)
     */
    public void setPreThoroughfareType(String preThoroughfareType) {
        address.setPreThoroughfareType(preThoroughfareType);
    }

    /**
     * @see Address#getPreThoroughfareType()
     */
    public String getPreThoroughfareType() {
        return address.getPreThoroughfareType();
    }

    /**
     * @see Address#setPostThoroughfareType(String)
     */
    public void setPostThoroughfareType(String postThoroughfareType) {
        address.setPostThoroughfareType(postThoroughfareType);
    }

    /**
     * @see Address#getPostThoroughfareType()
     */
    public String getPostThoroughfareType() {
        return address.getPostThoroughfareType();
    }

    /**
     * @see Address#setPostAddress(String)
     */
    public void setPostAddress(String postAddress) {
        address.setPostAddress(postAddress);
    }

    /**
     * @see Address#getPostAddress()
     */
    public String getPostAddress() {
        return address.getPostAddress();
    }

    /**
     * @see Address#setPostCode1(String)
     */
    public void setPostCode1(String postCode1) {
        address.setPostCode1(postCode1);
    }

    /**
     * @see Address#getPostCode1()
     */
    public String getPostCode1() {
        return address.getPostCode1();
    }

    /**
     * @see Address#setPostCode2(String)
     */
    public void setPostCode2(String postCode2) {
        address.setPostCode2(postCode2);
    }

    /**
     * @see Address#getPostCode2()
     */
    public String getPostCode2() {
        return address.getPostCode2();
    }

    /**
     * @see Address#setCountry(String)
     */
    public void setCountry(String country) {
        address.setCountry(country);
    }

    /**
     * @see Address#getCountry()
     */
    public String getCountry() {
        return address.getCountry();
    }

    /**
     * @see Address#setAreaName1(String)
     */
    public void setAreaName1(String areaName1) {
        address.setAreaName1(areaName1);
    }

    /**
     * @see Address#getAreaName1()
     */
    public String getAreaName1() {
        return address.getAreaName1();
    }

    /**
     * @see Address#setAreaName2(String)
     */
    public void setAreaName2(String areaName2) {
        address.setAreaName2(areaName2);
    }

    /**
     * @see Address#getAreaName2()
     */
    public String getAreaName2() {
        return address.getAreaName2();
    }

    /**
     * @see Address#setAreaName3(String)
     */
    public void setAreaName3(String areaName3) {
        address.setAreaName3(areaName3);
    }

    /**
     * @see Address#getAreaName3()
     */
    public String getAreaName3() {
        return address.getAreaName3();
    }

    /**
     * @see Address#setAreaName4(String)
     */
    public void setAreaName4(String areaName4) {
        address.setAreaName4(areaName4);
    }

    /**
     * @see Address#getAreaName4()
     */
    public String getAreaName4() {
        return address.getAreaName4();
    }

    /**
     * @see Address#setUnitType(String)
     */
    public void setUnitType(String unitType) {
        address.setUnitType(unitType);
    }

    /**
     * @see Address#getUnitType()
     */
    public String getUnitType() {
        return address.getUnitType();
    }

    /**
     * @see Address#setUnitValue(String)
     */
    public void setUnitValue(String unitValue) {
        // This does not reparse parsedUnitValue; call setParsedUnitValue to keep the two in step.
        address.setUnitValue(unitValue);
    }

    /**
     * @see Address#getUnitValue()
     */
    public String getUnitValue() {
        return address.getUnitValue();
    }


    /**
     * @see Address#setPreDirectional(String)
     */
    public void setPreDirectional(String preDirectional) {
        address.setPreDirectional(preDirectional);
    }

    /**
     * @see Address#getPreDirectional()
     */
    public String getPreDirectional() {
        return address.getPreDirectional();
    }

    /**
     * @see Address#setPostDirectional(String)
     */
    public void setPostDirectional(String postDirectional) {
        address.setPostDirectional(postDirectional);
    }

    /**
     * @see Address#getPostDirectional()
     */
    public String getPostDirectional() {
        return address.getPostDirectional();
    }

    /**
     * @see Address#getAddressID()
     */
    public String getAddressID() {
        return address.getAddressID();
    }

    /**
     * @see Address#setAddressID(String)
     */
    public void setAddressID(String addressID) {
        address.setAddressID(addressID);
    }

    /**
     * @see Address#setAdditionalFields(HashMap)
     */
    public void setAdditionalFields(HashMap additionalFields) {
        address.setAdditionalFields(additionalFields);
    }

    /**
     * @see Address#getAdditionalFields()
     */
    public HashMap getAdditionalFields() {
        return address.getAdditionalFields();
    }

    /**
     * @see Address#hasAdditionalFields()
     */
    public boolean hasAdditionalFields() {
        return address.hasAdditionalFields();
    }

    /**
     * @see Address#flush()
     */
    public void flush() {
        address.flush();
    }

    /**
     * @see Address#toString()
     */
    public String toString() {
        // The wrapper prints exactly as the wrapped address does.
        return address.toString();
    }

    /**
     * Compare the supplied query string with the underlying address's getCountry() string.
     *
     * @return the score
     */
    public double scoreCountry(String queryCountry) {
        return doScore(queryCountry, getCountry(), null);
    }

    /**
     * Compare the supplied query string with the underlying address's getGenericField1() string.
     *
     * @return the score
     */
    public double scoreGenericField1(String query) {
        return doScore(query, getGenericField1(), null);
    }

    /**
     * Compare the supplied query string with the underlying address's getGenericField2() string.
     *
     * @return the score
     */
    public double scoreGenericField2(String query) {
        return doScore(query, getGenericField2(), null);
    }

    /**
     * Compare the supplied query string with the underlying address's getGenericField3() string.
     *
     * @return the score
     */
    public double scoreGenericField3(String query) {
        return doScore(query, getGenericField3(), null);
    }

    /**
     * Compare the supplied query string with the underlying address's getGenericField4() string.
     *
     * @return the score
     */
    public double scoreGenericField4(String query) {
        return doScore(query, getGenericField4(), null);
    }

    /**
     * Compare the supplied query string with the underlying address's getPlaceName() string.
     * Results are cached to speed up repeat requests to
     * score the same query and candidate, uing placeNameScores.
     *
     * @return the score
     */
    public double scorePlaceName(String query) {
        return doScore(query, getPlaceName(), placeNameScores);
    }

    public double scorePlaceName(String query, boolean allowSwap) {
        return doScore(query, getPlaceName(), placeNameScores, allowSwap);
    }

    /**
     * Compare the supplied query string with the underlying address's getPreAddress() string.
     * Results are cached to speed up repeat requests to
     * score the same query and candidate, uing preAddressScores.
     *
     * @return the score
     */
    public double scorePreAddress(String query) {
        return doScore(query, getPreAddress(), preAddressScores);
    }

    /**
     * Compare the supplied query string with the underlying address's getPreDirectional() string.
     * Results are cached to speed up repeat requests to
     * score the same query and candidate, uing preDirectionalScores.
     *
     * @return the score
     */
    public double scorePreDirectional(String query) {
        return doScore(query, getPreDirectional(), preDirectionalScores);
    }

    /**
     * Compare the supplied query string with the underlying address's getPreThoroughfareType() string.
     * Results are cached to speed up repeat requests to
     * score the same query and candidate, uing preThoroughfareTypeScores.
     *
     * @return the score
     */
    public double scorePreThoroughfareType(String query) {
        return doScore(query, getPreThoroughfareType(), preThoroughfareTypeScores);
    }

    /**
     * Compare the supplied query string with the underlying address's getMainAddress() string.
     * Results are cached to speed up repeat requests to
     * score the same query and candidate, uing mainAddressScores.
     *
     * @return the score
     */
    public double scoreMainAddress(String query) {
        return doScore(query, getMainAddress(), mainAddressScores);
    }


    public double scoreMainAddress(String query, boolean allowSwap) {
        return doScore(query, getMainAddress(), mainAddressScores, allowSwap);
    }


    /**
     * Compare the supplied query string with the underlying address's getPostThoroughfareType() string.
     * Results are cached to speed up repeat requests to
     * score the same query and candidate, uing postThoroughfareTypeScores.
     *
     * @return the score
     */
    public double scorePostThoroughfareType(String query) {
        return doScore(query, getPostThoroughfareType(), postThoroughfareTypeScores);
    }

    public double scorePostDirectional(String query) {
        return doScore(query, getPostDirectional(), postDirectionalScores);
    }

    public double scorePostAddress(String query) {
        return doScore(query, getPostAddress(), postAddressScores);
    }

    /**
     * Post codes, area names 2 to 4, unit type, country and the generic fields pass no map and are
     * never cached.
     */
    public double scorePostCode1(String query) {
        return doScore(query, getPostCode1(), null);
    }

    public double scorePostCode2(String query) {
        return doScore(query, getPostCode2(), null);
    }

    public double scoreAreaName1(String query) {
        return doScore(query, getAreaName1(), areaName1Scores);
    }

    public double scoreAreaName2(String query) {
        return doScore(query, getAreaName2(), null);
    }

    public double scoreAreaName3(String query) {
        return doScore(query, getAreaName3(), null);
    }

    /**
     * This scores against the supplied text instead of this address's area name 3.
     */
    public double scoreAreaName3(String query, String compToTheBev) {
        return doScore(query, compToTheBev, null);
    }

    public double scoreAreaName3(String query, boolean allowSwap) {
        return doScore(query, getAreaName3(), null, allowSwap);
    }

    public double scoreAreaName3WithoutVowels(String query) {
        String tempCharsToIgnore = getCharsToIgnore();
        // This replaces the current characters to ignore for one call, rather than adding to them,
        // and restores them afterwards. Area name 3 scores are not cached, so no entry stored
        // under another setting is reused.
        setCharsToIgnore(" AEIOU");
        double abc = scoreAreaName3(query);
        setCharsToIgnore(tempCharsToIgnore);
        return abc;
    }

    public double scoreAreaName4(String query) {
        return doScore(query, getAreaName4(), null);
    }

    public double scoreUnitType(String query) {
        return doScore(query, getUnitType(), null);
    }


    /**
     * Scoring through this overload never allows swapping.
     */
    protected double doScore(String query, String s2, Map cacheMap) {
        return doScore(query, s2, cacheMap, false);
    }

    /**
     * Simple scoring with optional caching of results.
     */
    protected double doScore(String query, String s2, Map cacheMap, boolean allowSwap) {

        // Two nulls count as a full match and a single null counts as no match.
        if (query == null)
            return s2 == null ? 1 : 0;

        if (s2 == null)
            return 0;

        // Case-insensitive equality scores 1 before any stripping, so such pairs never touch the
        // cache.
        if (query.equalsIgnoreCase(s2))
            return 1;


        // apply stripping of chars
        if (charsToIgnore != null && charsToIgnore.length() != 0) {
            // Both sides are stripped before the cache lookup, so the keys hold stripped text.
            query = StringUtilities.stripString(query, charsToIgnore);
            s2 = StringUtilities.stripString(s2, charsToIgnore);
        }

        // cache lookup
        if (cacheMap != null) {
            // The key is the stripped query's length, a colon, the stripped query and the stripped
            // candidate, so query "MAIN" against "MAINE" uses "4:MAINMAINE".
            Double result = (Double) cacheMap.get(query.length() + ":" + query + s2);
            // A stored score is returned only for the same key. Entries are never evicted, so each
            // map grows for as long as this object lives.
            if (result != null)
                return result.doubleValue();
        }


        // do the scoring
        double result = getStringScorer().scoreString(query, s2, allowSwap);

        // cache the result
        if (cacheMap != null)
            cacheMap.put(query.length() + ":" + query + s2, new Double(result));

        return result;

    }

    public ParsedNumber getParsedUnitValue() {
        return parsedUnitValue; 
    }

    /**
     * This replaces the value parsed at construction, and nothing here derives it again from the
     * unit value.
     */
    public void setParsedUnitValue(ParsedNumber parsedUnitValue) {
        this.parsedUnitValue = parsedUnitValue;
    }
}
