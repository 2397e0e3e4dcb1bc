package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.style.Justification;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.util.VerticalAlignment;

/**
 * The interface ILegacyText represents a text geometry.
 * 
 */
public interface ILegacyText extends IFeatureGeometry {

    /**
     * How the callout line to getCalloutTarget() is drawn.
     */
    public enum TextCalloutType {
        NONE,
        SIMPLE,
        ARROW
    }

    /*----------------------------- properties ---------------------------------*/

    /**
     * Gets the rectangle for the text.
     * 
     * @return the rectangle of this text
     */
    public IRectangle getRectangle();

    /**
     * returns the text of this text.
     * 
     * @return the text of this text.
     */
    public String getText();

    /**
     * Gets the angle for the text measured in ccw direction.
     * 
     * @return the angle of this text
     */
    public Angle getAngle();

    /**
     * Returns <code>true</code> if this text has callout lines, <code>false</code> otherwise.
     * 
     * @return <code>true</code> if this text has callout lines, <code>false</code> otherwise.
     */
    public boolean hasCalloutTarget();

    /**
     * Returns the target of the callout line.
     * 
     * @return the target of the callout line
     */
    public DirectPosition getCalloutTarget();

    /**
     * Returns the callout type.
     * 
     * @return the callout type.
     */
    public TextCalloutType getTextCalloutType();

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public ILegacyText getCopy();

    /**
     * returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public ILegacyText getCopy(CoordSys coordSys);

    /**
     * Boxed Double, unlike getLineSpacing(), so a null result is possible and unboxing it would
     * throw NullPointerException.
     */
    public Double getHeight();

    /**
     * Primitive double, so this always yields a number.
     */
    public double getLineSpacing();

    /**
     * Horizontal alignment of the text.
     */
    public Justification getJustification();

    /**
     * Vertical alignment of the text.
     */
    public VerticalAlignment getVerticalAlignment();

}
