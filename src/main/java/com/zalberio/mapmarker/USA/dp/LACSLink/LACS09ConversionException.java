package com.zalberio.mapmarker.USA.dp.LACSLink;

/**
 * Exception thrown during LACS conversion.
 * 
 * Title: LACS09ConversionException
 */

public class LACS09ConversionException extends LACSConversionException 
{
}
