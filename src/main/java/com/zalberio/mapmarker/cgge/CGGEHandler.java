package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.AbstractGeocodingHelper;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.matcher.ICGGEMatcher;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Geocodes the addresses of one cgge country against its dictionaries: streets (with the house
 * number interpolated on the range that holds it), intersections ("A &amp; B") and geographic
 * names. A street address goes, for each data set of the country, through the parser, matcher,
 * candidate filter and candidate convertor that the country's
 * config/&lt;CC&gt;_CGGEHandler[_lang].properties names (keys parser, matcher, candidate_filter,
 * convertor, and soundex for the parser) for the language of the data set; the default classes
 * where it names none. Its keys compare_fields.&lt;field name&gt; name the fields of the data an
 * input field is compared with (see MatchingOptions).
 * Words match exactly, with one edit (words of four letters or more) or by the country's soundex
 * (CGGEAltSoundex, configured by &lt;CC&gt;_AltSoundex), so that a misspelt name is still found.
 */
public class CGGEHandler {

	/** A candidate whose score reaches this is a close match. */
	public static final double CLOSE_MATCH_SCORE = 90;

	private static final double MIN_STREET_SCORE = 0.6;
	private static final FieldType[] AREA_TYPES = { FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE,
		FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE };

	private static final Map<String, CGGEHandler> m_instances = new HashMap<String, CGGEHandler>();

	private final String m_country;
	private final DataManager m_dataManager;
	private final ICGGESoundex m_soundex;
	private final ICGGEIntersectionHelper m_intersectionHelper = new CGGEIntersectionHelper();
	private final ICGGEScorer m_scorer = new CGGEScorer();
	private final MatchingOptions m_matchingOptions = new MatchingOptions();
	private final ICGGEParser m_parser;
	private final ICGGEMatcher m_matcher;
	private final CGGECandidateConvertor m_convertor;
	private final CGGECandidateFilter m_filter;
	/** The class names of the country's street and geographic helpers (null: none). */
	private final String m_streetHelper;
	private final String m_geographicHelper;

	private CGGEHandler(String country, String language) throws CGGEDataIntializationException {
		m_country = country;
		m_dataManager = DataManager.getInstance(country);
		Properties config = new Properties();
		try {
			m_intersectionHelper.init(country, language);
			config = CGGEResourceBundle.getBundle(CGGEResourceBundle.buildBaseConfigName(country, "_CGGEHandler"), language);
		}
		catch (CGGEDataIntializationException e) {
			throw e;
		}
		catch (CGGEInternalException e) {
			// no handler configuration: the default classes
		}
		m_matchingOptions.setConfiguration(config);
		m_parser = (ICGGEParser) create(config.getProperty("parser", CGGEParser1.class.getName()));
		m_parser.init(country, language);
		m_soundex = m_parser.getSoundex();
		m_matcher = (ICGGEMatcher) create(config.getProperty("matcher", CGGEMatcher1.class.getName()));
		m_matcher.init(country, language, m_parser, m_soundex);
		m_convertor = (CGGECandidateConvertor) create(config.getProperty("convertor", CGGECandidateConvertor.class.getName()));
		m_convertor.init(country, language);
		m_filter = (CGGECandidateFilter) create(config.getProperty("candidate_filter", CGGECandidateFilter.class.getName()));
		m_streetHelper = config.getProperty("street_helper");
		m_geographicHelper = config.getProperty("geographic_helper");
	}

	private static Object create(String className) throws CGGEDataIntializationException {
		try {
			return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new CGGEDataIntializationException("Cannot create " + className, e);
		}
	}

	public ICGGEParser getParser() {
		return m_parser;
	}

	public ICGGEMatcher getMatcher() {
		return m_matcher;
	}

	public ICGGESoundex getSoundex() {
		return m_soundex;
	}

	public static CGGEHandler getInstance(String country) throws CGGEDataIntializationException {
		return getHandler(country, null);
	}

	/**
	 * The handler of a country for the language of a data set (null for the default); the
	 * plug-ins call it once the country's data is loaded, so a failure is a runtime error.
	 */
	public static CGGEHandler getInstance(DataSetInfo dataSetInfo, String country, String language) {
		try {
			return getHandler(country, language);
		}
		catch (CGGEDataIntializationException e) {
			throw new CGGERuntimeException("No handler for " + country, e);
		}
	}

	private static synchronized CGGEHandler getHandler(String country, String language) throws CGGEDataIntializationException {
		String key = country + "|" + (language == null ? "" : language);
		CGGEHandler handler = m_instances.get(key);
		if (handler == null) {
			handler = new CGGEHandler(country, language);
			m_instances.put(key, handler);
		}
		return handler;
	}

	/**
	 * Drops the handler and the data of the country (of every country for null); both are
	 * loaded again on next use.
	 */
	public static synchronized void reset(String country) {
		for (String key : new ArrayList<String>(m_instances.keySet())) {
			String cc = key.substring(0, key.indexOf('|'));
			if (country == null || cc.equals(country)) {
				m_instances.remove(key);
				DataManager.reset(cc);
			}
		}
		if (country != null) {
			DataManager.reset(country);
		}
	}

	public DataManager getDataManager() {
		return m_dataManager;
	}

	/**
	 * The candidates of a street address or, when the main address joins two streets with
	 * "&amp;" or " AND ", of an intersection; best first.
	 */
	public List<CandidateAddress> geocode(Address address, IConstraints constraints) {
		String main = address.getMainAddress() == null ? "" : address.getMainAddress();
		String[] streets = main.split("&|(?i)\\s+and\\s+");
		if (streets.length == 2) {
			return geocodeIntersection(address, streets[0], streets[1]);
		}
		List<CandidateAddress> candidates = new ArrayList<CandidateAddress>();
		for (int d = 0; d < m_dataManager.getDictionaryCount(); d++) {
			DataSetInfo dataSet = m_dataManager.getDataSetInfo(d);
			try {
				candidates.addAll(getInstance(dataSet, m_country, dataSet.getLanguage()).geocode(address, dataSet, constraints));
			}
			catch (Exception e) {
				throw new CGGERuntimeException("Cannot geocode in data set " + dataSet.getName() + " of " + m_country, e);
			}
		}
		Collections.sort(candidates, (a, b) -> Long.compare(score(b), score(a)));
		return candidates;
	}

	/** The candidates of a street address in one data set, through the parser, matcher, filter and convertor. */
	private List<CandidateAddress> geocode(Address address, DataSetInfo dataSet, IConstraints constraints) throws Exception {
		List<CandidateAddress> candidates = new ArrayList<CandidateAddress>();
		GeocodeOptions options = new GeocodeOptions(constraints);
		options.setGeocodeType(1);
		ParsedAddress[] parses = m_parser.parse(new InputAddress(address), m_scorer);
		InternalCandidateList list = new InternalCandidateList();
		for (ParsedAddress parsed : parses) {
			m_matcher.mergeCandidates(list, m_streetHelper == null
					? m_matcher.match(parsed, m_dataManager, dataSet, options, m_matchingOptions, m_scorer)
					: matchThroughHelper(parsed, dataSet, options));
		}
		m_filter.filterCandidates(list, parses[0], options);
		for (InternalScoringAddress scoringAddr : list) {
			// a convertor drops a candidate by giving null
			CandidateAddress cand = m_convertor.covertCandidate(scoringAddr, m_dataManager, options);
			if (cand != null) {
				candidates.add(cand);
			}
		}
		return candidates;
	}

	/**
	 * The candidates of the street helper's tries, each scored by the matcher: those of the first
	 * try that has any, or of the later one with a close match.
	 */
	private InternalCandidateList matchThroughHelper(ParsedAddress parsed, DataSetInfo dataSet, GeocodeOptions options)
			throws Exception {
		AbstractGeocodingHelper helper = (AbstractGeocodingHelper) create(m_streetHelper);
		helper.init(m_country, dataSet.getLanguage());
		InternalCandidateList found = new InternalCandidateList();
		InternalCandidateList tried = null;
		while (helper.hasMoreTries()) {
			tried = helper.searchNextCase(m_dataManager, parsed, options, tried);
			if (tried == null) {
				break;
			}
			Map<Integer, List<AddressWord>> searchWords = new LinkedHashMap<Integer, List<AddressWord>>();
			for (InternalScoringAddress cand : tried) {
				searchWords.put(cand.getInternalAddress().getId(), cand.getSearchWords());
			}
			tried = ((CGGEMatcher1) m_matcher).match(parsed, m_dataManager, dataSet, options, m_matchingOptions, m_scorer,
					searchWords.keySet());
			for (InternalScoringAddress cand : tried) {
				cand.setSearchWords(searchWords.get(cand.getInternalAddress().getId()));
			}
			if (found.isEmpty() || tried.hasCloseCandidates()) {
				found = tried;
			}
		}
		return found;
	}

	private static List<Integer> recordIds(InternalCandidateList list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (InternalScoringAddress cand : list) {
			ids.add(cand.getInternalAddress().getId());
		}
		return ids;
	}

	private static long score(CandidateAddress cand) {
		Object score = cand.getAdditionalFields().get("SCORE");
		return score == null ? 0 : Long.parseLong(score.toString());
	}

	/**
	 * The crossings of the streets matching each name, best first; the search stops at the
	 * first candidate the country's intersection helper finds good enough.
	 */
	private List<CandidateAddress> geocodeIntersection(Address address, String street1, String street2) {
		List<String> words1 = DataManager.toWords(street1);
		List<String> words2 = DataManager.toWords(street2);
		Map<Integer, Double> first = findStreets(words1);
		Map<Integer, Double> second = findStreets(words2);
		List<Scored> result = new ArrayList<Scored>();
		List<String> seen = new ArrayList<String>();
		for (Map.Entry<Integer, Double> a : first.entrySet()) {
			RawAddress ra = m_dataManager.getRecord(a.getKey());
			for (Map.Entry<Integer, Double> b : second.entrySet()) {
				RawAddress rb = m_dataManager.getRecord(b.getKey());
				DirectPosition crossing = commonPoint(ra.getCoordinates(), rb.getCoordinates());
				String name1 = value(ra, FieldType.STREET_NAME_FIELD_TYPE);
				String name2 = value(rb, FieldType.STREET_NAME_FIELD_TYPE);
				String key = name1 + " & " + name2 + "|" + (crossing == null ? "" : crossing.getX() + "," + crossing.getY());
				if (crossing == null || name1.equals(name2) || seen.contains(key)) {
					continue;
				}
				seen.add(key);
				InternalIntersectionScoringAddress scoring = new InternalIntersectionScoringAddress(
						toScoringAddress(words1, ra, a.getValue(), postalScore(address, ra)),
						toScoringAddress(words2, rb, b.getValue(), postalScore(address, rb)));
				Scored s = new Scored(ra, scoring.getCombinedStreetScore(), scoring.getCombinedPostalScore());
				s.m_crossing = crossing;
				s.m_id = a.getKey();
				s.m_name = name1 + " & " + name2;
				s.m_intersection = scoring;
				result.add(s);
			}
		}
		ParsedAddress parsed = new ParsedAddress(true);
		List<CandidateAddress> candidates = new ArrayList<CandidateAddress>();
		for (Scored s : sort(result)) {
			CandidateAddress cand = toCandidate(s.m_record, 100 * s.m_intersection.getCombinedScore());
			cand.setMainAddress(s.m_name);
			cand.setFormattedStreetAddress(s.m_name);
			cand.setLocation(s.m_crossing);
			cand.setCoordSysString(m_dataManager.getCoordSysString(m_dataManager.getDictionaryNumber(s.m_id) - 1));
			cand.setLocationPrecision(CandidateAddress.STREET_LEVEL_INTERSECTION);
			candidates.add(cand);
			if (m_intersectionHelper.shortCircuitIntersection(s.m_intersection, parsed)) {
				break;
			}
		}
		int count = m_intersectionHelper.computeCandidateCountForIntersection(candidates.size());
		return new ArrayList<CandidateAddress>(candidates.subList(0, count));
	}

	/**
	 * The street of a record scored against the input words: the words of its name, those that
	 * matched, and its street, postal and combined scores.
	 */
	private InternalScoringAddress toScoringAddress(List<String> words, RawAddress record, double street, double postal) {
		List<String> nameWords = DataManager.toWords(value(record, FieldType.STREET_NAME_FIELD_TYPE));
		AddressWord[] candWords = new AddressWord[nameWords.size()];
		FieldScore score = new FieldScore();
		score.m_matchedCandWords = new IntArray(candWords.length);
		for (int i = 0; i < candWords.length; i++) {
			candWords[i] = new AddressWord(nameWords.get(i));
			for (String word : words) {
				if (similarity(word, nameWords.get(i)) > 0 && !score.m_matchedCandWords.contains(i)) {
					score.m_matchedCandWords.add(i);
				}
			}
		}
		score.m_candWords = candWords;
		score.m_value = street;
		score.m_matched = street >= MIN_STREET_SCORE;
		score.m_inputFieldPresent = true;
		score.m_candidateFieldPresent = true;
		InternalScoringAddress scoring = new InternalScoringAddress();
		scoring.setField(FieldType.STREET_NAME_FIELD_TYPE, new InternalFieldValue(candWords, null));
		scoring.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, score);
		scoring.setCombinedStreetScore(street);
		scoring.setCombinedPostalScore(postal);
		scoring.setCombinedScore(0.7 * street + 0.3 * postal);
		scoring.setCloseMatch(100 * scoring.getCombinedScore() >= CLOSE_MATCH_SCORE);
		return scoring;
	}

	/**
	 * The candidates of the most specific area name the address gives (AreaName4 down to
	 * AreaName1), placed at the centre of the area's extent.
	 */
	public List<CandidateAddress> geocodeGeographic(Address address) {
		String[] given = { address.getAreaName1(), address.getAreaName2(), address.getAreaName3(), address.getAreaName4() };
		int level = 3;
		while (level >= 0 && (given[level] == null || given[level].trim().length() == 0)) {
			level--;
		}
		List<CandidateAddress> candidates = new ArrayList<CandidateAddress>();
		if (level < 0) {
			return candidates;
		}
		List<String> words = DataManager.toWords(given[level]);
		Map<String, double[]> extents = new LinkedHashMap<String, double[]>();
		Map<String, Scored> areas = new LinkedHashMap<String, Scored>();
		for (int id : geographicRecordIds(given)) {
			RawAddress record = m_dataManager.getRecord(id);
			double score = nameScore(words, record.getField(AREA_TYPES[level]));
			if (score < MIN_STREET_SCORE) {
				continue;
			}
			String key = areaKey(record, level);
			if (!areas.containsKey(key)) {
				Scored s = new Scored(record, score, postalScore(address, record));
				s.m_id = id;
				areas.put(key, s);
				extents.put(key, new double[] { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE });
			}
			double[] e = extents.get(key);
			for (DirectPosition p : record.getCoordinates()) {
				e[0] = Math.min(e[0], p.getX());
				e[1] = Math.min(e[1], p.getY());
				e[2] = Math.max(e[2], p.getX());
				e[3] = Math.max(e[3], p.getY());
			}
		}
		for (Map.Entry<String, Scored> area : areas.entrySet()) {
			area.getValue().m_name = area.getKey();
		}
		for (Scored s : sort(new ArrayList<Scored>(areas.values()))) {
			CandidateAddress cand = toCandidate(s.m_record, 100 * (0.7 * s.m_street + 0.3 * s.m_postal));
			for (int l = level + 1; l < 4; l++) {
				setArea(cand, l, null);
			}
			cand.setPostCode1(null);
			double[] e = extents.get(s.m_name);
			if (e[0] <= e[2]) {
				cand.setLocation(new DirectPosition((e[0] + e[2]) / 2, (e[1] + e[3]) / 2));
			}
			cand.setLocationPrecision(CandidateAddress.GEOGRAPHIC_AREANAME1 + level);
			cand.setCoordSysString(m_dataManager.getCoordSysString(m_dataManager.getDictionaryNumber(s.m_id) - 1));
			candidates.add(cand);
		}
		return candidates;
	}

	/**
	 * The records in the areas that the country's geographic helper finds for the area names
	 * given, in its first try that finds any; every record when the country names no helper.
	 */
	private List<Integer> geographicRecordIds(String[] given) {
		List<Integer> ids = new ArrayList<Integer>();
		if (m_geographicHelper == null) {
			for (int id = 0; id < m_dataManager.getRecordCount(); id++) {
				ids.add(id);
			}
			return ids;
		}
		try {
			AbstractGeocodingHelper helper = (AbstractGeocodingHelper) create(m_geographicHelper);
			helper.init(m_country, null);
			ParsedAddress parsed = new ParsedAddress(m_country, null);
			for (int l = 0; l < given.length; l++) {
				if (given[l] != null && given[l].trim().length() > 0) {
					parsed.setField(AREA_TYPES[l], m_parser.splitIntoWeightedWords(given[l], AREA_TYPES[l]));
				}
			}
			InternalCandidateList tried = null;
			while (helper.hasMoreTries() && (tried == null || tried.isEmpty())) {
				tried = helper.searchNextCase(m_dataManager, parsed, new GeocodeOptions((IConstraints) null), tried);
			}
			return tried == null ? ids : recordIds(tried);
		}
		catch (Exception e) {
			throw new CGGERuntimeException("Cannot search the areas of " + m_country, e);
		}
	}

	/**
	 * The streets nearest to a point, within maxMeters (no limit when negative), nearest first:
	 * each with the point of the street closest to it. Distances of longitude/latitude data
	 * (epsg:4326) are in metres on the sphere, else in the units of the data.
	 */
	public List<ReverseGeocodeCandidateAddress> reverseGeocode(DirectPosition point, double maxMeters) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (int id = 0; id < m_dataManager.getRecordCount(); id++) {
			RawAddress record = m_dataManager.getRecord(id);
			boolean lonLat = "epsg:4326".equalsIgnoreCase(m_dataManager.getCoordSysString(m_dataManager.getDictionaryNumber(id) - 1));
			DirectPosition nearest = nearestPoint(record.getCoordinates(), point);
			if (nearest == null) {
				continue;
			}
			double d = lonLat ? meters(point, nearest) : distance(point, nearest);
			if (maxMeters < 0 || d <= maxMeters) {
				found.add(new Object[] { Double.valueOf(d), Integer.valueOf(id), nearest });
			}
		}
		Collections.sort(found, (a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		List<ReverseGeocodeCandidateAddress> candidates = new ArrayList<ReverseGeocodeCandidateAddress>();
		List<String> seen = new ArrayList<String>();
		for (Object[] f : found) {
			int id = (Integer) f[1];
			RawAddress record = m_dataManager.getRecord(id);
			String key = value(record, FieldType.STREET_NAME_FIELD_TYPE) + "|" + areaKey(record, 3);
			if (seen.contains(key)) {
				continue;
			}
			seen.add(key);
			// each street through the convertor of the language of its data set
			DataSetInfo dataSet = m_dataManager.getDataSetInfo(m_dataManager.getDictionaryNumber(id) - 1);
			InternalStreetAddress street = new InternalStreetAddress(record, id, dataSet, (DirectPosition) f[2],
					new Length((Double) f[0], LinearUnit.METER));
			candidates.add(getInstance(dataSet, m_country, dataSet.getLanguage()).m_convertor
					.convertToReverseGeocodeCandidateAddress(street, m_dataManager, new GeocodeOptions((IConstraints) null), null));
		}
		return candidates;
	}

	/** The point of a line (or a single point) nearest to p. */
	private static DirectPosition nearestPoint(DirectPosition[] line, DirectPosition p) {
		if (line == null || line.length == 0) {
			return null;
		}
		DirectPosition best = line[0];
		for (int i = 1; i < line.length; i++) {
			double dx = line[i].getX() - line[i - 1].getX();
			double dy = line[i].getY() - line[i - 1].getY();
			double len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : ((p.getX() - line[i - 1].getX()) * dx + (p.getY() - line[i - 1].getY()) * dy) / len2;
			t = Math.max(0, Math.min(1, t));
			DirectPosition q = new DirectPosition(line[i - 1].getX() + t * dx, line[i - 1].getY() + t * dy);
			if (distance(p, q) < distance(p, best)) {
				best = q;
			}
		}
		return best;
	}

	/** Metres between two longitude/latitude points (haversine). */
	private static double meters(DirectPosition a, DirectPosition b) {
		double lat1 = Math.toRadians(a.getY());
		double lat2 = Math.toRadians(b.getY());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getX() - a.getX());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * The records whose street name (or an alternate) matches the words, with their street score:
	 * the sum over the words of their best match in the name, divided by the larger word count.
	 */
	private Map<Integer, Double> findStreets(List<String> words) {
		Map<Integer, Double> found = new LinkedHashMap<Integer, Double>();
		if (words.isEmpty()) {
			return found;
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (String word : words) {
			for (String dictionaryWord : m_dataManager.getWords()) {
				if (similarity(word, dictionaryWord) > 0) {
					ids.addAll(m_dataManager.findRecordIds(dictionaryWord));
				}
			}
		}
		Collections.sort(ids);
		for (int id : ids) {
			if (!found.containsKey(id)) {
				double score = nameScore(words, m_dataManager.getRecord(id).getField(FieldType.STREET_NAME_FIELD_TYPE));
				if (score >= MIN_STREET_SCORE) {
					found.put(id, score);
				}
			}
		}
		return found;
	}

	/** The best score of the words against the value or one of its alternates. */
	private double nameScore(List<String> words, AddressFieldValue field) {
		if (field == null || words.isEmpty()) {
			return 0;
		}
		List<String> names = new ArrayList<String>();
		names.add(field.getFieldValue());
		if (field.getAlternateValues() != null) {
			Collections.addAll(names, field.getAlternateValues());
		}
		double best = 0;
		for (String name : names) {
			List<String> nameWords = DataManager.toWords(name);
			if (nameWords.isEmpty()) {
				continue;
			}
			double sum = 0;
			for (String word : words) {
				double wordBest = 0;
				for (String nameWord : nameWords) {
					wordBest = Math.max(wordBest, similarity(word, nameWord));
				}
				sum += wordBest;
			}
			best = Math.max(best, sum / Math.max(words.size(), nameWords.size()));
		}
		return best;
	}

	/** The score of the country's scorer for the two words (see CGGEScorer). */
	private double similarity(String a, String b) {
		return m_scorer.scoreAddressWords(m_parser.convertToAddressWord(b, m_soundex), m_parser.convertToAddressWord(a, m_soundex));
	}

	/**
	 * The share of the postal fields given in the input (post code, area names) that the record
	 * matches; 1 when none is given.
	 */
	private double postalScore(Address address, RawAddress record) {
		String[] given = { address.getPostCode1(), address.getAreaName1(), address.getAreaName2(),
				address.getAreaName3(), address.getAreaName4() };
		FieldType[] types = { FieldType.POST_CODE_FIELD_TYPE, AREA_TYPES[0], AREA_TYPES[1], AREA_TYPES[2], AREA_TYPES[3] };
		int count = 0;
		double matched = 0;
		for (int i = 0; i < given.length; i++) {
			List<String> words = DataManager.toWords(given[i]);
			if (!words.isEmpty()) {
				count++;
				matched += nameScore(words, record.getField(types[i])) >= MIN_STREET_SCORE ? 1 : 0;
			}
		}
		return count == 0 ? 1 : matched / count;
	}

	private static double distance(DirectPosition a, DirectPosition b) {
		return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
	}

	private static DirectPosition commonPoint(DirectPosition[] a, DirectPosition[] b) {
		for (DirectPosition p : a) {
			for (DirectPosition q : b) {
				if (p.getX() == q.getX() && p.getY() == q.getY()) {
					return new DirectPosition(p.getX(), p.getY());
				}
			}
		}
		return null;
	}

	private CandidateAddress toCandidate(RawAddress record, double score) {
		CandidateAddress cand = new CandidateAddress();
		cand.setCountry(m_country);
		for (int l = 0; l < 4; l++) {
			setArea(cand, l, value(record, AREA_TYPES[l]));
		}
		cand.setPostCode1(value(record, FieldType.POST_CODE_FIELD_TYPE));
		cand.setPostCode2(value(record, FieldType.POST_CODE_EX_FIELD_TYPE));
		cand.setCoordSysString(m_dataManager.getDictionaryCount() > 0 ? m_dataManager.getCoordSysString(0) : null);
		cand.addKeyValueToAdditionalFields("SCORE", String.valueOf(Math.round(score)));
		if (score >= CLOSE_MATCH_SCORE) {
			cand.setCloseMatch();
		}
		return cand;
	}

	private static void setArea(CandidateAddress cand, int level, String value) {
		switch (level) {
			case 0: cand.setAreaName1(value); break;
			case 1: cand.setAreaName2(value); break;
			case 2: cand.setAreaName3(value); break;
			default: cand.setAreaName4(value); break;
		}
	}

	/** The names of the record's areas from AreaName1 down to the level (0 to 3): one key per place at that level. */
	private static String areaKey(RawAddress record, int level) {
		StringBuilder key = new StringBuilder();
		for (int l = 0; l <= level; l++) {
			key.append(value(record, AREA_TYPES[l])).append('|');
		}
		return key.toString();
	}

	private static List<Scored> sort(List<Scored> list) {
		Collections.sort(list, (a, b) -> Double.compare(b.total(), a.total()));
		return list;
	}

	private static String value(RawAddress record, FieldType type) {
		AddressFieldValue v = record.getField(type);
		return v == null ? null : v.getFieldValue();
	}

	/** A record with its street (or area) and postal scores. */
	private static class Scored {
		final RawAddress m_record;
		final double m_street;
		final double m_postal;
		boolean m_numberMatched;
		DirectPosition m_crossing;
		String m_name;
		InternalIntersectionScoringAddress m_intersection;
		int m_id;

		Scored(RawAddress record, double street, double postal) {
			m_record = record;
			m_street = street;
			m_postal = postal;
		}

		double total() {
			return m_street * 0.7 + m_postal * 0.3 + (m_numberMatched ? 0.1 : 0);
		}
	}
}
