package com.zalberio.mapmarker.USA.dp.ud.tab;

import static org.junit.Assert.assertTrue;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.EditableRecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.styles.Pen;
import com.zalberio.util.DoublePoint;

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
public class USATabUDDataProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buildsAUserDictionaryFromATabTable() throws Exception {
        File src = folder.newFolder("src");
        File out = folder.newFolder("dict");
        String[] columns = {"NAME", "ST", "CITY", "ZIP", "FL", "TL", "FR", "TR"};
        Object[] row = {"Walnut St", "CO", "Boulder", "80301", 1, 99, 2, 98};
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        for (int c = 0; c < columns.length; c++) {
            definition.addColumn(row[c] instanceof Integer ? new ColumnDefinition2(columns[c], ColumnDefinition.TYPE_INT, null)
                    : new ColumnDefinition2(columns[c], ColumnDefinition.TYPE_CHAR, new int[] {40}, 0));
        }
        MITable table = MITable.open(src.getPath(), "streets", MITable.EXCLUSIVE_READ_WRITE, definition);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        for (int c = 0; c < columns.length; c++) {
            cursor.setColumnValue(columns[c], row[c] instanceof Integer ? new Attribute((Integer) row[c]) : new Attribute((String) row[c]));
        }
        cursor.setGeometry(new Line(new DoublePoint(-105.2, 40.0), new DoublePoint(-105.19, 40.0), Pen.DEFAULT_PEN));
        cursor.insertRecord();
        cursor.dispose();
        table.dispose();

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
        for (String side : new String[] {"left", "right"}) {
            p.setProperty("street_" + side + "AreaName1", "ST");
            p.setProperty("street_" + side + "AreaName3", "CITY");
            p.setProperty("street_" + side + "PostCode1", "ZIP");
        }
        p.setProperty("street_fromLeft", "FL");
        p.setProperty("street_toLeft", "TL");
        p.setProperty("street_fromRight", "FR");
        p.setProperty("street_toRight", "TR");
        new UDDataCreator().runProcess(p);

        String status = new String(Files.readAllBytes(new File(folder.getRoot(), "statusLog").toPath()), StandardCharsets.UTF_8);
        assertTrue(status, status.contains("GenericSegments created: 1") && status.contains("GenericRanges created: 2"));
        for (String file : new String[] {"usr.jdr", "usr.jdx", "usr.bdx", "lastline.jdr", "postinfo.jdr", "sac2fn_ud.mmj"}) {
            assertTrue(file, new File(out, file).length() > 0);
        }
    }
}
