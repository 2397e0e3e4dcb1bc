/*
 * Loads a whole autosuggest dictionary file into memory and answers text and nearest-point
 * searches over it. The constructor reads the header (magic check, then meta data) and then the
 * alternative-word table into m_altTokenTree. Only after that does it read the records, because
 * indexRecord standardises every token through that table. Each record is numbered by its read
 * position, so m_records and m_recordWords share the same index. indexRecord also gives the record
 * an area ID, grows that area's bounds and adds each token and standard form to m_wordIndex.
 * search looks up the last input token there, narrows the result with an AddressFilter and then
 * checks each candidate with match; findNearest scans all records by distance.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.AddressFilter;
import com.zalberio.mapmarker.autosuggest.AddressSearch;
import com.zalberio.mapmarker.autosuggest.SearchAreas;
import com.zalberio.mapmarker.autosuggest.SearchRequest;
import com.zalberio.mapmarker.autosuggest.SearchResult;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.TokenStandardiser;
import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.LongLatBox;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An autosuggest dictionary opened for searching. The file, written by
 * {@link com.zalberio.mapmarker.autosuggest.dp.builder.AddressDictionaryBuilder}, holds after
 * {@link #MAGIC} the meta data, the alternative-word table (alternative, standard) and the
 * records: record type, x, y, fields (key, values), ranges (from, to, odd/even, fields, units).
 * The records are kept in memory with a radix tree from every word (and its standard form) to
 * pointers to the records holding it, by field and area (records sharing their area fields).
 */
public class AddressDictionary {

    /**
     * readHeader compares the first UTF string of the file with this value and rejects the file
     * with an IOException when it differs.
     */
    public static final String MAGIC = "AUTOSUGGEST-DICTIONARY-1";

    /** Search-type bits of points of interest: by name (1) and by category (2). */
    private static final int POI_SEARCH_TYPES = 3;

    private final File m_file;
    private final AddressMetaData m_metaData;
    /**
     * Maps each alternative word to its standard form; TokenStandardiser reads from it, so it must
     * be filled before any record is indexed.
     */
    private final RadixTree<StringDataItem> m_altTokenTree = new RadixTree<StringDataItem>();
    private final TokenStandardiser m_standardiser = new TokenStandardiser(m_altTokenTree);
    /**
     * Position in this list is the address ID that pointers in m_wordIndex carry; m_recordWords
     * holds the words of the same record at the same position.
     */
    private final List<InternalSimpleAddress> m_records = new ArrayList<InternalSimpleAddress>();
    private final List<List<Word>> m_recordWords = new ArrayList<List<Word>>();
    /**
     * Maps a word (raw token or standard form) to its pointers, grouped by field and then by area.
     */
    private final RadixTree<AddressPtrMap> m_wordIndex = new RadixTree<AddressPtrMap>();
    /**
     * Maps an area key (the area field values of a record) to an area ID; records with the same
     * area values share one ID.
     */
    private final Map<String, Integer> m_areaIDs = new HashMap<String, Integer>();
    /**
     * Bounds of each area ID, indexed by that ID, grown to cover the centroid of every record in
     * the area; getSearchAreas tests these against the distance box.
     */
    private final List<Rectangle> m_areaBounds = new ArrayList<Rectangle>();

    /** A word of a record: where it stands and its standard form. */
    private static class Word {
        final String text;
        final String std;
        /**
         * The field key the word came from; match copies it into the matched fields of a hit.
         */
        final int field;
        /**
         * Which value of that field (the record can hold several alternate values per key) the
         * word came from.
         */
        final int valueIndex;

        Word(String text, String std, int field, int valueIndex) {
            this.text = text;
            this.std = std;
            this.field = field;
            this.valueIndex = valueIndex;
        }
    }

    private AddressDictionary(File file, DataInputStream in) throws IOException {
        m_file = file;
        m_metaData = readHeader(in);
        int alts = in.readInt();
        for (int i = 0; i < alts; i++) {
            String alt = in.readUTF();
            m_altTokenTree.add(alt, new StringDataItem(in.readUTF()));
        }
        // The record count follows the alternative table; ids run 0..count-1 in file order, which
        // keeps the ID equal to the index in m_records and m_recordWords.
        int count = in.readInt();
        for (int id = 0; id < count; id++) {
            InternalSimpleAddress rec = readRecord(in);
            rec.setAddressID(id);
            m_records.add(rec);
            // Must run after setAddressID because addToIndex stores rec.getAddressID() in the
            // pointers.
            indexRecord(id, rec);
        }
    }

    public static AddressDictionary open(File file) throws IOException {
        // The stream is closed in finally whether loading succeeds or fails; a wrong magic or a
        // truncated file ends in an IOException.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return new AddressDictionary(file, in);
        }
        finally {
            in.close();
        }
    }

    /**
     * Reads only the meta data of a dictionary file.
     */
    public static AddressMetaData readMetaData(File file) throws IOException {
        // Stops after the meta data, so the alternative table and records are never read.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return readHeader(in);
        }
        finally {
            in.close();
        }
    }

    private static AddressMetaData readHeader(DataInputStream in) throws IOException {
        if (!MAGIC.equals(in.readUTF())) {
            throw new IOException("Not an autosuggest dictionary");
        }
        return AddressMetaData.read(in);
    }

    /**
     * Reads one record in file order: type, centroid x then y, the fields (key, value count,
     * values), then the ranges, each with from, to, odd/even, its own field pairs and its units
     * with their field pairs.
     */
    private static InternalSimpleAddress readRecord(DataInputStream in) throws IOException {
        InternalSimpleAddress rec = new InternalSimpleAddress();
        rec.setRecordType(in.readInt());
        rec.setCentroid(in.readDouble(), in.readDouble());
        int fields = in.readInt();
        for (int f = 0; f < fields; f++) {
            int key = in.readInt();
            int values = in.readInt();
            for (int v = 0; v < values; v++) {
                rec.addAlternateName(key, in.readUTF());
            }
        }
        int ranges = in.readInt();
        for (int r = 0; r < ranges; r++) {
            SimpleRange range = new SimpleRange(in.readUTF(), in.readUTF(), in.readInt());
            int rf = in.readInt();
            for (int i = 0; i < rf; i++) {
                range.setFieldValue(in.readInt(), in.readUTF());
            }
            int units = in.readInt();
            for (int u = 0; u < units; u++) {
                SimpleUnit unit = new SimpleUnit();
                int uf = in.readInt();
                for (int i = 0; i < uf; i++) {
                    unit.setFieldValue(in.readInt(), in.readUTF());
                }
                range.getUnits().add(unit);
            }
            rec.getRanges().add(range);
        }
        return rec;
    }

    private void indexRecord(int id, InternalSimpleAddress rec) {
        // Builds the key from the first value of each area field, e.g. "15=12345|16=Springfield|";
        // records without any area field all get the same key and so share one area.
        StringBuilder areaKey = new StringBuilder();
        for (Map.Entry<Integer, List<String>> e : rec.getFields().entrySet()) {
            if (m_metaData.isAreaField(e.getKey())) {
                areaKey.append(e.getKey()).append('=').append(e.getValue().get(0)).append('|');
            }
        }
        double[] c = rec.getCentroid();
        Rectangle point = new Rectangle(c[0], c[1], c[0], c[1]);
        Integer areaID = m_areaIDs.get(areaKey.toString());
        // The first record of an area sets the bounds to its centroid point; later records expand
        // them.
        if (areaID == null) {
            areaID = m_areaBounds.size();
            m_areaIDs.put(areaKey.toString(), areaID);
            m_areaBounds.add(point);
        }
        else {
            m_areaBounds.set(areaID, GeomUtil.getExpandedRectangle(m_areaBounds.get(areaID), point));
        }
        List<Word> words = new ArrayList<Word>();
        for (Map.Entry<Integer, List<String>> e : rec.getFields().entrySet()) {
            // House numbers are not indexed as words; they reach the search through the number
            // hash of the pointers and through the ranges.
            if (e.getKey() == AddressMetaData.ADDRESS_NUMBER) {
                continue;
            }
            for (int v = 0; v < e.getValue().size(); v++) {
                for (String t : StringNormalizer.tokenize(e.getValue().get(v))) {
                    Word w = new Word(t, m_standardiser.standardise(t), e.getKey(), v);
                    words.add(w);
                    // Both the raw token and its standard form are indexed, so the input matches
                    // the record in either form; when they are equal the second call finds the
                    // same pointer and changes nothing.
                    addToIndex(w.text, w.field, areaID, rec);
                    addToIndex(w.std, w.field, areaID, rec);
                }
            }
        }
        m_recordWords.add(words);
    }

    private void addToIndex(String word, int field, int areaID, InternalSimpleAddress rec) {
        // Gets or creates the pointer map of the word, then the pointer for this field and area,
        // which add returns so its number hash can be extended.
        AddressPtrMap map = m_wordIndex.find(word);
        if (map == null) {
            map = new AddressPtrMap();
            m_wordIndex.add(word, map);
        }
        AddressPtr ptr = map.add(field, areaID, rec.getAddressID());
        // Every numeric range of the record is ORed into the pointer hash; e.g. range 12 to 27
        // sets the bits for 10 and 20, that is bits 1 and 2. Ranges that convertToNumericRange
        // returns as null add nothing.
        for (SimpleRange r : rec.getRanges()) {
            com.zalberio.mapmarker.autosuggest.utils.NumberRange n = AddressUtil.convertToNumericRange(r);
            if (n != null) {
                ptr.addAddressNumbers(n.getFrom(), n.getTo());
            }
        }
    }

    public File getFile() {
        return m_file;
    }

    public AddressMetaData getAddressMetaData() {
        return m_metaData;
    }

    public TokenStandardiser getTokenStandardiser() {
        return m_standardiser;
    }

    /**
     * All records that the input's main address matches, best first. The last input word is
     * looked up in the word index (as a prefix, and with fuzzy matching also within a few edits);
     * an {@link AddressFilter} narrows its pointers to the house number, the distance band and
     * the bounding box. Then every input word must match a different word of the record: exactly
     * or through its standard form, the last word also as a prefix, and with fuzzy matching also
     * within a few edits. A leading number is taken as the house number when the record has
     * ranges: only ranges holding it are kept, and a record without one is dropped when the
     * constraints ask to match the address number. Records outside the search type or the search
     * distance are dropped.
     */
    public List<SimpleAddress> search(Address input, IAutoSuggestConstraints constraints) {
        List<SimpleAddress> hits = new ArrayList<SimpleAddress>();
        List<String> tokens = StringNormalizer.tokenize(input.getMainAddress());
        if (tokens.isEmpty()) {
            return hits;
        }
        // The first token is taken as the house number only when at least two tokens are given and
        // it has a numeric prefix; e.g. "12 main st" gives hnr "12" and street tokens "main",
        // "st", while a lone "12" is searched as a word.
        String hnr = null;
        List<String> streetTokens = tokens;
        if (tokens.size() > 1 && AddressUtil.getNumericPrefix(tokens.get(0)) > -1) {
            hnr = tokens.get(0);
            streetTokens = tokens.subList(1, tokens.size());
        }
        IAutoSuggestConstraints.FuzzyMatchMode mode = constraints.getFuzzyMatchMode();
        BoundingBox box = constraints.getBoundingBoxWGS84();
        Rectangle bounds = box == null ? null : new Rectangle(box.getWest(), box.getSouth(), box.getEast(), box.getNorth());
        DirectPosition origin = constraints.getOriginPointWGS84();
        // -1 stands for no distance limit; a positive search distance is converted from the
        // constraint's units to meters.
        double maxMeters = constraints.getSearchDistance() > 0 ? GeomUtil.convertToMeters(constraints.getSearchDistance(), constraints.getUnits()) : -1;

        // The last token is never the house number, since the number is only split off when there
        // are at least two tokens.
        String last = tokens.get(tokens.size() - 1);
        SearchResult searchResult = new SearchResult(new SearchRequest(input.getMainAddress(), bounds), last, lookUp(last, mode));
        if (searchResult.getAddressPtrMap().size() == 0) {
            return hits;
        }
        // Areas are only narrowed when both an origin and a positive distance are given; otherwise
        // the filter gets null areas and ceil(-1) = -1 as distance.
        boolean distanceBand = origin != null && maxMeters > 0;
        AddressFilter filter = AddressSearch.filter(searchResult, hnr, !constraints.isMatchOnAddressNumber(), constraints.isCompressAreaResults(),
                                                    distanceBand ? getSearchAreas(origin, maxMeters) : null, (int) Math.ceil(maxMeters), m_metaData);
        if (!filter.hasPossibleResults()) {
            return hits;
        }
        // A sorted set merges IDs that several pointers share and visits records in file order, so
        // the first record of each area decides which candidate stands for it.
        Set<Integer> ids = new java.util.TreeSet<Integer>();
        for (Map.Entry<Integer, List<AddressPtr>> e : filter.getSearchResult().getAddressPtrMap().getEntrySet()) {
            for (AddressPtr p : e.getValue()) {
                ids.addAll(p.getAddressIDs());
            }
        }

        Set<String> areaKeys = new LinkedHashSet<String>();
        for (int id : ids) {
            InternalSimpleAddress rec = m_records.get(id);
            // A record is skipped when its type bits share no bit with the requested search type,
            // or when the filter rejects it.
            if ((rec.getRecordType() & constraints.getSearchType()) == 0 || !filter.acceptAddress(rec)) {
                continue;
            }
            double[] c = rec.getCentroid();
            // Without an origin every distance is -1, so the sort falls back to edits alone.
            double dist = origin == null ? -1 : GeomUtil.distanceMeters(origin.getX(), origin.getY(), c[0], c[1]);
            if (maxMeters > 0 && dist > maxMeters) {
                continue;
            }
            // For a record without ranges the whole input, number included, must match its words,
            // so such a record survives only when the number appears in one of its fields.
            boolean useHnr = hnr != null && !rec.getRanges().isEmpty();
            SimpleAddress hit = match(id, useHnr ? streetTokens : tokens, mode);
            if (hit == null) {
                continue;
            }
            hit.setDistanceMeters(dist);
            if (useHnr) {
                // Only the ranges that the filter's range check accepts are kept; when none is
                // accepted the hit keeps all its ranges, unless matching on the address number is
                // required, in which case it is dropped.
                List<SimpleRange> inRange = new ArrayList<SimpleRange>();
                for (SimpleRange r : rec.getRanges()) {
                    if (filter.getRangeFilter().acceptRange(r)) {
                        inRange.add(r);
                    }
                }
                if (!inRange.isEmpty()) {
                    hit.getRanges().clear();
                    hit.getRanges().addAll(inRange);
                    hit.addField(AddressMetaData.ADDRESS_NUMBER, filter.getHNRString());
                    hit.getMatchedFields().put(AddressMetaData.ADDRESS_NUMBER, 0);
                    hit.setLowestMatchedFieldInAddrHierarchy(FieldLevel.LEVEL_RANGE);
                }
                else if (constraints.isMatchOnAddressNumber()) {
                    continue;
                }
            }
            // A hit whose matched fields are all area fields becomes one area candidate; a hit
            // given a house number has ADDRESS_NUMBER among its matched fields, which is not an
            // area field, so it is never grouped.
            if (filter.groupAreaRecords() && matchedAreaFieldsOnly(hit)) {
                // one candidate per area: street fields and ranges are dropped
                SimpleAddress area = hit.copy();
                area.getFields().keySet().retainAll(areaFields(hit));
                area.getRanges().clear();
                // The area's field map text is the dedup key; a later record of the same area
                // values is skipped.
                if (!areaKeys.add(area.getFields().toString())) {
                    continue;
                }
                hit = area;
            }
            hits.add(hit);
        }
        // Fewest total edits first, then nearest; Collections.sort is stable, so ties keep record
        // ID order.
        Collections.sort(hits, new Comparator<SimpleAddress>() {
            public int compare(SimpleAddress a, SimpleAddress b) {
                if (a.getEdits() != b.getEdits()) {
                    return a.getEdits() - b.getEdits();
                }
                return Double.compare(a.getDistanceMeters(), b.getDistanceMeters());
            }
        });
        return hits;
    }

    /**
     * The pointers of every indexed word that starts with the word or its standard form, and with
     * fuzzy matching of every word whose start is within the allowed edits of it.
     */
    private AddressPtrMap lookUp(String word, IAutoSuggestConstraints.FuzzyMatchMode mode) {
        // The LinkedHashSet drops keys found through both the raw word and its standard form.
        Set<String> keys = new LinkedHashSet<String>(m_wordIndex.findKeysWithPrefix(word));
        keys.addAll(m_wordIndex.findKeysWithPrefix(m_standardiser.standardise(word)));
        int allowed = allowedEdits(word, mode);
        if (allowed > 0) {
            // Every index key is scanned and cut to the word's length before comparing, so e.g.
            // "mian" reaches "mainstreet" through "main" at distance 1 (one swap), allowed under
            // HARD_MATCH for a 4-letter word.
            for (String key : m_wordIndex.getKeys()) {
                String start = key.length() > word.length() ? key.substring(0, word.length()) : key;
                if (editDistance(word, start) <= allowed) {
                    keys.add(key);
                }
            }
        }
        // Pointers of all found keys are merged per field and area; ORing the hashes keeps every
        // house-number bit of the sources on the merged pointer.
        AddressPtrMap merged = new AddressPtrMap();
        for (String key : keys) {
            for (Map.Entry<Integer, List<AddressPtr>> e : m_wordIndex.find(key).getEntrySet()) {
                for (AddressPtr p : e.getValue()) {
                    for (int id : p.getAddressIDs()) {
                        merged.add(e.getKey(), p.getAreaID(), id).addAddressNumberHash(p.getAddressNumberHash());
                    }
                }
            }
        }
        return merged;
    }

    /**
     * The areas whose bounds meet the box around the origin that holds the distance.
     */
    private SearchAreas getSearchAreas(DirectPosition origin, double maxMeters) {
        // A point box around the origin is grown by the degrees that maxMeters spans there; an
        // area counts when its bounds rectangle intersects it.
        LongLatBox box = new LongLatBox(origin.getX(), origin.getY(), origin.getX(), origin.getY());
        box.buffer(GeomUtil.calcDeltaLongLatDegrees(maxMeters, IAutoSuggestConstraints.DistanceUnits.METERS, origin));
        Rectangle rect = new Rectangle(box.getWest(), box.getSouth(), box.getEast(), box.getNorth());
        Set<Integer> areas = new HashSet<Integer>();
        for (int i = 0; i < m_areaBounds.size(); i++) {
            if (rect.intersects(m_areaBounds.get(i))) {
                areas.add(i);
            }
        }
        return new SearchAreas(areas);
    }

    private List<Integer> areaFields(SimpleAddress addr) {
        List<Integer> area = new ArrayList<Integer>();
        for (int f : addr.getFields().keySet()) {
            if (m_metaData.isAreaField(f)) {
                area.add(f);
            }
        }
        return area;
    }

    /**
     * Also true when nothing was matched, since no field then fails the check.
     */
    private boolean matchedAreaFieldsOnly(SimpleAddress hit) {
        for (int f : hit.getMatchedFields().keySet()) {
            if (!m_metaData.isAreaField(f)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Greedy in token order with no backtracking: each token takes the unused word with the fewest
     * edits, stopping at the first exact one, so a token can take a word that a later token
     * needed, and a later token with no word left makes the whole match null. Exact means equal
     * raw or standard text, or for the last token a prefix of either. Otherwise the last token is
     * compared with the word cut to its length: e.g. "stret" against "street" cut to "stree" gives
     * 1 edit, which SOFT_MATCH allows for five letters.
     */
    private SimpleAddress match(int id, List<String> tokens, IAutoSuggestConstraints.FuzzyMatchMode mode) {
        List<Word> words = m_recordWords.get(id);
        boolean[] used = new boolean[words.size()];
        Map<Integer, Integer> matched = new LinkedHashMap<Integer, Integer>();
        int edits = 0;
        for (int t = 0; t < tokens.size(); t++) {
            String token = tokens.get(t);
            String std = m_standardiser.standardise(token);
            boolean last = t == tokens.size() - 1;
            int best = -1;
            int bestEdits = Integer.MAX_VALUE;
            for (int w = 0; w < words.size() && bestEdits > 0; w++) {
                if (used[w]) {
                    continue;
                }
                Word word = words.get(w);
                int e;
                if (word.text.equals(token) || word.std.equals(std) || (last && (word.text.startsWith(token) || word.std.startsWith(std)))) {
                    e = 0;
                }
                else {
                    String target = (last && word.text.length() > token.length()) ? word.text.substring(0, token.length()) : word.text;
                    e = editDistance(token, target);
                    if (e > allowedEdits(token, mode)) {
                        continue;
                    }
                }
                if (e < bestEdits) {
                    best = w;
                    bestEdits = e;
                }
            }
            if (best < 0) {
                return null;
            }
            used[best] = true;
            edits += bestEdits;
            Word word = words.get(best);
            // Only the first matched value of each field is recorded.
            if (!matched.containsKey(word.field)) {
                matched.put(word.field, word.valueIndex);
            }
        }
        SimpleAddress hit = m_records.get(id).copy();
        hit.getMatchedFields().putAll(matched);
        hit.setEdits(edits);
        // A match on area fields alone ranks at postal level, any other field at street level.
        hit.setLowestMatchedFieldInAddrHierarchy(matchedAreaFieldsOnly(hit) ? FieldLevel.LEVEL_POSTAL : FieldLevel.LEVEL_STREET);
        return hit;
    }

    /**
     * Allowed edits by token length: HARD_MATCH allows 1 from 4 letters up; SOFT_MATCH allows 1
     * from 3 and 2 from 6 (e.g. "avenue" 2, "park" 1); any other mode allows none.
     */
    private static int allowedEdits(String token, IAutoSuggestConstraints.FuzzyMatchMode mode) {
        int len = token.length();
        switch (mode) {
            case HARD_MATCH:
                return len >= 4 ? 1 : 0;
            case SOFT_MATCH:
                return len >= 6 ? 2 : (len >= 3 ? 1 : 0);
            default:
                return 0;
        }
    }

    /**
     * Edits (insert, delete, replace, swap of neighbours) that turn a into b.
     */
    static int editDistance(String a, String b) {
        // Optimal-string-alignment table: d[i][j] is the distance between the first i characters
        // of a and the first j of b, with the first row and column counting pure inserts or
        // deletes.
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            d[i][0] = i;
        }
        for (int j = 0; j <= b.length(); j++) {
            d[0][j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i][j - 1] + 1, d[i - 1][j] + 1), d[i - 1][j - 1] + cost);
                // When the last two characters are swapped neighbours, the cell may also come from
                // two steps back plus one, so "mian" to "main" costs 1 rather than 2.
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }

    /**
     * The points of interest (records of search type POI name or category) nearest to the
     * origin (WGS84), nearest first, at most maximum of them; a distance of zero or less means
     * no distance limit.
     */
    public List<SimpleAddress> findNearest(DirectPosition origin, double maxMeters, int maximum) {
        List<SimpleAddress> hits = new ArrayList<SimpleAddress>();
        for (InternalSimpleAddress rec : m_records) {
            // Bits 1 and 2 of the record type select the points of interest.
            if ((rec.getRecordType() & POI_SEARCH_TYPES) == 0) {
                continue;
            }
            double[] c = rec.getCentroid();
            double d = GeomUtil.distanceMeters(origin.getX(), origin.getY(), c[0], c[1]);
            if (maxMeters <= 0 || d <= maxMeters) {
                SimpleAddress hit = rec.copy();
                hit.setDistanceMeters(d);
                hits.add(hit);
            }
        }
        Collections.sort(hits, new Comparator<SimpleAddress>() {
            public int compare(SimpleAddress a, SimpleAddress b) {
                return Double.compare(a.getDistanceMeters(), b.getDistanceMeters());
            }
        });
        // The kept part is copied into a new list; a maximum of zero or less yields an empty list,
        // because subList then runs from 0 to 0.
        return hits.size() > maximum ? new ArrayList<SimpleAddress>(hits.subList(0, Math.max(0, maximum))) : hits;
    }
}
