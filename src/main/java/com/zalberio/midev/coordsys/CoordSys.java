/*
 * Base for coordinate systems holding a display name, code set and affine transform; a null code
 * set becomes a new CodeSet and a null transform becomes AffineTransform.IDENTITY. Subclasses
 * supply the type and bounds, and override equivalent, which here matches only type and transform,
 * to also compare their own fields.
 */
package com.zalberio.midev.coordsys;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Locale;

@PublicAPI
public abstract class CoordSys implements ICoordSys, Serializable {
	private final String m_displayName;
	private final CodeSet m_codeSet;
	private final AffineTransform m_affineTransform;
		
	protected CoordSys(final String displayName, final CodeSet codeSet,
			final AffineTransform affineTransform) {
		m_displayName = displayName;
		m_codeSet = codeSet == null ? new CodeSet() : codeSet;
		m_affineTransform = affineTransform == null ? AffineTransform.IDENTITY : affineTransform;
	}
		
	/**
	 * The locale is ignored, so every locale gets the name given to the constructor.
	 */
	public String getDisplayName(final Locale locale){
		return m_displayName;
	}

	@Override
    public CodeSet getCodes() { return m_codeSet; }
	
	public AffineTransform getAffineTransform() { return m_affineTransform; }
	
	public abstract DoubleRect getMBR();
	
    public boolean equivalent(final CoordSys coordSys) {
		if(coordSys == null)
			return false;
		return 
			getType() == coordSys.getType() &&
			m_affineTransform.equals(coordSys.m_affineTransform);
	}
	
	@Override
    public CoordTransform createCoordTransform(final ICoordSys destCoordSys) {
		return new CoordTransform(this, destCoordSys);
	}
}
