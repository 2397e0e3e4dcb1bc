package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * One pass of a line style.
 */
@PublicAPI
public interface ILineRendition extends Serializable
{
    /**
     * @return the opacity of this pass, from {@link IStyle#FULLY_TRANSPARENT} to
     * {@link IStyle#FULLY_OPAQUE}, or <code>null</code> when not set
     */
    public Number getOpacity ();

    public ILineRendition getCopy ();

    /**
     * The pass that draws nothing.
     */
    public static final ILineRendition NONE = new ILineRendition()
    {
        public Number getOpacity ()
        {
            throw new UnsupportedOperationException();
        }

        private Object readResolve ()
        {
            return ILineRendition.NONE;
        }

        public ILineRendition getCopy ()
        {
            return ILineRendition.NONE;
        }
    };
}
