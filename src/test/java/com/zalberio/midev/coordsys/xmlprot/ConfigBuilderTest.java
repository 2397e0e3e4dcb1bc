/*
 * Writes a three-system PRJ file to a temporary folder, runs ConfigBuilder.main in a child JVM
 * with that folder as its working directory, and reads the coordsys.xml and srid.xml it leaves
 * there. coordsys.xml is read back through CoordSysConfigReader into a separate factory, so the
 * built systems, datum parameters and ellipsoids can be checked; srid.xml is checked as text. A
 * second test runs the SRID table's own main and parse.
 */
package com.zalberio.midev.coordsys.xmlprot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Building coordsys.xml and srid.xml from PRJ files with ConfigBuilder.main, and the SRID table's
 * self-check.
 */
public class ConfigBuilderTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void buildsConfigFromPrjFiles() throws Exception {
        File dir = m_folder.getRoot();
        File prj = new File(dir, "test.prj");
        try (FileOutputStream out = new FileOutputStream(prj)) {
            // Each system line is a quoted name ending in a backslash-p and its EPSG code,
            // followed by the MapBasic parameters. The CH1903 line uses datum 999 with ellipsoid
            // 10 and three shifts, which later assertions read back.
            out.write(("\"--- test systems ---\"\n"
                + "\"Longitude / Latitude (WGS 84)\\p4326\", 1, 104\n"
                + "\"British National Grid (ORD SURV GB)\\p27700\", 8, 79, 7, -2, 49, 0.9996012717, 400000, -100000\n"
                + "\"CH1903 / LV03\\p21781\", 25, 999, 10, 674.374, 15.056, 405.346, 7, 7.4395833333333, 46.952405555556, 600000, 200000\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        }
        // main writes into the working directory and resets the default factory, so it runs in
        // its own JVM
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "-Dprj.files=" + prj.getPath(), ConfigBuilder.class.getName())
            .directory(dir).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child can't stall on a full pipe.
        // It also becomes the failure message if the exit code isn't 0.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());

        // the new coordsys.xml reads back into a factory: the PRJ systems and the built-in
        // ellipsoid and datum catalogue
        CoordSysFactory factory = new CoordSysFactory(null);
        try (InputStream in = new FileInputStream(new File(dir, "coordsys.xml"))) {
            CoordSysConfigReader.read(new XmlReaderImpl(in, false), factory);
        }
        Set<CoordSys> systems = factory.getCoordSysSet();
        CoordSys swiss = factory.getCoordSys("epsg", "21781", false);
        assertTrue(systems.contains(swiss));
        assertTrue(((GeographicCoordSys) swiss).getProjection().getCodes().contains("mapinfo", "projection25"));
        // Zero tolerance: the shift from the PRJ line must survive the XML round trip exactly.
        assertEquals(674.374, ((GeographicCoordSys) swiss).getGeodeticDatumOperation().getShiftX(), 0.0);
        // Ellipsoid 10 is the one the CH1903 line names after 999.
        assertEquals(6377397.155, factory.getEllipsoid("mapinfo", "ellipsoid10").getSemiMajorAxis(), 0.0);

        // srid.xml lists the srids of the built systems that the SRID table knows
        String srid = new String(Files.readAllBytes(new File(dir, "srid.xml").toPath()), StandardCharsets.UTF_8);
        // Real parameters come back in Java's double form (-2.0, 400000.0), while the projection,
        // datum and unit codes stay integers.
        assertTrue(srid, srid.contains(">coordsys 8, 79, 7, -2.0, 49.0, 0.9996012717, 400000.0, -100000.0<"));
        assertTrue(srid, srid.contains("codeSpace=\"srid\">27700<"));
        assertTrue(srid, srid.contains("codeSpace=\"srid\">8307<"));
    }

    @Test
    public void sridTableParses() {
        // main is given no arguments here. parse then maps a coordsys clause to its SRIDs, and
        // those for "coordsys 1, 104" must include 8307.
        SRIDMapParser.main(new String[0]);
        assertTrue(SRIDMapParser.parse().get("coordsys 1, 104").contains(8307));
    }
}
