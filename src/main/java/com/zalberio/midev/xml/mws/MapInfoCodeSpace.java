package com.zalberio.midev.xml.mws;

import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.unit.PaperUnitUtil;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * A set of utility methods for decoding MapInfo codespace definitions.
 * <p/>
 * 
 * MapInfo code spaces are used by such properties as: uom, brush, and pen.
 * 
 */
public final class MapInfoCodeSpace
{

    /**
     * Every decoder requires this exact code space, compared case-sensitively; anything else is
     * rejected with ComEx_InvalidCodespaceDefinition1.
     */
    private static final String CODE_SPACE = "mapinfo";
    private static final String LENGTH = "length";
    private static final String IMAGESIZE = "imagesize";
    private static final String PIXEL = "pixel";
    private static final String PEN = "pen";
    private static final String BRUSH = "brush";

    private MapInfoCodeSpace()
    {
        // all static methods
    }

    /**
     * Decode a MapInfo paper unit. A MapInfo paper unit has the syntax:
     * 
     * <pre>
     *     &quot;mapinfo length {&lt;MapInfo UOM Name&gt;}&quot;
     * </pre>
     * 
     * The style for pixels:
     * 
     * <pre>
     *     &quot;mapinfo imagesize pixel&quot;
     * </pre>
     * 
     * @param input
     *            the code string to decode
     * @return the decoded paper unit
     * @throws MapInfoRuntimeException
     *             if the assumed syntax does not match the input
     */
    public static PaperUnit decodePaperUnit(final String input)
    {

        // A null code space also fails the check below, since the constant is the receiver of
        // equals.
        final Code code = Code.parse(input);
        if (!CODE_SPACE.equals(code.getCodeSpace()))
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }
        PaperUnit result;

        // Only the first space splits the code: for the code "length xyz" the type is "length" and
        // the unit is "xyz". A code with no space is rejected.
        final int index = code.getCode().indexOf(' ');
        if (index == -1)
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }

        final String type = code.getCode().substring(0, index);
        // The remainder is not trimmed, so "imagesize  pixel" with two spaces gives " pixel" and
        // is rejected.
        final String uom = code.getCode().substring(index + 1);

        if (type.equals(IMAGESIZE))
        {
            if (!uom.equals(PIXEL))
            {
                throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
            }
            result = PaperUnit.PIXEL;
        }
        else if (type.equals(LENGTH))
        {
            // A null lookup means the unit name is unknown, and it is reported like any other
            // syntax error.
            result = PaperUnitUtil.getFromMapInfoCode(uom);
            if (result == null)
            {
                throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
            }
        }
        else
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }
        return result;
    }

    /**
     * Decode a MapInfo pen pattern. A MapInfo pen has the syntax:
     * 
     * <pre>
     *     &quot;mapinfo pen {&lt;MapInfo pen integer&gt;}&quot;
     * </pre>
     * 
     * 
     * @param input
     *            the code string to decode
     * @return the pen pattern
     * @throws MapInfoRuntimeException
     *             if the assumed syntax does not match the input
     */
    public static int decodePen(final String input)
    {

        final Code code = Code.parse(input);
        if (!CODE_SPACE.equals(code.getCodeSpace()))
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }

        final int index = code.getCode().indexOf(' ');
        if (index == -1)
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }

        final String type = code.getCode().substring(0, index);
        final String penPattern = code.getCode().substring(index + 1);

        if (!type.equals(PEN))
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }

        // Text that is not a decimal int makes parseInt throw NumberFormatException rather than
        // MapInfoRuntimeException.
        return Integer.parseInt(penPattern);
    }

    /**
     * Decode a MapInfo brush pattern. A MapInfo brush has the syntax:
     * 
     * <pre>
     *     &quot;mapinfo brush {&lt;MapInfo brush integer&gt;}&quot;
     * </pre>
     * 
     * 
     * @param input
     *            the code string to decode
     * @return the brush pattern
     * @throws MapInfoRuntimeException
     *             if the assumed syntax does not match the input
     */
    public static int decodeBrush(final String input)
    {

        final Code code = Code.parse(input);
        if (!CODE_SPACE.equals(code.getCodeSpace()))
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }

        final int index = code.getCode().indexOf(' ');
        if (index == -1)
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }

        final String type = code.getCode().substring(0, index);
        final String brush = code.getCode().substring(index + 1);

        if (!type.equals(BRUSH))
        {
            throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", input);
        }

        // As in decodePen, non-integer text surfaces as NumberFormatException.
        return Integer.parseInt(brush);

    }

    /**
     * decodes an angular unit identifier
     * 
     * @param identifier
     *            an identifier possibly containing an angular unit
     * @return an angular unit
     * @throws MapInfoRuntimeException
     *             if the identifier does not indicate an angular unit
     */
    public static AngularUnit decodeAngularUnit(final String identifier)
    {

        // Plain names are tried first, by case-insensitive prefix, so "Degrees" or "radians" need
        // no code space. A null identifier throws NullPointerException here.
        if (identifier.toUpperCase().startsWith("DEGREE"))
        {
            return AngularUnit.DEGREE;
        }
        else if (identifier.toUpperCase().startsWith("RADIAN"))
        {
            return AngularUnit.RADIAN;
        }
        else
        {
            final Code code = Code.parse(identifier);
            if (!CODE_SPACE.equals(code.getCodeSpace()))
            {
                throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", identifier);
            }

            final int index = code.getCode().indexOf(' ');
            if (index == -1)
            {
                throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", identifier);
            }

            // Unlike the other decoders, the word before the first space is not checked. The unit
            // is trimmed and matched case-insensitively against "deg" or "rad".
            final String unit = code.getCode().substring(index + 1).trim();

            if ("deg".equalsIgnoreCase(unit))
            {
                return AngularUnit.DEGREE;
            }
            else if ("rad".equalsIgnoreCase(unit))
            {
                return AngularUnit.RADIAN;
            }
            else
            {
                throw new MapInfoRuntimeException("ComEx_InvalidCodespaceDefinition1", identifier);
            }
        }
    }
}
