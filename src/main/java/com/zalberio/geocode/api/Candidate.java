/*
 * Converts a mapmarker geocoding result into this API's candidate, either a forward
 * CandidateAddress or a ReverseGeocodeCandidateAddress. Each constructor copies the formatted
 * lines and address parts into an owned GeocodeAddress. It also copies custom fields, filtered by
 * the ReturnFieldsDescriptor from Preferences, along with precision data and a Point in the
 * candidate's own coordinate system. The forward path also records match flags and can copy the
 * first address range, while the reverse path records the distance and every range. convertToMap,
 * toString, equals and hashCode all work over the same set of fields.
 */
package com.zalberio.geocode.api;

import com.google.common.base.Objects;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocodeConfiguration;
import com.zalberio.geocode.GeocodeMatchFields;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.util.ConfigurationManager;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class Candidate implements GeoSerialize {
    /**
     * Custom field key under which the reverse constructor stores the candidate's distance, always
     * converted to meters.
     */
    public static final String REVERSE_GEOCODE_DISTANCE = "REVERSE_GEOCODE_DISTANCE";

    /**
     * Custom field key that holds the unit name paired with REVERSE_GEOCODE_DISTANCE, always
     * DistanceUnit.METERS.
     */
    public static final String REVERSE_GEOCODE_DISTANCE_UNIT = "REVERSE_GEOCODE_DISTANCE_UNIT";

    /**
     * Shared WGS84 longitude/latitude SpatialInfo, reused for any candidate whose coordinate
     * system string equals "epsg:4326" ignoring case, so those candidates skip the factory lookup.
     */
    private static final SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysConstants.longLatWGS84);

    private static final String COORD_SYS_NAME = "epsg:4326";

    /**
     * Key under which copyAdditionalFields republishes the value it finds under "PBKEY".
     */
    protected static final String PB_KEY = "PB_KEY";

    /**
     * Owned by this candidate and never replaced; every address getter below delegates to it, and
     * convertToMap casts it to GeoSerialize.
     */
    protected final Address address = new GeocodeAddress();

    protected String formattedStreetAddress;

    protected String formattedLocationAddress;

    protected IPoint point;

    protected String identifier;

    protected String precisionCode;

    /**
     * Zero-based dictionary index held as text: a configured dictionary number of 1 is stored as
     * "0".
     */
    private String sourceDictionary;

    protected int precisionLevel;

    /**
     * Stays null unless the forward constructor ran with the match descriptor requested.
     */
    protected FieldsMatching matchedFields;

    /**
     * The forward constructor adds at most one range, for index 0, while the reverse constructor
     * adds every range the candidate reports.
     */
    protected final List<CandidateRange> ranges = new ArrayList();

    /**
     * Leaves every field null or zero except address and ranges; the values are then set through
     * the setters.
     */
    public Candidate() {
    }

    /**
     * No preferences means no descriptor, so all address, match, unit and custom fields are
     * returned.
     */
    public Candidate(CandidateAddress mmCand) throws GeocodingException {
        this(mmCand, null, null);
    }

    @Deprecated
    public Candidate(CandidateAddress mmCand, Preferences preferences) throws GeocodingException {
        this(mmCand, preferences, null);
    }

    /**
     * Builds from a forward result; parsedAddress is passed only into the CandidateRange and may
     * be null.
     */
    public Candidate(CandidateAddress mmCand, Preferences preferences, ParsedInputAddress parsedAddress) throws GeocodingException {
        if (mmCand == null) {
            throw new GeocodingException("Null candidate passed to constructor", ExceptionCode.REQUIRED_PARAMETER_MISSING);
        } else {
            ReturnFieldsDescriptor returnFieldsDescriptor = null;
            // If preferences are absent or ask for all candidate info, the descriptor stays null
            // and every return flag below evaluates to true.
            if (preferences != null && !preferences.isReturnAllCandidateInfo()) {
                returnFieldsDescriptor = preferences.getReturnFieldsDescriptor();
            }

            boolean returnMatchDescriptor = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnMatchDescriptor();
            boolean returnStreetFields = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnStreetAddressFields();
            boolean returnUnitFields = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnUnitInformation();
            this.formattedStreetAddress = mmCand.getFormattedStreetAddress();
            if (this.formattedStreetAddress != null) {
                this.address.setMainAddressLine(this.formattedStreetAddress);
            }

            this.formattedLocationAddress = mmCand.getFormattedLocationAddress();
            if (this.formattedLocationAddress != null) {
                this.address.setAddressLastLine(this.formattedLocationAddress);
            }

            // Example: a configured dictionary number of 3 becomes "0"-based "2".
            this.sourceDictionary = String.valueOf(mmCand.getConfiguredDictionaryNumber() - 1);
            // Order matters here: additional fields are copied after the street detail keys, so a
            // raw additional field with the same key, such as MAIN_ADDRESS, overwrites the value
            // put there first.
            this.copyAddressInformation(mmCand, returnStreetFields);
            this.copyAdditionalFields(mmCand, returnFieldsDescriptor, this.sourceDictionary);
            if (returnMatchDescriptor) {
                this.copyMatchingInformation(mmCand);
            }

            // Ranges and unit data are copied only when the result code allows it; in both other
            // branches the unit type and value are explicitly set to null.
            if (this.needToCopyRanges(mmCand)) {
                this.copyRangeInformation(mmCand, parsedAddress);
                if (returnUnitFields) {
                    if (mmCand.getUnitType() != null) {
                        this.address.setUnitType(mmCand.getUnitType());
                    }

                    if (mmCand.getUnitValue() != null) {
                        this.address.setUnitValue(mmCand.getUnitValue());
                    }
                } else {
                    this.address.setUnitType(null);
                    this.address.setUnitValue(null);
                }
            } else {
                this.address.setUnitType(null);
                this.address.setUnitValue(null);
            }

            this.precisionCode = mmCand.getPrecisionCode();
            this.identifier = mmCand.getSegmentID();
            this.precisionLevel = mmCand.getLocationPrecision();
            SpatialInfo si = SPATIAL_INFO;
            // The comparison ignores case, so "EPSG:4326" also reuses SPATIAL_INFO; any other
            // string is resolved through the default CoordSysFactory.
            if (!"epsg:4326".equalsIgnoreCase(mmCand.getCoordSysString())) {
                si = new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(mmCand.getCoordSysString()));
            }

            this.point = new Point(si, mmCand.getLocationPoint());
        }
    }

    public Candidate(ReverseGeocodeCandidateAddress mmCand) throws GeocodingException {
        this(mmCand, null);
    }

    /**
     * Reverse results get no match flags and no identifier, and the unit fields are always
     * cleared; in return they carry a distance and all of their ranges.
     */
    public Candidate(ReverseGeocodeCandidateAddress mmCand, Preferences preferences) throws GeocodingException {
        if (mmCand == null) {
            throw new GeocodingException("Null candidate passed to constructor", ExceptionCode.REQUIRED_PARAMETER_MISSING);
        } else {
            this.formattedStreetAddress = mmCand.getFormattedStreetAddress();
            if (this.formattedStreetAddress != null) {
                this.address.setMainAddressLine(this.formattedStreetAddress);
            }

            this.formattedLocationAddress = mmCand.getFormattedLocationAddress();
            if (this.formattedLocationAddress != null) {
                this.address.setAddressLastLine(this.formattedLocationAddress);
            }

            this.precisionCode = mmCand.getPrecisionCode();
            this.precisionLevel = mmCand.getLocationPrecision();
            ReturnFieldsDescriptor returnFieldsDescriptor = null;
            if (preferences != null && !preferences.isReturnAllCandidateInfo()) {
                returnFieldsDescriptor = preferences.getReturnFieldsDescriptor();
            }

            boolean returnStreetFields = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnStreetAddressFields();
            boolean returnUnitFields = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnUnitInformation();
            this.copyAddressInformation(mmCand, returnStreetFields);
            this.sourceDictionary = String.valueOf(mmCand.getConfiguredDictionaryNumber() - 1);
            this.copyAdditionalFields(mmCand, returnFieldsDescriptor, this.sourceDictionary);
            SpatialInfo si = SPATIAL_INFO;
            if (!"epsg:4326".equalsIgnoreCase(mmCand.getCoordSysString())) {
                si = new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(mmCand.getCoordSysString()));
            }

            this.point = new Point(si, mmCand.getLocationPoint());
            Length pointDist = mmCand.getLength();
            // The distance is converted to meters and stored as the text of a double, for example
            // 12.5 meters becomes "12.5", so readers must parse it back.
            this.address.addCustomField("REVERSE_GEOCODE_DISTANCE", String.valueOf(pointDist.getValue(LinearUnit.METER)));
            this.address.addCustomField("REVERSE_GEOCODE_DISTANCE_UNIT", DistanceUnit.METERS.toString());
            this.address.setUnitType(null);
            this.address.setUnitValue(null);
            // Each range is wrapped with a null parsed address because a reverse lookup has no
            // input address.
            int rangeCt = mmCand.getNumberOfCandidateRanges();
            if (rangeCt > 0) {
                ICandidateRangeIterator it = mmCand.rangeIterator();

                while(it.hasNext()) {
                    this.ranges.add(new CandidateRange(it.next(), null));
                }
            }
        }

    }

    /**
     * Accepts Object because both constructors pass their own candidate type; the argument must be
     * a mapmarker common Address or the cast throws ClassCastException. Only non-null values are
     * copied, so the address keeps whatever it already held for missing parts.
     */
    void copyAddressInformation(Object mmAddress, boolean copyAddressFields) {
        com.zalberio.mapmarker.common.Address mmCand = (com.zalberio.mapmarker.common.Address)mmAddress;
        if (mmCand.getPlaceName() != null) {
            this.address.setPlaceName(mmCand.getPlaceName());
        }

        if (mmCand.getAreaName1() != null) {
            this.address.setAreaName1(mmCand.getAreaName1());
        }

        if (mmCand.getAreaName2() != null) {
            this.address.setAreaName2(mmCand.getAreaName2());
        }

        if (mmCand.getAreaName3() != null) {
            this.address.setAreaName3(mmCand.getAreaName3());
        }

        if (mmCand.getAreaName4() != null) {
            this.address.setAreaName4(mmCand.getAreaName4());
        }

        if (mmCand.getPostCode1() != null) {
            this.address.setPostCode1(mmCand.getPostCode1());
        }

        if (mmCand.getPostCode2() != null) {
            this.address.setPostCode2(mmCand.getPostCode2());
        }

        if (mmCand.getCountry() != null) {
            this.address.setCountry(mmCand.getCountry());
        }

        if (mmCand.getAddressNumber() != null) {
            this.address.setAddressNumber(mmCand.getAddressNumber());
        }

        // The candidate's main address goes into the street name and, when street fields are
        // requested, also under the MAIN_ADDRESS custom key.
        if (mmCand.getMainAddress() != null) {
            this.address.setStreetName(mmCand.getMainAddress());
        }

        // Street detail keys are added only when street fields are requested, and null or empty
        // values are skipped.
        if (copyAddressFields) {
            Map<String, String> map = this.address.getCustomFields();
            this.addIfNotEmpty(map, "ADDRESS_ID", mmCand.getAddressID());
            this.addIfNotEmpty(map, "PRE_ADDRESS", mmCand.getPreAddress());
            this.addIfNotEmpty(map, "POST_ADDRESS", mmCand.getPostAddress());
            this.addIfNotEmpty(map, "PRE_DIRECTIONAL", mmCand.getPreDirectional());
            this.addIfNotEmpty(map, "POST_DIRECTIONAL", mmCand.getPostDirectional());
            this.addIfNotEmpty(map, "THOROUGHFARE_TYPE", mmCand.getPreThoroughfareType());
            // Pre and post thoroughfare types share one key, so a non-empty post type replaces the
            // pre type, for example "AVE" then "ST" leaves "ST".
            this.addIfNotEmpty(map, "THOROUGHFARE_TYPE", mmCand.getPostThoroughfareType());
            this.addIfNotEmpty(map, "MAIN_ADDRESS", mmCand.getMainAddress());
        }

    }

    /**
     * Skips null and zero-length values; otherwise puts the value, replacing any earlier entry
     * under the same key.
     */
    protected void addIfNotEmpty(Map<String, String> map, String key, String value) {
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }

    }

    /**
     * Copies the candidate's additional fields into the custom fields map, derives a LANGUAGE
     * entry when none is present, then adds the generic fields and renames PBKEY to PB_KEY.
     */
    void copyAdditionalFields(Object mmAddress, ReturnFieldsDescriptor returnFieldsDescriptor, String sourceDictionary) {
        com.zalberio.mapmarker.common.Address mmCand = (com.zalberio.mapmarker.common.Address)mmAddress;
        HashMap rawMap = mmCand.getAdditionalFields();
        // selectedFields is null when there is no restriction; otherwise only keys in that set are
        // copied from the raw map.
        boolean limitedFields = returnFieldsDescriptor != null && !returnFieldsDescriptor.isReturnAllCustomFields();
        Set<String> selectedFields = limitedFields ? returnFieldsDescriptor.getKeysOfCustomFieldsToReturn() : null;
        boolean isLanguage = false;
        if (rawMap != null) {
            HashMap<String, String> addFlds = GeocodeUtils.castHashMap(rawMap, String.class, String.class);

            for (Map.Entry<String, String> entry : addFlds.entrySet()) {
                // The flag is set even when LANGUAGE is filtered out, which still stops a derived
                // language from being added below.
                if ("LANGUAGE".equals(entry.getKey())) {
                    isLanguage = true;
                }

                if (selectedFields == null || selectedFields.contains(entry.getKey())) {
                    this.address.getCustomFields().put(entry.getKey(), entry.getValue());
                }
            }
        }

        // A language is derived only if the raw fields had none and the caller's selection allows
        // LANGUAGE.
        if (!isLanguage && (selectedFields == null || selectedFields.contains("LANGUAGE"))) {
            String country = mmCand.getCountry();

            // Any failure while reading the configuration is swallowed, and the candidate's own
            // country is used for the language lookup instead.
            try {
                GeocodeConfiguration configuration = GeocodeConfiguration.getInstance();
                if (configuration != null) {
                    country = configuration.getPrimaryCountry(country);
                }
            } catch (Exception e) {
            }

            String language = ConfigurationManager.getPrimaryLanguage(country, sourceDictionary);
            // Added only if the lookup yields a non-empty language.
            this.addIfNotEmpty(this.address.getCustomFields(), "LANGUAGE", language);
        }

        // These generic fields and PB_KEY are added without regard to selectedFields.
        Map<String, String> map = this.address.getCustomFields();
        this.addIfNotEmpty(map, "GENERIC_FIELD_1", mmCand.getGenericField1());
        this.addIfNotEmpty(map, "GENERIC_FIELD_2", mmCand.getGenericField2());
        this.addIfNotEmpty(map, "GENERIC_FIELD_3", mmCand.getGenericField3());
        this.addIfNotEmpty(map, "GENERIC_FIELD_4", mmCand.getGenericField4());
        // Moves the raw "PBKEY" entry to "PB_KEY": a map holding {"PBKEY":"x"} ends up as
        // {"PB_KEY":"x"}. An empty PBKEY value is dropped rather than moved.
        this.addIfNotEmpty(map, "PB_KEY", map.get("PBKEY"));
        map.remove("PBKEY");
    }

    /**
     * Only the range at index 0 is copied, and only if it is non-null; the parsed input address
     * travels with it.
     */
    void copyRangeInformation(CandidateAddress mmCand, ParsedInputAddress parsedAddress) throws GeocodingException {
        if (null != mmCand.getRangeAt(0)) {
            this.ranges.add(new CandidateRange(mmCand.getRangeAt(0), parsedAddress));
        }

    }

    void copyMatchingInformation(CandidateAddress mmCand) {
        this.matchedFields = new GeocodeMatchFields();
        this.matchedFields.setMatchOnAddressNumber(mmCand.doesAddressNumberMatch());
        this.matchedFields.setMatchOnPostCode1(mmCand.doesPostalCode1Match());
        this.matchedFields.setMatchOnPostCode2(mmCand.doesPostalCode2Match());
        this.matchedFields.setMatchOnAreaName1(mmCand.doesAreaName1Match());
        this.matchedFields.setMatchOnAreaName2(mmCand.doesAreaName2Match());
        this.matchedFields.setMatchOnAreaName3(mmCand.doesAreaName3Match());
        this.matchedFields.setMatchOnAreaName4(mmCand.doesAreaName4Match());
        this.matchedFields.setMatchOnStreetName(mmCand.doesStreetNameMatch());
        this.matchedFields.setMatchOnStreetType(mmCand.doesThoroughfareTypeMatch());
        // The directional flag follows whichever directional the candidate actually has, pre
        // before post; when it has neither, a match on either side counts.
        if (mmCand.getPreDirectional() != null) {
            this.matchedFields.setMatchOnStreetDirectional(mmCand.doesPreDirectionalMatch());
        } else if (mmCand.getPostDirectional() != null) {
            this.matchedFields.setMatchOnStreetDirectional(mmCand.doesPostDirectionalMatch());
        } else {
            this.matchedFields.setMatchOnStreetDirectional(mmCand.doesPostDirectionalMatch() || mmCand.doesPreDirectionalMatch());
        }

        // Must run after the three street flags above are set, since it reads them back; it is
        // true only when directional, type, name and prefix/suffix all match.
        this.matchedFields.setMatchOnAllStreetFields(this.matchedFields.isMatchOnStreetDirectional() && this.matchedFields.isMatchOnStreetType() && this.matchedFields.isMatchOnStreetName() && mmCand.doStreetPrefixAndSuffixMatch());
        this.matchedFields.setMatchOnPlaceName(mmCand.doesPlaceNameMatch());
    }

    public String getFormattedStreetAddress() {
        return this.formattedStreetAddress;
    }

    public String getFormattedLocationAddress() {
        return this.formattedLocationAddress;
    }

    public String getPlaceName() {
        return this.address.getPlaceName();
    }

    public String getAreaName1() {
        return this.address.getAreaName1();
    }

    public String getAreaName2() {
        return this.address.getAreaName2();
    }

    public String getAreaName3() {
        return this.address.getAreaName3();
    }

    public String getAreaName4() {
        return this.address.getAreaName4();
    }

    public String getPostCode1() {
        return this.address.getPostCode1();
    }

    public String getPostCode2() {
        return this.address.getPostCode2();
    }

    public String getCountry() {
        return this.address.getCountry();
    }

    public String getAddressNumber() {
        return this.address.getAddressNumber();
    }

    public String getStreetName() {
        return this.address.getStreetName();
    }

    public String getUnitType() {
        return this.address.getUnitType();
    }

    public String getUnitValue() {
        return this.address.getUnitValue();
    }

    public Set<String> getCustomFieldKeys() {
        // Returns the map's key set view, so it reflects later changes to the custom fields.
        return this.address.getCustomFields().keySet();
    }

    public String getCustomFieldValue(String key) {
        return this.address.getCustomFields().get(key);
    }

    public IPoint getPoint() {
        return this.point;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getPrecisionCode() {
        return this.precisionCode;
    }

    public String getSourceDictionary() {
        return this.sourceDictionary;
    }

    public int getPrecisionLevel() {
        return this.precisionLevel;
    }

    public FieldsMatching getMatchedFields() {
        return this.matchedFields;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this candidate and its
     * equals/hashCode.
     */
    public List<CandidateRange> getRanges() {
        return this.ranges;
    }

    public Address getAddress() {
        return this.address;
    }

    public void setFormattedStreetAddress(String formattedStreetAddress) {
        this.formattedStreetAddress = formattedStreetAddress;
    }

    public void setFormattedLocationAddress(String formattedLocationAddress) {
        this.formattedLocationAddress = formattedLocationAddress;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPrecisionCode(String precisionCode) {
        this.precisionCode = precisionCode;
    }

    public void setSourceDictionary(String sourceDictionary) {
        this.sourceDictionary = sourceDictionary;
    }

    public void setPrecisionLevel(int precisionLevel) {
        this.precisionLevel = precisionLevel;
    }

    public void setPoint(IPoint point) {
        this.point = point;
    }

    public void setMatchedFields(FieldsMatching matchedFields) {
        this.matchedFields = matchedFields;
    }

    /**
     * Returns true when RESULT_CODE is missing or empty; otherwise only codes starting with S8,
     * S7, S5 or SC qualify, for example "S5..." gives true and "S4..." gives false.
     */
    private boolean needToCopyRanges(CandidateAddress mmCand) {
        String resultCode = mmCand.getAdditionalFieldForKey("RESULT_CODE");
        return !StringUtils.isEmpty(resultCode) ? resultCode.startsWith("S8") || resultCode.startsWith("S7") || resultCode.startsWith("S5") || resultCode.startsWith("SC") : true;
    }

    /**
     * Produces nested maps: address and matchedFields through their own convertToMap, point as its
     * toString text, and precisionLevel as a string. A null point or null matchedFields becomes
     * the literal text "null", and ranges become a list of maps.
     */
    public Map<String, Object> convertToMap() {
        Map<String, Object> retVal = new HashMap();
        retVal.put("address", ((GeoSerialize)this.address).convertToMap());
        retVal.put("formattedStreetAddress", this.formattedStreetAddress);
        retVal.put("formattedLocationAddress", this.formattedLocationAddress);
        retVal.put("point", this.point == null ? "null" : this.point.toString());
        retVal.put("identifier", this.identifier);
        retVal.put("precisionCode", this.precisionCode);
        retVal.put("sourceDictionary", this.sourceDictionary);
        retVal.put("precisionLevel", String.valueOf(this.precisionLevel));
        retVal.put("matchedFields", this.matchedFields == null ? "null" : ((GeoSerialize)this.matchedFields).convertToMap());
        List<Object> arrayOfRanges = new ArrayList();

        for (CandidateRange range : this.ranges) {
            arrayOfRanges.add(range.convertToMap());
        }

        retVal.put("ranges", arrayOfRanges);
        return retVal;
    }

    public String toString() {
        // Built with Guava's toStringHelper over the same fields that equals compares.
        return Objects.toStringHelper(this).add("address", this.address).add("formattedStreetAddress", this.formattedStreetAddress).add("formattedLocationAddress", this.formattedLocationAddress).add("point", this.point).add("identifier", this.identifier).add("precisionCode", this.precisionCode).add("sourceDictionary", this.sourceDictionary).add("precisionLevel", this.precisionLevel).add("matchedFields", this.matchedFields).add("ranges", this.ranges).toString();
    }

    public double getX() {
        // Throws NullPointerException when no point has been set, as after the no-arg constructor.
        return this.getPoint().getX();
    }

    public double getY() {
        return this.getPoint().getY();
    }

    public String getCoordinateSystemName() {
        // Converts the point's coordinate system to its SRS name through GeocodeUtils; this needs
        // a non-null point.
        return GeocodeUtils.getSRSName(this.getPoint().getCoordSys());
    }

    /**
     * Uses instanceof, so a subclass instance can compare equal. Precision level is compared
     * first, then each object field null-safely; these are the same fields hashCode combines.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Candidate)) {
            return false;
        } else {
            Candidate candidate = (Candidate)o;
            if (this.getPrecisionLevel() != candidate.getPrecisionLevel()) {
                return false;
            } else {
                if (this.getAddress() != null) {
                    if (!this.getAddress().equals(candidate.getAddress())) {
                        return false;
                    }
                } else if (candidate.getAddress() != null) {
                    return false;
                }

                if (this.getFormattedStreetAddress() != null) {
                    if (!this.getFormattedStreetAddress().equals(candidate.getFormattedStreetAddress())) {
                        return false;
                    }
                } else if (candidate.getFormattedStreetAddress() != null) {
                    return false;
                }

                if (this.getFormattedLocationAddress() != null) {
                    if (!this.getFormattedLocationAddress().equals(candidate.getFormattedLocationAddress())) {
                        return false;
                    }
                } else if (candidate.getFormattedLocationAddress() != null) {
                    return false;
                }

                if (this.getPoint() != null) {
                    if (!this.getPoint().equals(candidate.getPoint())) {
                        return false;
                    }
                } else if (candidate.getPoint() != null) {
                    return false;
                }

                if (this.getIdentifier() != null) {
                    if (!this.getIdentifier().equals(candidate.getIdentifier())) {
                        return false;
                    }
                } else if (candidate.getIdentifier() != null) {
                    return false;
                }

                if (this.getPrecisionCode() != null) {
                    if (!this.getPrecisionCode().equals(candidate.getPrecisionCode())) {
                        return false;
                    }
                } else if (candidate.getPrecisionCode() != null) {
                    return false;
                }

                if (this.getSourceDictionary() != null) {
                    if (!this.getSourceDictionary().equals(candidate.getSourceDictionary())) {
                        return false;
                    }
                } else if (candidate.getSourceDictionary() != null) {
                    return false;
                }

                if (this.getMatchedFields() != null) {
                    if (!this.getMatchedFields().equals(candidate.getMatchedFields())) {
                        return false;
                    }
                } else if (candidate.getMatchedFields() != null) {
                    return false;
                }

                if (this.getRanges() != null) {
                    if (!this.getRanges().equals(candidate.getRanges())) {
                        return false;
                    }
                } else if (candidate.getRanges() != null) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Folds the same fields as equals with the usual 31 multiplier, each null field counting as 0
     * and the precision level added as its int value.
     */
    public int hashCode() {
        int result = this.getAddress() != null ? this.getAddress().hashCode() : 0;
        result = 31 * result + (this.getFormattedStreetAddress() != null ? this.getFormattedStreetAddress().hashCode() : 0);
        result = 31 * result + (this.getFormattedLocationAddress() != null ? this.getFormattedLocationAddress().hashCode() : 0);
        result = 31 * result + (this.getPoint() != null ? this.getPoint().hashCode() : 0);
        result = 31 * result + (this.getIdentifier() != null ? this.getIdentifier().hashCode() : 0);
        result = 31 * result + (this.getPrecisionCode() != null ? this.getPrecisionCode().hashCode() : 0);
        result = 31 * result + (this.getSourceDictionary() != null ? this.getSourceDictionary().hashCode() : 0);
        result = 31 * result + this.getPrecisionLevel();
        result = 31 * result + (this.getMatchedFields() != null ? this.getMatchedFields().hashCode() : 0);
        result = 31 * result + (this.getRanges() != null ? this.getRanges().hashCode() : 0);
        return result;
    }
}
