package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperLength;

import java.awt.Shape;

/**
 * Represents a symbol in which the shape is specified using a SVG path.
 *
 */
public interface IVectorSymbol extends ISymbol
{
    /** NONE vector symbol. Referenced via {@link SimpleStyleFactory#NONE}. */
    public static final IVectorSymbol NONE = new IVectorSymbol()
    {

        // Sentinel symbol with no shape, size, rotation, offsets or area style. Every accessor
        // throws UnsupportedOperationException, including the setters. Code handling symbols must
        // check for IVectorSymbol.NONE by identity before reading or editing one.
        public Double getXOffset ()
        {
            throw new UnsupportedOperationException();
        }

        public void setXOffset (Double xOffset)
        {
            throw new UnsupportedOperationException();
        }

        public Double getYOffset ()
        {
            throw new UnsupportedOperationException();
        }

        public void setYOffset (Double yOffset)
        {
            throw new UnsupportedOperationException();
        }

        public Angle getRotation ()
        {
            throw new UnsupportedOperationException();
        }

        public void setRotation (Angle rotation)
        {
            throw new UnsupportedOperationException();
        }

        public Shape getShape ()
        {
            throw new UnsupportedOperationException();
        }

        public PaperLength getSize ()
        {
            throw new UnsupportedOperationException();
        }

        // For NONE this always throws UnsupportedOperationException, whatever the argument. The
        // NullPointerException documented for a null shape never arises here.
        public void setShape (Shape path)
        {
            throw new UnsupportedOperationException();
        }

        public void setSize (PaperLength size)
        {
            throw new UnsupportedOperationException();
        }

        public IAreaStyle getAreaStyle ()
        {
            throw new UnsupportedOperationException();
        }

        public void setAreaStyle (IAreaStyle areaStyle)
        {
            throw new UnsupportedOperationException();
        }

        // IStyle is Serializable. Returning the constant on deserialization keeps NONE a
        // singleton, so those identity checks still hold.
        private Object readResolve ()
        {
            return IVectorSymbol.NONE;
        }

        // The general contract copies the area style, but NONE has no area style to copy. It
        // returns itself, so a copy still matches NONE by identity.
        public IVectorSymbol getCopy ()
        {
            return IVectorSymbol.NONE;
        }
    };

    /**
     * Returns the shape of this IVectorSymbol.
     * 
     * @return the shape of this IVectorSymbol.
     */
    public Shape getShape ();

    /**
     * Returns the size of this IVectorSymbol. If the target graphics context has 
     * non-square pixels - e.g., on a photocopier - the symbol is given the requested 
     * size (more or less) by (possibly non-uniformly) scaling it.
     * 
     * @return the size of this IVectorSymbol.
     */
    public PaperLength getSize ();

    /**
     * Returns the area style for this IVectorSymbol. Normally, the symbol shape is filled
     * using the styling defined by the area style.<p>
     * However, for a symbol defined using an antialiased raster symbol, the area style is used only to 
     * define the stroking of the symbol shape (the fill comes from the raster).
     * 
     * @return The area style for this IVectorSymbol.
     */
    public IAreaStyle getAreaStyle ();

    /**
     * Sets the shape of this IVectorSymbol.
     * 
     * @param shape the shape of this IVectorSymbol.
     * @throws NullPointerException if shape is null.
     */
    public void setShape (Shape shape);

    /**
     * Sets the size of this IVectorSymbol. The value must be greater than zero.
     * 
     * @param size the size of this IVectorSymbol.
     * @throws NullPointerException if size is null.
     */
    public void setSize (PaperLength size);

    /**
     * Sets the area style for this IVectorSymbol.
     * 
     * @param areaStyle the area style for this IVectorSymbol
     */
    public void setAreaStyle (IAreaStyle areaStyle);

    /**
     * Returns a copy of this IVectorSymbol. <p> The IAreaStyle of the copy is a copy of
     * the IAreaStyle of this IVectorSymbol.
     * 
     * @return a copy of this IVectorSymbol.
     */
    public IVectorSymbol getCopy ();
}
