/*
 * Defines an area's fill as a simple brush and an ordered list of fill renditions inherited from
 * IMultiPass. The brush is a pattern, a foreground, a background and a background transparency
 * flag, and getCopy produces another IInterior. The NONE constant is one shared instance that
 * stands for no fill. It stays a single instance through serialization and copying, so identity
 * comparison against it stays valid.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.ICopiable;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The interior (fill) of an area: a simple brush (pattern, foreground, background) and a
 * list of {@link IFillRendition}.
 */
@PublicAPI
public interface IInterior extends IMultiPass<IFillRendition>, Serializable, ICopiable<IInterior>
{
    public Integer getPattern ();

    public void setPattern (Integer pattern);

    public Color getForeground ();

    public void setForeground (Color foreground);

    public Color getBackground ();

    public void setBackground (Color background);

    public Boolean isBackgroundTransparent ();

    public void setBackgroundTransparent (Boolean backgroundTransparent);

    /**
     * Narrows the getCopy inherited from ICopiable to return IInterior.
     */
    public IInterior getCopy ();

    /**
     * The interior that fills nothing. Every accessor throws; test for NONE by identity.
     */
    public static final IInterior NONE = new IInterior()
    {
        // Every method except readResolve and getCopy throws UnsupportedOperationException,
        // setters included, so NONE cannot be turned into a real fill.
        public Integer getPattern ()
        {
            throw new UnsupportedOperationException();
        }

        public void setPattern (Integer pattern)
        {
            throw new UnsupportedOperationException();
        }

        public Color getForeground ()
        {
            throw new UnsupportedOperationException();
        }

        public void setForeground (Color foreground)
        {
            throw new UnsupportedOperationException();
        }

        public Color getBackground ()
        {
            throw new UnsupportedOperationException();
        }

        public void setBackground (Color background)
        {
            throw new UnsupportedOperationException();
        }

        public Boolean isBackgroundTransparent ()
        {
            throw new UnsupportedOperationException();
        }

        public void setBackgroundTransparent (Boolean backgroundTransparent)
        {
            throw new UnsupportedOperationException();
        }

        public IFillRendition get (int index)
        {
            throw new UnsupportedOperationException();
        }

        public IFillRendition set (int index, IFillRendition element)
        {
            throw new UnsupportedOperationException();
        }

        public boolean add (IFillRendition element)
        {
            throw new UnsupportedOperationException();
        }

        public void add (int index, IFillRendition element)
        {
            throw new UnsupportedOperationException();
        }

        public IFillRendition remove (int index)
        {
            throw new UnsupportedOperationException();
        }

        public void clear ()
        {
            throw new UnsupportedOperationException();
        }

        // Iteration, size and isEmpty also throw, so a loop over an interior's passes must test
        // for NONE before it starts.
        public Iterator<IFillRendition> iterator ()
        {
            throw new UnsupportedOperationException();
        }

        public int size ()
        {
            throw new UnsupportedOperationException();
        }

        public boolean isEmpty ()
        {
            throw new UnsupportedOperationException();
        }

        // Deserialization calls readResolve and uses the shared instance in place of the newly
        // built one; without it, a deserialized NONE would fail the identity test.
        private Object readResolve ()
        {
            return IInterior.NONE;
        }

        // Returns the same instance instead of a new one, so a copied style still holds NONE by
        // identity.
        public IInterior getCopy ()
        {
            return IInterior.NONE;
        }
    };
}
