package com.zalberio.midev.dp.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.EditableRecordCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.geom.Ellipse;
import com.zalberio.tab.geom.Geometry;
import com.zalberio.tab.geom.Line;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;

import java.io.File;
import java.io.FileWriter;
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

    /** Writes three rows with the project's TAB writer: a point, a line and an ellipse. */
    private File writeTable() throws Exception {
        File dir = folder.getRoot();
        TabHeader definition = new TabHeader(CoordSys.longLatWGS84);
        definition.addColumn(new ColumnDefinition2("NAME", ColumnDefinition.TYPE_CHAR, new int[] {20}, 0));
        definition.addColumn(new ColumnDefinition2("POP", ColumnDefinition.TYPE_INT, null));
        definition.addColumn(new ColumnDefinition2("RANK", ColumnDefinition.TYPE_SMALLINT, null));
        definition.addColumn(new ColumnDefinition2("AREA", ColumnDefinition.TYPE_FLOAT, null));
        definition.addColumn(new ColumnDefinition2("DENS", ColumnDefinition.TYPE_DECIMAL, new int[] {8, 2}));
        definition.addColumn(new ColumnDefinition2("FOUNDED", ColumnDefinition.TYPE_DATE, null));
        definition.addColumn(new ColumnDefinition2("CAPITAL", ColumnDefinition.TYPE_LOGICAL, null));
        MITable table = MITable.open(dir.getPath(), "places", MITable.EXCLUSIVE_READ_WRITE, definition);
        EditableRecordCursor cursor = table.getUpdateableRecordSet();
        add(cursor, "Alpha", 100, 1, 2.5, 40.25, 1291, true,
                new com.zalberio.tab.geom.Point(new DoublePoint(7.10, 46.20), SymbolStyle.DEFAULT_SYMBOL));
        add(cursor, "Beta", 200, 2, 3.5, 57.14, 1353, false,
                new Line(new DoublePoint(8.50, 47.30), new DoublePoint(8.70, 47.40), Pen.DEFAULT_PEN));
        add(cursor, "Gamma", 300, 3, 4.5, 66.67, 1803, false,
                new Ellipse(new DoublePoint(6.20, 45.20), 0.1, 0.05, Pen.DEFAULT_PEN, Brush.DEFAULT_BRUSH));
        cursor.dispose();
        table.dispose();
        return dir;
    }

    private static void add(EditableRecordCursor cursor, String name, int pop, int rank, double area, double dens,
            int year, boolean capital, Geometry geometry) throws Exception {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, Calendar.AUGUST, 1);
        cursor.setColumnValue("NAME", new Attribute(name));
        cursor.setColumnValue("POP", new Attribute(pop));
        cursor.setColumnValue("RANK", new Attribute((short) rank));
        cursor.setColumnValue("AREA", new Attribute(area));
        cursor.setColumnValue("DENS", new Attribute(dens));
        cursor.setColumnValue("FOUNDED", new Attribute(date.getTime()));
        cursor.setColumnValue("CAPITAL", new Attribute(capital));
        cursor.setGeometry(geometry);
        cursor.insertRecord();
    }

    private static IAttributeValue name(String value) {
        com.zalberio.midev.feature.impl.Attribute attribute = new com.zalberio.midev.feature.impl.Attribute(AttributeDefinitionFactory.createStringAttributeDefinition("NAME", 20));
        attribute.setString(value);
        return attribute;
    }

    private static List<String> names(ICursor cursor) {
        List<String> names = new ArrayList<String>();
        while (cursor.hasNext()) {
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
            assertEquals(3, metadata.getCount());
            assertEquals(AttributeType.STRING, metadata.getAttributeDefinitions().get("NAME").getDataType());
            assertEquals(AttributeType.INTEGER, metadata.getAttributeDefinitions().get("POP").getDataType());
            assertEquals(AttributeType.SHORT_INTEGER, metadata.getAttributeDefinitions().get("RANK").getDataType());
            assertEquals(AttributeType.DATE, metadata.getAttributeDefinitions().get("FOUNDED").getDataType());
            assertTrue(metadata.isIndexed("NAME"));
            Envelope bounds = metadata.getEnvelope("Obj");
            assertEquals(6.1, bounds.getLLX(), 1e-5);
            assertEquals(47.4, bounds.getURY(), 1e-5);

            ICursor all = table.search(FilterSearch.searchALL());
            List<IFeature> rows = new ArrayList<IFeature>();
            while (all.hasNext()) {
                rows.add(all.next().getCopy());
            }
            all.dispose();
            assertEquals(3, rows.size());
            IFeature alpha = rows.get(0);
            assertEquals("Alpha", alpha.getString("NAME").trim());
            assertEquals(100, alpha.getInt("POP"));
            assertEquals(1, alpha.getShort("RANK"));
            assertEquals(2.5, alpha.getDouble("AREA"), 1e-9);
            assertEquals(40.25, alpha.getDouble("DENS"), 1e-9);
            assertEquals(1291, alpha.getDate("FOUNDED").getYear());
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
            assertEquals(Arrays.asList("Alpha", "Gamma"), names(table.search(new FilterSearch(new String[] {"NAME"},
                    new EnvelopeFilter("Obj", new Envelope(5.5, 44.5, 7.5, 46.5, wgs84)), null))));
            assertEquals(Arrays.asList("Beta"), names(table.search(new FilterSearch(new String[] {"NAME"},
                    new AttributeFilter("NAME", ComparisonOperator.EQUAL, name("beta")), null))));
            assertEquals(0, names(table.search(new FilterSearch(new String[] {"NAME"},
                    new AttributeFilter("NAME", ComparisonOperator.EQUAL, name("Delta")), null))).size());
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
            NativeDataProvider.getInstance().openTable(junk);
            fail("a file that is not a TAB was opened");
        } catch (MapInfoRuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Error reading file"));
            assertTrue(expected.getCause().getMessage().contains("!table"));
        }
    }
}
