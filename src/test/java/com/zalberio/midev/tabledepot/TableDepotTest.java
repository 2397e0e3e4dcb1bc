/*
 * Before each test, writes two native tables into a temporary folder, cities (name, country code,
 * population and a point) and countries (code and name), then opens them through
 * NativeDataProvider and registers them by name in a new TableDepot. Tests send query text to
 * depot.search, or build an AggregatingSearch on one registered table, and flatten the cursor they
 * get back with rows() into strings to compare. They cover filtering and ordering, joins, grouping
 * and aggregates, a spatial predicate, and the messages of several errors.
 */
package com.zalberio.midev.tabledepot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.table.Table;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.EditableRecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.geom.Point;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableDepotTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rebuilt by registerTables before every test, so a table that one test adds, such as places,
     * is never visible to another test.
     */
    private TableDepot depot;

    @Before
    public void registerTables() throws Exception {
        File dir = folder.getRoot();
        // The header uses WGS84 longitude/latitude, so each point below is given as (longitude,
        // latitude).
        TabHeader cities = new TabHeader(CoordSys.longLatWGS84);
        cities.addColumn(new ColumnDefinition2("NAME", ColumnDefinition.TYPE_CHAR, new int[] {20}, 0));
        cities.addColumn(new ColumnDefinition2("COUNTRY", ColumnDefinition.TYPE_CHAR, new int[] {2}));
        cities.addColumn(new ColumnDefinition2("POP", ColumnDefinition.TYPE_INT, null));
        // Opening with a header in EXCLUSIVE_READ_WRITE mode creates the table files, and the
        // cursor from getUpdateableRecordSet then appends records.
        MITable table = MITable.open(dir.getPath(), "cities", MITable.EXCLUSIVE_READ_WRITE, cities);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        // Country AA has Alpha 100 and Gamma 300 (sum 400); BB has Beta 200 and Delta 50 (sum
        // 250); the aggregate tests rely on these numbers.
        city(cursor, "Alpha", "AA", 100, 7.1, 46.2);
        city(cursor, "Beta", "BB", 200, 8.5, 47.3);
        city(cursor, "Gamma", "AA", 300, 6.2, 45.2);
        city(cursor, "Delta", "BB", 50, 9.0, 47.0);
        // The cursor and the table are disposed before the same files are opened again through
        // NativeDataProvider.
        cursor.dispose();
        table.dispose();

        // The countries table gets no geometry in any of its records.
        TabHeader countries = new TabHeader(CoordSys.longLatWGS84);
        countries.addColumn(new ColumnDefinition2("CODE", ColumnDefinition.TYPE_CHAR, new int[] {2}));
        countries.addColumn(new ColumnDefinition2("CNAME", ColumnDefinition.TYPE_CHAR, new int[] {20}));
        table = MITable.open(dir.getPath(), "countries", MITable.EXCLUSIVE_READ_WRITE, countries);
        cursor = table.getUpdateableRecordSet();
        country(cursor, "AA", "Aland");
        country(cursor, "BB", "Bland");
        cursor.dispose();
        table.dispose();

        depot = new TableDepot();
        // The names given to add are the names that the from clauses of the queries use.
        depot.add("cities", new Table(NativeDataProvider.getInstance().openTable(dir, "cities")));
        depot.add("countries", new Table(NativeDataProvider.getInstance().openTable(dir, "countries")));
    }

    private static void city(EditableRecordCursor cursor, String name, String country, int pop, double x, double y)
            throws Exception {
        cursor.setColumnValue("NAME", new Attribute(name));
        cursor.setColumnValue("COUNTRY", new Attribute(country));
        cursor.setColumnValue("POP", new Attribute(pop));
        // Each city gets a point symbol at (x, y) before insertRecord appends the row.
        cursor.setGeometry(new Point(new DoublePoint(x, y), SymbolStyle.DEFAULT_SYMBOL));
        cursor.insertRecord();
    }

    private static void country(EditableRecordCursor cursor, String code, String name) throws Exception {
        cursor.setColumnValue("CODE", new Attribute(code));
        cursor.setColumnValue("CNAME", new Attribute(name));
        cursor.insertRecord();
    }

    /** Each row as its values joined by "|". */
    private static List<String> rows(ICursor cursor) {
        List<String> rows = new ArrayList<String>();
        // The column count is read once from the cursor's definitions, so every feature is read by
        // index across the same columns.
        int columns = cursor.getAttributeDefinitions().size();
        while (cursor.hasNext()) {
            IFeature feature = cursor.next();
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns; i++) {
                // isNull is checked first, so a null column shows as the text null; other values
                // are trimmed before they are joined with |.
                row.append(i == 0 ? "" : "|").append(feature.isNull(i) ? "null" : String.valueOf(feature.getString(i)).trim());
            }
            rows.add(row.toString());
        }
        // The cursor is disposed only after every row has been read.
        cursor.dispose();
        return rows;
    }

    @Test
    public void whereAndOrderBy() {
        // POP > 150 keeps Beta 200 and Gamma 300, and the descending order puts 300 first.
        assertEquals(Arrays.asList("Gamma|300", "Beta|200"),
                rows(depot.search("select NAME, POP from cities where POP > 150 order by POP desc")));
    }

    @Test
    public void join() {
        // Each city matches exactly one country code, so there is one row per city, ordered by
        // city name.
        assertEquals(Arrays.asList("Alpha|Aland", "Beta|Bland", "Delta|Bland", "Gamma|Aland"),
                rows(depot.search("select cities.NAME, countries.CNAME from cities, countries "
                        + "where cities.COUNTRY = countries.CODE order by cities.NAME")));
    }

    /**
     * In this self-join each city pairs with every city of its own country, itself included: two
     * cities per country give 2 × 2 rows each, so 8 rows in all.
     */
    @Test
    public void joinPairsEveryRowOfTheLastSharedKey() {
        // BB, the last key, has two cities on each side
        assertEquals(Arrays.asList("Alpha|Alpha", "Alpha|Gamma", "Beta|Beta", "Beta|Delta",
                "Delta|Beta", "Delta|Delta", "Gamma|Alpha", "Gamma|Gamma"),
                rows(depot.search("select a.NAME, b.NAME from cities a, cities b "
                        + "where a.COUNTRY = b.COUNTRY order by a.NAME, b.NAME")));
    }

    @Test
    public void groupByWithAggregates() {
        // AA counts 2 cities with 100 + 300 = 400; BB counts 2 cities with 200 + 50 = 250.
        assertEquals(Arrays.asList("AA|2|400", "BB|2|250"),
                rows(depot.search("select COUNTRY, count(*), sum(POP) from cities group by COUNTRY order by COUNTRY")));
    }

    @Test
    public void aggregatingSearchWithAGroupByColumn() {
        // The GROUP_BY column becomes the key, and POP is summed within each group; the output
        // columns follow the order of the add calls.
        AggregatingSelectList select = new AggregatingSelectList();
        select.add("COUNTRY", AggregatingOperation.GROUP_BY);
        select.add("POP", AggregatingOperation.SUM);
        assertEquals(Arrays.asList("AA|400", "BB|250"),
                rows(depot.get("cities").search(new AggregatingSearch(select))));
    }

    @Test
    public void aggregatingSearchOrderedByItsSum() {
        AggregatingSelectList select = new AggregatingSelectList();
        select.add("COUNTRY", AggregatingOperation.GROUP_BY);
        select.add("POP", AggregatingOperation.SUM);
        // The order column POP refers to the summed values, so ascending order puts BB (250)
        // before AA (400).
        assertEquals(Arrays.asList("BB|250", "AA|400"), rows(depot.get("cities").search(
                new AggregatingSearch(select, null, "POP", OrderByDirection.ASCENDING))));
    }

    /**
     * AA: 100000 / 400 = 250; BB: 42500 / 250 = 170.
     */
    @Test
    public void weightedAverage() {
        // AA: (100 * 100 + 300 * 300) / 400, BB: (200 * 200 + 50 * 50) / 250
        assertEquals(Arrays.asList("AA|250", "BB|170"),
                rows(depot.search("select COUNTRY, WtAvg(POP, POP) from cities group by COUNTRY order by COUNTRY")));
    }

    @Test
    public void envelopesIntersectWithABoxGoesOnAfterARowWithoutObject() throws Exception {
        TabHeader places = new TabHeader(CoordSys.longLatWGS84);
        places.addColumn(new ColumnDefinition2("NAME", ColumnDefinition.TYPE_CHAR, new int[] {20}, 0));
        MITable table = MITable.open(folder.getRoot().getPath(), "places", MITable.EXCLUSIVE_READ_WRITE, places);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        // No geometry is set before this insert, so Nowhere is a record with no object.
        cursor.setColumnValue("NAME", new Attribute("Nowhere"));
        cursor.insertRecord();
        cursor.setColumnValue("NAME", new Attribute("Inside"));
        cursor.setGeometry(new Point(new DoublePoint(7.1, 46.2), SymbolStyle.DEFAULT_SYMBOL));
        cursor.insertRecord();
        cursor.setColumnValue("NAME", new Attribute("Outside"));
        cursor.setGeometry(new Point(new DoublePoint(70, 10), SymbolStyle.DEFAULT_SYMBOL));
        cursor.insertRecord();
        cursor.dispose();
        table.dispose();
        depot.add("places", new Table(NativeDataProvider.getInstance().openTable(folder.getRoot(), "places")));

        // The box spans longitudes 0 to 10 and latitudes 40 to 50; Inside at (7.1, 46.2) lies
        // within it, Outside at (70, 10) does not, and Nowhere yields false without stopping the
        // rows after it.
        assertEquals(Arrays.asList("Nowhere|false", "Inside|true", "Outside|false"),
                rows(depot.search("select NAME, MI_Box(0, 40, 10, 50, 'epsg:4326') EnvelopesIntersect Obj from places")));
    }

    @Test
    public void invalidComputationTypeAndRegistrationPointsHaveMessages() {
        try {
            // The query runs inside rows, so the try block catches the error whether it is raised
            // by search or while the rows are read.
            rows(depot.search("select MI_Distance(Obj, Obj, 'km', 'Flat') from cities"));
            fail("the computation type Flat was accepted");
        } catch (MapInfoRuntimeException expected) {
            assertEquals("Invalid computation type: Flat", expected.getMessage());
        }
        // Only two points are given, one fewer than the three required.
        final List<DirectPosition> two = Arrays.asList(new DirectPosition(0, 0), new DirectPosition(1, 1));
        try {
            RasterRegistrationInfo.createAffineTransform(two, two);
            fail("two registration points were accepted");
        } catch (MapInfoRuntimeException expected) {
            assertEquals("A raster needs at least three registration points, as many on the map as on the raster.",
                    expected.getMessage());
        }
    }

    @Test
    public void aQueryOnAnUnregisteredTableFails() {
        try {
            // No table named towns was registered, and the exception carries that name along with
            // its message.
            depot.search("select NAME from towns");
            fail("an unregistered table was searched");
        } catch (TableNotFoundException expected) {
            assertEquals("towns", expected.getTableName());
            assertEquals("No table named towns is registered.", expected.getMessage());
        }
    }
}
