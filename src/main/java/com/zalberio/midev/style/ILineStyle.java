package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.util.Iterator;

/**
 * <p>
 * Style describing rendition of vector linear geometries such as lines, arcs, and polygon borders.
 * <p>
 * An ILineStyle is a collection of {@link ILineRendition} objects.
 * 
 * @see <a href="package-summary.html#HierarchyOfStyleTypes">Package Summary</a>
 *      for an explanation of how ILineStyle relates to the rest of the style system.
 * @see <a href="package-summary.html#MultiPassNaming">Package Summary</a>
 *      for an explanation of overloaded method names in ILineStyle.
 */
@PublicAPI
public interface ILineStyle extends IStyle, IMultiPass<ILineRendition> {
    /**
     * Defines drawing modes for a line.
     */
    public enum DrawMode {
        /**
         * Standard line drawing.
         */
        DEFAULT,
        /**
         * Interleaved line drawing.
         */
        INTERLEAVE
    }

    /*****************************************************************************************
     * Methods
     *****************************************************************************************/

    /**
     * Get the draw mode for the line.
     * 
     * @return the draw mode
     * @see DrawMode
     */
    public DrawMode getDrawMode();

    /**
     * Set the draw mode for the line.
     * 
     * @param drawMode to use
     * @see DrawMode
     */
    public void setDrawMode(DrawMode drawMode);

    /**
     * Gets the dash pattern to use for drawing this line style.  Don't confuse this pattern with
     * drawing modes, e.g. {@link DrawMode#INTERLEAVE}.
     *
     * @return the pattern
     */
    public Integer getPattern();

    /**
     * Sets the dash pattern to use for drawing this line style.  Don't confuse this pattern with 
     * drawing modes, e.g. {@link DrawMode#INTERLEAVE}.
     *
     * @param pattern the pattern
     */
    public void setPattern(Integer pattern);

    /**
     * Gets the line width to use for drawing the line.
     * 
     * @return the line width
     */
    public PaperLength getWidth();

    /**
     * Sets the line width to use for drawing the line.
     * 
     * @param width the line width
     */
    public void setWidth(PaperLength width);

    /**
     * Gets the color of the line.
     * 
     * @return the line color
     */
    public Color getColor();

    /**
     * Sets the color to use for drawing the line.
     * 
     * @param color the line color
     */
    public void setColor(Color color);

    /**
     * Gets the copy of the ILineStyle.
     * 
     * @return the copied ILineStyle
     */
    public ILineStyle getCopy();

    /*****************************************************************************************
     * Fields
     *****************************************************************************************/

    /**
     * <p>
     * The singleton implementation of a ILineStyle instance.
     * If any renditional methods are invoked on this instance, an <code>UnsupportedOperationException</code> is thrown.
     */
    public static final ILineStyle NONE = new ILineStyle() {
        // Every list-style operation on NONE throws, including size, isEmpty and iterator. Code
        // that walks renditions must test for NONE first.
        public ILineRendition get(int index) {
            throw new UnsupportedOperationException();
        }

        public ILineRendition set(int index, ILineRendition element) {
            throw new UnsupportedOperationException();
        }

        public boolean add(ILineRendition element) {
            throw new UnsupportedOperationException();
        }

        public void add(int index, ILineRendition element) {
            throw new UnsupportedOperationException();
        }

        public ILineRendition remove(int index) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            throw new UnsupportedOperationException();
        }

        // A for-each loop over NONE fails before its first pass, because the loop calls this
        // method.
        public Iterator<ILineRendition> iterator() {
            throw new UnsupportedOperationException();
        }

        public int size() {
            throw new UnsupportedOperationException();
        }

        // Draw mode, pattern, width and color all throw too, so NONE has no default values that
        // can be read.
        public DrawMode getDrawMode() {
            throw new UnsupportedOperationException();
        }

        public void setDrawMode(DrawMode drawMode) {
            throw new UnsupportedOperationException();
        }

        public Integer getPattern() {
            throw new UnsupportedOperationException();
        }

        public void setPattern(Integer pattern) {
            throw new UnsupportedOperationException();
        }

        public PaperLength getWidth() {
            throw new UnsupportedOperationException();
        }

        public void setWidth(PaperLength lineWidth) {
            throw new UnsupportedOperationException();
        }

        public Color getColor() {
            throw new UnsupportedOperationException();
        }

        public void setColor(Color color) {
            throw new UnsupportedOperationException();
        }

        // On deserialization this returns the shared instance, so identity checks against
        // ILineStyle.NONE hold.
        private Object readResolve() {
            return ILineStyle.NONE;
        }

        // Copying returns NONE itself, so an area style whose border is NONE can still be copied.
        public ILineStyle getCopy() {
            return ILineStyle.NONE;
        }

        // This throws instead of returning true, so NONE cannot be treated as an empty line style.
        public boolean isEmpty() {
            throw new UnsupportedOperationException();
        }
    };
}
