/*
 * Checks how the builders fail. DataCreator and UDDataCreator must reject an unknown country with
 * DataCreationException code UNSUPPORTED_COUNTRY and write it to the configured error log.
 * DataCreator run as a program must exit with status 1 when its properties file is missing. A
 * build whose street table is absent must stop with that path in the message.
 */
package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.FIN.FINEngineTest;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataCreatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the country and the three log paths, all under the temporary folder, so each test reads
     * its own fresh error log.
     */
    private Properties processingProperties(String country) {
        Properties p = new Properties();
        p.setProperty("COUNTRY", country);
        p.setProperty("errorLog", new File(folder.getRoot(), "error.log").getPath());
        p.setProperty("statusLog", new File(folder.getRoot(), "status.log").getPath());
        p.setProperty("internalErrorLog", new File(folder.getRoot(), "internal.log").getPath());
        return p;
    }

    private void assertUnsupportedCountry(DataCreator creator) throws Exception {
        // fail throws AssertionError, which this catch doesn't take, so a creator that accepts XYZ
        // fails the test.
        try {
            creator.runProcess(processingProperties("XYZ"));
            fail("no provider exists for XYZ");
        } catch (DataCreationException e) {
            assertEquals(DataCreationException.UNSUPPORTED_COUNTRY, e.getExceptionCode());
            assertTrue(e.getMessage(), e.getMessage().contains("Unsupported country."));
        }
        // Read after the exception, so the creator must already have written the country to the
        // log.
        String errors = new String(Files.readAllBytes(new File(folder.getRoot(), "error.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(errors, errors.contains("XYZ"));
    }

    @Test
    public void anUnknownCountryHasNoDataProvider() throws Exception {
        assertUnsupportedCountry(new DataCreator());
    }

    @Test
    public void anUnknownCountryHasNoUserDictionaryProvider() throws Exception {
        assertUnsupportedCountry(new UDDataCreator());
    }

    @Test
    public void aMissingPropertiesFileStopsTheProgram() throws Exception {
        // Runs in a separate JVM on the test classpath because the outcome is a process exit
        // status; stderr is merged into the captured output.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), DataCreator.class.getName(),
                new File(folder.getRoot(), "absent.properties").getPath()).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is drained before waitFor, so the child can't block on a full pipe.
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(1, p.waitFor());
        assertTrue(out.toString(), out.toString().contains("Unable to find properties file"));
    }

    @Test
    public void aMissingStreetTableIsReportedByTheStreetStep() throws Exception {
        String places = new File(folder.getRoot(), "places.tab").getPath();
        String streets = new File(folder.getRoot(), "streets.tab").getPath();
        // writeTable picks each column's type from the first row: three strings, then LEVEL and
        // FLAG as ints, then the point. No streets.tab is ever written.
        DictionaryFixture.writeTable(folder.getRoot(), "places", new String[] {"REGION", "TOWN", "POSTCODE", "LEVEL", "FLAG"},
                new Object[][] {{"Uusimaa", "Kuusela", "00990", 1, 3, DictionaryFixture.point(24.90, 60.20)}});
        try {
            // build runs its steps in order; the earlier ones read the places table and the street
            // step is the one that fails.
            DictionaryFixture.build(FINEngineTest.processingProperties(folder.getRoot(), places, places, streets));
            fail("the street table is missing");
        } catch (DataCreationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unable to open the source data: " + streets));
        }
    }
}
