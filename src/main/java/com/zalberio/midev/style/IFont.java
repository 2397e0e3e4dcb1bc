/*
 * Declares the contract for a font. It is a mutable set of attributes, each with a getter and a
 * setter and each allowed to be null when not set. It also declares the enumerations that give the
 * allowed values of the face style, weight, case, decoration and effect attributes.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.ICopiable;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Paint;
import java.io.Serializable;

/**
 * The font of a text or of a font symbol. Every attribute may be <code>null</code> (not set).
 */
@PublicAPI
public interface IFont extends Serializable, ICopiable<IFont>
{
    /**
     * Enums nested in an interface are implicitly public and static, so callers refer to them as
     * IFont.FontFaceStyle and so on.
     */
    public enum FontFaceStyle
    {
        NORMAL,
        ITALIC
    }

    public enum FontWeight
    {
        NORMAL,
        BOLD
    }

    public enum TextCase
    {
        DEFAULT,
        UPPER
    }

    public enum TextDecoration
    {
        NONE,
        UNDERLINE,
        STRIKEOUT,
        STRIKEOUT_UNDERLINE
    }

    /**
     * The effect drawn around the glyphs, in the effect paint and effect opacity.
     */
    public enum TextEffect
    {
        NONE,
        HALO,
        GLYPH_OUTLINE,
        BOX
    }

    public String getFamily ();

    public void setFamily (String family);

    public PaperLength getSize ();

    public void setSize (PaperLength size);

    public FontFaceStyle getFontFaceStyle ();

    public void setFontFaceStyle (FontFaceStyle fontFaceStyle);

    public FontWeight getFontWeight ();

    public void setFontWeight (FontWeight fontWeight);

    public TextCase getTextCase ();

    public void setTextCase (TextCase textCase);

    public TextDecoration getTextDecoration ();

    public void setTextDecoration (TextDecoration textDecoration);

    public TextEffect getTextEffect ();

    public void setTextEffect (TextEffect textEffect);

    /**
     * The Boolean and Number return types here and below let an attribute that is not set come
     * back as null.
     */
    public Boolean hasShadow ();

    public void setShadow (Boolean shadow);

    public Boolean isExpanded ();

    public void setExpanded (Boolean expanded);

    public Paint getPaint ();

    public void setPaint (Paint paint);

    public Number getOpacity ();

    public void setOpacity (Number opacity);

    public Paint getEffectPaint ();

    public void setEffectPaint (Paint effectPaint);

    public Number getEffectOpacity ();

    public void setEffectOpacity (Number effectOpacity);

    /**
     * Narrows the return type of the copy to IFont.
     */
    public IFont getCopy ();
}
