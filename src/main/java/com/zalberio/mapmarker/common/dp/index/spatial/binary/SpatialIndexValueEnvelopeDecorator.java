package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the envelope part of an entry of a spatial index file: minimum x, minimum y,
 * maximum x and maximum y as doubles, in the given coordinate system.
 */
public class SpatialIndexValueEnvelopeDecorator {

    public Envelope read(DataInput in, SpatialInfo spatialInfo) throws IOException {
        double minX = in.readDouble();
        double minY = in.readDouble();
        double maxX = in.readDouble();
        double maxY = in.readDouble();
        return new Envelope(minX, minY, maxX, maxY, spatialInfo);
    }
}
