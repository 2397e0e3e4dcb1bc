package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.net.URI;

/**
 * <p>A symbol that draws a bitmap image, located by a URI.</p>
 * <p/>
 * <p>A height of {@link Length#NATIVE} represents the native image size.</p>
 * 
 * @see <a href="package-summary.html#HierarchyOfStyleTypes">Package Summary</a>
 * for an explanation of how IBitmapSymbol relates to the rest of the style system.
 */
public interface IBitmapSymbol extends ISymbol {
    /**
     * Gets the URI of the symbol image.
     * 
     * @return the URI
     */
    public URI getURI();

    /**
     * Sets the URI of the symbol image.
     * 
     * @param uri the URI
     */
    public void setURI(URI uri);

    /**
     * Gets the bitmap image symbol height.
     * 
     * @return the symbol height
     */
    public Length getHeight();

    /**
     * Sets the bitmap image symbol height.
     * 
     * @param heightInUnits the symbol height
     */
    public void setHeight(double heightInUnits);

    /**
     * Sets the bitmap image symbol height.
     * 
     * @param height the symbol height
     */
    public void setHeight(Length height);

    /**
     * Gets the unit of measure for the bitmap image symbol.
     * 
     * @return the unit of measure
     */
    public PaperUnit getUnit();

    /**
     * Sets the unit of measure for the bitmap image symbol.
     * 
     * @param unit unit of measure
     */
    public void setUnit(PaperUnit unit);

    /**
     * Gets the color adjustments for the bitmap symbol.
     * 
     * @return a set of color adjustments; may be null
     */
    public ColorAdjustmentSet getColorAdjustments();

    /**
     * Sets the color adjustments for the bitmap symbol.
     * 
     * @param adjustments set of color adjustments to be used for the bitmap; may be null
     */
    public void setColorAdjustments(ColorAdjustmentSet adjustments);

    /**
     * Gets a copy of this IBitmapSymbol.
     * 
     * @return the copy
     */
    public IBitmapSymbol getCopy();

    /**
     * <p>
     * The singleton implementation of the IBitmapSymbol interface.
     * If any accessor is called on this singleton,
     * an <code>UnsupportedOperationException</code> is thrown.
     */
    public static final IBitmapSymbol NONE = new IBitmapSymbol() {
        // Every accessor on NONE throws, including the width, offset and rotation ones. Callers
        // must test for NONE before reading or writing any value.
        public URI getURI() {
            throw new UnsupportedOperationException();
        }

        public void setURI(URI uri) {
            throw new UnsupportedOperationException();
        }

        public Length getWidth() {
            throw new UnsupportedOperationException();
        }

        public void setWidth(double widthInUnits) {
            throw new UnsupportedOperationException();
        }

        public void setWidth(Length width) {
            throw new UnsupportedOperationException();
        }

        public Length getHeight() {
            throw new UnsupportedOperationException();
        }

        public void setHeight(double heightInUnits) {
            throw new UnsupportedOperationException();
        }

        public void setHeight(Length height) {
            throw new UnsupportedOperationException();
        }

        public PaperUnit getUnit() {
            throw new UnsupportedOperationException();
        }

        public void setUnit(PaperUnit unit) {
            throw new UnsupportedOperationException();
        }

        public ColorAdjustmentSet getColorAdjustments() {
            throw new UnsupportedOperationException();
        }

        public void setColorAdjustments(ColorAdjustmentSet adjustments) {
            throw new UnsupportedOperationException();
        }

        public Double getXOffset() {
            throw new UnsupportedOperationException();
        }

        public void setXOffset(Double xOffset) {
            throw new UnsupportedOperationException();
        }

        public Double getYOffset() {
            throw new UnsupportedOperationException();
        }

        public void setYOffset(Double yOffset) {
            throw new UnsupportedOperationException();
        }

        public Angle getRotation() {
            throw new UnsupportedOperationException();
        }

        public void setRotation(Angle rotation) {
            throw new UnsupportedOperationException();
        }

        // On deserialization this returns the shared instance, so identity checks against
        // IBitmapSymbol.NONE hold.
        private Object readResolve()
        {
            return IBitmapSymbol.NONE;
        }

        // Copying returns NONE itself, so a style holding NONE can still be copied.
        public IBitmapSymbol getCopy()
        {
            return IBitmapSymbol.NONE;
        }
    };
    
    /**
     * A non-negative symbol length, or {@link #NATIVE} for the native image size.
     */
    public final static class Length implements Serializable
    {
        public Length(double length)
        {
            // Values below 0.0 are rejected. That keeps -1.0 free to mark NATIVE, which only the
            // private constructor can produce.
            ArgumentValidator.assertNotOutOfRangeMinimum("length", length, 0.0);  
            m_length = length;
        }

        public double getLength()
        {
            return m_length;
        }

        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Length length = (Length) o;

            // Double.compare treats -0.0 and 0.0 as different. Any two lengths of -1.0 compare
            // equal, so a deserialized NATIVE equals NATIVE.
            if (Double.compare(length.m_length, m_length) != 0) return false;

            return true;
        }

        public int hashCode()
        {
            // -0.0 == +0.0 is true, so both zeros hash to 0. The 64 bits are folded into 32 with
            // XOR.
            long temp = (m_length != +0.0d ? Double.doubleToLongBits(m_length) : 0L);
            return (int) (temp ^ (temp >>> 32));
        }
        
        /**
         * -1.0 marks the native image size. The public constructor rejects negative values, so
         * only this constructor makes that value.
         */
        private Length()
        {
            m_length = -1.0;
        }
        
        /*****************************************************************************************
         * Private Methods
         *****************************************************************************************/
        
        private Object readResolve() throws ObjectStreamException
        {
            // A deserialized -1.0 is mapped back to the NATIVE instance, so `== NATIVE` tests
            // still work after a round trip.
            return m_length == -1.0? NATIVE: this;
        }
        
        /*****************************************************************************************
         * Fields
         *****************************************************************************************/
        
        public static Length NATIVE = new Length();
        
        private double m_length; 
    }
}
