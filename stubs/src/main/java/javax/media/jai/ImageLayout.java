/*
 * Stand-in for javax.media.jai.ImageLayout of Java Advanced Imaging (no jar is served): the color
 * and sample model wanted for the result of an operation.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

public class ImageLayout {

    private ColorModel m_colorModel;
    private SampleModel m_sampleModel;

    public ImageLayout() {
    }

    public ImageLayout setColorModel(ColorModel colorModel) {
        m_colorModel = colorModel;
        return this;
    }

    public ImageLayout setSampleModel(SampleModel sampleModel) {
        m_sampleModel = sampleModel;
        return this;
    }

    public ColorModel getColorModel(java.awt.image.RenderedImage fallback) {
        return m_colorModel != null ? m_colorModel : fallback == null ? null : fallback.getColorModel();
    }

    public SampleModel getSampleModel(java.awt.image.RenderedImage fallback) {
        return m_sampleModel != null ? m_sampleModel : fallback == null ? null : fallback.getSampleModel();
    }
}
