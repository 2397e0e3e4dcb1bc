/*
 * Space-handling modes for XML, with a parser that maps attribute text onto them.
 */
package com.zalberio.midev.xml;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public enum XmlSpace
{
    None,
    Default,
    Preserve;

    private static final String DEFAULT_STRING = "default";
    private static final String PRESERVE_STRING = "preserve";

    /**
     * Matching is exact and case-sensitive. Only "default" and "preserve" are accepted, so None is
     * never returned, and null or any other text throws.
     */
    public static XmlSpace parse(String space)
    {
        XmlSpace result;

        if (DEFAULT_STRING.equals(space))
        {
            result = Default;
        }
        else if (PRESERVE_STRING.equals(space))
        {
            result = Preserve;
        }
        else
        {
            throw new MapInfoRuntimeException("ComEx_InvalidXmlSpace");
        }

        return result;
    }
}
