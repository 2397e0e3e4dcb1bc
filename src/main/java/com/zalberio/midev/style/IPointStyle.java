package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * <p>Style describing symbols for drawing features represented by individual X,Y points 
 * (including collections of points such as MultiPoint objects).</p>
 * <p>A {@link IPointStyle} is a collection of 
 * {@link ISymbol} objects. A symbol may be a character symbol 
 * specified by {@link IFontSymbol} or a bitmap symbol specified by
 * {@link IBitmapSymbol}.</p>
 * 
 * @see <a href="package-summary.html#HierarchyOfStyleTypes">Package Summary</a>
 * for an explanation of how IPointStyle relates to the rest of the style system.
 * 
 * @see <a href="package-summary.html#MultiPassNaming">Package Summary</a>
 * for an explanation of overloaded method names in IPointStyle.
 */
@PublicAPI
public interface IPointStyle extends IStyle, IMultiPass<ISymbol>
{
    public Double getXOffset();

    public void setXOffset(Double xOffset);

    public Double getYOffset();

    public void setYOffset(Double yOffset);

    public Angle getRotation();

    public void setRotation(Angle rotation);

    public IPointStyle getCopy();

    public BoxBackground getBackground();

    public void setBackground(BoxBackground background);
	
	/**
     * The singleton implementation of an IPointStyle instance.  If any renditional
     * methods are invoked on this instance, an
     * <code>UnsupportedOperationException</code> is thrown.
     */
	public static final IPointStyle NONE = new IPointStyle() 
	{
		
		// Every accessor on NONE throws, including offsets, rotation and background. Callers must
		// test for NONE before using a point style.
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

		public BoxBackground getBackground()
		{
			throw new UnsupportedOperationException();
		}

		public void setBackground(BoxBackground background)
		{
			throw new UnsupportedOperationException();
		}

		public ISymbol get(int index)
		{
			throw new UnsupportedOperationException();
		}

		public ISymbol set(int index, ISymbol element)
		{
			throw new UnsupportedOperationException();
		}

		public boolean add(ISymbol element)
		{
			throw new UnsupportedOperationException();
		}

		public void add(int index, ISymbol element)
		{
			throw new UnsupportedOperationException();
		}

		public ISymbol remove(int index)
		{
			throw new UnsupportedOperationException();
		}

		public void clear()
		{
			throw new UnsupportedOperationException();
		}

		public Iterator<ISymbol> iterator()
		{
			throw new UnsupportedOperationException();
		}

		// size and isEmpty throw as well, so NONE cannot be told apart from other styles by
		// counting its symbols.
		public int size()
		{
			throw new UnsupportedOperationException();
		}

        public boolean isEmpty()
        {
            throw new UnsupportedOperationException();
        }

        // On deserialization this returns the shared instance, so identity checks against
        // IPointStyle.NONE hold.
        private Object readResolve()
		{
			return IPointStyle.NONE;
		}

		// Copying returns NONE itself. This lets ContinuousMarker.getCopy copy a marker whose
		// style is NONE.
		public IPointStyle getCopy()
		{
			return IPointStyle.NONE;
		}
	};
}
