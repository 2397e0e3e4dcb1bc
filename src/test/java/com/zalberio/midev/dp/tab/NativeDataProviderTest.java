/*
 * Builds a five-row MapInfo table with the TAB library writer in a temporary folder. It then
 * patches the MAP, ID and DAT files byte by byte to get a region with a hole, a text object and a
 * blank decimal, and opens the table through NativeDataProvider. The tests check column types,
 * values, geometries, the text font style, and searches by envelope and by indexed name; one also
 * compares the patched records with the TAB library's own reader. Every test builds its own table
 * through writeTable, which closes the writer before writeRegionAndText patches the files. A file
 * that is not a TAB is checked for the error it raises.
 */
package com.zalberio.midev.dp.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.style.ICompositeStyle;
import com.zalberio.midev.style.IFont;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.EditableRecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.RecordCursor;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.geom.Ellipse;
import com.zalberio.tab.geom.Geometry;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.geom.Region;
import com.zalberio.tab.geom.Text;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativeDataProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes five rows with the project's TAB writer: a point, a line, an ellipse, and two ellipses
     * that writeRegionAndText then turns into a region with a hole and a text object.
     */
    private File writeTable() throws Exception {
        File dir = folder.getRoot();
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        // NAME is 20 characters wide and DENS is a decimal of width 8 with 2 decimals.
        // readsABlankDecimalAsZero relies on both widths to find the DENS bytes.
        definition.addColumn(new ColumnDefinition2("NAME", ColumnDefinition.TYPE_CHAR, new int[] {20}, 0));
        definition.addColumn(new ColumnDefinition2("POP", ColumnDefinition.TYPE_INT, null));
        definition.addColumn(new ColumnDefinition2("RANK", ColumnDefinition.TYPE_SMALLINT, null));
        definition.addColumn(new ColumnDefinition2("AREA", ColumnDefinition.TYPE_FLOAT, null));
        definition.addColumn(new ColumnDefinition2("DENS", ColumnDefinition.TYPE_DECIMAL, new int[] {8, 2}));
        definition.addColumn(new ColumnDefinition2("FOUNDED", ColumnDefinition.TYPE_DATE, null));
        definition.addColumn(new ColumnDefinition2("CAPITAL", ColumnDefinition.TYPE_LOGICAL, null));
        // Passing a definition here creates the table, whose .dat, .map and .id files are read and
        // patched later.
        MITable table = MITable.open(dir.getPath(), "places", MITable.EXCLUSIVE_READ_WRITE, definition);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        // Rows are inserted in this order and read back in it, so row ids 1..5 and list indexes
        // 0..4 refer to Alpha, Beta, Gamma, Lake and Sign.
        add(cursor, "Alpha", 100, 1, 2.5, 40.25, 1291, true,
                new com.zalberio.tab.geom.Point(new DoublePoint(7.10, 46.20), SymbolStyle.DEFAULT_SYMBOL));
        add(cursor, "Beta", 200, 2, 3.5, 57.14, 1353, false,
                new Line(new DoublePoint(8.50, 47.30), new DoublePoint(8.70, 47.40), Pen.DEFAULT_PEN));
        add(cursor, "Gamma", 300, 3, 4.5, 66.67, 1803, false,
                new Ellipse(new DoublePoint(6.20, 45.20), 0.1, 0.05, Pen.DEFAULT_PEN, Brush.DEFAULT_BRUSH));
        add(cursor, "Lake", 0, 4, 1.0, 0, 1900, false,
                new Ellipse(new DoublePoint(8.50, 45.50), 0.5, 0.5, Pen.DEFAULT_PEN, Brush.DEFAULT_BRUSH));
        add(cursor, "Sign", 0, 5, 0, 0, 1950, false,
                new Ellipse(new DoublePoint(10.0, 46.75), 0.5, 0.25, Pen.DEFAULT_PEN, Brush.DEFAULT_BRUSH));
        // Both are disposed first, so the files are written out before writeRegionAndText reads
        // them back.
        cursor.dispose();
        table.dispose();
        writeRegionAndText(dir, "Lake Sign");
        return dir;
    }

    /**
     * The TAB writer makes no region or text, so the records of rows 4 and 5 (long ellipses) are
     * rewritten in the MAP format as a V410 region (type 14) with the ellipse's bounds as its outer
     * ring and a hole at the quarter points, and a text (type 17) in the ellipse's bounds; the rings
     * and the string go into a data block appended to the file.
     */
    private static void writeRegionAndText(File dir, String text) throws Exception {
        File mapFile = new File(dir, "places.map");
        File idFile = new File(dir, "places.id");
        // The ID file holds one little-endian int per row: the offset of that row's record in the
        // MAP file. Row n sits at (n - 1) × 4, so offsets 12 and 16 are rows 4 and 5.
        ByteBuffer ids = ByteBuffer.wrap(Files.readAllBytes(idFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        byte[] old = Files.readAllBytes(mapFile.toPath());
        // Rounds the MAP length up to a whole 512-byte block; for a 1100-byte file, (1100 + 511) /
        // 512 × 512 = 1536. The buffer adds one more block, which holds the coordinate data.
        int data = (old.length + 511) / 512 * 512;
        ByteBuffer map = ByteBuffer.allocate(data + 512).order(ByteOrder.LITTLE_ENDIAN).put(old);
        int region = ids.getInt(12);
        int label = ids.getInt(16);
        // The two records must be adjacent, 23 bytes each, and carry the same type byte, so their
        // layouts can be rewritten in place.
        assertEquals(region + 23, label);
        assertEquals(26, map.get(region));
        assertEquals(26, map.get(label));
        // Bytes 5..20 of each record are read as min x, min y, max x and max y in the file's
        // integer coordinates.
        int[] outer = {map.getInt(region + 5), map.getInt(region + 9), map.getInt(region + 13), map.getInt(region + 17)};
        int[] box = {map.getInt(label + 5), map.getInt(label + 9), map.getInt(label + 13), map.getInt(label + 17)};
        // The hole is inset by a quarter of the size on each side. Lake's ellipse bounds of 8..9
        // by 45..46 give a hole of 8.25..8.75 by 45.25..45.75, so 8.5, 45.5 falls outside the
        // region.
        int dx = (outer[2] - outer[0]) / 4;
        int dy = (outer[3] - outer[1]) / 4;
        int[][] rings = {outer, {outer[0] + dx, outer[1] + dy, outer[2] - dx, outer[3] - dy}};
        byte pen = map.get(region + 21);
        byte brush = map.get(region + 22);
        // The row id at offset 1 of the second record is kept for the text record.
        int labelId = map.getInt(label + 1);

        map.position(region);
        // The region keeps its row id at offsets 1..4 and grows to 41 bytes, so the text record
        // now starts at region + 41 instead of region + 23.
        map.put((byte) 14).position(region + 5);
        // coordinates at the data block, their size, two sections, a label point outside the hole
        map.putInt(data + 8).putInt(128).putShort((short) 2).putInt(outer[0] + dx).putInt(outer[1] + dy / 2);
        map.putInt(outer[0]).putInt(outer[1]).putInt(outer[2]).putInt(outer[3]).put(pen).put(brush);
        // justification, angle, font style and colours are zero; font 0 is the default font
        map.put((byte) 17).putInt(labelId).putInt(data + 8 + 128).putShort((short) text.length()).put(new byte[12]);
        // Writes the lower-left corner of the label bounds and their height. For Sign's ellipse
        // around 10, 46.75, the bounds are 9.5..10.5 by 46.5..47.0, the values the envelope checks
        // expect.
        map.putInt(box[0]).putInt(box[1]).putInt(box[3] - box[1]).put((byte) 0);
        map.putInt(box[0]).putInt(box[1]).putInt(box[2]).putInt(box[3]).put(pen);
        // block is the start of the 512-byte block holding both records. Its byte count at block +
        // 2 is recomputed from where the rewritten text record ends.
        int block = region - region % 512;
        map.putShort(block + 2, (short) (map.position() - block - 20));
        // Row 5's ID entry moves to the new start of the text record.
        ids.putInt(16, region + 41);

        // A data block: type 3, bytes used, no next block; a section header per ring (points, holes
        // within, bounds, offset counted as if uncompressed), the closed rings, the string.
        map.position(data);
        map.putShort((short) 3).putShort((short) (128 + text.length())).putInt(0);
        // Each section header holds 5 points per closed ring, 1 hole for the outer ring and 0 for
        // the inner one (1 - i), the ring's bounds, and the ring's offset. The offsets are 48 and
        // 88, because two 24-byte headers come first and each ring takes 5 × 8 bytes; 48 + 80 is
        // the 128 used above.
        for (int i = 0; i < 2; i++) {
            int[] b = rings[i];
            map.putShort((short) 5).putShort((short) (1 - i)).putInt(b[0]).putInt(b[1]).putInt(b[2]).putInt(b[3]).putInt(48 + 40 * i);
        }
        for (int[] b : rings) {
            // Corners go min-min, max-min, max-max, min-max, then back to the first to close the
            // ring.
            map.putInt(b[0]).putInt(b[1]).putInt(b[2]).putInt(b[1]).putInt(b[2]).putInt(b[3]);
            map.putInt(b[0]).putInt(b[3]).putInt(b[0]).putInt(b[1]);
        }
        map.put(text.getBytes("US-ASCII"));
        // The whole buffer is written, including the zero padding between the old end of the file
        // and the data block.
        Files.write(mapFile.toPath(), map.array());
        Files.write(idFile.toPath(), ids.array());
    }

    private static void add(EditableRecordCursor cursor, String name, int pop, int rank, double area, double dens,
            int year, boolean capital, Geometry geometry) throws Exception {
        // clear zeroes every field, so only year, month and day are set. Calendar.AUGUST is 7, yet
        // the feature's getMonth returns 8 for it later.
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, Calendar.AUGUST, 1);
        cursor.setColumnValue("NAME", new Attribute(name));
        cursor.setColumnValue("POP", new Attribute(pop));
        // The short cast selects the short Attribute for the SMALLINT column.
        cursor.setColumnValue("RANK", new Attribute((short) rank));
        cursor.setColumnValue("AREA", new Attribute(area));
        cursor.setColumnValue("DENS", new Attribute(dens));
        cursor.setColumnValue("FOUNDED", new Attribute(date.getTime()));
        cursor.setColumnValue("CAPITAL", new Attribute(capital));
        cursor.setGeometry(geometry);
        cursor.insertRecord();
    }

    private static IAttributeValue name(String value) {
        // Fully qualified because the writer's com.zalberio.dp.Attribute holds the simple name.
        com.zalberio.midev.feature.impl.Attribute attribute = new com.zalberio.midev.feature.impl.Attribute(AttributeDefinitionFactory.createStringAttributeDefinition("NAME", 20));
        attribute.setString(value);
        return attribute;
    }

    private static List<IFeature> readAll(IDataSourceTable table) {
        ICursor all = table.search(FilterSearch.searchALL());
        List<IFeature> rows = new ArrayList<IFeature>();
        while (all.hasNext()) {
            // Each row is kept as a copy, since the cursor is disposed before the list is
            // returned.
            rows.add(all.next().getCopy());
        }
        all.dispose();
        return rows;
    }

    private static List<String> names(ICursor cursor) {
        List<String> names = new ArrayList<String>();
        while (cursor.hasNext()) {
            // Trimmed before comparison, as everywhere in these tests, since the NAME column is
            // fixed at 20 characters.
            names.add(cursor.next().getString("NAME").trim());
        }
        cursor.dispose();
        return names;
    }

    @Test
    public void readsMetadataFeaturesAndSearchesThroughTheIndexes() throws Exception {
        File dir = writeTable();
        IDataSourceTable table = NativeDataProvider.getInstance().openTable(dir, "places");
        try {
            ITableMetadata metadata = table.getMetadata();
            assertEquals(5, metadata.getCount());
            assertEquals(AttributeType.STRING, metadata.getAttributeDefinitions().get("NAME").getDataType());
            assertEquals(AttributeType.INTEGER, metadata.getAttributeDefinitions().get("POP").getDataType());
            assertEquals(AttributeType.SHORT_INTEGER, metadata.getAttributeDefinitions().get("RANK").getDataType());
            assertEquals(AttributeType.DATE, metadata.getAttributeDefinitions().get("FOUNDED").getDataType());
            assertTrue(metadata.isIndexed("NAME"));
            // The bounds cover all five rows. 6.1 is Gamma's 6.2 less its 0.1 radius, and 47.4 is
            // Beta's end point; Lake and Sign stay inside both.
            Envelope bounds = metadata.getEnvelope("Obj");
            assertEquals(6.1, bounds.getLLX(), 1e-5);
            assertEquals(47.4, bounds.getURY(), 1e-5);

            List<IFeature> rows = readAll(table);
            assertEquals(5, rows.size());
            IFeature alpha = rows.get(0);
            assertEquals("Alpha", alpha.getString("NAME").trim());
            assertEquals(100, alpha.getInt("POP"));
            assertEquals(1, alpha.getShort("RANK"));
            assertEquals(2.5, alpha.getDouble("AREA"), 1e-9);
            assertEquals(40.25, alpha.getDouble("DENS"), 1e-9);
            assertEquals(1291, alpha.getDate("FOUNDED").getYear());
            // August, written as Calendar.AUGUST, reads back as month 8.
            assertEquals(8, alpha.getDate("FOUNDED").getMonth());
            assertTrue(alpha.getBoolean("CAPITAL"));
            IFeatureGeometry point = alpha.getFeatureGeometry("Obj");
            assertTrue(point instanceof Point);
            assertEquals(7.1, ((Point) point).getX(), 1e-5);
            assertEquals(46.2, ((Point) point).getY(), 1e-5);
            assertNotNull(rows.get(1).getFeatureGeometry("Obj"));
            assertEquals(47.4, rows.get(1).getFeatureGeometry("Obj").getEnvelope().getURY(), 1e-5);
            assertEquals(6.1, rows.get(2).getFeatureGeometry("Obj").getEnvelope().getLLX(), 1e-5);

            SpatialInfo wgs84 = point.getSpatialInfo();
            // The envelope 5.5..7.5 by 44.5..46.5 holds Alpha's point at 7.1, 46.2 and Gamma's
            // ellipse at 6.1..6.3. Results come back in row order.
            assertEquals(Arrays.asList("Alpha", "Gamma"), names(table.search(new FilterSearch(new String[] {"NAME"},
                    new EnvelopeFilter("Obj", new Envelope(5.5, 44.5, 7.5, 46.5, wgs84)), null))));
            // Lowercase "beta" finds "Beta", so the equality on the indexed NAME column ignores
            // case.
            assertEquals(Arrays.asList("Beta"), names(table.search(new FilterSearch(new String[] {"NAME"},
                    new AttributeFilter("NAME", ComparisonOperator.EQUAL, name("beta")), null))));
            assertEquals(0, names(table.search(new FilterSearch(new String[] {"NAME"},
                    new AttributeFilter("NAME", ComparisonOperator.EQUAL, name("Delta")), null))).size());
        } finally {
            table.close();
        }
    }

    @Test
    public void readsARegionWithAHoleAndAText() throws Exception {
        File dir = writeTable();
        IDataSourceTable table = NativeDataProvider.getInstance().openTable(dir, "places");
        try {
            List<IFeature> rows = readAll(table);
            IFeature lake = rows.get(3);
            assertEquals("Lake", lake.getString("NAME").trim());
            assertEquals(4, lake.getShort("RANK"));
            assertEquals(1900, lake.getDate("FOUNDED").getYear());
            IMultiPolygon region = (IMultiPolygon) lake.getFeatureGeometry("Obj");
            assertEquals(GeometryType.MULTI_POLYGON, region.getType());
            assertEquals(1, region.getPolygonCount());
            assertEquals(1, region.iterator().next().getInteriorRingCount());
            assertEquals(8.0, region.getEnvelope().getLLX(), 1e-5);
            assertEquals(46.0, region.getEnvelope().getURY(), 1e-5);
            // 8.1, 45.1 lies between the outer ring and the hole, 8.5, 45.5 lies in the hole, and
            // 9.1, 45.5 lies past the outer edge at 9.
            assertTrue(region.contains(new DirectPosition(8.1, 45.1)));
            assertFalse(region.contains(new DirectPosition(8.5, 45.5)));
            assertFalse(region.contains(new DirectPosition(9.1, 45.5)));

            IFeature sign = rows.get(4);
            assertEquals("Sign", sign.getString("NAME").trim());
            assertEquals(5, sign.getShort("RANK"));
            ILegacyText text = (ILegacyText) sign.getFeatureGeometry("Obj");
            assertEquals(GeometryType.LEGACY_TEXT, text.getType());
            assertEquals("Lake Sign", text.getText());
            assertEquals(9.5, text.getEnvelope().getLLX(), 1e-5);
            assertEquals(47.0, text.getEnvelope().getURY(), 1e-5);
            // 8.2..9.6 by 45.2..46.6 overlaps Lake's bounds and the corner 9.5..9.6 by 46.5..46.6
            // of Sign's, and no other row.
            assertEquals(Arrays.asList("Lake", "Sign"), names(table.search(new FilterSearch(new String[] {"NAME"},
                    new EnvelopeFilter("Obj", new Envelope(8.2, 45.2, 9.6, 46.6, text.getSpatialInfo())), null))));
        } finally {
            table.close();
        }

        // The TAB library's own reader agrees on both records.
        MITable same = MITable.open(dir.getPath(), "places", MITable.READ_ONLY);
        // Row ids here start at 1, so 4 and 5 are Lake and Sign.
        RecordCursor records = same.searchByRowIds(Arrays.asList(4, 5));
        records.nextRecord();
        // The two point lists are the outer ring and the hole.
        assertEquals(2, ((Region) records.getGeometry()).getPointListCount());
        records.nextRecord();
        assertEquals(9.5, ((Text) records.getGeometry()).getBounds().xmin, 1e-5);
        assertEquals(47.0, ((Text) records.getGeometry()).getBounds().ymax, 1e-5);
        records.dispose();
        same.dispose();
    }

    @Test
    public void readsABlankDecimalAsZero() throws Exception {
        File dir = writeTable();
        // Some writers leave a decimal field with no value blank; the first row's DENS (after the
        // deletion flag, NAME 20, POP 4, RANK 2 and AREA 8 bytes) is blanked here.
        File datFile = new File(dir, "places.dat");
        ByteBuffer dat = ByteBuffer.wrap(Files.readAllBytes(datFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The short at offset 8 of the DAT file is taken as the header length, where the first
        // record starts; DENS then begins 35 bytes into that record.
        int dens = dat.getShort(8) + 1 + 20 + 4 + 2 + 8;
        // Eight spaces cover the full width 8 of DENS.
        Arrays.fill(dat.array(), dens, dens + 8, (byte) ' ');
        Files.write(datFile.toPath(), dat.array());
        IDataSourceTable table = NativeDataProvider.getInstance().openTable(dir, "places");
        try {
            List<IFeature> rows = readAll(table);
            assertEquals("Alpha", rows.get(0).getString("NAME").trim());
            assertEquals(0, rows.get(0).getDouble("DENS"), 0);
            // Beta's value still reads correctly, so the blanked field leaves the next record
            // unaffected.
            assertEquals(57.14, rows.get(1).getDouble("DENS"), 1e-9);
        } finally {
            table.close();
        }
    }

    @Test
    public void readsAnOutlinedTextWithNoOtherDecoration() throws Exception {
        File dir = writeTable();
        // The font style byte of the text record (written as 0) gets the outline bit, 16.
        File mapFile = new File(dir, "places.map");
        byte[] map = Files.readAllBytes(mapFile.toPath());
        // The ID file's int at 16 is row 5's record offset, which points at the text record
        // writeRegionAndText moved to region + 41.
        int text = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "places.id").toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(16);
        assertEquals(17, map[text]);
        // Offset 15 falls within the twelve zero bytes written after the string length, at the
        // font style byte.
        map[text + 15] = 16;
        Files.write(mapFile.toPath(), map);
        IDataSourceTable table = NativeDataProvider.getInstance().openTable(dir, "places");
        try {
            IFont font = ((ICompositeStyle) readAll(table).get(4).getStyle("MI_Style")).getTextStyle().getFont();
            // Only the outline bit is set, and it yields no bold weight, no face style and no
            // decoration.
            assertEquals(IFont.FontWeight.NORMAL, font.getFontWeight());
            assertNull(font.getFontFaceStyle());
            assertNull(font.getTextDecoration());
        } finally {
            table.close();
        }
    }

    @Test
    public void aFileThatIsNotATabIsRejected() throws Exception {
        File junk = folder.newFile("junk.tab");
        FileWriter writer = new FileWriter(junk);
        writer.write("this is not a table\n");
        writer.close();
        try {
            // The one-argument openTable takes the .tab file itself.
            NativeDataProvider.getInstance().openTable(junk);
            fail("a file that is not a TAB was opened");
        } catch (MapInfoRuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Error reading file"));
            // The cause's message mentions !table, which the junk file lacks.
            assertTrue(expected.getCause().getMessage().contains("!table"));
        }
    }
}
