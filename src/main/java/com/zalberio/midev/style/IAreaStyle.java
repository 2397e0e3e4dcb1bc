package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * <p>Style describing the border and interior of area geometries.</p>
 * 
 * @see <a href="package-summary.html#HierarchyOfStyleTypes">Package Summary</a>
 * for an explanation of how IAreaStyle relates to the rest of the style system.
 */
@PublicAPI
public interface IAreaStyle extends IStyle
{
    public abstract ILineStyle getBorder();

    public abstract void setBorder(ILineStyle lineStyles);

    public abstract IInterior getInterior();

    public abstract void setInterior(IInterior inte);

    public abstract IAreaStyle getCopy();

    /**
     * <p>
     * The singleton implementation of an IAreaStyle instance.
     * If the border or interior is accessed on this instance, an
     * <code>UnsupportedOperationException</code> is thrown.
     */
    public static final IAreaStyle NONE = new IAreaStyle()
    {
        // Reading or writing any part of NONE throws. Callers must test for NONE before they touch
        // the border or interior.
        public ILineStyle getBorder()
        {
            throw new UnsupportedOperationException();
        }

        public void setBorder(ILineStyle borderStyles)
        {
            throw new UnsupportedOperationException();
        }

        public IInterior getInterior()
        {
            throw new UnsupportedOperationException();
        }

        public void setInterior(IInterior inte)
        {
            throw new UnsupportedOperationException();
        }

        // On deserialization this returns the shared instance, so identity checks against NONE
        // keep working.
        private Object readResolve()
        {
            return IAreaStyle.NONE;
        }

        // Copying returns NONE itself rather than throwing. That way a style holding NONE can be
        // copied.
        public IAreaStyle getCopy()
        {
            return IAreaStyle.NONE;
        }
    };
}
