/*
 * Presents several glyph vectors as one run laid out left to right, so callers see a single
 * GlyphVector. The constructor moves each part after the first to the right by the summed logical
 * widths of the parts before it, and it changes the caller's glyph vectors in place. Per-glyph
 * calls turn a run-wide index into a part and a local index, walking the parts in order and
 * subtracting each part's glyph count, then delegate to that part. Whole-run queries combine the
 * parts by summing counts, appending outlines and joining bounds.
 */
package com.zalberio.midev.graphics;

import com.zalberio.midev.util.ArgumentValidator;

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

public final class CompositeGlyphVector extends GlyphVector {
    /**
     * The caller's own array, not a copy, in run order; its glyph vectors are the ones the
     * constructor repositions.
     */
    private final GlyphVector[] m_gvs;
    
    public CompositeGlyphVector(GlyphVector ... glyphVectors) {
        ArgumentValidator.assertNotNullReference("glyphVectors", glyphVectors);

        m_gvs = glyphVectors;

        // Running shift for the next part, which is the logical width of every part already
        // placed. The first part stays where it is, and an empty array skips the loop.
        double offsetX = glyphVectors.length > 0 ? glyphVectors[0].getLogicalBounds().getWidth() : 0.0d;
        for (int glyphVectorIndex = 1;glyphVectorIndex < glyphVectors.length;glyphVectorIndex++) {
            final GlyphVector glyphVector = glyphVectors[glyphVectorIndex];

            for (int glyphIndex = 0;glyphIndex < glyphVector.getNumGlyphs();glyphIndex++) {
                final Point2D glyphPosition = glyphVector.getGlyphPosition(glyphIndex);
                // Only x moves, by the running shift, and y keeps each glyph's own position. With
                // parts 10 and 8 units wide, glyphs of the second part move right by 10 and those
                // of the third by 18.
                final Point2D newGlyphPosition = new Point2D.Double(glyphPosition.getX() + offsetX, glyphPosition.getY());
                glyphVector.setGlyphPosition(glyphIndex, newGlyphPosition);
            }

            // Adds this part's logical width so that the following part starts after it.
            offsetX += glyphVector.getLogicalBounds().getWidth();
        }
    }

    /**
     * Reports the first part's font only. An empty run throws ArrayIndexOutOfBoundsException here,
     * as do the other methods that read the first part.
     */
    public Font getFont() {
        return m_gvs[0].getFont();
    }

    public FontRenderContext getFontRenderContext() {
        return m_gvs[0].getFontRenderContext();
    }

    /**
     * Always throws, so glyph placement comes only from the constructor's shift and from later
     * setGlyphPosition or setGlyphTransform calls.
     */
    public void performDefaultLayout() {
        throw new UnsupportedOperationException();
    }

    public int getNumGlyphs() {
        int numGlyphs = 0;
        for (final GlyphVector gv : m_gvs) {
            numGlyphs += gv.getNumGlyphs();
        }
        return numGlyphs;
    }

    /**
     * Walks the parts, subtracting counts until the index falls inside one: with parts of 3 and 5
     * glyphs, index 4 becomes glyph 1 of the second part. The other per-glyph methods below map
     * indices the same way, and past the last glyph they throw IndexOutOfBoundsException.
     */
    public int getGlyphCode(int glyphIndex) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                return gv.getGlyphCode(glyphIndex);
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public int[] getGlyphCodes(int beginGlyphIndex, int numEntries, int[] codeReturn) {
        // A null buffer gets one of numEntries ints, and results fill it from slot 0, each looked
        // up through getGlyphCode.
        if (codeReturn == null) codeReturn = new int[numEntries];
        for (int i = 0;i < numEntries;i++) {
            codeReturn[i] = getGlyphCode(i + beginGlyphIndex);
        }
        return codeReturn;
    }

    public Rectangle2D getLogicalBounds() {
        Rectangle2D bounds = m_gvs[0].getLogicalBounds();
        for (int i = 1;i < m_gvs.length;i++) {
            final Rectangle2D nextLogicalBounds = m_gvs[i].getLogicalBounds();
            // Each next part's logical box is placed at the right edge of the union so far,
            // shifted by its own minX and aligned to the union's top, then joined in.
            bounds = bounds.createUnion(new Rectangle2D.Double(bounds.getMaxX() + nextLogicalBounds.getMinX(), bounds.getMinY(), nextLogicalBounds.getWidth(), nextLogicalBounds.getHeight()));
        }
        return bounds;
    }

    public Rectangle2D getVisualBounds() {
        Rectangle2D bounds = m_gvs[0].getVisualBounds();
        for (int i = 1;i < m_gvs.length;i++) {
            // The parts were already shifted into place, so their own visual bounds can be joined
            // directly.
            bounds = bounds.createUnion(m_gvs[i].getVisualBounds());
        }
        return bounds;
    }

    public Shape getOutline() {
        // The constructor has already moved each part's glyphs to their place in the run.
        final GeneralPath outline = new GeneralPath();
        for (final GlyphVector gv : m_gvs) {
            outline.append(gv.getOutline(), false);
        }
        return outline;
    }

    public Shape getOutline(float x, float y) {
        final Shape outline = getOutline();
        // Translating the assembled outline places the whole run at (x, y) without changing any
        // glyph position.
        return AffineTransform.getTranslateInstance(x, y).createTransformedShape(outline);
    }

    public Shape getGlyphOutline(int glyphIndex) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                return gv.getGlyphOutline(glyphIndex);
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public Point2D getGlyphPosition(int glyphIndex) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                return gv.getGlyphPosition(glyphIndex);
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        // An index equal to the glyph count is allowed and reports the far corner (max x, max y)
        // of the run's logical bounds as the end position; anything beyond that throws.
        if (glyphIndex == 0) {
            final Rectangle2D logicalBounds = getLogicalBounds();
            return new Point2D.Double(logicalBounds.getMaxX(), logicalBounds.getMaxY());
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public void setGlyphPosition(int glyphIndex, Point2D newPos) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                gv.setGlyphPosition(glyphIndex, newPos);
                return;
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public AffineTransform getGlyphTransform(int glyphIndex) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                return gv.getGlyphTransform(glyphIndex);
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public void setGlyphTransform(int glyphIndex, AffineTransform newTX) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                gv.setGlyphTransform(glyphIndex, newTX);
                return;
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public float[] getGlyphPositions(int beginGlyphIndex, int numEntries, float[] positionReturn) {
        // Positions are stored as x, y pairs, so a null buffer gets 2 * numEntries floats; two
        // entries from index 5 fill slots 0 to 3. Because getGlyphPosition accepts the index just
        // past the last glyph, a range may end there.
        if (positionReturn == null) positionReturn = new float[numEntries * 2];
        for (int i = 0;i < numEntries;i++) {
            final Point2D position = getGlyphPosition(beginGlyphIndex + i);
            positionReturn[i * 2] = (float)position.getX();
            positionReturn[i * 2 + 1] = (float)position.getY();
        }
        return positionReturn;
    }

    public Shape getGlyphLogicalBounds(int glyphIndex) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                return gv.getGlyphLogicalBounds(glyphIndex);
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public Shape getGlyphVisualBounds(int glyphIndex) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                return gv.getGlyphVisualBounds(glyphIndex);
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public GlyphMetrics getGlyphMetrics(int glyphIndex) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                return gv.getGlyphMetrics(glyphIndex);
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public GlyphJustificationInfo getGlyphJustificationInfo(int glyphIndex) {
        for (final GlyphVector gv : m_gvs) {
            if (glyphIndex < gv.getNumGlyphs()) {
                return gv.getGlyphJustificationInfo(glyphIndex);
            } else {
                glyphIndex -= gv.getNumGlyphs();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public boolean equals(GlyphVector set) {
        return false;
    }

    /**
     * Reports transforms, position adjustments and complex glyphs whatever the parts contain.
     */
    public int getLayoutFlags() {
        return FLAG_HAS_TRANSFORMS | FLAG_HAS_POSITION_ADJUSTMENTS | FLAG_COMPLEX_GLYPHS;
    }
}
