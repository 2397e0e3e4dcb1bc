package com.zalberio.mapmarker.CHE;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.CHE.dp.ud.tab.CHE_TabUDSamplePropertiesWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line tools of the CHE module.
 */
public class CHEToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionMainPrintsTheModuleVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            VersionInfo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("MapMarker CHE v4.6.2.17", printed.toString().trim());
    }

    @Test
    public void samplePropertiesWriterWritesAProcessingPropertiesFile() throws Exception {
        File sample = new File(folder.getRoot(), "che_ud.properties");
        CHE_TabUDSamplePropertiesWriter.main(new String[] {sample.getPath()});
        Properties props = new Properties();
        InputStream in = new FileInputStream(sample);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        assertEquals("CHE", props.getProperty("COUNTRY"));
        assertEquals("NO", props.getProperty("street_create"));
        assertEquals("NONE", props.getProperty("street_mainAddress"));
    }
}
