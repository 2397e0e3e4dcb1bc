package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;

/**
 * <p>A character symbol drawn with a font.</p>
 * 
 * @see <a href="package-summary.html#HierarchyOfStyleTypes">Package Summary</a>
 * for an explanation of how IFontSymbol relates to the rest of the style system.
 */

public interface IFontSymbol extends ISymbol 
{
    /**
     * Sets the font for the character.
     * 
     * @param font an {@link IFont} object
     */
    public void setFont(IFont font);
    
    /**
     * Gets the font object for the character.
     * 
     * @return an {@link IFont} object
     */
    public IFont getFont();
    
    /**
     * Sets the character string
     * 
     * @param chars a string of characters
     */
    public void setChars(String chars);
    
    /**
     * Gets the character string.
     * 
     * @return a string of characters.
     */
    public String getChars();
    
    /**
     * Copies this IFontSymbol
     */
    public IFontSymbol getCopy();
    
    /**
     * <p>The singleton implementation of a IFontSymbol instance.</p>
     */
    public static final IFontSymbol NONE = new IFontSymbol()
    {
        // Every accessor on NONE throws, including the offset and rotation ones. Callers must test
        // for NONE before using a font symbol.
        public void setFont(IFont font)
        {
            throw new UnsupportedOperationException();
        }

        public IFont getFont()
        {
            throw new UnsupportedOperationException();
        }

        public void setChars(String chars)
        {
            throw new UnsupportedOperationException();
        }
        
        public String getChars()
        {
            throw new UnsupportedOperationException();
        }

        public Double getXOffset()
        {
            throw new UnsupportedOperationException();
        }

        public void setXOffset(Double xOffset)
        {
            throw new UnsupportedOperationException();
        }

        public Double getYOffset()
        {
            throw new UnsupportedOperationException();
        }

        public void setYOffset(Double yOffset)
        {
            throw new UnsupportedOperationException();
        }

        public Angle getRotation()
        {
            throw new UnsupportedOperationException();
        }

        public void setRotation(Angle rotation)
        {
            throw new UnsupportedOperationException();
        }

        // This resolves to FontSymbol.NONE, the same object getCopy returns. Deserializing and
        // copying therefore give one shared instance.
        private Object readResolve()
        {
            return FontSymbol.NONE;
        }

        // Copying does not throw, so a style holding this symbol can still be copied.
        public IFontSymbol getCopy()
        {
            return FontSymbol.NONE;
        }
    };
}
