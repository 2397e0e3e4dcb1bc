/*
 * Wraps one dictionary hit as an autosuggest candidate. The constructors copy the hit, turn its
 * house-number ranges and their units into range and unit wrappers, and the full constructor
 * stores the additional fields with the formatted string. Every name getter reads through value(),
 * which picks the matched alternate or the plain value of a field. formatStreet and
 * getFormattedLocationAddress build the two parts that getFormattedString joins after the place
 * name. getMatchedFieldCharacters compares the typed main address with the matched values, word by
 * word.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.TokenStandardiser;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A suggestion built from a dictionary hit. Names are the matched (possibly alternate) values
 * unless the preferred ones are asked for. The formatted string is place name, street address
 * (house number, directionals, street) and location (area names, post code), joined by ", ".
 */
public class SuggestedCandidate implements ISuggestedCandidate
{
    /**
     * Key of the additional field that holds getFormattedString() of the matched values; the full
     * constructor writes it last.
     */
    public static final String FORMATTED_STRING = "FORMATTED_STRING";

    /**
     * Location order, most specific area first and post code last: getFormattedLocationAddress
     * joins areas with ", " and the post code with a space.
     */
    private static final int[] LOCATION_FIELDS = {AddressMetaData.AREA_NAME_4, AddressMetaData.AREA_NAME_3, AddressMetaData.AREA_NAME_2, AddressMetaData.AREA_NAME_1, AddressMetaData.POST_CODE};

    /**
     * Holds the copy made in the constructor, which every field getter here reads.
     */
    protected SimpleAddress address;
    private final Address m_input;
    private final IAutoSuggestConstraints m_constraints;
    private final int m_type;
    private String m_country;
    private String m_dictName;
    private int m_dictPriority;
    private boolean m_customData;
    private TokenStandardiser m_tokenStandardiser;
    /**
     * Insertion order is kept, so the fields from AdditionalFieldInfo come first and
     * FORMATTED_STRING last; getAdditionalFields hands out this map itself, not a copy.
     */
    private Map<String, String> m_additionalFields = new LinkedHashMap<String, String>();
    /**
     * Filled once by the constructor, one entry per range of the hit, in the hit's order;
     * getSuggestedRangeList returns this list itself.
     */
    private final List<ISuggestedCandidateRange> m_ranges = new ArrayList<ISuggestedCandidateRange>();

    public SuggestedCandidate(Address inputAddress, SimpleAddress suggestedAddress, IAutoSuggestConstraints iConstraints, int type)
    {
        // a copy, so that roll-ups of this candidate leave the search hit as it is
        address = suggestedAddress.copy();
        m_input = inputAddress;
        m_constraints = iConstraints;
        m_type = type;
        // One converter, built with null, turns the numbered field maps of each range and unit
        // into the string-keyed maps the wrappers hold.
        AdditionalFieldInfo afi = new AdditionalFieldInfo(null);
        for (SimpleRange r : suggestedAddress.getRanges())
        {
            List<ISuggestedRangeUnit> units = new ArrayList<ISuggestedRangeUnit>();
            for (SimpleUnit u : r.getUnits())
            {
                // A copy, so removing the unit's place name below leaves the SimpleUnit's own
                // field map as it was.
                Map<Integer, String> rest = new LinkedHashMap<Integer, String>(u.getFields());
                // The place name becomes the unit string (null when the unit has none) and is kept
                // out of the unit's additional fields.
                String unitString = rest.remove(AddressMetaData.UNIT_PLACE_NAME);
                units.add(new SuggestedCandidateRangeUnit(unitString, afi.getAdditionalFields(rest)));
            }
            m_ranges.add(new SuggestedCandidateRange(r.getFrom(), r.getTo(), r.getOddEven(), afi.getAdditionalFields(r.getFields()), units));
        }
    }

    /**
     * With the four-argument constructor alone, dictionary name, country and standardiser stay
     * null, priority 0 and the custom flag false, and no additional fields are stored.
     */
    public SuggestedCandidate(Address inputAddress, SimpleAddress suggestedAddress, IAutoSuggestConstraints iConstraints, int type, String country, AdditionalFieldInfo additionalFieldInfo, String dictName, int dictPriority, boolean isCustomData, TokenStandardiser tokenStandardiser)
    {
        this(inputAddress, suggestedAddress, iConstraints, type);
        m_country = country;
        m_dictName = dictName;
        m_dictPriority = dictPriority;
        m_customData = isCustomData;
        m_tokenStandardiser = tokenStandardiser;
        m_additionalFields.putAll(additionalFieldInfo.getAdditionalFields(suggestedAddress));
        // Put after putAll, so the computed string replaces any FORMATTED_STRING entry from
        // AdditionalFieldInfo; it uses the matched values, not the preferred ones.
        m_additionalFields.put(FORMATTED_STRING, getFormattedString());
    }

    public String getDictionaryName()
    {
        return m_dictName;
    }

    public int getDictionaryPriority()
    {
        return m_dictPriority;
    }

    /** Fuzzy edits the match needed. */
    public int getEdits()
    {
        return address.getEdits();
    }

    private String value(int field, boolean preferred)
    {
        // The index of the matched value of the field, or null when the field did not match.
        Integer ndx = address.getMatchedFields().get(field);
        // The plain value when preferred is asked for or the field did not match, else the value
        // at the matched index; null becomes "" so callers can test isEmpty.
        String v = (preferred || ndx == null) ? address.getFieldValue(field) : address.getFieldValue(field, ndx);
        return v == null ? "" : v;
    }

    private static void join(StringBuilder sb, String part, String delim)
    {
        // Empty parts are skipped and the delimiter goes only between parts: place "", street "12
        // Main St", location "Springfield" gives "12 Main St, Springfield".
        if (part != null && !part.isEmpty())
        {
            if (sb.length() > 0)
            {
                sb.append(delim);
            }
            sb.append(part);
        }
    }

    public String getFormattedString()
    {
        return getFormattedString(false);
    }

    public String getFormattedString(boolean preferred)
    {
        StringBuilder sb = new StringBuilder();
        join(sb, value(AddressMetaData.PLACE_NAME, preferred), ", ");
        join(sb, formatStreet(preferred), ", ");
        join(sb, getFormattedLocationAddress(preferred), ", ");
        return sb.toString();
    }

    public String getFormattedStreetAddress()
    {
        return formatStreet(false);
    }

    private String formatStreet(boolean preferred)
    {
        StringBuilder sb = new StringBuilder();
        // Parts joined with single spaces, empty ones left out: number "12", no pre-directional,
        // street "Main St", post-directional "N" gives "12 Main St N".
        join(sb, value(AddressMetaData.ADDRESS_NUMBER, preferred), " ");
        join(sb, value(AddressMetaData.PRE_DIRECTIONAL, preferred), " ");
        join(sb, value(AddressMetaData.STREET_NAME, preferred), " ");
        join(sb, value(AddressMetaData.POST_DIRECTIONAL, preferred), " ");
        // a house number alone is no street address
        return value(AddressMetaData.STREET_NAME, preferred).isEmpty() ? "" : sb.toString();
    }

    public String getFormattedLocationAddress()
    {
        return getFormattedLocationAddress(false);
    }

    public String getFormattedLocationAddress(boolean preferred)
    {
        StringBuilder sb = new StringBuilder();
        String last = null;
        for (int field : LOCATION_FIELDS)
        {
            String v = value(field, preferred);
            if (!v.isEmpty() && !v.equals(last))
            {
                // Example: area 4 empty, areas 3 and 2 both "Springfield", area 1 "IL", post code
                // "62701" gives "Springfield, IL 62701"; only a value equal to the one just
                // appended is dropped.
                join(sb, v, field == AddressMetaData.POST_CODE ? " " : ", ");
                last = v;
            }
        }
        return sb.toString();
    }

    public String getCountry() { return m_country; }

    public String getName() { return value(AddressMetaData.PLACE_NAME, false); }

    public String getAddressNumber() { return value(AddressMetaData.ADDRESS_NUMBER, false); }

    public String getPostCode() { return value(AddressMetaData.POST_CODE, false); }

    public String getAreaName1() { return value(AddressMetaData.AREA_NAME_1, false); }

    public String getAreaName1(boolean preferred) { return value(AddressMetaData.AREA_NAME_1, preferred); }

    public String getAreaName2() { return value(AddressMetaData.AREA_NAME_2, false); }

    public String getAreaName2(boolean preferred) { return value(AddressMetaData.AREA_NAME_2, preferred); }

    public String getAreaName3() { return value(AddressMetaData.AREA_NAME_3, false); }

    public String getAreaName3(boolean preferred) { return value(AddressMetaData.AREA_NAME_3, preferred); }

    public String getAreaName4() { return value(AddressMetaData.AREA_NAME_4, false); }

    public String getAreaName4(boolean preferred) { return value(AddressMetaData.AREA_NAME_4, preferred); }

    public String getCategory() { return value(AddressMetaData.CATEGORY, false); }

    public String getSubCategory() { return value(AddressMetaData.SUB_CATEGORY, false); }

    public String getBrandName() { return value(AddressMetaData.BRAND_NAME, false); }

    public int getType() { return m_type; }

    public boolean isFromUserDictionary() { return m_customData; }

    public DirectPosition getLocationPoint()
    {
        double[] c = address.getCentroid();
        // The centroid's first element is x, the second y; a hit without a centroid gives no
        // point.
        return c == null ? null : new DirectPosition(c[0], c[1]);
    }

    public double getDistance()
    {
        double m = address.getDistanceMeters();
        // A negative stored distance means none is known and gives -1; otherwise metres are
        // converted to the units of the constraints.
        return m < 0 ? -1 : GeomUtil.convertFromMeters(m, getDistanceUnits());
    }

    public IAutoSuggestConstraints.DistanceUnits getDistanceUnits()
    {
        return m_constraints == null ? null : m_constraints.getUnits();
    }

    public Map<String, Integer> getMatchedFields()
    {
        Map<String, Integer> matched = new LinkedHashMap<String, Integer>();
        for (int field : address.getMatchedFields().keySet())
        {
            matched.put(AddressMetaData.getFieldName(field), field);
        }
        return matched;
    }

    /**
     * For each matched field, the input words (as typed, normalised) that the field's matched
     * value starts a word with, directly or through its standard form.
     */
    public Map<String, String> getMatchedFieldCharacters()
    {
        Map<String, String> chars = new HashMap<String, String>();
        List<String> input = StringNormalizer.tokenize(m_input == null ? null : m_input.getMainAddress());
        for (Map.Entry<Integer, Integer> e : address.getMatchedFields().entrySet())
        {
            // The field's words as matched, at the matched index, not its plain value.
            List<String> words = StringNormalizer.tokenize(address.getFieldValue(e.getKey(), e.getValue()));
            StringBuilder sb = new StringBuilder();
            for (String in : input)
            {
                for (String w : words)
                {
                    // An input word counts once per field (break) when a field word starts with
                    // it, as while typing, or when both standardise alike; input tokens "ma" and
                    // "st" against "main street" give "ma st".
                    if (w.startsWith(in) || (m_tokenStandardiser != null && m_tokenStandardiser.standardise(w).equals(m_tokenStandardiser.standardise(in))))
                    {
                        join(sb, in, " ");
                        break;
                    }
                }
            }
            // Fields with no input word in them are left out of the map.
            if (sb.length() > 0)
            {
                chars.put(AddressMetaData.getFieldName(e.getKey()), sb.toString());
            }
        }
        return chars;
    }

    public Map<String, String> getAdditionalFields()
    {
        return m_additionalFields;
    }

    public String getAdditionalFieldValue(String key)
    {
        return m_additionalFields.get(key);
    }

    public int getRangeCount()
    {
        return m_ranges.size();
    }

    public ISuggestedCandidateRange getSuggestedRange(int index)
    {
        // Plain List.get: an index outside 0 to getRangeCount()-1 throws
        // IndexOutOfBoundsException.
        return m_ranges.get(index);
    }

    public List<ISuggestedCandidateRange> getSuggestedRangeList()
    {
        return m_ranges;
    }
}
