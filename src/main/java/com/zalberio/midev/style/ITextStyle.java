package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * Specifies a style to be used for rendering text. <p> This style is for use on text
 * features, specifically label.
 * 
 */
@PublicAPI
public interface ITextStyle extends IStyle
{

    /**
     * Sentinel text style with no font or background. Every accessor throws
     * UnsupportedOperationException, so test for NONE by identity before use.
     */
    ITextStyle NONE = new ITextStyle()
    {

        // Resolving deserialized copies back to this constant keeps identity checks against
        // ITextStyle.NONE valid after serialization.
        private Object readResolve ()
        {
            return ITextStyle.NONE;
        }

        public BoxBackground getBackground ()
        {
            throw new UnsupportedOperationException();
        }

        public IFont getFont ()
        {
            throw new UnsupportedOperationException();
        }

        public void setBackground (BoxBackground background)
        {
            throw new UnsupportedOperationException();
        }

        public void setFont (IFont font)
        {
            throw new UnsupportedOperationException();
        }

        // ICopiable
        public ITextStyle getCopy ()
        {
            // Returns the sentinel itself. Copying NONE must not produce a distinct object, or
            // comparisons with == NONE would stop matching.
            return NONE;
        }
    };

    /**
     * Returns the BoxBackground of the ITextStyle. The IBoxBackground specifies a
     * background slot which can be used to attach an IInterior. This IInterior is drawn
     * in the background of the label text for this ITextStyle
     * 
     * @return The IBoxBackground of this ITextStyle.
     */
    BoxBackground getBackground ();

    /**
     * Returns the IFont of the ITextStyle. The IFont is the font to use to render the text
     * content.
     * 
     * @return The IFont of this ITextStyle.
     */
    IFont getFont ();

    /**
     * Sets the BoxBackground of the ITextStyle. Specifies a new BoxBackground for this
     * ITextStyle.
     * 
     * @param background the new BoxBackground for this ITextStyle. A null value means that
     *        the text is rendered on a transparent background.
     */
    void setBackground (BoxBackground background);

    /**
     * Sets the font of the ITextStyle. Specifies a new IFont for this ITextStyle.
     * 
     * @param font the new IFont for this ITextStyle. A null value means that any default
     *        font must be used.
     */
    void setFont (IFont font);

    /**
     * Returns a copy of this ITextStyle.
     * 
     * @return A copy of this ITextStyle.
     */
    @Override
    ITextStyle getCopy ();
}
