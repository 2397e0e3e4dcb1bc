/*
 * Stand-in for javax.media.jai.RasterFactory of Java Advanced Imaging (no jar is served).
 */
package javax.media.jai;

import java.awt.image.BandedSampleModel;
import java.awt.image.SampleModel;

public class RasterFactory {

    private RasterFactory() {
    }

    public static SampleModel createBandedSampleModel(int dataType, int width, int height, int numBands) {
        return new BandedSampleModel(dataType, width, height, numBands);
    }
}
