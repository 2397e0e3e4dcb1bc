package com.zalberio.midev.graphics;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphJustificationInfo;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class provides the means to create a <code>GlyphVector</code> object for which the glyphs are returned
 * in ascending order from left to right.
 *
 */
public final class AscendingGlyphVector extends GlyphVector
{

	/**
	 * Returns the true if and only if all the glyphs return from the specified <code>glyphVector</code>
	 * are in ascending order.
	 * @param glyphVector the glyph vector
	 * @return the true if the condition is valid; false otherwise.
	 */
	public static boolean isAscending(GlyphVector glyphVector)
	{
		// An empty glyph vector never enters the loop and counts as ascending.
		double lastX = Double.NEGATIVE_INFINITY;

		final int len = glyphVector.getNumGlyphs();

		for (int i = 0; i < len; i++)
		{
			final double x = glyphVector.getGlyphPosition(i).getX();

			// Equal x positions are allowed; only a strictly smaller x ends the check.
			if (Double.compare(lastX, x) > 0)
			{
				return false;
			}

			lastX = x;
		}

		return true;
	}

	private static final class GlyphInfo implements Comparable<GlyphInfo>
	{
		private final double m_position;

		private final int m_index;

		private GlyphInfo(double position, int index)
		{
			m_position = position;
			m_index = index;
		}

		public int getIndex()
		{
			return m_index;
		}

		@Override
		public int compareTo(GlyphInfo o)
		{
			// Orders by x only. Ties keep insertion order because Collections.sort is stable.
			return Double.compare(m_position, o.m_position);
		}
	}

	private final GlyphVector m_gv;

	// maps the sorted glyph index to the index in the wrapped glyph vector
	private final int[] m_mapping;

	/**
	 * The wrapped vector is not copied, so setters write through to it. The order is fixed here
	 * and is not recomputed when glyphs later move.
	 */
	public AscendingGlyphVector(GlyphVector gv)
	{
		m_gv = gv;

		m_mapping = new int[gv.getNumGlyphs()];

		final List<GlyphInfo> infos = new ArrayList<GlyphInfo>(gv.getNumGlyphs());
		for (int i = 0; i < gv.getNumGlyphs(); i++)
		{
			final Point2D glyphPosition = gv.getGlyphPosition(i);
			final double position = glyphPosition.getX();
			infos.add(new GlyphInfo(position, i));
		}

		// Example: x positions 30, 10, 20 give m_mapping = [1, 2, 0].
		Collections.sort(infos);

		for (int i = 0; i < gv.getNumGlyphs(); i++)
		{
			m_mapping[i] = infos.get(i).getIndex();
		}
	}

	/**
	 * Returns the font for this glyph vector.
	 * @return the font for this glyph vector.
	 */
	@Override
	public Font getFont()
	{
		return m_gv.getFont();
	}

	/**
	 * Returns the fontRenderContext for this glyph vector.  This can be used to
	 * get details about the transform, anti-aliasing, and fractional metrics in
	 * effect when this GlyphVector was created.  It can also provide size and
	 * rendering information when using this GlyphVector with alternate rendering
	 * engines or printers.
	 * For example, when rendering to a printer, a higher resolution rendering
	 * may be needed, which will affect certain aspects fo the GlyphVector layout
	 * but not others.
	 * @return the FontRenderContext for this glyph vector.
	 * @see FontRenderContext
	 */
	@Override
	public FontRenderContext getFontRenderContext()
	{
		return m_gv.getFontRenderContext();
	}

	/**
	 * Not supported by this glyph vector.
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public void performDefaultLayout()
	{
		// Default layout could reorder glyphs and invalidate m_mapping.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the number of glyphs in this <code>GlyphVector</code>.
	 * @return the number of glyphs in this <code>GlyphVector</code>.
	 */
	@Override
	public int getNumGlyphs()
	{
		return m_gv.getNumGlyphs();
	}

	/**
	 * Returns the glyph code of the glyph at index in this
	 * GlyphVector.  This is a platform-dependent
	 * glyph code, and may be Unicode, an index into some
	 * other set of glyphs, or some other value depending
	 * on the font technology being used by this GlyphVector.
	 * @param index index of glyph code to get
	 * @return the glyph code of the glyph at index.
	 */
	@Override
	public int getGlyphCode(int index)
	{
		return m_gv.getGlyphCode(m_mapping[index]);
	}

	/**
	 * Returns an array of glyph codes for the specified glyphs.  This
	 * is a convenience utility to avoid looping over individual
	 * glyph codes.
	 * @param beginGlyphIndex the index into this GlyphVector
	 * at which to begin retrieving glyph codes
	 * @param numEntries the number of component glyphs to
	 * retrieve
	 * @param codeReturn the array that receives the glyph codes
	 * @return an array of glyph codes for the specified glyphs.
	 */
	@Override
	public int[] getGlyphCodes(int beginGlyphIndex, int numEntries, int[] codeReturn)
	{
		if (codeReturn == null)
		{
			codeReturn = new int[numEntries];
		}

		for (int i = 0; i < numEntries; i++)
		{
			// Indices are in ascending x order and are translated through m_mapping by
			// getGlyphCode.
			codeReturn[i] = getGlyphCode(beginGlyphIndex + i);
		}
		return codeReturn;
	}

	/**
	 * Returns the logical bounds of this GlyphVector.
	 * This eliminates the effects of hinting,
	 * and represents the ideal bounding box used for placement of this GlyphVector.
	 * For this reason, this information can be used for hit detection or other
	 * tracking of GlyphVector placement.  The bounds do not reflect the actual
	 * pixels affected when rendering this GlyphVector, but are more consistent
	 * for placement and manipulation, and closer to the metrics returned by
	 * q GlyphMetrics object associated with this GlyphVector's component glyphs.
	 * @return the bounds of this GlyphVector.
	 */
	@Override
	public Rectangle2D getLogicalBounds()
	{
		// Bounds do not depend on glyph order, so the wrapped vector answers directly.
		return m_gv.getLogicalBounds();
	}

	/**
	 * Returns the visual bounds of this GlyphVector.
	 * @return the visual bounds of this GlyphVector.
	 */
	@Override
	public Rectangle2D getVisualBounds()
	{
		return m_gv.getVisualBounds();
	}

	/**
	 * Returns the outline of this GlyphVector, built by appending the outlines
	 * of all its glyphs in ascending order.
	 * @return the outline of this GlyphVector.
	 */
	@Override
	public Shape getOutline()
	{
		final GeneralPath path = new GeneralPath();

		for (int i = 0; i < m_gv.getNumGlyphs(); i++)
		{
			// Each glyph is appended as a separate subpath, so no line joins neighbouring glyphs.
			path.append(getGlyphOutline(i), false);
		}

		return path;
	}

	/**
	 * Returns the outline of this GlyphVector, translated to the specified location.
	 * @param x x location to position the rendered glyph vector
	 * @param y y location to position the rendered glyph vector
	 * @return the translated outline of this GlyphVector.
	 */
	@Override
	public Shape getOutline(float x, float y)
	{
		final Shape outline = getOutline();

		// Shifts the whole outline by (x, y) after it is built.
		return AffineTransform.getTranslateInstance(x, y).createTransformedShape(outline);
	}

	/**
	 * Returns the outline of the specified glyph within this <code>GlyphVector</code>.
	 *
	 * @param glyphIndex glyph index
	 * @return glyph outline
	 */
	@Override
	public Shape getGlyphOutline(int glyphIndex)
	{
		return m_gv.getGlyphOutline(m_mapping[glyphIndex]);
	}

	/**
	 * Returns the position of the specified glyph within this <code>GlyphVector</code>.
	 *
	 * @param glyphIndex glyph index
	 * @return glyph position
	 */
	@Override
	public Point2D getGlyphPosition(int glyphIndex)
	{
		return m_gv.getGlyphPosition(m_mapping[glyphIndex]);
	}

	/**
	 * Sets the position of the specified glyph within this <code>GlyphVector</code>.
	 *
	 * @param glyphIndex glyph index to set
	 * @param newPos new position
	 */
	@Override
	public void setGlyphPosition(int glyphIndex, Point2D newPos)
	{
		m_gv.setGlyphPosition(m_mapping[glyphIndex], newPos);
	}

	/**
	 * Returns the transform of the specified glyph within this <code>GlyphVector</code>.
	 * This only returns non-identity transforms, use <code>getGlyphPosition</code>
	 * to access the position of a glyph.
	 *
	 * @param glyphIndex glyph index to query
	 * @return glyph transform or <code>null</code> (identity) if no transform exists.
	 */
	@Override
	public AffineTransform getGlyphTransform(int glyphIndex)
	{
		return m_gv.getGlyphTransform(m_mapping[glyphIndex]);
	}

	/**
	 * Sets the transform of the specified glyph within this <code>GlyphVector</code>.
	 * Note: this can't be used to set the position of a glyph directly.
	 *
	 * @param glyphIndex glyph index to modify
	 * @param newTX new transform
	 */
	@Override
	public void setGlyphTransform(int glyphIndex, AffineTransform newTX)
	{
		m_gv.setGlyphTransform(m_mapping[glyphIndex], newTX);
	}

	/**
	 * Returns an array of glyph positions for the specified glyphs.
	 * This is a convenience utility to avoid looping over
	 * <code>getGlyphPosition</code>.
	 *
	 * @param beginGlyphIndex the index of the first glyph.
	 * @param numEntries the number of glyphs.
	 * @param positionReturn the array that receives the positions.
	 * @return the position values.
	 * @see GlyphVector
	 */
	@Override
	public float[] getGlyphPositions(int beginGlyphIndex, int numEntries, float[] positionReturn)
	{
		if (positionReturn == null)
		{
			positionReturn = new float[numEntries * 2];
		}

		for (int i = 0; i < numEntries; i++)
		{
			final Point2D glyphPosition = getGlyphPosition(beginGlyphIndex + i);
			// Interleaved x, y pairs, so a caller-supplied array needs at least 2 * numEntries
			// slots.
			positionReturn[i * 2] = (float) glyphPosition.getX();
			positionReturn[i * 2 + 1] = (float) glyphPosition.getY();
		}

		return positionReturn;
	}

	/**
	 * Returns the logical bounds of the specified glyph within this <code>GlyphVector</code>.
	 * These logical bounds have a lower-left origin offset from the
	 * position of the glyph within this <code>GlyphVector</code>.
	 *
	 * @param glyphIndex the index into this <code>GlyphVector</code> that 
	 * corresponds to the glyph from which to retrieve the logical bounds.
	 * @return a <code>Shape</code> representing the logical bounds of the glyph
	 * at the specified <code>glyphIndex</code> within this <code>GlyphVector</code>.
	 * @see #getGlyphPosition(int)
	 */
	@Override
	public Shape getGlyphLogicalBounds(int glyphIndex)
	{
		return m_gv.getGlyphLogicalBounds(m_mapping[glyphIndex]);
	}

	/**
	 * Returns the visual bounds of the specified glyph within this <code>GlyphVector</code>.
	 * @param glyphIndex the index into this <code>GlyphVector</code> that 
	 * corresponds to the glyph from which to retrieve the visual bounds.
	 * @return a <code>Shape</code> that is the visual bounds of the glyph
	 * at the specified <code>glyphIndex</code> within this <code>GlyphVector</code>.
	 */
	@Override
	public Shape getGlyphVisualBounds(int glyphIndex)
	{
		return m_gv.getGlyphVisualBounds(m_mapping[glyphIndex]);
	}

	/**
	 * Returns the metrics of the glyph at the specified index into
	 * this GlyphVector.
	 * @param glyphIndex the index into this <code>GlyphVector</code> from which to retrieve the
	 * glyph's <code>GlyphMetrics</code>
	 * @return a {@link java.awt.font.GlyphMetrics} object for the requested glyph index into this 
	 * <code>GlyphVector</code>.
	 * @see GlyphMetrics
	 */
	@Override
	public GlyphMetrics getGlyphMetrics(int glyphIndex)
	{
		return m_gv.getGlyphMetrics(m_mapping[glyphIndex]);
	}

	/**
	 * Returns the justification information for the glyph at
	 * the specified index into this GlyphVector.
	 * @param ix the index into this <code>GlyphVector</code> from which to retrieve the
	 * glyph's <code>GlyphJustificationInfo</code>.
	 * @return a <code>GlyphJustificationInfo</code> object 
	 * for the requested glyph index into this 
	 * <code>GlyphVector</code>.
	 * @see GlyphJustificationInfo
	 */
	@Override
	public GlyphJustificationInfo getGlyphJustificationInfo(int ix)
	{
		return m_gv.getGlyphJustificationInfo(m_mapping[ix]);
	}

	/**
	 * Tests if the specified <code>GlyphVector</code> is equal to this
	 * <code>GlyphVector</code>.  Two <code>AscendingGlyphVector</code>s are equal
	 * if they wrap equal glyph vectors with the same glyph order.
	 * @param set the specified <code>GlyphVector</code> to compare 
	 * to this <code>GlyphVector</code>
	 * @return <code>true</code> if the specified 
	 * <code>GlyphVector</code> is equal to this 
	 * <code>GlyphVector</code>; <code>false</code> 
	 * otherwise.
	 */
	@Override
	public boolean equals(GlyphVector set)
	{
		// Delegates to equals(Object), so only another AscendingGlyphVector can match.
		return equals((Object) set);
	}

	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AscendingGlyphVector that = (AscendingGlyphVector) o;

		if (!m_gv.equals(that.m_gv)) return false;

		// The same wrapped vector with a different order is not equal.
		return Arrays.equals(m_mapping, that.m_mapping);
	}

	@Override
	public int hashCode() {
		int result = m_gv.hashCode();
		result = 31 * result + Arrays.hashCode(m_mapping);
		return result;
	}
}
