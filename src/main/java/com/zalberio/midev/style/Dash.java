package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * <p>An immutable object that stores dash style information.  A dash array is represented by a series of floating point values,
 * and must have an even, non-zero length.  The values in position p mod 2 == 0 represent the lengths of the "on" dash pattern 
 * and the values in position p mod 2 == 1 represent the lengths of the "off" dash pattern.</p>
 */
@PublicAPI
public class Dash implements Serializable
{
	//------------------------------------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------------------------------------
	
	/**
	 * <p>Constructor includes dash pattern and the unit of measure of these values.  The dash offset defaults to 0.</p>
	 * 
	 * @param dashes the dash pattern
	 * @param unit the unit of measure of the dash values
	 */
	public Dash(float[] dashes, PaperUnit unit)
	{
		this(dashes, unit, DEFAULT_DASH_OFFSET);
	}
	
	/**
     * <p>Constructor includes dash pattern, the unit of measure of these values, and the dash offset.</p>
     * 
     * @param dashes the dash pattern
     * @param unit the unit of measure of the dash values
     * @param dashOffset the dash offset; must not be negative
     */
    public Dash(float[] dashes, PaperUnit unit, float dashOffset)
    {
        // Null and empty arrays are caught first. An empty array would pass the even-length test
        // below, because 0 % 2 == 0.
        if (dashes == null || dashes.length == 0)
        {
            throw new MapInfoRuntimeException("ComEx_InvalidNullOrEmpty", new Object[] {"dashes"});
        }
        
        // Values come in on/off pairs, so {3, 2, 1} is rejected and {3, 2, 1, 2} is accepted.
        if (dashes.length % 2 != 0)
        {
            throw new StyleRuntimeException("StyleEx_InvalidDashArrayLength", dashes.length);
        }
        
        ArgumentValidator.assertNotNullReference("unit", unit);
        ArgumentValidator.assertNotOutOfRangeMinimum("dashOffset", dashOffset, 0.0);
        
        // The caller's array is copied, so changing it later cannot change this immutable Dash.
        m_dashes = new float[dashes.length];
        System.arraycopy(dashes, 0, m_dashes, 0, dashes.length);
        m_dashOffset = dashOffset;
        m_unit = unit;
    }
	
	/**
	 * <p>Constructs a pixel-based Dash object from a W3C SVG stroke-dasharray
	 * and a dash offset.</p>
	 * 
	 * <p>Values may be separated by whitespace or commas.</p>
	 * 
	 * @param dasharray the dash array string
	 * @param offset the dash offset
	 * @return the parsed Dash
	 * @exception NumberFormatException
	 */
	@PrivateAPI
	public static Dash parse(final String dasharray, final float offset)
	{
		StringTokenizer st;
	
		// space separated
		if(dasharray.indexOf( ' ' )!=-1)
		{
			st = new StringTokenizer(dasharray, " ,");
		}
		// comma
		else if(dasharray.indexOf( ',' )!=-1)
		{
			st = new StringTokenizer(dasharray, ",");
		}
		// default whitespace delimiters
		else
		{
			st = new StringTokenizer(dasharray);
		}

		// An empty or blank string gives a zero-length array, and the constructor below rejects
		// it.
		float[] dashes = new float[st.countTokens()];
	
		for(int i=0; st.hasMoreTokens(); i++)
		{
			// could throw NumberFormatException!
			dashes[i] = Float.parseFloat( st.nextToken() );
		}
	
		// A parsed dash always uses PIXEL units.
		return new Dash(dashes, PaperUnit.PIXEL, offset);
	}
	
	//------------------------------------------------------------------------------------------
	// Accessors
	//------------------------------------------------------------------------------------------
	
	/**
	 * <p>Returns the unit of measure of this dash.</p>
	 * 
	 * @return the unit of measure
	 */
	public PaperUnit getUnit()
	{
		return m_unit;
	}
	
	/**
	 * <p>Returns the dash offset.</p>
	 * 
	 * @return the dash offset
	 */
	public float getDashOffset()
	{
		return m_dashOffset;
	}
	
	/**
	 * <p><b>Note:</b> This method returns a copy of the float array.</p>
	 * 
	 * @return a copy of the dash pattern
	 */
	public float[] getDashes()
	{
		// arrays are mutable, so make a safe copy
		final float[] dashesCopy = new float[m_dashes.length];
		System.arraycopy(m_dashes, 0, dashesCopy, 0, m_dashes.length);
		
		return dashesCopy;
	}
	
	//------------------------------------------------------------------------------------------
	// equals, hashCode
	//------------------------------------------------------------------------------------------
	
	/**
     * Determines if two Dash objects describe the same style.
     * 
     * @param o the other Dash object
     * 
     * @return True if o represents the same dash style; false otherwise.
     */
    @Override
	public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Dash dash = (Dash) o;

        // Float.compare treats -0.0 and 0.0 as different values.
        if (Float.compare(dash.m_dashOffset, m_dashOffset) != 0) return false;
        if (!Arrays.equals(m_dashes, dash.m_dashes)) return false;
        return m_unit == dash.m_unit;
    }

    /**
     * Computes the hash code of this dash based on its properties.
     * 
     * @return the hash code of this Dash
     */
    @Override
	public int hashCode()
    {
        // The == test is true for both +0.0f and -0.0f, so both map to 0. Equal offsets still hash
        // alike.
        int result = (m_dashOffset != +0.0f ? Float.floatToIntBits(m_dashOffset) : 0);
        result = 29 * result + Arrays.hashCode(m_dashes);
        result = 29 * result + m_unit.hashCode();
        return result;
    }
	
	//------------------------------------------------------------------------------------------
	// Fields
	//------------------------------------------------------------------------------------------
	
	private final PaperUnit m_unit;
	private final float m_dashOffset;
	private final float[] m_dashes;
	
	/**
	 * <p>The singleton implementation of a Dash instance.
	 * If getUnit, getDashOffset or getDashes is called on this instance,
	 * an <code>UnsupportedOperationException</code> is thrown.</p>
	 */
	public static final Dash NONE = new Dash(new float[]{1f, 1f}, PaperUnit.PIXEL ) // These values are never exposed (see overridden accessors below) 
	{
		// NONE is an anonymous subclass, so the getClass test in equals keeps it unequal to an
		// ordinary {1, 1} PIXEL dash. The accessors throw, so callers must test for NONE before
		// reading any values.
		public PaperUnit getUnit()
		{
			throw new UnsupportedOperationException();
		}
		
		public float getDashOffset()
		{
			throw new UnsupportedOperationException();
		}
		
		public float[] getDashes()
		{
			throw new UnsupportedOperationException();
		}

        // On deserialization this returns the shared instance, so identity checks against
        // Dash.NONE still hold.
        protected Object readResolve()
        {
            return Dash.NONE;
        }
	};
	
	/**
	 * NONE is built before this line runs. That works only because this is a compile-time constant
	 * and its value is inlined.
	 */
	public static final float DEFAULT_DASH_OFFSET = 0.0f;
}
