/*
 * Runs three command-line entry points of the CHE module through their main methods and checks
 * what each one leaves behind. These are the text VersionInfo prints, the properties file the
 * sample writer creates, and the soundex index the geo-info indexer writes beside a dictionary
 * file. Files are written to a JUnit temporary folder, so every test starts from empty folders.
 * The index test first writes its own geo-info file, then recomputes each expected key with the
 * same language choice and soundex files that the parser uses.
 */
package com.zalberio.mapmarker.CHE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.CHE.dp.ud.tab.CHE_TabUDSamplePropertiesWriter;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line tools of the CHE module.
 */
public class CHEToolsTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionMainPrintsTheModuleVersion() {
        // System.out is swapped for a buffer while main runs and restored in finally, so an
        // exception inside main does not leave later tests writing to the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            VersionInfo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim removes surrounding whitespace, such as a trailing line ending.
        assertEquals("MapMarker CHE v4.6.2.17", printed.toString().trim());
    }

    @Test
    public void samplePropertiesWriterWritesAProcessingPropertiesFile() throws Exception {
        File sample = new File(folder.getRoot(), "che_ud.properties");
        // The single argument is the path of the file to write.
        CHE_TabUDSamplePropertiesWriter.main(new String[] {sample.getPath()});
        Properties props = new Properties();
        InputStream in = new FileInputStream(sample);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        // Only three of the written keys are checked.
        assertEquals("CHE", props.getProperty("COUNTRY"));
        assertEquals("NO", props.getProperty("street_create"));
        assertEquals("NONE", props.getProperty("street_mainAddress"));
    }

    @Test
    public void soundexIndexerKeysEachGeoInfoRecordByItsTown() throws Exception {
        // a folder whose name holds a dot, as a versioned dictionary folder does
        File dict = folder.newFolder("dict.v2");
        File geoinfo = new File(dict, "geoinfo.jdr");
        MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
        metadata.setCountry("CHE");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(geoinfo));
        // The metadata header is written first. Each record's start offset is then read from
        // out.size(), the count of bytes written so far, and the index must pair that offset with
        // the record's key.
        metadata.write(out);
        long[] offsets = new long[2];
        String[] towns = {"CHALBERHAUSEN", "MOOSWIL"};
        for (int i = 0; i < towns.length; i++) {
            offsets[i] = out.size();
            GeoInfoDataItem item = new GeoInfoDataItem();
            // Both records get the same value in slot 0, and slot 2 gets each record's own town
            // name.
            item.putString(0, "BERN");
            item.putString(2, towns[i]);
            item.write(out, metadata);
        }
        out.close();

        // The index is read from geoinfo.tsx in the same folder as geoinfo.jdr.
        CHE_GeoInfoSoundexIndexer.main(new String[] {geoinfo.getPath()});

        List<String> entries = new ArrayList<String>();
        DataInputStream in = new DataInputStream(new BufferedInputStream(
                new FileInputStream(new File(dict, "geoinfo.tsx"))));
        try {
            // Entries are read as a key followed by an 8-byte offset until the end of the file,
            // where EOFException ends the loop; each entry is stored as key@offset.
            while (true) {
                MiSoundexKey key = new MiSoundexKey();
                key.read(in);
                entries.add(key + "@" + in.readLong());
            }
        } catch (EOFException end) {
            in.close();
        }
        // The language is taken from the first town only and is then used for the keys of both
        // towns.
        String language = new CHE_PreParseHandler().preParse(towns[0], null);
        GenericSoundex soundex = new GenericSoundex("com/zalberio/mapmarker/CHE/parser/" + language + "Soundex.properties",
                new ExtendedCharacters("com/zalberio/mapmarker/CHE/parser/" + language + "ExtendedCharacters.properties"));
        // Each town's key together with its record's offset must appear as one entry. The order of
        // entries is not checked, and on failure the message lists them all.
        for (int i = 0; i < towns.length; i++) {
            String expected = soundex.getSoundex(towns[i]) + "@" + offsets[i];
            assertTrue(expected + " in " + entries, entries.contains(expected));
        }
    }
}
