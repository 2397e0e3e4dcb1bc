/*
 * A TAB table of one street is written through the DictionaryFixture helpers, and
 * UDDataCreator.runProcess is run with the Properties built by settings. The status log is then
 * read for the counts of segments and ranges. The first test also requires the street, index,
 * last-line, post-info and sac2fn_ud.mmj files to be non-empty. The second adds a left low ZIP+4
 * column and checks that the same counts still come out.
 */
package com.zalberio.mapmarker.USA.dp.ud.tab;

import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A USA user dictionary built by UDDataCreator from a TAB table of one made-up street; the
 * post-code data comes from the US matching engine, which has none.
 */
public class USATabUDDataProviderTest extends DictionaryFixture {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buildsAUserDictionaryFromATabTable() throws Exception {
        File src = folder.newFolder("src");
        File out = folder.newFolder("dict");
        // Left 1-99 and right 2-98 on one line give one GenericSegment with two GenericRanges.
        writeTable(src, "streets", new String[] {"NAME", "ST", "CITY", "ZIP", "FL", "TL", "FR", "TR"},
                new Object[][] {{"Walnut St", "CO", "Boulder", "80301", 1, 99, 2, 98, line(-105.2, 40.0, -105.19, 40.0)}});
        new UDDataCreator().runProcess(settings(src, out));

        // settings puts every log in the folder root, not in src or dict.
        String status = new String(Files.readAllBytes(new File(folder.getRoot(), "statusLog").toPath()), StandardCharsets.UTF_8);
        assertTrue(status, status.contains("GenericSegments created: 1") && status.contains("GenericRanges created: 2"));
        for (String file : new String[] {"usr.jdr", "usr.jdx", "usr.bdx", "lastline.jdr", "postinfo.jdr", "sac2fn_ud.mmj"}) {
            assertTrue(file, new File(out, file).length() > 0);
        }
    }

    @Test
    public void aZipPlus4OfFiveDigitsIsLeftOutAndTheStreetIsStillBuilt() throws Exception {
        File src = folder.newFolder("src");
        File out = folder.newFolder("dict");
        writeTable(src, "streets", new String[] {"NAME", "ST", "CITY", "ZIP", "FL", "TL", "FR", "TR", "LZ4"},
                new Object[][] {{"Walnut St", "CO", "Boulder", "80301", 1, 99, 2, 98, "01234", line(-105.2, 40.0, -105.19, 40.0)}});
        Properties p = settings(src, out);
        // Maps the table column LZ4 to the left low ZIP+4 field; only this test sets it.
        p.setProperty("street_leftLowZipPlus4", "LZ4");
        new UDDataCreator().runProcess(p);

        String status = new String(Files.readAllBytes(new File(folder.getRoot(), "statusLog").toPath()), StandardCharsets.UTF_8);
        assertTrue(status, status.contains("GenericSegments created: 1") && status.contains("GenericRanges created: 2"));
    }

    /**
     * Every output kind gets the same dict folder, and the street and post-info outputs are named
     * usr and postinfo, matching the file checks above. The address fields map to the headers that
     * writeTable writes.
     */
    private Properties settings(File src, File out) {
        Properties p = new Properties();
        p.setProperty("COUNTRY", "USA");
        for (String log : new String[] {"errorLog", "statusLog", "internalErrorLog"}) {
            p.setProperty(log, new File(folder.getRoot(), log).getPath());
        }
        for (String kind : new String[] {"street", "postInfo", "lastLine", "geo2sac", "post2sac"}) {
            p.setProperty(kind + "_outputFilePath", out.getPath());
        }
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        p.setProperty("street_create", "YES");
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("street_outputFile", "usr");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("street_mainAddress", "NAME");
        set(p, SIDES, "AreaName1", "ST", "AreaName3", "CITY", "PostCode1", "ZIP");
        p.setProperty("street_fromLeft", "FL");
        p.setProperty("street_toLeft", "TL");
        p.setProperty("street_fromRight", "FR");
        p.setProperty("street_toRight", "TR");
        return p;
    }
}
