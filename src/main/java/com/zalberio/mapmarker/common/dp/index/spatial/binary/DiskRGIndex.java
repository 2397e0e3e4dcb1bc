package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The reverse geocoding index of a dictionary, read from its ".spx" file: a sequence of entries,
 * each the envelope of a record (longitude/latitude WGS84) followed by the record's number in the
 * data file. The index gives the bounds of all entries.
 */
public class DiskRGIndex {

    private static final SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysConstants.longLatWGS84);

    private final Envelope m_bounds = new Envelope(SPATIAL_INFO);

    public DiskRGIndex(File indexFile, SpatialIndexValuePersistenceDecorator persistence,
                       SpatialIndexValueEnvelopeDecorator envelopes) throws FileNotFoundException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(indexFile)));
        try {
            while (true) {
                Envelope envelope = envelopes.read(in, SPATIAL_INFO);
                persistence.read(in);
                m_bounds.extend(envelope);
            }
        } catch (EOFException e) {
            // end of the index
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the spatial index " + indexFile, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    /**
     * The envelope of all entries; empty when the index has none.
     */
    public Envelope getBounds() {
        return m_bounds;
    }
}
