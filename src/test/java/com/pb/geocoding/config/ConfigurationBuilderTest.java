/*
 * Tests the data configuration read from JsonDataConfig.json. A country's data sets become
 * numbered DICTIONARY_PATH entries, joined to their root when useRoot is set. Interactive data
 * sets are kept apart in the interactive properties. ConfigurationBuilder needs both a
 * configuration folder and an existing native binaries folder before build. A configuration can
 * then add data sets, write itself to a new file, replace one, or merge into an existing one. Each
 * test writes its own JSON into a fresh temporary folder.
 */
package com.pb.geocoding.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds the data configuration from a JsonDataConfig.json, adds a data set, writes it back and
 * merges it into another configuration.
 */
public class ConfigurationBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File writeConfig(File dir, String json) throws Exception {
        // Always names the file JsonDataConfig.json, since ConfigurationBuilder is given only the
        // folder that holds it.
        File file = new File(dir, "JsonDataConfig.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Builds a data set whose path is relative to the root named by rootId, with useRoot on.
     */
    private static DataSet dataSet(String name, String rootId, String path) {
        DataSet set = new DataSet();
        set.setName(name);
        set.setRootId(rootId);
        set.setUseRoot(true);
        set.setPath(path);
        return set;
    }

    @Test
    public void buildsAddsADataSetAndWritesTheConfiguration() throws Exception {
        File config = folder.newFolder("config");
        File bin = folder.newFolder("bin");
        // Root r1 is /data/ with its trailing slash, so r1 plus xxa/streets gives
        // /data/xxa/streets. The interactive suggest data set is left out of DICTIONARY_COUNT and
        // appears only among the interactive properties.
        writeConfig(config, "{\"roots\":{\"r1\":\"/data/\"},"
                + "\"countries\":[{\"country\":\"XXA\",\"dataSets\":[{\"name\":\"streets\",\"rootId\":\"r1\",\"useRoot\":true,\"path\":\"xxa/streets\"},"
                + "{\"name\":\"suggest\",\"path\":\"/ta/xxa\",\"interactive\":true}],\"properties\":{\"KEY\":\"value\"}}],"
                + "\"config\":{\"MAXIMUM_BATCH_SIZE\":\"10\"}}");

        // The builder method is called by its name as spelled. build() records both folders as
        // config.location and res.location in absolute form.
        GeocodingConfiguration configuration = new ConfigurationBuilder().setConfigirationLocation(config.toPath())
                .setNativeBinariesLocation(bin.toPath()).build();

        assertEquals(config.getAbsolutePath(), configuration.getConfig("config.location"));
        assertEquals(bin.getAbsolutePath(), configuration.getConfig("res.location"));
        Properties xxa = configuration.getCountryProperties().get("XXA");
        // The count is 1 rather than 2 because the interactive data set is not counted.
        assertEquals("1", xxa.getProperty("DICTIONARY_COUNT"));
        assertEquals("/data/xxa/streets", xxa.getProperty("DICTIONARY_PATH1"));
        assertEquals("value", xxa.getProperty("KEY"));
        assertEquals("/ta/xxa", configuration.getCountryPropertiesInteractive().get("XXA").getProperty("dictionary_index_file_1"));

        // The first add of places succeeds. Adding an equal data set a second time returns false
        // and leaves the count unchanged.
        assertTrue(configuration.addDataSetByCountry("XXA", dataSet("places", "r1", "xxa/places")));
        assertFalse(configuration.addDataSetByCountry("XXA", dataSet("places", "r1", "xxa/places")));
        File written = new File(folder.getRoot(), "written.json");
        configuration.createConfigurationFile(written);

        GeocodingConfiguration reread = new JsonConfigurationImpl(written);
        xxa = reread.getCountryProperties().get("XXA");
        // Places joins streets as the second dictionary, again resolved against r1, which gives
        // /data/xxa/places.
        assertEquals("2", xxa.getProperty("DICTIONARY_COUNT"));
        assertEquals("/data/xxa/places", xxa.getProperty("DICTIONARY_PATH2"));
        // the root was not written into the stored paths
        assertEquals("xxa/streets", reread.getConfigByCountry("XXA").getDataSets().get(0).getPath());
    }

    @Test
    public void aMissingBinariesLocationIsAnInvalidConfiguration() throws Exception {
        File config = folder.newFolder("config");
        // A valid, empty configuration, so the only fault left is the binaries folder that does
        // not exist.
        writeConfig(config, "{\"roots\":{},\"countries\":[],\"config\":{}}");
        try {
            new ConfigurationBuilder().setConfigirationLocation(config.toPath())
                    .setNativeBinariesLocation(new File(folder.getRoot(), "absent").toPath()).build();
            fail();
        } catch (GeocodingException e) {
            assertEquals(ExceptionCode.INVALID_CONFIGURATION, e.getFaultInfo());
        }
    }

    @Test
    public void aCountryEntryWithoutDataSetsKeepsItsProperties() throws Exception {
        File config = folder.newFolder("config");
        // CORE_SETTINGS has properties but no dataSets key. Its properties must still reach
        // getCountryProperties.
        writeConfig(config, "{\"roots\":{},\"countries\":[{\"country\":\"CORE_SETTINGS\","
                + "\"properties\":{\"COUNTRY_FALLBACK_ENABLED\":\"true\"}}],\"config\":{}}");
        GeocodingConfiguration configuration = new ConfigurationBuilder().setConfigirationLocation(config.toPath())
                .setNativeBinariesLocation(folder.newFolder("bin").toPath()).build();
        assertEquals("true", configuration.getCountryProperties().get("CORE_SETTINGS").getProperty("COUNTRY_FALLBACK_ENABLED"));
    }

    @Test
    public void replacingIntoANewFileWritesTheConfiguration() throws Exception {
        File to = new File(folder.getRoot(), "new.json");
        // This constructor takes the JSON text itself rather than a file.
        // createConfigurationFileReplace must create a target that does not exist yet.
        new JsonConfigurationImpl("{\"roots\":{},\"countries\":[{\"country\":\"XXA\",\"dataSets\":[{\"name\":\"a\",\"path\":\"/xxa\"}]}],"
                + "\"config\":{}}").createConfigurationFileReplace(to);
        assertEquals("/xxa", new JsonConfigurationImpl(to).getCountryProperties().get("XXA").getProperty("DICTIONARY_PATH1"));
    }

    @Test
    public void mergingKeepsEachDataSetOnItsOwnRootWhenRootIdsClash() throws Exception {
        // Both configurations define r1, as /other/ and /data/. The merge must keep each data set
        // joined to its own root instead of letting one r1 overwrite the other.
        File existing = writeConfig(folder.newFolder("existing"), "{\"roots\":{\"r1\":\"/other/\"},"
                + "\"countries\":[{\"country\":\"XXB\",\"dataSets\":[{\"name\":\"b\",\"rootId\":\"r1\",\"useRoot\":true,\"path\":\"xxb\"}]}],"
                + "\"config\":{}}");
        JsonConfigurationImpl configuration = new JsonConfigurationImpl("{\"roots\":{\"r1\":\"/data/\"},"
                + "\"countries\":[{\"country\":\"XXA\",\"dataSets\":[{\"name\":\"a\",\"rootId\":\"r1\",\"useRoot\":true,\"path\":\"xxa\"}]}],"
                + "\"config\":{}}");

        configuration.createConfigurationFileMerge(existing);

        GeocodingConfiguration merged = new JsonConfigurationImpl(existing);
        assertEquals("/data/xxa", merged.getCountryProperties().get("XXA").getProperty("DICTIONARY_PATH1"));
        assertEquals("/other/xxb", merged.getCountryProperties().get("XXB").getProperty("DICTIONARY_PATH1"));
    }
}
