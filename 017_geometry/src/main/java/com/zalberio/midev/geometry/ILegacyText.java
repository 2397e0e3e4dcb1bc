package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Angle;

public interface ILegacyText extends IFeatureGeometry {
	@SuppressWarnings("unused")
	public enum Justification {
		/**
		 * Has the same constants as HorizontalAlignment but is a separate type with no
		 * case-insensitive lookup, so values of the two enums cannot be used in place of each
		 * other.
		 */
		LEFT, CENTER, RIGHT;
	}
	
	@SuppressWarnings("unused")
	public enum HorizontalAlignment {
		LEFT, CENTER, RIGHT;
		/**
		 * Case-insensitive counterpart of valueOf, so "center" and "Center" both give CENTER.
		 * Unlike valueOf, it returns null for an unknown name instead of throwing. A null name
		 * throws NullPointerException.
		 */
		public static HorizontalAlignment valueOfIgnoreCase(String alignmentName) {
			final HorizontalAlignment[] list = values();
			for (final HorizontalAlignment value : list) {
				if (alignmentName.equalsIgnoreCase(value.toString())) {
					return value;
				}
			}
			return null;
		}
	}
	public enum VerticalAlignment {
		TOP,
		/**
		 * for horizontal text this the top of most capital letters (but not those with accents or diacritic marks)
		 * For vertical (ied) text this the right of most capital letters (but not those with accents or diacritic marks)
		 */
		CAPLINE,
		/**
		 * for horizontal text this the vertical middle of most capital letters
		 * For vertical (ied) text this is the horizontal middle of most capital letters
		 */
		MIDDLE,
		BOTTOM,
		BASELINE;
		/**
		 * Follows the same lookup rules as HorizontalAlignment.valueOfIgnoreCase: "baseline" gives
		 * BASELINE, an unknown name gives null, and a null name throws.
		 */
		public static VerticalAlignment valueOfIgnoreCase(String alignmentName) {
			final VerticalAlignment[] list = values();
			for (final VerticalAlignment value : list) {
				if (alignmentName.equalsIgnoreCase(value.toString())) {
					return value;
				}
			}
			return null;
		}
	}
	/**
	 * <p>
	 * The enumeration defining the different callout tracise that may be applied to a particular text
	 * </p>
	 */
	public enum TextCalloutType {	
		NONE,
		SIMPLE,
		ARROW;
	}
	
	IRectangle getRectangle();
	
	String getText();
	
	Angle getAngle();
	
	boolean hasCalloutTarget();
	
	DirectPosition getCalloutTarget();
	
	TextCalloutType getTextCalloutType();
	
	/**
	 * Covariant overrides of IFeatureGeometry.getCopy, so a copied text stays an ILegacyText
	 * without a cast.
	 */
	ILegacyText getCopy();
	public ILegacyText getCopy( CoordSys newCoordSys );
	
	/**
	 * <p>
	 * Returns the height of the text geometry (in the geometry's coordinate system units)
	 * or null if the geometry is empty.
	 * </p>
	 * 
	 * @return null if the geometry is empty; or the height in the geometry's coordinate system units.
	 * 
	 * @preCond none;
	 * @postCond none;
	 * 
	 */
	Double getHeight();
	
	/**
	 * <p>
	 * Determines the amount of space between lines of the text (based on the height of the text).
	 * </p>
	 * 
	 * @return the percentage (multiple) of height used for line spacing;
	 * 
	 * @preCond lineSpacing >= 0.0;
	 * @postCond none;
	 * 
	 */
	double getLineSpacing();
	/**
	 * <p>
	 * Determines the justification for multi-line text.  This text is in reference to
	 * the horizontal or vertical line of text depending on the feature's geometry's
	 * text flow.
	 * </p>
	 * 
	 * @return the justification for the multi-line text geometry.
	 * 
	 * @preCond text != null;
	 * @postCond none;
	 * 
	 */
	Justification getJustification();
	/**
	 * <p>
	 * Determines the vertical alignment for the text geometry.  This vertical alignment determines
	 * where the text resides in reference to the upper or letf most portion depending the 
	 * flow direction of the text.
	 * </p>
	 * 
	 * @return the vertical alignment value.
	 * 
	 * @preCond text != null;
	 * @postCond none;
	 * 
	 */
	VerticalAlignment getVerticalAlignment();	
	
}
