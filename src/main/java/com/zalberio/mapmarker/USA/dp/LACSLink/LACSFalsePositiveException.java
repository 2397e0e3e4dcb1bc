/*
 * A LACSConversionException subtype that adds no members of its own.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

public class LACSFalsePositiveException extends LACSConversionException 
{
}
