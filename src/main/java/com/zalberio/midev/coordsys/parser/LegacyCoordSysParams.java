/*
 * Holds the values read from a legacy CoordSys or PRJ string and turns them back into a canonical
 * "coordsys ..." text with toMapInfoCode. Parsers such as MapBasicCoordSysParser fill an instance
 * through the setters. LegacyCoordSysParser.buildCodeSet then reads the text back as a code, and
 * buildDatumOperation reads the datum fields and may overwrite the datum index. Several fields
 * start at defaults that toMapInfoCode treats as absent: an identity transform, null bounds or
 * null params each suppress their section of the output. The setters do no validation, so keeping
 * the projection type, datum index and parameter count consistent is left to the caller.
 */
package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.util.DoubleRect;

/**
 * Parameters for the creation of CoordSys from legacy coordinate system 
 * strings - i.e. CoordSys and PRJ_CoordSys. 
 * <p>
 * The parameters represent parsed values from the coordinate system strings 
 * and are stored in form ready to use to create objects in the com.zalberio.midev.coordsys
 * package.   
 */
public final class LegacyCoordSysParams {

    private String m_displayName = null;

    private String m_codeSpace = null;

    private String m_code = null;

    /**
     * Stays -1 until set. When projection params are present, it is also the index into
     * LegacyProjectionParser's parameter-count table, so it needs a real type before toMapInfoCode
     * runs.
     */
    private int m_projectionType = -1;

    /**
     * Identity means no affine clause. Any other transform adds 1000 to the written type and
     * appends its unit index and six coefficients.
     */
    private AffineTransform m_affineTransform = AffineTransform.IDENTITY;

    private int m_ellipsoidIndex = -1;

    /**
     * The values 999 and 9999 select the inline datum form in toMapInfoCode, where the ellipsoid
     * index and shifts are written out. For 9999 the rotations, scale and prime meridian are
     * written as well.
     */
    private int m_datumIndex = -1;

    private double m_datumShiftX = 0;

    private double m_datumShiftY = 0;

    private double m_datumShiftZ = 0;

    private double m_datumRotateX = 0;

    private double m_datumRotateY = 0;

    private double m_datumRotateZ = 0;

    /**
     * Defaults to 1 rather than 0 because it is a multiplier. It is written only when the datum
     * index is 9999.
     */
    private double m_datumScaleAdjust = 1;

    /**
     * Read by toMapInfoCode only for datum index 9999. The NonEarth parser sets it to null, which
     * does no harm there because type 0 skips the whole datum section.
     */
    private PrimeMeridian m_primeMeridian = PrimeMeridian.GREENWICH;

    private LinearUnit m_linearUnit = LinearUnit.METER;

    /**
     * Positional projection values, stored by reference without copying. toMapInfoCode writes only
     * the first getParamCount(type) entries, so the array must hold at least that many.
     */
    private double[] m_projectionParams = null;

    /**
     * Null means no Bounds clause. A non-null value adds 2000 to the written type and appends min
     * X, min Y, max X and max Y.
     */
    private DoubleRect m_bounds = null;

    public String getDisplayName() {
        return m_displayName;
    }

    public void setDisplayName( String displayName )
    {
        m_displayName = displayName;
    }

    public String getCodeSpace() {
        return m_codeSpace;
    }

    public void setCodeSpace( String codeSpace )
    {
        m_codeSpace = codeSpace;
    }

    public String getCode() {
        return m_code;
    }

    public void setCode( String code )
    {
        m_code = code;
    }

    public int getProjectionType() {
        return m_projectionType;
    }

    public void setProjectionType( int projectionType )
    {
        m_projectionType = projectionType;
    }

    public AffineTransform getAffineTransform() {
        return m_affineTransform;
    }

    public void setAffineTransform( AffineTransform affineTransform )
    {
        m_affineTransform = affineTransform;
    }

    public int getEllipsoidIndex() {
        return m_ellipsoidIndex;
    }

    public void setEllipsoidIndex( int ellipsoidIndex )
    {
        m_ellipsoidIndex = ellipsoidIndex;
    }

    public int getDatumIndex() {
        return m_datumIndex;
    }

    public void setDatumIndex( int datumIndex )
    {
        m_datumIndex = datumIndex;
    }

    public double getDatumShiftX() {
        return m_datumShiftX;
    }

    public void setDatumShiftX( double datumShiftX )
    {
        m_datumShiftX = datumShiftX;
    }

    public double getDatumShiftY() {
        return m_datumShiftY;
    }

    public void setDatumShiftY( double datumShiftY )
    {
        m_datumShiftY = datumShiftY;
    }

    public double getDatumShiftZ() {
        return m_datumShiftZ;
    }

    public void setDatumShiftZ( double datumShiftZ )
    {
        m_datumShiftZ = datumShiftZ;
    }

    public double getDatumRotateX() {
        return m_datumRotateX;
    }

    public void setDatumRotateX( double datumRotateX )
    {
        m_datumRotateX = datumRotateX;
    }

    public double getDatumRotateY() {
        return m_datumRotateY;
    }

    public void setDatumRotateY( double datumRotateY )
    {
        m_datumRotateY = datumRotateY;
    }

    public double getDatumRotateZ() {
        return m_datumRotateZ;
    }

    public void setDatumRotateZ( double datumRotateZ )
    {
        m_datumRotateZ = datumRotateZ;
    }

    public double getDatumScaleAdjust() {
        return m_datumScaleAdjust;
    }

    public void setDatumScaleAdjust( double datumScaleAdjust )
    {
        m_datumScaleAdjust = datumScaleAdjust;
    }

    public PrimeMeridian getPrimeMeridian() {
        return m_primeMeridian;
    }

    public void setPrimeMeridian( PrimeMeridian primeMeridian )
    {
        m_primeMeridian = primeMeridian;
    }

    public LinearUnit getLinearUnit() {
        return m_linearUnit;
    }

    public void setLinearUnit( LinearUnit linearUnit )
    {
        m_linearUnit = linearUnit;
    }

    public double[] getProjectionParams() {
        return m_projectionParams;
    }

    public void setProjectionParams( double[] projectionParams )
    {
        m_projectionParams = projectionParams;
    }

    public DoubleRect getBounds() {
        return m_bounds;
    }

    public void setBounds( DoubleRect bounds )
    {
        m_bounds = bounds;
    }

    /**
     * Gets a Mapinfo coordsys string representing the parameters. The format is:
     * "<projection>[,...]". For example:
     * "coordsys 1, 104"
     * 
     * @return the string
     */
    public String toMapInfoCode() {
        StringBuilder code = new StringBuilder( "coordsys " );

        // Flags are folded into the leading number: bounds add 2000 and a non-identity affine adds
        // 1000. So type 3 with both is written as 3003, while the later checks still use the raw
        // type 3.
        int projectionType = getProjectionType();
        if ( m_bounds != null ) {
            projectionType += 2000;
        }
        if ( !getAffineTransform().isIdentity() ) {
            projectionType += 1000;
        }

        code.append( projectionType );

        // Type 0 (NonEarth) has no datum, so the datum section is written only for other types.
        if ( getProjectionType() != 0 ) {
            code.append( ", " );
            code.append( getDatumIndex() );
            // For 999 the datum is given inline as the ellipsoid index plus X, Y and Z shifts. For
            // example, type 3 with ellipsoid 4 and shifts 1, 2, 3 starts "coordsys 3, 999, 4, 1.0,
            // 2.0, 3.0", with doubles printed by StringBuilder.append. 9999 additionally appends
            // three rotations, the scale adjustment and the prime meridian longitude.
            if ( getDatumIndex() == 999 || getDatumIndex() == 9999 ) {
                code.append( ", " );
                code.append( getEllipsoidIndex() );
                code.append( ", " );
                code.append( getDatumShiftX() );
                code.append( ", " );
                code.append( getDatumShiftY() );
                code.append( ", " );
                code.append( getDatumShiftZ() );
                if ( getDatumIndex() == 9999 ) {
                    code.append( ", " );
                    code.append( getDatumRotateX() );
                    code.append( ", " );
                    code.append( getDatumRotateY() );
                    code.append( ", " );
                    code.append( getDatumRotateZ() );
                    code.append( ", " );
                    code.append( getDatumScaleAdjust() );
                    code.append( ", " );
                    code.append( getPrimeMeridian().getLongitude() );
                }
            }
        }
        // Every type other than longlat, NonEarth included, carries a LinearUnitUtil unit index
        // after the datum part.
        if ( getProjectionType() != 1 ) { // 1 is longlat
            code.append( ", " );
            code.append( LinearUnitUtil.getMapInfoProIndex( getLinearUnit() ) );
        }
        if ( getProjectionParams() != null ) {
            // The count comes from the type's table entry, not the array length. Extra array
            // entries are dropped, and a shorter array throws ArrayIndexOutOfBoundsException.
            for ( int i = 0; i < LegacyProjectionParser.getParamCount( getProjectionType() ); i++ ) {
                code.append( ", " );
                code.append( getProjectionParams()[i] );
            }
        }
        // The affine clause repeats the same linear unit index, then the six coefficients in
        // row-first order, giving seven values in all.
        if ( !getAffineTransform().isIdentity() ) {
            code.append( ", " );
            code.append( LinearUnitUtil.getMapInfoProIndex( getLinearUnit() ) );
            double[] coefficients = new double[6];
            getAffineTransform().getRowFirstCoefficients( coefficients );
            for ( double coefficient : coefficients ) {
                code.append( ", " );
                code.append( coefficient );
            }
        }
        // Bounds are written last, as four plain numbers rather than the parenthesised pairs of
        // the MapBasic Bounds clause.
        if ( m_bounds != null ) {
            code.append( ", " );
            code.append( m_bounds.getMinX() );
            code.append( ", " );
            code.append( m_bounds.getMinY() );
            code.append( ", " );
            code.append( m_bounds.getMaxX() );
            code.append( ", " );
            code.append( m_bounds.getMaxY() );
        }
        return code.toString();
    }
}
