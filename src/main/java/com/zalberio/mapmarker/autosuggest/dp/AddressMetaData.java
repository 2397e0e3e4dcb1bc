/*
 * Describes a dictionary (name, countries, language, data type, vintage, custom flag) and fixes
 * the field keys that records use, with display names for them. write and read use the same order
 * of values; AddressDictionary calls read right after the magic string when opening a file or
 * reading only its header. isAreaField decides which fields form an area: the dictionary groups
 * records by them and treats hits matched only on them as area hits.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a dictionary holds: its name, countries, language, data type and vintage, and the field
 * keys of its records with their names.
 */
public class AddressMetaData {

    /**
     * Field keys as used in record field maps, word pointers and matched fields.
     */
    public static final int ADDRESS_NUMBER = 4;
    public static final int PLACE_NAME = 7;
    public static final int STREET_NAME = 8;
    public static final int RANGE_PLACE_NAME = 9;
    public static final int UNIT_PLACE_NAME = 10;
    public static final int PRE_DIRECTIONAL = 11;
    public static final int POST_DIRECTIONAL = 12;
    public static final int POST_CODE = 15;
    public static final int AREA_NAME_1 = 16;
    public static final int AREA_NAME_2 = 17;
    public static final int AREA_NAME_3 = 18;
    public static final int AREA_NAME_4 = 19;
    public static final int CATEGORY = 20;
    public static final int SUB_CATEGORY = 21;
    public static final int BRAND_NAME = 22;
    public static final int POST_CODE_2 = 201;

    /** Data types: street addresses or points of interest. */
    public static final int STREET_DATA = 0;
    public static final int POI_DATA = 1;

    /**
     * Insertion order is kept, so getKnownFields lists keys in the order given here.
     */
    private static final Map<Integer, String> FIELD_NAMES = new LinkedHashMap<Integer, String>();
    static {
        FIELD_NAMES.put(ADDRESS_NUMBER, "AddressNumber");
        FIELD_NAMES.put(PLACE_NAME, "PlaceName");
        FIELD_NAMES.put(STREET_NAME, "StreetName");
        FIELD_NAMES.put(RANGE_PLACE_NAME, "RangePlaceName");
        FIELD_NAMES.put(UNIT_PLACE_NAME, "UnitPlaceName");
        FIELD_NAMES.put(PRE_DIRECTIONAL, "PreDirectional");
        FIELD_NAMES.put(POST_DIRECTIONAL, "PostDirectional");
        FIELD_NAMES.put(POST_CODE, "PostCode");
        FIELD_NAMES.put(AREA_NAME_1, "AreaName1");
        FIELD_NAMES.put(AREA_NAME_2, "AreaName2");
        FIELD_NAMES.put(AREA_NAME_3, "AreaName3");
        FIELD_NAMES.put(AREA_NAME_4, "AreaName4");
        FIELD_NAMES.put(CATEGORY, "Category");
        FIELD_NAMES.put(SUB_CATEGORY, "SubCategory");
        FIELD_NAMES.put(BRAND_NAME, "BrandName");
        FIELD_NAMES.put(POST_CODE_2, "PostCodeEx");
    }

    /**
     * These strings start non-null because write passes them straight to writeUTF; only the
     * supported countries are mapped to an empty string before writing.
     */
    private String m_dataName = "";
    private String m_country = "";
    private String m_supportedCountries;
    private String m_language = "";
    private int m_dataType = STREET_DATA;
    private String m_vintage = "";
    private boolean m_customData;

    /**
     * An unknown key falls back to its decimal text, e.g. 99 gives "99".
     */
    public static String getFieldName(int field) {
        String name = FIELD_NAMES.get(field);
        return name == null ? String.valueOf(field) : name;
    }

    public static List<Integer> getKnownFields() {
        // A new list, so callers can change it without touching the name table.
        return new ArrayList<Integer>(FIELD_NAMES.keySet());
    }

    public boolean isAreaField(int field) {
        // Area fields are the two post code keys (15, 201) and area names 16 to 19;
        // ADDRESS_NUMBER, street and category keys are not.
        return field == POST_CODE || field == POST_CODE_2 || (field >= AREA_NAME_1 && field <= AREA_NAME_4);
    }

    public String getDataName() { return m_dataName; }

    public void setDataName(String dataName) { m_dataName = dataName; }

    public String getCountry() { return m_country; }

    public void setCountry(String country) { m_country = country; }

    /**
     * @return the countries as ",C1,C2,", or null for a single-country dictionary
     */
    public String getSupportedCountries() { return m_supportedCountries; }

    public void setSupportedCountries(String supportedCountries) { m_supportedCountries = supportedCountries; }

    public String getLanguage() { return m_language; }

    public void setLanguage(String language) { m_language = language; }

    public int getDataType() { return m_dataType; }

    public void setDataType(int dataType) { m_dataType = dataType; }

    public String getVintage() { return m_vintage; }

    public void setVintage(String vintage) { m_vintage = vintage; }

    public boolean isCustomData() { return m_customData; }

    public void setCustomData(boolean customData) { m_customData = customData; }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(m_dataName);
        out.writeUTF(m_country);
        // A null value is written as an empty string, and read turns an empty string back into
        // null, so the round trip keeps null.
        out.writeUTF(m_supportedCountries == null ? "" : m_supportedCountries);
        out.writeUTF(m_language);
        out.writeInt(m_dataType);
        out.writeUTF(m_vintage);
        out.writeBoolean(m_customData);
    }

    /**
     * Must read the values in exactly the order write writes them, since the format carries no
     * field tags.
     */
    public static AddressMetaData read(DataInput in) throws IOException {
        AddressMetaData md = new AddressMetaData();
        md.m_dataName = in.readUTF();
        md.m_country = in.readUTF();
        String sc = in.readUTF();
        md.m_supportedCountries = sc.isEmpty() ? null : sc;
        md.m_language = in.readUTF();
        md.m_dataType = in.readInt();
        md.m_vintage = in.readUTF();
        md.m_customData = in.readBoolean();
        return md;
    }
}
