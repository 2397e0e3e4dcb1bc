package com.zalberio.midev.coordsys.transform.nadcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * NAD 27 to NAD 83 through small synthetic NADCON grids written to the test classpath under the
 * region names the factory loads. Every region gets the same grid: 24 x 3 nodes from 100°W 40°N
 * every 0.25°, longitude shift 1 + 0.1 * column and latitude shift 2 + 0.2 * row arc seconds.
 * Bilinear interpolation reproduces such linear fields exactly.
 */
public class NadconTransformFactoryTest {

    private static final String[] REGIONS = {"conus", "hawaii", "prvi", "stlrnc", "stgeorge", "stpaul", "alaska"};
    private static final int COLS = 24;
    private static final int ROWS = 3;
    private File m_dir;

    @Before
    public void writeGrids() throws Exception {
        m_dir = new File(new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()), "data");
        m_dir.mkdirs();
        for (String region : REGIONS) {
            write(new File(m_dir, region + ".los"), true);
            write(new File(m_dir, region + ".las"), false);
        }
    }

    private static void write(File file, boolean longitude) throws Exception {
        int recordLength = (COLS + 1) * 4;
        ByteBuffer b = ByteBuffer.allocate(recordLength * (ROWS + 1)).order(ByteOrder.LITTLE_ENDIAN);
        // header record: 64 bytes of identification, then columns, rows, z count, x min, x cell
        // size, y min and y cell size
        b.position(64);
        b.putInt(COLS).putInt(ROWS).putInt(1).putFloat(-100f).putFloat(0.25f).putFloat(40f).putFloat(0.25f);
        for (int row = 0; row < ROWS; row++) {
            b.position((row + 1) * recordLength + 4);
            for (int col = 0; col < COLS; col++) {
                b.putFloat(longitude ? 1f + 0.1f * col : 2f + 0.2f * row);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    @After
    public void deleteGrids() {
        for (String region : REGIONS) {
            new File(m_dir, region + ".los").delete();
            new File(m_dir, region + ".las").delete();
        }
    }

    @Test
    public void shiftsNad27ToNad83AndBack() throws Exception {
        CoordSysFactory factory = CoordSysFactory.getDefaultCoordSysFactory();
        GeodeticDatumOperation nad27 = factory.getGeodeticDatumOperation("mapinfo", "geodeticdatumoperation62");
        GeodeticDatumOperation nad83 = factory.getGeodeticDatumOperation("mapinfo", "geodeticdatumoperation74");
        NadconTransformFactory nadcon = new NadconTransformFactory();
        assertTrue(nadcon.isSuitable(nad27, nad83));
        assertFalse(nadcon.isSuitable(nad27, factory.getGeodeticDatumOperation("mapinfo", "geodeticdatumoperation104")));

        // column 1.4, row 0.4 of the grid: 1.04" west and 2.08" north
        DirectPosition p = new DirectPosition(-99.9, 40.1);
        DirectPosition q = new DirectPosition();
        IGeographicTransform forward = nadcon.newInstance(nad27, nad83);
        assertTrue(forward.transform(p, q));
        assertEquals(-99.9 - 1.04 / 3600, q.getX(), 1e-9);
        assertEquals(40.1 + 2.08 / 3600, q.getY(), 1e-9);
        assertFalse(forward.transform(new DirectPosition(-120.0, 40.1), new DirectPosition()));

        DirectPosition back = new DirectPosition();
        assertTrue(nadcon.newInstance(nad83, nad27).transform(q, back));
        assertEquals(-99.9, back.getX(), 1e-9);
        assertEquals(40.1, back.getY(), 1e-9);
    }
}
