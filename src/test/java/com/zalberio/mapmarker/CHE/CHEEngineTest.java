package com.zalberio.mapmarker.CHE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.EditableRecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.geom.Geometry;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.geom.Point;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;

import java.io.File;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Swiss geocoding end to end: a dictionary of a made-up town built from TAB tables by the
 * project's DataCreator, then geocoded through the engine.
 */
public class CHEEngineTest {

    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /** Writes a TAB table; each row holds its column values followed by its geometry. */
    static void writeTable(File dir, String name, String[] columns, Object[][] rows) throws Exception {
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        for (int c = 0; c < columns.length; c++) {
            definition.addColumn(rows[0][c] instanceof Integer
                    ? new ColumnDefinition2(columns[c], ColumnDefinition.TYPE_INT, null)
                    : new ColumnDefinition2(columns[c], ColumnDefinition.TYPE_CHAR, new int[] {40}, 0));
        }
        MITable table = MITable.open(dir.getPath(), name, MITable.EXCLUSIVE_READ_WRITE, definition);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        for (Object[] row : rows) {
            for (int c = 0; c < columns.length; c++) {
                cursor.setColumnValue(columns[c], row[c] instanceof Integer
                        ? new Attribute(((Integer) row[c]).intValue()) : new Attribute((String) row[c]));
            }
            cursor.setGeometry((Geometry) row[columns.length]);
            cursor.insertRecord();
        }
        cursor.dispose();
        table.dispose();
    }

    static Point point(double x, double y) {
        return new Point(new DoublePoint(x, y), SymbolStyle.DEFAULT_SYMBOL);
    }

    static Line line(double x1, double y1, double x2, double y2) {
        return new Line(new DoublePoint(x1, y1), new DoublePoint(x2, y2), Pen.DEFAULT_PEN);
    }

    /**
     * Builds the dictionary of Chalberhausen (3999, canton BE): Lindenweg with houses 1-19 and
     * 2-20, Bahnhofstrasse with 1-9 and 2-10, and returns its folder.
     */
    static File buildDictionary(File root) throws Exception {
        File src = new File(root, "src");
        File out = new File(root, "dict");
        src.mkdirs();
        out.mkdirs();
        String[] area = {"CANTON", "TOWN", "PLZ", "PREC"};
        Object[][] place = {{"BE", "Chalberhausen", "3999", 1, point(7.45, 46.95)}};
        writeTable(src, "geoinfo", area, place);
        writeTable(src, "postinfo", area, place);
        writeTable(src, "streets", new String[] {"NAME", "CANTON", "TOWN", "PLZ", "FL", "TL", "FR", "TR", "LS", "RS"},
                new Object[][] {
                    {"Lindenweg", "BE", "Chalberhausen", "3999", 1, 19, 2, 20, 3, 2, line(7.450, 46.950, 7.452, 46.950)},
                    {"Bahnhofstrasse", "BE", "Chalberhausen", "3999", 1, 9, 2, 10, 3, 2, line(7.450, 46.950, 7.450, 46.952)}});
        writeTable(src, "houses", new String[] {"ID", "F_ADD", "SEQNR", "SOL"}, new Object[][] {{"0", "0", "0", "0", point(0, 0)}});

        Properties p = new Properties();
        p.setProperty("COUNTRY", "CHE");
        p.setProperty("errorLog", new File(root, "error.log").getPath());
        p.setProperty("statusLog", new File(root, "status.log").getPath());
        p.setProperty("internalErrorLog", new File(root, "internal.log").getPath());
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        for (String kind : new String[] {"geoInfo", "postInfo", "geo2sac", "post2sac"}) {
            String table = kind.startsWith("geo") ? "geoinfo" : "postinfo";
            p.setProperty(kind + "_inputTable", new File(src, table + ".tab").getPath());
            p.setProperty(kind + "_outputFilePath", out.getPath());
            p.setProperty(kind + "_areaName1", "CANTON");
            p.setProperty(kind + "_areaName3", "TOWN");
            p.setProperty(kind + "_precision", "PREC");
        }
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_postCode1", "PLZ");
        p.setProperty("post2sac_postCode1", "PLZ");
        p.setProperty("geo2sac_flag", "PREC");
        p.setProperty("geo2sac_geoinfoLoc", out.getPath());
        p.setProperty("street_inputTable", new File(src, "streets.tab").getPath());
        p.setProperty("street_outputFile", "che0");
        p.setProperty("street_outputFilePath", out.getPath());
        p.setProperty("street_dbffilepath", new File(src, "houses.dat").getPath());
        p.setProperty("street_mainAddress", "NAME");
        for (String side : new String[] {"left", "right"}) {
            p.setProperty("street_" + side + "AreaName1", "CANTON");
            p.setProperty("street_" + side + "AreaName3", "TOWN");
            p.setProperty("street_" + side + "PostCode1", "PLZ");
        }
        p.setProperty("street_fromLeft", "FL");
        p.setProperty("street_toLeft", "TL");
        p.setProperty("street_fromRight", "FR");
        p.setProperty("street_toRight", "TR");
        p.setProperty("street_leftRangeStatus", "LS");
        p.setProperty("street_rightRangeStatus", "RS");
        p.setProperty("dataSetPath", out.getPath());
        // each step reads what the one before wrote: the geoinfo, then geo2sac, then the sac tables
        for (String[] step : new String[][] {{"geoInfo", "postInfo", "post2sac"}, {"geo2sac"}, {"street"}}) {
            for (String kind : step) {
                p.setProperty(kind + "_create", "YES");
            }
            new DataCreator().runProcess(p);
            for (String kind : step) {
                p.remove(kind + "_create");
            }
        }
        return out;
    }

    @BeforeClass
    public static void buildAndPointTheEngineAtIt() throws Exception {
        File dictionary = buildDictionary(FOLDER.getRoot());
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("CHE",
                DataManagerSettingsProvider.convertPathsToSettings(new String[] {dictionary.getPath()}));
    }

    static ClientGeocodeResponse geocode(int type, String mainAddress, String postcode, String town) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("CHE");
        address.setMainAddress(mainAddress);
        address.setPostCode1(postcode);
        address.setAreaName3(town);
        return new MMJEngine().geocode(type, address, new GeocodeConstraints());
    }

    @Test
    public void addressesMatchTheirHouseRangeSideEvenWithATypo() throws Exception {
        ClientGeocodeResponse exact = geocode(0, "Lindenweg 5", "3999", "Chalberhausen");
        assertEquals(1, exact.candidateCount());
        CandidateAddress five = exact.candidateAt(0);
        assertEquals("5", five.getAddressNumber());
        assertEquals("Linden", five.getMainAddress());
        assertEquals("Chalberhausen", five.getAreaName3());
        assertEquals("S5HPNTSCZA", five.getPrecisionCode());
        // odd numbers lie on the left of the eastward segment, a quarter of the way along it
        assertEquals(7.4505, five.getLocation().x, 1e-6);
        assertTrue(five.getLocation().y > 46.95);

        CandidateAddress six = geocode(0, "Lindenwg 6", "3999", "Chalberhausen").candidateAt(0);
        assertEquals("6", six.getAddressNumber());
        assertEquals("Linden", six.getMainAddress());
        assertTrue(six.getLocation().y < 46.95);
        assertEquals("S5HP--SCZA", six.getPrecisionCode());

        assertEquals(0, geocode(0, "Rosenweg 5", "3999", "Chalberhausen").candidateCount());
        assertEquals(0, geocode(0, "", "", "").candidateCount());
    }

    @Test
    public void aSingleLineIsSplitIntoStreetAndTown() throws Exception {
        CandidateAddress three = geocode(0, "Bahnhofstrasse 3 3999 Chalberhausen", null, null).candidateAt(0);
        assertEquals("3", three.getAddressNumber());
        assertEquals("Bahnhof", three.getMainAddress());
        assertEquals("3999", three.getPostCode1());
        assertEquals(46.9505, three.getLocation().y, 1e-4);
        assertTrue(three.getLocation().x < 7.45);
    }

    @Test
    public void postalGeographicBrowseAndCustomSearches() throws Exception {
        CandidateAddress postal = geocode(1, null, "3999", null).candidateAt(0);
        assertEquals("Chalberhausen", postal.getAreaName3());
        assertEquals(7.45, postal.getLocation().x, 1e-4);

        CandidateAddress town = geocode(4, null, null, "Chalberhausen").candidateAt(0);
        assertEquals(10, town.getLocationPrecision());
        assertEquals(46.95, town.getLocation().y, 1e-9);

        ClientGeocodeResponse browse = geocode(6, "Lin", "3999", "Chalberhausen");
        assertEquals(1, browse.candidateCount());
        assertEquals("Lindenweg", browse.candidateAt(0).getAdditionalFields().get("original_street_name"));

        // database availability: streets (1) and centroids (2)
        assertEquals("3", geocode(201, null, null, null).candidateAt(0).getGenericField1());
        assertEquals(0, geocode(100, null, null, null).candidateCount());
        try {
            geocode(5, "Lindenweg 5", "3999", "Chalberhausen");
            fail("the Swiss module has no standardizer");
        } catch (MapMarkerException e) {
            assertEquals(2307, e.getCode());
        }
    }
}
