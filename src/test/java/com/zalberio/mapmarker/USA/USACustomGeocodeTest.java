package com.zalberio.mapmarker.USA;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import com.zalberio.mapmarker.USA.dp.DBQ.DBQDataCreatorTest;

import java.io.File;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * USA custom requests through the engine: the engine-backed ones answer from the US matching
 * engine, which has no data sets and no USPS options; the DPV status reports the missing key.
 * The file-backed ones read the dictionary folder: a user dictionary converted from a DBQ
 * dictionary of 80301 (Boulder county, FIPS 08013); no highway-exit or airport data is there.
 */
public class USACustomGeocodeTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    @BeforeClass
    public static void oneEngineAndAUserDictionary() throws Exception {
        File dictionary = s_folder.newFolder("ud");
        DBQDataCreatorTest.convert(s_folder.newFolder("dbq"), dictionary);
        Properties settings = DataManagerSettingsProvider.getSettingsFileProperties("USA");
        settings.setProperty("GEOSTAN_INSTANCE_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", dictionary.getPath());
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("USA", settings);
    }

    private static ClientGeocodeResponse custom(int type, String main) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("USA");
        address.setMainAddress(main);
        address.setPostCode1("80301");
        address.setAreaName1("CO");
        return new MMJEngine().geocode(type, address, new GeocodeConstraints());
    }

    @Test
    public void engineBackedRequestsAnswerFromTheEngineAndDpvStaysOff() throws Exception {
        assertEquals("false", custom(USA_CustomGeocoder.GEOCODE_TYPE_DPV_SUPPORTED, null).candidateAt(0).getGenericField1());
        assertEquals("false", custom(USA_CustomGeocoder.GEOCODE_TYPE_LACSLINK_SUPPORTED, null).candidateAt(0).getGenericField1());

        CandidateAddress status = custom(USA_CustomGeocoder.GEOCODE_TYPE_DPV_STATUS, null).candidateAt(0);
        assertEquals("104", status.getGenericField1());
        assertEquals("DPV security key is not present", status.getGenericField2());

        // no airport data in the dictionary folders: no candidate
        assertEquals(0, custom(USA_CustomGeocoder.GEOCODE_TYPE_AIRPORT_BY_CODE, "DEN").candidateCount());
    }

    @Test
    public void countyFipsOfAZipComeFromThePostInfoOfAUserDictionary() throws Exception {
        ClientGeocodeResponse fips = custom(USA_CustomGeocoder.GEOCODE_TYPE_CNTY_FIPS_LIST, null);
        assertEquals(1, fips.candidateCount());
        assertEquals("08013", fips.candidateAt(0).getAdditionalFields().get(USA_CandidateConstants.USA_CENSUS_BLOCK));
    }
}
