/*
 * Exercises MITable end to end in a temporary folder. writeTable creates the table "places",
 * inserts three rows through an editable cursor and disposes both objects; each test then reopens
 * the table by directory and name. The tests cover finding rows by full scan, row id, attribute
 * value and rectangle, exclusive-open locking, updating a row, attribute lookups over 100 rows,
 * and deleting a table. Cursors and tables are disposed once a test is done with them.
 */
package com.zalberio.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.tab.geom.Geometry;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.geom.Point;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MITableTest {

    /**
     * JUnit gives each test a new, empty folder and removes it afterwards, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String dir;

    /** Writes three rows: two points and a line, the NAME column indexed. */
    private void writeTable() throws Exception {
        // The tests reuse dir to reopen the table after this method returns.
        dir = folder.getRoot().getPath();
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        // NAME holds up to 20 characters; the tests trim every value they read back from it.
        definition.addColumn(new ColumnDefinition2("NAME", ColumnDefinition.TYPE_CHAR, new int[] {20}, 0));
        definition.addColumn(new ColumnDefinition2("POP", ColumnDefinition.TYPE_INT, null));
        // Opening with a definition creates the table under the name "places".
        MITable table = MITable.open(dir, "places", MITable.EXCLUSIVE_READ_WRITE, definition);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        add(cursor, "Alpha", 100, new Point(new DoublePoint(7.10, 46.20), SymbolStyle.DEFAULT_SYMBOL));
        add(cursor, "Beta", 200, new Point(new DoublePoint(8.50, 47.30), SymbolStyle.DEFAULT_SYMBOL));
        add(cursor, "Gamma", 300, new Line(new DoublePoint(6.00, 45.00), new DoublePoint(6.50, 45.40), Pen.DEFAULT_PEN));
        // Both objects are released so the tests can reopen the table; the exclusive-open test
        // shows that a second exclusive open fails while one is still held.
        cursor.dispose();
        table.dispose();
    }

    /**
     * Sets NAME, POP and the geometry on the cursor's pending row, then insertRecord writes that
     * row.
     */
    private static void add(EditableRecordCursor cursor, String name, int pop, Geometry geometry) throws Exception {
        cursor.setColumnValue("NAME", new Attribute(name));
        cursor.setColumnValue("POP", new Attribute(pop));
        cursor.setGeometry(geometry);
        cursor.insertRecord();
    }

    /**
     * Drains the cursor, collecting the trimmed NAME values in read order, and then disposes it,
     * so each call needs a fresh cursor.
     */
    private static List<String> names(RecordCursor cursor) throws Exception {
        List<String> names = new ArrayList<>();
        while (cursor.hasNext()) {
            // hasNext only tests for a row; nextRecord moves onto the row whose values are read.
            cursor.nextRecord();
            names.add(cursor.getColumnValue("NAME").getString().trim());
        }
        cursor.dispose();
        return names;
    }

    @Test
    public void writtenRowsAreFoundByEverySearch() throws Exception {
        writeTable();
        MITable table = MITable.open(dir, "places", MITable.READ_ONLY);
        assertEquals(3, table.getRecordCount());

        RecordCursor all = table.searchAll();
        List<String> seen = new ArrayList<>();
        while (all.hasNext()) {
            all.nextRecord();
            seen.add(all.getColumnValue("NAME").getString().trim());
            // Only Gamma was written as a Line; Alpha and Beta were written as points.
            if (all.getColumnValue("NAME").getString().trim().equals("Gamma")) {
                Line line = (Line) all.getGeometry();
                assertEquals(6.5, line.getPoint2().x, 1e-6);
                assertEquals(45.4, line.getPoint2().y, 1e-6);
            } else {
                assertEquals(Geometry.TYPE_POINT, all.getGeometry().getType());
            }
        }
        // The full scan returns the rows in the order they were inserted.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), seen);

        // Row ids count from 1, so id 2 is Beta, the second row inserted, with POP 200 and x =
        // 8.5.
        RecordCursor byId = table.searchByRowIds(Arrays.asList(new Integer[] {Integer.valueOf(2)}));
        assertTrue(byId.hasNext());
        byId.nextRecord();
        assertEquals(200, byId.getColumnValue("POP").getInt());
        assertEquals(8.5, ((Point) byId.getGeometry()).getPoint().x, 1e-6);

        assertEquals(Arrays.asList("Beta"), names(table.searchByAttribute("NAME", new Attribute[] {new Attribute("Beta")})));
        // A value that no row holds gives an empty cursor, not an error.
        assertFalse(table.searchByAttribute("NAME", new Attribute[] {new Attribute("Delta")}).hasNext());

        // The rectangle spans x 5.5–7.5 and y 44.5–46.5. It contains Alpha at (7.10, 46.20) and
        // Gamma's line from (6.00, 45.00) to (6.50, 45.40), but not Beta at (8.50, 47.30).
        assertEquals(Arrays.asList("Alpha", "Gamma"),
                names(table.searchWithinRectangle(new DoubleRect(5.5, 44.5, 7.5, 46.5), SpatialOperator.CONTAINS)));
        table.dispose();
    }

    @Test
    public void aTableOpenedExclusivelyCannotBeOpenedExclusivelyAgain() throws Exception {
        writeTable();
        MITable first = MITable.open(dir, "places", MITable.EXCLUSIVE_READ_WRITE);
        try {
            // While the first handle is held, a second exclusive open has to throw
            // IllegalAccessException.
            MITable.open(dir, "places", MITable.EXCLUSIVE_READ_WRITE);
            org.junit.Assert.fail("second exclusive open succeeded");
        } catch (IllegalAccessException expected) {
        } finally {
            first.dispose();
        }
        // released by dispose
        MITable.open(dir, "places", MITable.EXCLUSIVE_READ_WRITE).dispose();
        // Either spelling of the .map file's extension is accepted.
        assertTrue(new File(dir, "places.map").exists() || new File(dir, "places.MAP").exists());
    }

    @Test
    public void anUpdatedRowIsReadBackWithItsNewValues() throws Exception {
        writeTable();
        MITable table = MITable.open(dir, "places", MITable.EXCLUSIVE_READ_WRITE);
        // The table is open for exclusive read-write, so the cursor returned by the id search is
        // cast to an editable one.
        EditableRecordCursor row = (EditableRecordCursor) table.searchByRowIds(Arrays.asList(new Integer[] {Integer.valueOf(2)}));
        row.nextRecord();
        row.setColumnValue("NAME", new Attribute("Bravo"));
        // updateRecord stores the changed NAME, and the following search by id reads back "Bravo".
        row.updateRecord();
        assertEquals(Arrays.asList("Bravo"), names(table.searchByRowIds(Arrays.asList(new Integer[] {Integer.valueOf(2)}))));
        table.dispose();
    }

    @Test
    public void everyRowIsFoundByItsIndexedNameAfterTheIndexGrows() throws Exception {
        dir = folder.getRoot().getPath();
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        definition.addColumn(new ColumnDefinition2("NAME", ColumnDefinition.TYPE_CHAR, new int[] {20}, 0));
        MITable table = MITable.open(dir, "many", MITable.EXCLUSIVE_READ_WRITE, definition);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        // Rows are inserted with a NAME only and no geometry.
        for (int i = 0; i < 100; i++) {
            cursor.setColumnValue("NAME", new Attribute("Name" + i));
            cursor.insertRecord();
        }
        // The lookups run while the insert cursor is still open. Each name must return exactly its
        // own row, no more and no fewer.
        for (int i = 0; i < 100; i++) {
            assertEquals(Arrays.asList("Name" + i), names(table.searchByAttribute("NAME", new Attribute[] {new Attribute("Name" + i)})));
        }
        table.dispose();
    }

    @Test
    public void aTableWithoutIndexIsDeleted() throws Exception {
        dir = folder.getRoot().getPath();
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        definition.addColumn(new ColumnDefinition2("POP", ColumnDefinition.TYPE_INT, null));
        MITable table = MITable.open(dir, "plain", MITable.EXCLUSIVE_READ_WRITE, definition);
        // delete reports success, and once the table is disposed the .dat file is gone.
        assertTrue(table.delete());
        table.dispose();
        assertFalse(new File(dir, "plain.dat").exists());
    }
}
