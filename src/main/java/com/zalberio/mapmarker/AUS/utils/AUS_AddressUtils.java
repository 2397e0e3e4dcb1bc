package com.zalberio.mapmarker.AUS.utils;

import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_Range;
import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.AUS.parser.AUS_UnitType;
import com.zalberio.mapmarker.AUS.parser.AUS_UnitTypes;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.utils.EN_StringUtilities;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility methods for the AUS Address package.
 */
public class AUS_AddressUtils {
    /**
     * An area name is padded with underscores to this width in GNAF PID strings.
     */
    private static final int MAX_ABBR_FOR_STATE = 3;
    private static final Map PREFIX_STANDARDS;
    private static final Map m_fullLevelNames;

    static {
        // Both tables are wrapped as unmodifiable after they are filled, so later lookups cannot
        // change them.
        final Map temp = new HashMap();
        temp.put("B", "BASEMENT");
        temp.put("FL", "FLOOR");
        temp.put("G", "GROUND");
        temp.put("L", "LEVEL");
        temp.put("LB", "LOBBY");
        temp.put("LG", "LOWER GROUND FLOOR");
        temp.put("M", "MEZZANINE");
        temp.put("P", "PARKING");
        temp.put("PTHS", "PENTHOUSE");
        temp.put("PDM", "PODIUM");
        temp.put("PLF", "PLATFORM");
        temp.put("RT", "ROOFTOP");
        temp.put("SB", "SUB-BASEMENT");
        temp.put("UG", "UPPER GROUND FLOOR");
        m_fullLevelNames = Collections.unmodifiableMap(temp);

        final Map temp2 = new HashMap();
        temp2.put("MOUNT", "MOUNT");
        temp2.put("MT", "MOUNT");
        temp2.put("MT.", "MOUNT");
        temp2.put("THE", "THE");
        temp2.put("SAINT", "SAINT");
        temp2.put("ST", "SAINT");
        temp2.put("ST.", "SAINT");
        PREFIX_STANDARDS = Collections.unmodifiableMap(temp2);
    }

    /**
     * Returns a formatted street address for a given <code>AUS_Address</code>. This does not include any city, state,
     * or zip; the caller is responsible for appending those as necessary.
     * 
     * @param addr
     *            the Address to format
     * @param bAppendGenericField
     *            whether to append generic field 4 after the unit type/value
     * @param bConvertNumericToVerbal
     *            whether to convert numeric street names to words (1->"ONE")
     * @param bFollowGNAFAddressRules
     *            whether to return an address that best follows the GNAF address rules. If this parameter is
     *            <code>true</code> the street portion is the main address followed by the post thoroughfare type and
     *            generic field 2, if set.
     * @param bUseTypeAbbrevs
     *            controls how street types are written: with GNAF rules, <code>true</code> converts them to the
     *            preferred name; otherwise, <code>false</code> expands them to the full name.
     * 
     * @return the formatted string
     */
    public static String getFormattedStreetAddress(final Address addr, final boolean bAppendGenericField,
            final boolean bConvertNumericToVerbal, boolean bFollowGNAFAddressRules, final boolean bUseTypeAbbrevs) {
        final StringBuffer str = new StringBuffer();
        String addressNumber = addr.getAddressNumber();
        if (!AUS_StringUtilities.isEmpty(addr.getUnitType())) {
            final AUS_UnitType unitType = AUS_UnitTypes.getUnitType(addr.getUnitType());
            if (unitType == null) {
                str.append(addr.getUnitType().toUpperCase());
            } else {
                str.append(unitType.getUnitTypeDescription().toUpperCase());
            }
            str.append(" ");
        }

        if (!AUS_StringUtilities.isEmpty(addr.getUnitValue())) {
            if (AUS_StringUtilities.isEmpty(addr.getUnitType())) {
                addLevelInfo(addr, str);
            }
            str.append(addr.getUnitValue());
            // Without a unit type the unit is written in slash form, so unit "5" and number "12"
            // give "5/12 ...". With a unit type it is written as words, as in "UNIT 5 12 ...".
            if (AUS_StringUtilities.isEmpty(addr.getUnitType())) {
                str.append("/");
                // If no address number follows, a space keeps the slash from running into the lot
                // or street text, as in "5/ SMITH ST".
                if (AUS_StringUtilities.isEmpty(addressNumber)) {
                    str.append(" ");
                }
            } else {
                str.append(" ");
                if (bAppendGenericField && !StringUtilities.isEmpty(addr.getGenericField4())) {
                    str.append(addr.getGenericField4());
                    str.append(" ");
                }
            }
        }
        // This condition is the exact complement of the branch that calls addLevelInfo before the
        // unit value, so level text is written exactly once. It comes before the unit value for
        // "5/12" style addresses and after the unit in every other case.
        if (!AUS_StringUtilities.isEmpty(addr.getUnitType()) || AUS_StringUtilities.isEmpty(addr.getUnitValue())) {
            addLevelInfo(addr, str);
        }
        // Only a null number is replaced here; an empty string is kept as is and appended.
        if (addressNumber == null) {
            // Without an address number, GNAF candidates may still supply one from their range data.
            if (addr instanceof AUS_InternalCandidateAddress) {
                final AUS_InternalCandidateAddress ausCand = (AUS_InternalCandidateAddress) addr;
                if (ausCand.fromGNAFDictionary()) {
                    addressNumber = getFakeGNAFAddressNumber(ausCand);
                    // A lot number is tried only when no fake number was found. It is written
                    // straight into the buffer, and addressNumber stays null, so the block below
                    // adds nothing more.
                    if (addressNumber == null && ausCand.hasMatchingRange()) {
                        // See if a lot number is stored in the address range, and use it, if so, as
                        // part of the address.
                        final AUS_Range range = (AUS_Range) ausCand.getSegment().getRangeAt(
                                ausCand.getMatchedRangeNumber(), ausCand.getSegmentSide());
                        if (range.isHouseFromLotNumber()) {
                            final ParsedNumber num = new ParsedNumber(range.getLotNumber());
                            num.setAddressPrefix(range.getLotPrefix());
                            num.setAddressSuffix(range.getLotSuffix());
                            // For example, lot 3 with suffix "A" is written as "LOT 3A ", with the
                            // prefix and suffix combined by ParsedNumber.
                            str.append("LOT ");
                            str.append(num.getCombinedAddressNumber());
                            str.append(' ');
                        }
                    }
                }
            }
        }
        if (addressNumber != null) {
            str.append(addressNumber);
            str.append(" ");
        }

        // The street portion is appended to the same buffer. Its trim removes the trailing space
        // left by the unit or number pieces.
        return getFormattedStreetPortion(addr, str, bConvertNumericToVerbal, bFollowGNAFAddressRules, bUseTypeAbbrevs);
    }

    /**
     * Returns a formatted street address for a given <code>AUS_Address</code>. This does not include any city, state,
     * or zip; the caller is responsible for appending those as necessary.
     * 
     * @param addr
     *            the Address to format
     * @param bAppendGenericField
     *            whether to append generic field 4 after the unit type/value
     * @param bConvertNumericToVerbal
     *            whether to convert numeric street names to words (1->"ONE")
     * 
     * @return the formatted string
     */
    public static String getFormattedStreetAddress(final Address addr, final boolean bAppendGenericField,
            final boolean bConvertNumericToVerbal) {
        return getFormattedStreetAddress(addr, bAppendGenericField, bConvertNumericToVerbal, false, false);
    }

    /**
     * Returns the appropriate "fake" House number for UI display for an <code>AUS_InternalCandidateAddress</code>.
     * 
     * @param candidate
     *            the candidate to check
     * @return the matched House number, or <code>null</code> if none can be determined
     */
    public static String getFakeGNAFAddressNumber(final AUS_InternalCandidateAddress candidate) {
        final AUS_GNAFInfoData gnafData = candidate.getGNAFInfoData();
        final Segment segment = candidate.getSegment();
        // A fake number is only taken from a known range, and only when the GNAF reliability is below 4.
        if (gnafData != null && segment != null && gnafData.getReliability() < 4 && gnafData.getRangeIndex() != -1) {
            final List ranges = segment.getRanges(gnafData.getSegmentSide());
            final AUS_Range range = (AUS_Range) ranges.get(gnafData.getRangeIndex());
            // A range whose house number comes from a lot number has no fake address number to offer.
            if (range.isHouseFromLotNumber()) {
                return null;
            }
            // The fake number is the combined "from" number of the matched range, including its
            // prefix and suffix.
            return ((Range) ranges.get(gnafData.getRangeIndex())).getParsedFrom().getCombinedAddressNumber();
        }
        return null;
    }

    /**
     * This returns the matched range's place name when it has one. Otherwise it uses only the
     * first range unit: it copies that unit's type and high unit onto addr and returns the unit's
     * place name, which may be null.
     */
    public static String getPlaceAndUnitForNonClosePlaceCandidate(AUS_InternalCandidateAddress candidate,
            CandidateAddress addr) {
        AUS_GNAFInfoData gnafData = candidate.getGNAFInfoData();
        Segment segment = candidate.getSegment();
        if (gnafData != null && segment != null && gnafData.getRangeIndex() != -1) {
            final List ranges = segment.getRanges(gnafData.getSegmentSide());
            if (ranges != null) {
                if (((Range) ranges.get(gnafData.getRangeIndex())).getPlaceName() != null) {
                    return ((Range) ranges.get(gnafData.getRangeIndex())).getPlaceName();
                }
                int count = ((Range) ranges.get(gnafData.getRangeIndex())).getRangeUnitCount();
                RangeUnit rangeUnit = ((Range) ranges.get(gnafData.getRangeIndex())).getRangeUnitAt(0);
                if (rangeUnit != null) {
                    StringBuffer buf = null;
                    if (!StringUtilities.isEmpty(rangeUnit.getUnitType())) {
                        addr.setUnitType(rangeUnit.getUnitType());
                        buf = new StringBuffer(rangeUnit.getUnitType());
                    }
                    // The formatted street address gets a prefix only when a high unit exists. For
                    // example, "UNIT" and "7" turn "12 SMITH ST" into "UNIT 7 12 SMITH ST". A unit
                    // type alone is set on addr but not added to the text.
                    if (!StringUtilities.isEmpty(rangeUnit.getHighUnit())) {
                        if (buf != null) {
                            buf.append(' ');
                        } else {
                            buf = new StringBuffer();
                        }
                        addr.setUnitValue(rangeUnit.getHighUnit());
                        buf.append(rangeUnit.getHighUnit());
                        buf.append(' ');
                        buf.append(addr.getFormattedStreetAddress());
                        addr.setFormattedStreetAddress(buf.toString());
                    }
                    return rangeUnit.getPlaceName();
                }
            }

        }
        return null;
    }

    /**
     * This writes nothing unless the candidate came from the GNAF dictionary and has a level type
     * or number. Level number "3" with no type gives "LEVEL 3 ", and the trailing space is always
     * added.
     */
    private static void addLevelInfo(final Address addr, final StringBuffer str) {
        if (addr instanceof AUS_InternalCandidateAddress) {
            final AUS_InternalCandidateAddress ausCand = (AUS_InternalCandidateAddress) addr;
            if (ausCand.fromGNAFDictionary()
                    && (ausCand.getLevelNumber() != null || ausCand.getLevelType() != null)) {
                // Without a level type, assume "LEVEL".
                String type = ausCand.getLevelType();
                if (StringUtilities.isEmpty(type)) {
                    type = "LEVEL";
                }
                str.append(type);
                if (ausCand.getLevelNumber() != null) {
                    str.append(" ");
                    str.append(ausCand.getLevelNumber());
                }
                str.append(" ");
            }
        }
    }

    /**
     * Returns a formatted street portion for the specified <code>AUS_Address</code>. If the <code>buf</code> parameter
     * is not <code>null</code>, this will be appended to the text of that buffer. This does not include any unit type,
     * unit value, address number, city, state, or zip. This method assumes non-GNAF data, so type names will be
     * expanded to full names.
     * 
     * @param addr
     *            the AUS_Address to format
     * @param buf
     *            if this parameter is not <code>null</code>, the output is appended to this buffer; a new buffer will
     *            not be created
     * @param bConvertNumericToVerbal
     *            whether to convert numeric street names to words (1->"ONE")
     * 
     * @return the formatted string, which will also be present in the passed-in buffer if not <code>null</code>
     */
    public static String getFormattedStreetPortion(final Address addr, final StringBuffer buf,
            final boolean bConvertNumericToVerbal) {
        return getFormattedStreetPortion(addr, buf, bConvertNumericToVerbal, false, false);
    }

    /**
     * Returns a formatted street portion for the specified <code>AUS_Address</code>. If the <code>buf</code> parameter
     * is not <code>null</code>, this will be appended to the text of that buffer. This does not include any unit type,
     * unit value, address number, city, state, or zip.
     * 
     * @param addr
     *            the AUS_Address to format
     * @param buf
     *            if this parameter is not <code>null</code>, the output is appended to this buffer; a new buffer will
     *            not be created
     * @param bConvertNumericToVerbal
     *            whether to convert numeric street names to words (1->"ONE"); not used with GNAF rules
     * @param bFollowGNAFAddressRules
     *            whether to return an address that best follows the GNAF address rules. If this parameter is
     *            <code>true</code> the output is the main address followed by the post thoroughfare type and generic
     *            field 2, if set.
     * @param bUseTypeAbbrevs
     *            controls how street types are written: with GNAF rules, <code>true</code> converts them to the
     *            preferred name; otherwise, <code>false</code> expands them to the full name.
     * @return the formatted string, which will also be present in the passed-in buffer if not <code>null</code>
     */
    public static String getFormattedStreetPortion(final Address addr, final StringBuffer buf,
            final boolean bConvertNumericToVerbal, final boolean bFollowGNAFAddressRules, final boolean bUseTypeAbbrevs) {
        // When a buffer is passed in, its earlier contents become part of the returned string. The
        // returned string is trimmed, but the buffer keeps any trailing space.
        final StringBuffer formattedStreet = (buf == null) ? new StringBuffer(50) : buf;

        if (bFollowGNAFAddressRules) {
            // GNAF form: main address, then the post thoroughfare type, then generic field 2.
            formattedStreet.append(addr.getMainAddress());
            if (!StringUtilities.isEmpty(addr.getPostThoroughfareType())) {
                formattedStreet.append(' ');
                // The abbreviation flag works in opposite directions in the two modes. Under GNAF
                // rules, false keeps the stored type and true looks up the preferred name. In the
                // other mode, false looks up the proper name and true keeps the stored type.
                if (!bUseTypeAbbrevs) {
                    formattedStreet.append(addr.getPostThoroughfareType());
                } else {
                    formattedStreet.append(AUS_ThoroughfareTypes.lookupPreferredName(addr.getPostThoroughfareType()));
                }
            }
            if (!StringUtilities.isEmpty(addr.getGenericField2())) {
                formattedStreet.append(' ');
                formattedStreet.append(addr.getGenericField2());
            }
        } else {
            if (!StringUtilities.isEmpty(addr.getPreDirectional())) {
                formattedStreet.append(addr.getPreDirectional());
                formattedStreet.append(" ");
            }
            if (addr.getPreAddress() != null) {
                formattedStreet.append(addr.getPreAddress());
                formattedStreet.append(" ");
            }
            if (addr.getPreThoroughfareType() != null) {
                if (!bUseTypeAbbrevs) {
                    final String properName = AUS_ThoroughfareTypes.lookupProperName(addr.getPreThoroughfareType());
                    formattedStreet.append(properName);
                } else {
                    formattedStreet.append(addr.getPreThoroughfareType());
                }
                formattedStreet.append(" ");
            }
            if (addr.getMainAddress() != null) {
                String mainAddress = addr.getMainAddress();
                // Only ordinal or purely numeric street names are converted, for example "1" to
                // "ONE". Other names pass through unchanged.
                if (bConvertNumericToVerbal
                        && (EN_StringUtilities.isOrdinal(mainAddress) || StringUtilities.isNumeric(mainAddress))) {
                    mainAddress = EnglishVerbalNumber.convertNumericStreetToVerbal(mainAddress);
                }
                formattedStreet.append(mainAddress);
                formattedStreet.append(" ");
                // Generic field 2 is emitted only when a main address exists; in this branch it
                // goes after the main address.
                if (addr.getGenericField2() != null) {
                    formattedStreet.append(addr.getGenericField2());
                    formattedStreet.append(' ');
                }
            }

            if (addr.getPostAddress() != null) {
                formattedStreet.append(addr.getPostAddress());
                formattedStreet.append(" ");
            }
            if (addr.getPostThoroughfareType() != null) {
                if (!bUseTypeAbbrevs) {
                    final String properName = AUS_ThoroughfareTypes.lookupProperName(addr.getPostThoroughfareType());
                    formattedStreet.append(properName);
                } else {
                    formattedStreet.append(addr.getPostThoroughfareType());
                }
                formattedStreet.append(" ");
            }
            if (!StringUtilities.isEmpty(addr.getPostDirectional())) {
                formattedStreet.append(addr.getPostDirectional());
                formattedStreet.append(" ");
            }
        }

        // Each piece above ends with a space, and this trim removes the last one.
        return formattedStreet.toString().trim();
    }

    /**
     * Only street-name items are cleared. Unit, address number, level and generic field 2 values
     * are left as they are.
     */
    public static void cleanStreetItemsFromAddress(Address addr) {
        if (addr == null) {
            return;
        }
        addr.setPreDirectional(null);
        addr.setPreThoroughfareType(null);
        addr.setGenericField4(null);
        addr.setPreAddress(null);
        addr.setMainAddress(null);
        addr.setPostAddress(null);
        addr.setPostThoroughfareType(null);
        addr.setPostDirectional(null);
    }

    /**
     * Converts a parsed street/main thoroughfare prefix to its "proper" representation, e.g. "MT" is converted to
     * "MOUNT".
     * 
     * @param prefix
     *            the prefix string to standardize
     * 
     * @return the standardized string, or <code>null</code> if there is no standardization for this string
     */
    public static String getStandardPrefix(final String prefix) {
        // The lookup is exact and case-sensitive: "MT" gives "MOUNT", while "Mt" gives null.
        return (String) PREFIX_STANDARDS.get(prefix);
    }

    public static String getFullLevelName(final String levelType) {
        // An unknown type is returned unchanged, so the result is null only for a null input.
        final String result = (String) m_fullLevelNames.get(levelType);
        return (result == null) ? levelType : result;
    }

    /**
     * Examples: pid "123" with "NSW" gives "GANSW123", with "SA" gives "GASA_123", and with an
     * empty area gives "GA___123". An area name longer than three characters gets no padding,
     * because a negative count appends nothing. An empty or null pid gives null.
     */
    public static String buildGnafPIDString(final String pid, final String areaName1) {
        if (!StringUtilities.isEmpty(pid)) {
            StringBuilder buffer = null;
            buffer = new StringBuilder(15);

            buffer.append("GA");

            if (StringUtilities.isEmpty(areaName1)) {
                appendUnderlines(buffer, MAX_ABBR_FOR_STATE);
            } else {
                buffer.append(areaName1);
                appendUnderlines(buffer, MAX_ABBR_FOR_STATE - areaName1.length());
            }
            buffer.append(pid);

            return buffer.toString();
        }
        return null;
    }

    private static void appendUnderlines(final StringBuilder buf, final int count) {
        for (int index = 0; index < count; index++) {
            buf.append('_');
        }
    }

    /**
     * The parts are joined with no separator, so ("12", null, "A") gives "12A". The result is null
     * only when all three parts are null.
     */
    public static String combineNonNullStrings(final String prefix, final String main, final String suffix) {
        if (prefix == null && main == null && suffix == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        if (main != null) {
            sb.append(main);
        }
        if (suffix != null) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    public static class OriginalCoordinatesStrings {
        private final String m_longitude;
        private final String m_latitude;

        private OriginalCoordinatesStrings(final String longitude, final String latitude) {
            m_longitude = longitude;
            m_latitude = latitude;
        }

        public String getLongitude() {
            return m_longitude;
        }

        public String getLatitude() {
            return m_latitude;
        }

    }

    public static OriginalCoordinatesStrings createOriginalCoordinatesStrings(final LongPoint originalCoordinates) {
        final StringBuffer longitude = new StringBuffer(String.valueOf(originalCoordinates.getX()));
        final StringBuffer latitude = new StringBuffer(String.valueOf(originalCoordinates.getY()));
        // A longitude starting with '1' has three integer digits, otherwise two.
        if (longitude.charAt(0) == '1') {
            // The longitude's digits are split by inserting a decimal point, not by dividing, so
            // the digit count decides the result. For example, 151209900 becomes "151.209900" and
            // 96123456 becomes "96.123456". A string shorter than the insert offset makes
            // StringBuffer.insert throw StringIndexOutOfBoundsException.
            longitude.insert(3, '.');
        } else {
            longitude.insert(2, '.');
        }
        // A '9' as the second character marks a latitude with one integer digit after the sign.
        if (latitude.charAt(1) == '9') {
            latitude.insert(2, '.');
        } else {
            latitude.insert(3, '.');
        }

        return new OriginalCoordinatesStrings(longitude.toString(), latitude.toString());
    }

    /**
     * Builds a new address from the parsed input address and the GNAF street information.
     * 
     * @param address
     *            the parsed address
     * @param info
     *            the GNAF street information
     * @return the reconstructed address
     */
    public static Address reconstructAddress(Address address, GNAFStreetInfo info) {
        // The output starts empty. Only the main address, generic field 2, the post type, the post
        // directional and STREET_TYPE_ABB are filled in, so unit, number and locality are not
        // carried over.
        Address output = new AddressImpl();
        if (!StringUtilities.isEmpty(info.getStreetTypeAbbreviation())) {
            // The street type abbreviation from the GNAF data goes into the additional fields.
            output.getAdditionalFields().put("STREET_TYPE_ABB", info.getStreetTypeAbbreviation());
        } else {
            // Otherwise use the parsed post thoroughfare type, unless the type is attached to the
            // street name, is a suffix, or a post directional is attached.
            if (!StringUtilities.isEmpty(address.getPostThoroughfareType()) && !info.getStreetTypeAttached()
                    && !info.getTypeIsSuffix() && !info.getPostDirectionalAttached()) {
                output.getAdditionalFields().put("STREET_TYPE_ABB", address.getPostThoroughfareType());
            }
        }

        // The GNAF original street name takes precedence over every rebuilt form below.
        if (!StringUtilities.isEmpty(info.getOriginalMainAddress())) {
            // The GNAF street name overrides the parsed main address.
            output.setMainAddress(info.getOriginalMainAddress());
        } else if (info.getPostDirectionalAttached()) {
            // The parsed street type is placed between the street name and the post directional.
            StringBuilder builder = new StringBuilder(buildStandardMainAddress(address));
            builder.append(' ');
            if (!StringUtilities.isEmpty(address.getPostThoroughfareType())) {
                builder.append(AUS_ThoroughfareTypes.lookupProperName(address.getPostThoroughfareType()));
                builder.append(' ');
            }
            // For example, "SMITH", "ST" and "N" become "SMITH STREET NORTH", with the type and
            // directional expanded to full names.
            builder.append(AUS_Directionals.getFullName(address.getPostDirectional()));
            output.setMainAddress(builder.toString());
        } else if (info.getStreetTypeAttached()) {
            // The street type is part of the street name, optionally followed by generic field 2.
            StringBuilder builder = new StringBuilder(buildStandardMainAddress(address));
            builder.append(' ');
            builder.append(AUS_ThoroughfareTypes.lookupProperName(address.getPostThoroughfareType()));
            output.setPostThoroughfareType(null);
            if (info.getGenericField2NotSuffix()) {
                builder.append(' ');
                builder.append(address.getGenericField2());
            }
            output.setMainAddress(builder.toString());
        } else {
            // Otherwise rebuild the street name from the parsed items.
            output.setMainAddress(buildStandardMainAddress(address));
        }
        // Generic field 2 holds the street suffix, else an unattached post directional, else the
        // parsed generic field 2 if it is a suffix.
        if (!StringUtilities.isEmpty(info.getStreetSuffix())) {
            output.setGenericField2(info.getStreetSuffix());
        } else {
            if (!info.getPostDirectionalAttached() && !StringUtilities.isEmpty(address.getPostDirectional())) {
                output.setGenericField2(address.getPostDirectional());
                // An unattached parsed directional is kept both as generic field 2 and as the post
                // directional.
                output.setPostDirectional(address.getPostDirectional());
            } else {
                if (!info.getGenericField2NotSuffix()) {
                    output.setGenericField2(address.getGenericField2());
                }
            }
        }

        // When the street type is a suffix, it goes into generic field 2 (the GNAF suffix first,
        // else the parsed type) and no post thoroughfare type is kept.
        if (info.getTypeIsSuffix()) {
            if (StringUtilities.isEmpty(info.getStreetSuffix())) {
                output.setGenericField2(address.getPostThoroughfareType());
            } else {
                output.setGenericField2(info.getStreetSuffix());
            }
            output.setPostThoroughfareType(null);
        } else {
            // An unattached parsed type becomes the GNAF street type, or else its full name.
            if (!info.getStreetTypeAttached() && !StringUtilities.isEmpty(address.getPostThoroughfareType())) {
                if (!StringUtilities.isEmpty(info.getStreetType())) {
                    output.setPostThoroughfareType(info.getStreetType());
                } else {
                    output.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupProperName(address
                            .getPostThoroughfareType()));
                }
            }
        }
        // Without a parsed type, the GNAF street type is used.
        if (!StringUtilities.isEmpty(info.getStreetType()) && StringUtilities.isEmpty(address.getPostThoroughfareType())) {
            output.setPostThoroughfareType(info.getStreetType());
        }

        return output;
    }

    /**
     * A helper function to reconstruct and return the street name as parsed from the input data.
     */
    private static String buildStandardMainAddress(Address address) {
        // The pre directional and pre address are copied as they are; only the pre type is
        // expanded to its proper name. For example, "N", "THE" and "SMITH" give "N THE SMITH".
        final StringBuilder builder = new StringBuilder();

        if (!StringUtilities.isEmpty(address.getPreDirectional())) {
            builder.append(address.getPreDirectional());
            builder.append(' ');
        }

        if (!StringUtilities.isEmpty(address.getPreAddress())) {
            builder.append(address.getPreAddress());
            builder.append(' ');
        }

        if (!StringUtilities.isEmpty(address.getPreThoroughfareType())) {
            builder.append(AUS_ThoroughfareTypes.lookupProperName(address.getPreThoroughfareType()));
            builder.append(' ');
        }

        builder.append(address.getMainAddress());

        return builder.toString();
    }

    // GNAF data with abbreviations requested gets preferred type names; non-GNAF data without
    // abbreviations gets full type names; other combinations are left unchanged.
    public static void adjustCandidateStreetTypes(final Address candidate, boolean bGNAF, boolean bReturnTypeAbbrevs) {
        if (bGNAF || bReturnTypeAbbrevs) {
            if (bGNAF && bReturnTypeAbbrevs) {
                if (!StringUtilities.isEmpty(candidate.getPreThoroughfareType())) {
                    candidate.setPreThoroughfareType(AUS_ThoroughfareTypes.lookupPreferredName(candidate
                            .getPreThoroughfareType()));
                }
                if (!StringUtilities.isEmpty(candidate.getPostThoroughfareType())) {
                    candidate.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupPreferredName(candidate
                            .getPostThoroughfareType()));
                }
            }
        } else {
            if (!StringUtilities.isEmpty(candidate.getPreThoroughfareType())) {
                candidate.setPreThoroughfareType(AUS_ThoroughfareTypes.lookupProperName(candidate
                        .getPreThoroughfareType()));
            }
            if (!StringUtilities.isEmpty(candidate.getPostThoroughfareType())) {
                candidate.setPostThoroughfareType(AUS_ThoroughfareTypes.lookupProperName(candidate
                        .getPostThoroughfareType()));
            }
        }
    }
}
