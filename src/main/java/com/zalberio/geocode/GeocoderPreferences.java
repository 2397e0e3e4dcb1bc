/*
 * Holds the mutable option set a geocoding request runs with. It covers candidate and range
 * limits, fallback flags, match mode and must-match fields, street, corner and search distances
 * each paired with a unit, locale, coordinate system name, dictionary order, return-field
 * descriptor, free-form custom key/value pairs, and an optional bounding box and origin point.
 * Every field starts from a DEFAULT_ constant or a freshly built object. The copy constructor
 * rebuilds an instance from any Preferences, mostly through the public setters. equals and
 * hashCode both walk the same twenty-one fields, while toString reports only a subset of them.
 */
package com.zalberio.geocode;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.BoundingBox;
import com.zalberio.geocode.api.DefaultMatchMode;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.MatchMode;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;
import com.zalberio.midev.geometry.IPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeocoderPreferences implements Preferences {
    static final boolean DEFAULT_RETURN_CLOSE_CANDIDATES_ONLY = true;

    public static final boolean DEFAULT_FALL_BACK_TO_GEOGRAPHIC = true;
    public static final boolean DEFAULT_FALL_BACK_TO_POSTAL = true;
    public static final int DEFAULT_MAX_RETURN_CANDIDATES = 1;
    public static final int DEFAULT_MAX_RETURN_RANGES = 1;
    public static final int DEFAULT_STREET_OFFSET = 7;

    public static final int DEFAULT_CORNER_OFFSET = 7;
    public static final int DEFAULT_DISTANCE = 150;
    public static final MatchMode DEFAULT_MATCHMODE = DefaultMatchMode.UNSPECIFIED;

    /**
     * Evaluated once when the class is initialised, so changing the JVM default locale later does
     * not change this constant or the clientLocale of instances created afterwards.
     */
    public static final Locale DEFAULT_LOCALE = Locale.getDefault();
    public static final DistanceUnit DEFAULT_STREET_OFFSET_UNITS = DistanceUnit.METERS;
    public static final DistanceUnit DEFAULT_CORNER_OFFSET_UNITS = DistanceUnit.METERS;
    public static final DistanceUnit DEFAULT_DISTANCE_UNITS = DistanceUnit.METERS;
    /**
     * An EPSG code string; new instances report it from getClientCoordSysName until
     * setClientCoordSysName replaces it.
     */
    public static final String DEFAULT_CLIENT_COORD_SYS_NAME = "epsg:4326";

    public static final String FALLBACK_TO_WORLD = "FALLBACK_TO_WORLD";



    private int maxReturnCandidates = DEFAULT_MAX_RETURN_CANDIDATES;
    private int maxReturnRanges = DEFAULT_MAX_RETURN_RANGES;
    private boolean fallbackToGeographic = DEFAULT_FALL_BACK_TO_GEOGRAPHIC;
    private boolean fallbackToPostal = DEFAULT_FALL_BACK_TO_POSTAL;
    /**
     * Each instance builds its own GeocodeMatchFields here and its own ReturnFields below, and the
     * getters hand these objects out directly, so mutating what they return changes this instance.
     */
    private FieldsMatching matchingFields = new GeocodeMatchFields();
    private MatchMode matchMode = DEFAULT_MATCHMODE;
    private Locale clientLocale = DEFAULT_LOCALE;
    private double streetOffset = DEFAULT_STREET_OFFSET;
    private double cornerOffset = DEFAULT_CORNER_OFFSET;
    private double distance = DEFAULT_DISTANCE;
    private DistanceUnit streetOffsetUnits = DEFAULT_STREET_OFFSET_UNITS;
    private DistanceUnit cornerOffsetUnits = DEFAULT_CORNER_OFFSET_UNITS;
    /**
     * Holds the unit for distance; it is read and written only through getDistanceUnits and
     * setDistanceUnits and compared directly in equals and hashCode.
     */
    private DistanceUnit LinearUnits = DEFAULT_DISTANCE_UNITS;
    /**
     * The list object itself never changes; setPreferredDictionaryOrder and the copy constructor
     * refill it in place, and getPreferredDictionaryOrder returns it live to callers.
     */
    private final List<String> preferredDictionaryOrder = new ArrayList<String>();
    private String clientCoordSysName = DEFAULT_CLIENT_COORD_SYS_NAME;
    /**
     * Starts at 1 with no named default constant, unlike the neighbouring limits.
     */
    private int maxReturnedRangeUnits = 1;
    private boolean returnAllCandidateInfo = false;
    private ReturnFieldsDescriptor returnFieldsDescriptor = new ReturnFields();
    /**
     * Not final: setCustomPreferences swaps in the caller's map, after which addCustomPreference
     * and getCustomPreferences act on that map.
     */
    private Map<String, String> customPreferences = new HashMap<>();

    /**
     * No defaults: bounding box and origin stay null until set, and equals and hashCode handle
     * null for both.
     */
    private BoundingBox boundingBox;
    private IPoint origin;

    public GeocoderPreferences() {
    }

    /**
     * Values and references returned by copyFrom's getters are stored as they are, so the bounding
     * box, point, locale, match mode and unit objects end up shared with the source rather than
     * duplicated.
     */
    public GeocoderPreferences(Preferences copyFrom) {
        setMaxReturnedCandidates(copyFrom.getMaxReturnedCandidates());
        setMaxReturnedRanges(copyFrom.getMaxReturnedRanges());

        setMaxReturnedRangeUnits(copyFrom.getMaxReturnedRangeUnits());
        setReturnAllCandidateInfo(copyFrom.isReturnAllCandidateInfo());
        setFallbackToPostal(copyFrom.isFallbackToPostal());
        setFallbackToGeographic(copyFrom.isFallbackToGeographic());

        setStreetOffset(copyFrom.getStreetOffset());
        setCornerOffset(copyFrom.getCornerOffset());
        setDistance(copyFrom.getDistance());
        setStreetOffsetUnits(copyFrom.getStreetOffsetUnits());
        setCornerOffsetUnits(copyFrom.getCornerOffsetUnits());
        setDistanceUnits(copyFrom.getDistanceUnits());

        setBoundingBox(copyFrom.getBoundingBox());
        setClientCoordSysName(copyFrom.getClientCoordSysName());

        setMatchMode(copyFrom.getMatchMode());
        setClientLocale(copyFrom.getClientLocale());
        setPoint(copyFrom.getPoint());

        // A null from the source keeps the GeocodeMatchFields built by the field initialiser
        // instead of storing null; the same holds for the return-field descriptor below.
        final FieldsMatching fields = copyFrom.getMustMatchFields();
        if ( fields != null ) {
            matchingFields = new GeocodeMatchFields(fields);
        }

        final ReturnFieldsDescriptor returnFields = copyFrom.getReturnFieldsDescriptor();
        if ( returnFields != null ) {
            returnFieldsDescriptor = new ReturnFields(copyFrom.getReturnFieldsDescriptor());
        }

        // Elements are appended into this instance's own list, so later changes to the source list
        // do not reach this copy; a null or empty source leaves the list empty.
        final List<String> order = copyFrom.getPreferredDictionaryOrder();
        if ( order != null ) {
            if ( !order.isEmpty() ) {
                preferredDictionaryOrder.addAll(order);
            }
        }

        // Entries are copied into the HashMap created for this instance, so the copy and the
        // source can be changed independently afterwards.
        final Map<String, String> custom = copyFrom.getCustomPreferences();
        if ( custom != null ) {
            if ( !custom.isEmpty() ) {
                customPreferences.putAll(custom);
            }
        }
    }


    public Locale getClientLocale() {
        return clientLocale;
    }

    public String getClientCoordSysName() {
        return clientCoordSysName;
    }


    public int getMaxReturnedRangeUnits() {
        return maxReturnedRangeUnits;
    }

    public double getStreetOffset() {
        return streetOffset;
    }

    public double getCornerOffset() {
        return cornerOffset;
    }

    public DistanceUnit getStreetOffsetUnits() {
        return streetOffsetUnits;
    }

    public DistanceUnit getCornerOffsetUnits() {
        return cornerOffsetUnits;
    }

    public boolean isReturnAllCandidateInfo() {
        return returnAllCandidateInfo;
    }

    /**
     * Null is accepted; getClientLocaleString then returns null, and equals and hashCode treat the
     * null locale as a value of its own.
     */
    public void setClientLocale(Locale locale) {
        this.clientLocale = locale;
    }

    public void setClientCoordSysName(String name) {
        clientCoordSysName = name;
    }

    public void setMaxReturnedRangeUnits(int unitCount) {
        maxReturnedRangeUnits = unitCount;
    }

    public void setStreetOffset(double offset) {
        this.streetOffset = offset;
    }

    public void setCornerOffset(double offset) {
        this.cornerOffset = offset;
    }

    public void setStreetOffsetUnits(DistanceUnit units) {
        this.streetOffsetUnits = units;
    }

    public void setCornerOffsetUnits(DistanceUnit units) {
        this.cornerOffsetUnits = units;
    }

    public void setReturnAllCandidateInfo(boolean bAll) {
        this.returnAllCandidateInfo = bAll;
    }


    public ReturnFieldsDescriptor getReturnFieldsDescriptor() {
        return returnFieldsDescriptor;
    }


    public void setReturnFieldsDescriptor(final ReturnFieldsDescriptor descriptor) {
        this.returnFieldsDescriptor = descriptor;
    }

    /**
     * Returns the live list, so callers can reorder or extend it without going through the setter.
     */
    public List<String> getPreferredDictionaryOrder() {
        return preferredDictionaryOrder;
    }

    /**
     * Clears first, so passing null leaves an empty order rather than the previous one; the
     * elements are copied, and the given list itself is not kept.
     */
    public void setPreferredDictionaryOrder(List<String> orderedList) {
        this.preferredDictionaryOrder.clear();
        if (orderedList != null) {
            this.preferredDictionaryOrder.addAll(orderedList);
        }
    }

    /**
     * Returns the live map, and GeocoderResponse reads keys such as RETURN_PARSED_INPUT from what
     * this getter gives it.
     */
    public Map<String, String> getCustomPreferences() {
        return customPreferences;
    }

    /**
     * A null key is ignored and a null value removes the key. For example,
     * addCustomPreference("RETURN_PARSED_INPUT", "true") makes GeocoderResponse copy the parsed
     * input address, and a later call with null switches that off again.
     */
    public void addCustomPreference(final String key, final String value) {
        if (key == null) {
            return;
        }
        if (value != null) {
            customPreferences.put(key, value);
        } else {
            customPreferences.remove(key);
        }
    }

    /**
     * Stores the reference itself rather than copying entries.
     */
    public void setCustomPreferences(Map<String, String> customPreferences) {
        this.customPreferences = customPreferences;
    }

    @Override
    public String toString() {
        // Guava's helper renders the class name and the listed pairs in braces, so defaults print
        // streetOffset=7.0, cornerOffset=7.0 and maxReturnCandidates=1 among the others.
        return Objects.toStringHelper(this)
                .add("clientLocale", clientLocale)
                .add("streetOffset", streetOffset)
                .add("cornerOffset", cornerOffset)
                .add("streetOffsetUnits", streetOffsetUnits)
                .add("cornerOffsetUnits", cornerOffsetUnits)
                .add("preferredDictionaryOrder", preferredDictionaryOrder)
                .add("clientCoordSysName", clientCoordSysName)
                .add("maxReturnedRangeUnits", maxReturnedRangeUnits)
                .add("returnAllCandidateInfo", returnAllCandidateInfo)
                .add("returnFieldsDescriptor", returnFieldsDescriptor)
                .add("customPreferences", customPreferences)
                .add("maxReturnCandidates", maxReturnCandidates)
                .toString();
    }



    @Override
    public int getMaxReturnedRanges() {
        return maxReturnRanges;
    }

    @Override
    public boolean isFallbackToGeographic() {
        return fallbackToGeographic;
    }

    @Override
    public boolean isFallbackToPostal() {
        return fallbackToPostal;
    }

    @Override
    public int getMaxReturnedCandidates() {
        return maxReturnCandidates;
    }

    @Override
    public FieldsMatching getMustMatchFields() {
        return matchingFields;
    }

    @Override
    public void setMustMatchFields(FieldsMatching mustMatchFields) {
        this.matchingFields = mustMatchFields;
    }

    @Override
    public void setMaxReturnedRanges(int count) {
        maxReturnRanges = count;
    }

    @Override
    public void setFallbackToGeographic(boolean b) {
        fallbackToGeographic = b;
    }

    @Override
    public void setFallbackToPostal(boolean b) {
        this.fallbackToPostal = b;
    }



    @Override
    public void setMaxReturnedCandidates(int max) {
        maxReturnCandidates = max;
    }



    @Override
    public MatchMode getMatchMode() {
        return matchMode;
    }

    @Override
    public void setMatchMode(final MatchMode mode) {
        this.matchMode = mode;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    @Override
    public void setPoint(IPoint origin) {
        this.origin = origin;
    }

    @Override
    public IPoint getPoint() {
        return origin;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public DistanceUnit getDistanceUnits() {
        return LinearUnits;
    }

    public void setDistanceUnits(DistanceUnit LinearUnits) {
        this.LinearUnits = LinearUnits;
    }

    /**
     * Returns Locale.toString of the client locale, for example "en_US" for Locale.US, or null
     * when no locale is set.
     */
    public String getClientLocaleString() {
        String retVal = null;
        Locale locale = getClientLocale();
        if (locale != null) {
            retVal = getClientLocale().toString();
        }

        return retVal;
    }


    /**
     * Uses instanceof rather than a class comparison, so a subclass instance can compare equal to
     * a plain one when all fields match. The cheap primitive checks run before the object
     * comparisons.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeocoderPreferences)) {
            return false;
        }

        GeocoderPreferences that = (GeocoderPreferences) o;

        if (maxReturnCandidates != that.maxReturnCandidates) {
            return false;
        }
        if (maxReturnRanges != that.maxReturnRanges) {
            return false;
        }
        if (isFallbackToGeographic() != that.isFallbackToGeographic()) {
            return false;
        }
        if (isFallbackToPostal() != that.isFallbackToPostal()) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits values hashCode uses for the same fields.
        if (Double.compare(that.getStreetOffset(), getStreetOffset()) != 0) {
            return false;
        }
        if (Double.compare(that.getCornerOffset(), getCornerOffset()) != 0) {
            return false;
        }
        if (Double.compare(that.getDistance(), getDistance()) != 0) {
            return false;
        }
        if (getMaxReturnedRangeUnits() != that.getMaxReturnedRangeUnits()) {
            return false;
        }
        if (isReturnAllCandidateInfo() != that.isReturnAllCandidateInfo()) {
            return false;
        }
        if (matchingFields != null ? !matchingFields.equals(that.matchingFields) : that.matchingFields != null) {
            return false;
        }
        if (getMatchMode() != null ? !getMatchMode().equals(that.getMatchMode()) : that.getMatchMode() != null) {
            return false;
        }
        if (getClientLocale() != null ? !getClientLocale().equals(that.getClientLocale()) : that.getClientLocale() != null) {
            return false;
        }
        // The three unit fields are compared with != rather than equals, so two distinct but
        // equivalent unit objects would count as different.
        if (getStreetOffsetUnits() != that.getStreetOffsetUnits()) {
            return false;
        }
        if (getCornerOffsetUnits() != that.getCornerOffsetUnits()) {
            return false;
        }
        if (LinearUnits != that.LinearUnits) {
            return false;
        }
        if (getPreferredDictionaryOrder() != null ? !getPreferredDictionaryOrder().equals(that.getPreferredDictionaryOrder()) : that.getPreferredDictionaryOrder() != null) {
            return false;
        }
        if (getClientCoordSysName() != null ? !getClientCoordSysName().equals(that.getClientCoordSysName()) : that.getClientCoordSysName() != null) {
            return false;
        }
        if (getReturnFieldsDescriptor() != null ? !getReturnFieldsDescriptor().equals(that.getReturnFieldsDescriptor()) : that.getReturnFieldsDescriptor() != null) {
            return false;
        }
        if (getCustomPreferences() != null ? !getCustomPreferences().equals(that.getCustomPreferences()) : that.getCustomPreferences() != null) {
            return false;
        }
        if (getBoundingBox() != null ? !getBoundingBox().equals(that.getBoundingBox()) : that.getBoundingBox() != null) {
            return false;
        }
        return origin != null ? origin.equals(that.origin) : that.origin == null;

    }


    /**
     * Folds the same fields that equals compares with the usual multiply-by-31 chain. With
     * defaults, the chain starts at maxReturnCandidates = 1, becomes 31*1+1 = 32 after
     * maxReturnRanges, 31*32+1 = 993 after the geographic flag and 31*993+1 = 30784 after the
     * postal flag.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = maxReturnCandidates;
        result = 31 * result + maxReturnRanges;
        result = 31 * result + (isFallbackToGeographic() ? 1 : 0);
        result = 31 * result + (isFallbackToPostal() ? 1 : 0);
        result = 31 * result + (matchingFields != null ? matchingFields.hashCode() : 0);
        result = 31 * result + (getMatchMode() != null ? getMatchMode().hashCode() : 0);
        result = 31 * result + (getClientLocale() != null ? getClientLocale().hashCode() : 0);
        // XOR-folding the high and low 32 bits of the IEEE bit pattern keeps both halves of each
        // double in the hash before it is cast to int.
        temp = Double.doubleToLongBits(getStreetOffset());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getCornerOffset());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getDistance());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (getStreetOffsetUnits() != null ? getStreetOffsetUnits().hashCode() : 0);
        result = 31 * result + (getCornerOffsetUnits() != null ? getCornerOffsetUnits().hashCode() : 0);
        result = 31 * result + (LinearUnits != null ? LinearUnits.hashCode() : 0);
        result = 31 * result + (getPreferredDictionaryOrder() != null ? getPreferredDictionaryOrder().hashCode() : 0);
        result = 31 * result + (getClientCoordSysName() != null ? getClientCoordSysName().hashCode() : 0);
        result = 31 * result + getMaxReturnedRangeUnits();
        result = 31 * result + (isReturnAllCandidateInfo() ? 1 : 0);
        result = 31 * result + (getReturnFieldsDescriptor() != null ? getReturnFieldsDescriptor().hashCode() : 0);
        result = 31 * result + (getCustomPreferences() != null ? getCustomPreferences().hashCode() : 0);
        result = 31 * result + (getBoundingBox() != null ? getBoundingBox().hashCode() : 0);
        result = 31 * result + (origin != null ? origin.hashCode() : 0);
        return result;
    }
}
