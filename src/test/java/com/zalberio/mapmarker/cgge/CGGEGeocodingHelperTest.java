package com.zalberio.mapmarker.cgge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.ITA.helper.ITAStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.helper.AbstractGeocodingHelper;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The retrieval layer on an ITA dictionary built by the DataBuilder: the area-name cases of the
 * geographic helper and the street sub tries of ITA's street helper.
 */
public class CGGEGeocodingHelperTest {

	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	private static DataManager s_dataManager;

	@BeforeClass
	public static void build() throws Exception {
		File raw = s_folder.newFolder();
		Files.write(new File(raw, "streets_1.csv").toPath(),
				("ID,STREET,ALT_STREET,FROM_L,TO_L,FROM_R,TO_R,PARITY_L,PARITY_R,PC,CITY,GEOM\n"
						+ "1,Via Roma,,1,9,2,10,3,2,20121,Milano,\"LINESTRING (9.18 45.46, 9.19 45.46)\"\n"
						+ "2,Via Roma,,1,9,2,10,3,2,00184,Roma,\"LINESTRING (12.49 41.89, 12.50 41.89)\"\n"
						+ "3,Via Dante,,1,9,2,10,3,2,20121,Milano,\"LINESTRING (9.18 45.47, 9.19 45.47)\"\n")
						.getBytes(StandardCharsets.UTF_8));
		Properties prop = new Properties();
		prop.setProperty("country", "ITA");
		prop.setProperty("dataName", "streets");
		prop.setProperty("dataProviderName", "test");
		prop.setProperty("coordinate_system", "epsg:4326");
		prop.setProperty("file_folder", raw.getPath());
		prop.setProperty("file_name", "streets_*.csv");
		String path = new File(raw, "ITA.cgd").getPath();
		prop.setProperty("output_file", path);
		DataBuilder.build(prop);
		DataManagerSettingsProvider.getInstance().setSettingsForCountry("ITA",
				DataManagerSettingsProvider.convertPathsToSettings(new String[] { path }));
		CGGEHandler.reset("ITA");
		s_dataManager = DataManager.getInstance("ITA");
	}

	private static AddressWord[] words(String... words) {
		AddressWord[] result = new AddressWord[words.length];
		for (int i = 0; i < words.length; i++) {
			result[i] = new AddressWord(words[i]);
		}
		return result;
	}

	/** The candidates of the first try that finds any. */
	private static InternalCandidateList search(AbstractGeocodingHelper helper, ParsedAddress parsed) throws Exception {
		InternalCandidateList list = null;
		while (helper.hasMoreTries() && (list == null || list.isEmpty())) {
			list = helper.searchNextCase(s_dataManager, parsed, new GeocodeOptions((com.zalberio.mapmarker.IConstraints) null), list);
		}
		return list;
	}

	private static String value(InternalCandidateList list, int index, FieldType type) {
		return list.get(index).getInternalAddress().getRecord().getField(type).getFieldValue();
	}

	@Test
	public void geographicHelperFindsMisspeltAreaName() throws Exception {
		CGGEGeographicGeocodingHelper helper = new CGGEGeographicGeocodingHelper();
		helper.init("ITA", null);
		ParsedAddress parsed = new ParsedAddress("ITA", null);
		parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, words("MILANA"));
		InternalCandidateList list = search(helper, parsed);
		assertNotNull(list);
		java.util.Set<String> streets = new java.util.TreeSet<String>();
		for (int i = 0; i < list.size(); i++) {
			assertEquals("Milano", value(list, i, FieldType.AREA_NAME_3_FIELD_TYPE));
			streets.add(value(list, i, FieldType.STREET_NAME_FIELD_TYPE));
		}
		assertEquals("[Via Dante, Via Roma]", streets.toString());
	}

	@Test
	public void geographicHelperEndsWhenNoAreaMatches() throws Exception {
		CGGEGeographicGeocodingHelper helper = new CGGEGeographicGeocodingHelper();
		helper.init("ITA", null);
		ParsedAddress parsed = new ParsedAddress("ITA", null);
		parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, words("NAPOLI"));
		assertNull(search(helper, parsed));
	}

	@Test
	public void streetHelperSearchesStreetInPostCodeArea() throws Exception {
		ITAStreetGeocodingHelper helper = new ITAStreetGeocodingHelper();
		helper.init("ITA", null);
		ParsedAddress parsed = new ParsedAddress("ITA", null);
		parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, words("VIA", "ROMA"));
		parsed.setField(FieldType.POST_CODE_FIELD_TYPE, words("20121"));
		InternalCandidateList list = search(helper, parsed);
		assertEquals("Via Roma", value(list, 0, FieldType.STREET_NAME_FIELD_TYPE));
		assertEquals("Milano", value(list, 0, FieldType.AREA_NAME_3_FIELD_TYPE));
		assertTrue(list.get(0).isCloseMatch());
	}
}
