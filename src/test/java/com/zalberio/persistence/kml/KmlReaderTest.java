package com.zalberio.persistence.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.midev.util.MapInfoRuntimeException;

import org.junit.Test;

/**
 * KmlReader and KmlWriter carry the MI SQL functions FromKML and ToKML: KML geometries are read
 * to long/lat geometries and written back.
 */
public class KmlReaderTest {

    @Test
    public void writesBackWhatItReads() {
        final String polygon = "<Polygon><outerBoundaryIs><LinearRing><coordinates>0.0,0.0 4.0,0.0 4.0,4.0 0.0,4.0 0.0,0.0"
                + "</coordinates></LinearRing></outerBoundaryIs><innerBoundaryIs><LinearRing><coordinates>1.0,1.0 1.0,2.0 2.0,2.0"
                + " 2.0,1.0 1.0,1.0</coordinates></LinearRing></innerBoundaryIs></Polygon>";
        assertEquals(polygon, KmlWriter.writeGeometry(KmlReader.readGeometry(polygon)));
        // a geometry inside a placemark of a KML document; two points make a MultiGeometry
        assertEquals("<MultiGeometry><Point><coordinates>7.5,46.9</coordinates></Point><Point><coordinates>8.0,47.0</coordinates></Point></MultiGeometry>",
                KmlWriter.writeGeometry(KmlReader.readGeometry("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Placemark><MultiGeometry>"
                        + "<Point><coordinates>7.5,46.9</coordinates></Point><Point><coordinates>8,47</coordinates></Point>"
                        + "</MultiGeometry></Placemark></kml>")));
    }

    @Test
    public void rejectsTextWithoutAGeometry() {
        try {
            KmlReader.readGeometry("<Placemark><name>x</name></Placemark>");
            fail("read a geometry from a placemark without one");
        } catch (final MapInfoRuntimeException e) {
            assertEquals("Parse error: <Placemark><name>x</name></Placemark>", e.getMessage());
        }
    }
}
