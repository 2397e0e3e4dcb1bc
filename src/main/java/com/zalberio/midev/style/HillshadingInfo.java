package com.zalberio.midev.style;

import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.Serializable;

/**
 * <p>
 * Represents hill shading information for a grid style.
 * <p>
 * <dl>
 * <dt>Azimuth Angle</dt>
 * <dd>Angle of the light source in degrees. All values allowed.</dd>
 * <dt>Inclination Angle</dt>
 * <dd>Inclination of the light source in degrees. Valid range from 0 to 90.</dd>
 * <dt>Exaggeration</dt>
 * <dd>Exaggeration of the slope used to create the hillshade. The exaggeration must be a value between 0 and 100 inclusive.</dd>
 * </dl>
 * <p>
 * Objects of this class are immutable and thread safe.
 * 
 * @see GridStyle
 */
public final class HillshadingInfo implements Serializable
{
    public HillshadingInfo(double azimuthAngle, double inclinationAngle, double exaggeration)
    {
        // The bounds are inclusive: 0 and 90 pass, and 90.5 throws.
        if (inclinationAngle < 0 || inclinationAngle > 90)
        {
            throw new MapInfoRuntimeException("ComEx_InvalidRange[]", new Object[]{"inclinationAngle", 0, 90});
        }
        // The bounds are inclusive: 0 and 100 pass, and 100.1 throws.
        if (exaggeration < 0 || exaggeration > 100)
        {
            throw new MapInfoRuntimeException("ComEx_InvalidRange[]", new Object[]{"exaggeration", 0, 100});
        }

        // The azimuth is not checked or normalized. A value such as 450 is stored exactly as
        // given.
        m_azimuthAngle = azimuthAngle;
        m_inclinationAngle = inclinationAngle;
        m_exaggeration = exaggeration;
    }

    /**
     * Azimuth angle getter.
     * 
     * @return the azimuth angle
     */
    public double getAzimuthAngle()
    {
        return m_azimuthAngle;
    }

    /**
     * Exaggeration getter.
     * 
     * @return the exaggeration
     */
    public double getExaggeration()
    {
        return m_exaggeration;
    }

    /**
     * Inclination angle getter.
     * 
     * @return the inclination angle
     */
    public double getInclinationAngle()
    {
        return m_inclinationAngle;
    }

    /**
     * Determines if two hill shading settings represent the same style.
     * <p>
     * Two hill shading settings are equal if their azimuth angle, inclination angle and exaggeration are equal.
     * 
     * @param o the other setting to compare to
     * @return true if o represents the same hill shading settings as this instance; false otherwise
     */
    @Override
	public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final HillshadingInfo that = (HillshadingInfo) o;

        // Double.compare treats -0.0 and 0.0 as different values.
        if (Double.compare(that.m_azimuthAngle, m_azimuthAngle) != 0) return false;
        if (Double.compare(that.m_exaggeration, m_exaggeration) != 0) return false;
        if (Double.compare(that.m_inclinationAngle, m_inclinationAngle) != 0) return false;

        return true;
    }

    /**
     * Computes the hash code of this hill shading setting based on its properties.
     * 
     * @return the hash code of this hill shading setting
     */
    @Override
	public int hashCode()
    {
        // -0.0 == +0.0 is true, so both zeros hash to 0. Each value's 64 bits are folded by
        // XOR-ing the high 32 bits into the low 32 bits.
        long temp = (m_azimuthAngle != +0.0d ? Double.doubleToLongBits(m_azimuthAngle) : 0L);
        int result = (int) (temp ^ (temp >>> 32));
        temp = (m_inclinationAngle != +0.0d ? Double.doubleToLongBits(m_inclinationAngle) : 0L);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = (m_exaggeration != +0.0d ? Double.doubleToLongBits(m_exaggeration) : 0L);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    private final double m_azimuthAngle;
    private final double m_inclinationAngle;
    private final double m_exaggeration;
}
