/*
 * Stand-in for com.centrus.geostan.GeoStan, the native US address matching engine (a host engine,
 * not available and not rebuilt). It initialises with no data sets, reports its status and
 * messages, and matches nothing: every find ends with no match and every iterator is empty.
 */
package com.centrus.geostan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class GeoStan extends GeoStanBase {

    /**
     * The return of find when the input could not be located: no point was found, as the callers
     * read 1 (2 is their soft failure, a near match given with an E match code).
     */
    private static final short NOT_FOUND = 1;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private long m_gsId;
    private short m_matchMode;
    private final Map<Integer, String> m_input = new HashMap<Integer, String>();
    private final List<Map<Integer, String>> m_matches = new ArrayList<Map<Integer, String>>();
    private final List<String> m_messages = new ArrayList<String>();
    private String m_lastMessage = "";

    /**
     * The stand-in has no native library to load.
     */
    public static void loadGeoStanLibs(String path) throws GeoStanException {
    }

    public static String getDataSetName(short dataType) {
        return DataSetStatus.getDataTypeName(dataType);
    }

    public void init(InitProps initProps, StatusProps statusProps) throws GeoStanException {
        if (m_gsId != 0) {
            throw new GeoStanException("engine already initialised", 0);
        }
        m_gsId = NEXT_ID.getAndIncrement();
        statusProps.clear();
        addMessage("no data set is loaded: the engine has no data");
    }

    public void term() {
        if (m_gsId != 0) {
            addMessage("engine " + m_gsId + " terminated");
        }
        m_gsId = 0;
        clear();
    }

    public long getGsId() {
        return m_gsId;
    }

    /**
     * @return the messages since the last call, one a line
     */
    public String readMessages() throws GeoStanException {
        StringBuilder text = new StringBuilder();
        for (String message : m_messages) {
            text.append(message).append(System.lineSeparator());
        }
        m_messages.clear();
        return text.toString();
    }

    public String getMessage() {
        return m_lastMessage;
    }

    public void clear() {
        m_input.clear();
        m_matches.clear();
    }

    public void setData(String value, int field) throws GeoStanException {
        checkInitialised();
        m_input.put(field, value);
    }

    public String getInputData(int field) throws GeoStanException {
        String value = m_input.get(field);
        return value == null ? "" : value;
    }

    public void setMatchMode(short matchMode) throws GeoStanException {
        checkInitialised();
        m_matchMode = matchMode;
    }

    public short find() throws GeoStanException {
        return find(new FindProps());
    }

    /**
     * Looks the input up in the loaded data sets: there are none, so nothing matches.
     */
    public short find(FindProps findProps) throws GeoStanException {
        checkInitialised();
        m_matches.clear();
        return m_matches.isEmpty() ? NOT_FOUND : 0;
    }

    public short getNumMatches() {
        return (short) m_matches.size();
    }

    /**
     * @return the field of the best match, "" when nothing matched
     */
    public String getData(int field) throws GeoStanException {
        return m_matches.isEmpty() ? "" : field(m_matches.get(0), field);
    }

    public String getMultipleData(int field, short match) throws GeoStanException {
        if (match < 0 || match >= m_matches.size()) {
            throw new GeoStanException("no match " + match, match);
        }
        return field(m_matches.get(match), field);
    }

    public String getCenterlineData(int field) throws GeoStanException {
        return getData(field);
    }

    /**
     * @return the address range of the best match, null when nothing matched
     */
    public Range getRange(short index) throws GeoStanException {
        return m_matches.isEmpty() ? null : new Range(m_matches.get(0));
    }

    public StreetIterator createStreetIterator(short mode, String data, String address, String unit) throws GeoStanException {
        checkInitialised();
        return new StreetIterator(Collections.emptyList());
    }

    public CityIterator createCityIterator(String state, String city) throws GeoStanException {
        checkInitialised();
        return new CityIterator(Collections.emptyList());
    }

    public GeographicIteratorEx createGeographicIteratorEx(String city, String county, String state, long options) {
        return new GeographicIteratorEx(Collections.emptyList());
    }

    public short getNumDB() throws GeoStanException {
        return 0;
    }

    public String getDBMetadata(int field, int db) throws GeoStanException {
        throw new GeoStanException("no database " + db + ": no data set is loaded", db);
    }

    /**
     * @return the value of the loaded data set's status item: 0, as no data set is loaded
     */
    public long getDataSetStatus(short item) throws GeoStanException {
        checkInitialised();
        return 0;
    }

    /**
     * @return 0: no native library is loaded
     */
    public double getLibraryVersion() throws GeoStanException {
        return 0;
    }

    /**
     * @return the detail of the last DPV false positive, null when there was none
     */
    public CASS.FalsePositiveDetail getDpvFalsePosDetail() throws GeoStanException {
        return null;
    }

    public CASS.FalsePositiveDetail getLACSFalsePosDetail() throws GeoStanException {
        return null;
    }

    private static String field(Map<Integer, String> record, int field) {
        String value = record.get(field);
        return value == null ? "" : value;
    }

    private void checkInitialised() throws GeoStanException {
        if (m_gsId == 0) {
            throw new GeoStanException("engine not initialised", 0);
        }
    }

    private void addMessage(String message) {
        m_messages.add(message);
        m_lastMessage = message;
    }
}
