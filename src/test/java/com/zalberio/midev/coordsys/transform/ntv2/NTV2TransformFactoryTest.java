/*
 * Writes a one-subgrid NTv2 grid file into the test classes directory before each test, registers
 * it for the GDA94 to WGS 84 datum pair through NTV2Configuration, and checks NTV2TransformFactory
 * both directly and as a factory handed to CoordTransform. The label, intRecord, doubleRecord and
 * textRecord helpers each append one 16-byte header record, so writeGrid has to call them in the
 * header order the reader expects, followed by the node records. The grid path is relative to the
 * classpath root, and the file is deleted after each test.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A datum shift through a small synthetic NTv2 grid: one subgrid over 50..51°N, 1°W..0°, nodes
 * every half degree, with a latitude shift of 1 + 0.5 * column and a longitude shift (positive
 * west) of 2 + 0.25 * row arc seconds. Bilinear interpolation reproduces such linear fields
 * exactly. The grid is written to the test classpath, where the factory looks for grids.
 */
public class NTV2TransformFactoryTest {

    /**
     * Relative to the classpath root: writeGrid resolves it against the test classes directory and
     * config.add registers the same string, so the two must stay in step.
     */
    private static final String GRID = "ntv2-test/synthetic.gsb";
    private File m_file;

    @Before
    public void writeGrid() throws Exception {
        File root = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        m_file = new File(root, GRID);
        m_file.getParentFile().mkdirs();
        // There are 22 header records of 16 bytes (11 overview, 11 subgrid), which make 352 bytes,
        // and 9 nodes of four floats, which make 144. The buffer is exactly that size, so an extra
        // or longer record overflows it.
        ByteBuffer b = ByteBuffer.allocate(352 + 9 * 16).order(ByteOrder.LITTLE_ENDIAN);
        intRecord(b, "NUM_OREC", 11);
        intRecord(b, "NUM_SREC", 11);
        intRecord(b, "NUM_FILE", 1);
        textRecord(b, "GS_TYPE", "SECONDS");
        textRecord(b, "VERSION", "NTv2.0");
        textRecord(b, "SYSTEM_F", "GDA94");
        textRecord(b, "SYSTEM_T", "WGS84");
        // Both ellipsoids get identical axes.
        for (String label : new String[] {"MAJOR_F", "MINOR_F", "MAJOR_T", "MINOR_T"}) {
            doubleRecord(b, label, 6378137.0);
        }
        textRecord(b, "SUB_NAME", "TEST");
        textRecord(b, "PARENT", "NONE");
        textRecord(b, "CREATED", "");
        textRecord(b, "UPDATED", "");
        doubleRecord(b, "S_LAT", 50 * 3600.0);
        doubleRecord(b, "N_LAT", 51 * 3600.0);
        doubleRecord(b, "E_LONG", 0.0);
        // NTv2 longitudes count positive west, so W_LONG 3600 and E_LONG 0 bound the grid to
        // 1°W..0°.
        doubleRecord(b, "W_LONG", 3600.0);
        doubleRecord(b, "LAT_INC", 1800.0);
        doubleRecord(b, "LONG_INC", 1800.0);
        intRecord(b, "GS_COUNT", 9);
        // Nodes go row by row from the south, and within a row from the E_LONG edge westward. Each
        // node holds a latitude shift, a longitude shift and two zero accuracy values.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                b.putFloat(1.0f + 0.5f * col).putFloat(2.0f + 0.25f * row).putFloat(0f).putFloat(0f);
            }
        }
        try (FileOutputStream out = new FileOutputStream(m_file)) {
            out.write(b.array());
        }
    }

    @After
    public void deleteGrid() {
        // Runs after each test, so the next writeGrid starts with a new file.
        m_file.delete();
    }

    /**
     * Pads to eight characters with spaces; a longer string would write more than eight bytes and
     * shift every later record.
     */
    private static void label(ByteBuffer b, String label) {
        b.put(String.format("%-8s", label).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * An integer record fills its eight value bytes with the int followed by four zero bytes.
     */
    private static void intRecord(ByteBuffer b, String label, int value) {
        label(b, label);
        b.putInt(value).putInt(0);
    }

    private static void doubleRecord(ByteBuffer b, String label, double value) {
        label(b, label);
        b.putDouble(value);
    }

    /**
     * The value also goes through label, so text values share the eight-byte limit, and an empty
     * one becomes eight spaces.
     */
    private static void textRecord(ByteBuffer b, String label, String value) {
        label(b, label);
        label(b, value);
    }

    @Test
    public void shiftsThroughTheGridBothWays() {
        CoordSysFactory factory = CoordSysFactory.getDefaultCoordSysFactory();
        GeographicCoordSys gda94 = (GeographicCoordSys) factory.getCoordSys("epsg", "4283");
        GeodeticDatumOperation src = gda94.getGeodeticDatumOperation();
        GeodeticDatumOperation dest = ((GeographicCoordSys) CoordSysConstants.longLatWGS84).getGeodeticDatumOperation();
        NTV2Configuration config = new NTV2Configuration();
        config.add(src, dest, GRID);
        NTV2TransformFactory ntv2 = new NTV2TransformFactory(config);
        assertTrue(ntv2.isSuitable(src, dest));

        // column 0.5, row 0.5: shifts 1.25" north and 2.125" west
        DirectPosition p = new DirectPosition(-0.25, 50.25);
        DirectPosition q = new DirectPosition();
        // -0.25° is 900" west of E_LONG, which is column 900 / 1800 = 0.5, and 50.25° is row 0.5.
        // The latitude shift is 1 + 0.5 × 0.5 = 1.25" and the longitude shift is 2 + 0.25 × 0.5 =
        // 2.125" west, which is why x decreases.
        IGeographicTransform forward = ntv2.newInstance(src, dest);
        assertTrue(forward.transform(p, q));
        assertEquals(-0.25 - 2.125 / 3600, q.getX(), 1e-9);
        assertEquals(50.25 + 1.25 / 3600, q.getY(), 1e-9);
        // 5°E lies east of the grid's 0° edge, so transform returns false.
        assertFalse(forward.transform(new DirectPosition(5.0, 50.5), new DirectPosition()));

        // the same grid run in reverse through CoordTransform
        CoordSys wgs84 = CoordSysConstants.longLatWGS84;
        // Source and destination are swapped, and the grid is supplied through
        // withTransformFactories. transform writes back into q, and the check uses 1e-8 rather
        // than the forward 1e-9.
        wgs84.createCoordTransform(gda94).withTransformFactories(Collections.singletonList(ntv2)).transform(q, q);
        assertEquals(-0.25, q.getX(), 1e-8);
        assertEquals(50.25, q.getY(), 1e-8);
    }
}
