/*
 * Runs USA custom geocode requests through MMJEngine against one shared setup. The class setup
 * converts a DBQ dictionary into a user-dictionary folder. It also writes one highway exit and one
 * airport into that folder with the project's data-item and index writers. It then registers the
 * folder as DICTIONARY_PATH1 with one engine instance. Engine-backed requests (DPV and LACSLink
 * support, DPV status) are answered without data. The highway-exit, airport and county-FIPS
 * requests read the files in the folder.
 */
package com.zalberio.mapmarker.USA;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.USA.dp.binary.HwyExitsDataItem;
import com.zalberio.mapmarker.USA.dp.binary.USA_StringCompressor;
import com.zalberio.mapmarker.USA.dp.binary.index.HwyExitsIndexKey;
import com.zalberio.mapmarker.USA.dp.fast.DataUtilities;
import com.zalberio.mapmarker.USA.dp.fast.IAirportConstants;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndexNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import com.zalberio.mapmarker.USA.dp.DBQ.DBQDataCreatorTest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * USA custom requests through the engine: the engine-backed ones answer from the US matching
 * engine, which has no data sets and no USPS options; the DPV status reports the missing key.
 * The file-backed ones read the dictionary folder: a user dictionary converted from a DBQ
 * dictionary of 80301 (Boulder county, FIPS 08013), and one highway exit and one airport written
 * with the project's data item and index writers (the airport record in the layout its reader reads).
 */
public class USACustomGeocodeTest {

    /**
     * The folder is a class rule so that the files written by the one-time setup stay for every
     * test.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Runs once for the class. All files are written before the settings point the country at the
     * folder.
     */
    @BeforeClass
    public static void oneEngineAndAUserDictionary() throws Exception {
        File dictionary = s_folder.newFolder("ud");
        DBQDataCreatorTest.convert(s_folder.newFolder("dbq"), dictionary);
        highwayExitAndAirport(dictionary);
        Properties settings = DataManagerSettingsProvider.getSettingsFileProperties("USA");
        settings.setProperty("GEOSTAN_INSTANCE_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", dictionary.getPath());
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("USA", settings);
    }

    private static void highwayExitAndAirport(File dir) throws Exception {
        // With a power of ten of 6 on both axes, stored integers are degrees times 10^6. For
        // example, -105225800 reads back as -105.2258, as the airport test expects.
        MMJDataFileMetadata metadata = new MMJDataFileMetadata();
        metadata.setXPow10((byte) 6);
        metadata.setYPow10((byte) 6);
        // I-25 exit 217, Thornton CO 80229, indexed by state and highway type, name and exit number
        HwyExitsDataItem exit = new HwyExitsDataItem();
        // The exit number 217 is stored both as a string and as an int. The test later expects it
        // in GenericField1 zero-padded to ten digits.
        exit.putString(0, "INTERSTATE");
        exit.putString(1, "25");
        exit.putString(4, "217");
        exit.putString(7, "THORNTON");
        exit.putString(8, "CO");
        exit.putInt(0, 217);
        exit.putInt(2, 80229);
        exit.putInt(3, -104987000);
        exit.putInt(4, 39868000);
        // The metadata is written first, so records start after it.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "hwyexits.jdr")));
        metadata.write(out);
        MapMarkerIndexMultiValue exits = new MapMarkerIndexMultiValue();
        // out.size() is the number of bytes written so far, which is the start of the record about
        // to be written. The index stores this offset.
        exits.addOffset(out.size());
        exit.write(out, metadata);
        out.close();
        // The second key level joins the highway type, highway name and exit number: "INTERSTATE"
        // + "25" + "217".
        index(new File(dir, "hwyexits.jdx"), new HwyExitsIndexKey("CO", "INTERSTATE25217"), exits);

        // BDU, Boulder Municipal: names, x, y, packed sub-codes (public use, two-byte elevation,
        // the others 0), then elevation 5288, county FIPS 08013, ID 1 and record number 1
        out = new DataOutputStream(new FileOutputStream(new File(dir, "airport.jdr")));
        metadata.write(out);
        // The airport record's offset is taken after the metadata and before its first byte. It is
        // used by both airport indexes.
        int airport = out.size();
        // The names are written in the fixed order the reader expects, each as a compressed
        // string.
        for (String s : new String[] {"BOULDER MUNICIPAL", "BDU", "CITY OF BOULDER"}) {
            USA_StringCompressor.compress(s).write(out);
        }
        // Longitude and latitude are scaled by 10^6 like the exit's coordinates.
        out.writeInt(-105225800);
        out.writeInt(40039400);
        // The test later reads the public-use sub-code back as "PU" in AreaName3.
        out.writeInt(DataUtilities.appendSubCode(IAirportConstants.ELEVATION_2_BYTE, IAirportConstants.USE_PUBLIC, IAirportConstants.USE_SUB_CODES));
        out.writeShort(5288);
        out.writeShort(8013);
        out.writeByte(1);
        out.writeByte(1);
        out.close();
        // The code index maps "BDU" to the single record.
        index(new File(dir, "airport.jdx"), new MiStringIndexKey("BDU"), new MapMarkerIndexSingleValue(airport));
        MapMarkerIndexMultiValue inState = new MapMarkerIndexMultiValue();
        inState.addOffset(airport);
        // The state index maps "CO" to a list of record offsets, here just the one airport.
        index(new File(dir, "airport.sdx"), new MiStringIndexKey("CO"), inState);
    }

    /** Writes one entry with the project's index writer; a highway-exit key takes two string levels. */
    private static void index(File path, MapMarkerIndexKey key, MapMarkerIndexValue value) throws Exception {
        // Only highway-exit keys need the two-level file. All other keys go in a flat index.
        boolean twoLevels = key instanceof HwyExitsIndexKey;
        // The anonymous subclasses are only used to write, so the metadata-type and read hooks
        // return null.
        MapMarkerBinaryIndexFile index = twoLevels ? new MapMarkerBinaryMultiLevelIndexFile() {
            protected MapMarkerIndexFileMetadata getIndexMetadataType() { return null; }
            public MapMarkerSubIndex getIndexAt(int level, long offset, boolean readFully) { return null; }
            public MapMarkerSubIndex createIndexAt(final int level) {
                // Level 0 nodes hold links to the next level, and level 1 (the last of the two
                // levels) holds the lists of offsets.
                return new MapMarkerTreeSubIndex(file) {
                    { m_isTerminal = level == 1; }
                    protected Comparable getSubIndexKey() { return new MiStringIndexKey(); }
                    protected Object getSubIndexValue() { return m_isTerminal ? new MapMarkerIndexMultiValue() : new MapMarkerSubIndexNextIndexValue(); }
                };
            }
        } : new MapMarkerBinaryIndexFile() {
            protected MapMarkerIndexFileMetadata getIndexMetadataType() { return null; }
            protected MapMarkerIndexFileItem getIndexItem() { return null; }
            // A flat index item wraps the key and value unchanged.
            protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey k, MapMarkerIndexValue v) { return new MapMarkerIndexFileItem(k, v); }
        };
        // The steps must run in this order: create with the metadata, add the one entry, write,
        // then close.
        index.create(path.getPath(), twoLevels ? new MapMarkerMultiLevelIndexFileMetadata(2) : new MapMarkerIndexFileMetadata());
        index.addIndexEntry(key, value);
        index.write();
        index.close();
    }

    /**
     * Every request carries post code 80301 and state CO. Only the request type and main address
     * vary.
     */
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
        // Both support queries report "false" in GenericField1.
        assertEquals("false", custom(USA_CustomGeocoder.GEOCODE_TYPE_DPV_SUPPORTED, null).candidateAt(0).getGenericField1());
        assertEquals("false", custom(USA_CustomGeocoder.GEOCODE_TYPE_LACSLINK_SUPPORTED, null).candidateAt(0).getGenericField1());

        CandidateAddress status = custom(USA_CustomGeocoder.GEOCODE_TYPE_DPV_STATUS, null).candidateAt(0);
        // The DPV status comes back as code "104" in GenericField1 with its message in
        // GenericField2.
        assertEquals("104", status.getGenericField1());
        assertEquals("DPV security key is not present", status.getGenericField2());

    }

    @Test
    public void highwayExitsAndAirportsComeFromTheirFilesInTheDictionaryFolder() throws Exception {
        ClientGeocodeResponse exit = custom(USA_CustomGeocoder.GEOCODE_TYPE_HIGHWAY_EXITS, "I-25 EXIT 217");
        assertEquals(1, exit.candidateCount());
        // The exit number is zero-padded to ten digits.
        assertEquals("0000000217", exit.candidateAt(0).getGenericField1());
        assertEquals("THORNTON", exit.candidateAt(0).getAreaName3());
        assertEquals("80229", exit.candidateAt(0).getPostCode1());

        // The code is given in lower case and is still expected to find the record indexed as
        // "BDU".
        CandidateAddress airport = custom(USA_CustomGeocoder.GEOCODE_TYPE_AIRPORT_BY_CODE, "bdu").candidateAt(0);
        assertEquals("BOULDER MUNICIPAL", airport.getMainAddress());
        assertEquals("PU", airport.getAreaName3());
        assertEquals("08013", airport.getAdditionalFields().get(USA_InternalAirportCandidate.KEY_FIPS_CNTY));
        assertEquals("5288", airport.getAdditionalFields().get(USA_InternalAirportCandidate.KEY_ELEVATION));
        assertEquals(-105.2258, airport.getLocation().x, 1e-4);
        // DEN was never indexed, so the lookup yields no candidate.
        assertEquals(0, custom(USA_CustomGeocoder.GEOCODE_TYPE_AIRPORT_BY_CODE, "DEN").candidateCount());

        // The state comes from AreaName1 "CO", the key of the state index.
        ClientGeocodeResponse inColorado = custom(USA_CustomGeocoder.GEOCODE_TYPE_AIRPORTS_BY_STATE, null);
        assertEquals(1, inColorado.candidateCount());
        assertEquals("BDU", inColorado.candidateAt(0).getAdditionalFields().get(USA_InternalAirportCandidate.KEY_LOC_ID));
    }

    @Test
    public void countyFipsOfAZipComeFromThePostInfoOfAUserDictionary() throws Exception {
        ClientGeocodeResponse fips = custom(USA_CustomGeocoder.GEOCODE_TYPE_CNTY_FIPS_LIST, null);
        assertEquals(1, fips.candidateCount());
        // The county FIPS for 80301 comes from the converted user dictionary. It is returned in
        // the USA_CENSUS_BLOCK field.
        assertEquals("08013", fips.candidateAt(0).getAdditionalFields().get(USA_CandidateConstants.USA_CENSUS_BLOCK));
    }
}
